/*
 * Holds the about reply as Gson fills it. The top level carries the result code, the message and
 * the about card, and the card holds six text fields. Each getter returns the stored value
 * unchanged, so a key missing from the reply reads as null.
 */
package com.calridor.shipcargo.bean;

/**
 * Reply of apiTwelveController/about.jhtml: the about card. download and follow are image
 * paths on the server.
 */
public class AboutsBean {

    /**
     * The result code is kept as text, so it must be compared with a string.
     */
    private String code;
    private String msg;
    private AboutBean about;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AboutBean getAbout() {
        return about;
    }

    public void setAbout(AboutBean about) {
        this.about = about;
    }

    /**
     * The card's fields match the reply's keys by name. Renaming one without an annotation leaves
     * it null after parsing.
     */
    public static class AboutBean {

        private String publicnumber;
        private String qq;
        private String weixin;
        private String phone;
        private String download;
        private String follow;

        public String getPublicnumber() {
            return publicnumber;
        }

        public void setPublicnumber(String publicnumber) {
            this.publicnumber = publicnumber;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getWeixin() {
            return weixin;
        }

        public void setWeixin(String weixin) {
            this.weixin = weixin;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getDownload() {
            return download;
        }

        public void setDownload(String download) {
            this.download = download;
        }

        public String getFollow() {
            return follow;
        }

        public void setFollow(String follow) {
            this.follow = follow;
        }
    }
}
