/*
 * Holds the parsed banner reply: a status code, a message and a list of banner entries. Gson fills
 * it by matching JSON keys to field names exactly, so banner_url must keep the server's spelling;
 * any key missing from the reply leaves its field null.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiSandHallController/hallBannerList.jhtml: the sand hall banners.
 */
public class VCargoShowBannerBean {

    private String code;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String banner_url;

        public String getBanner_url() {
            return banner_url;
        }

        public void setBanner_url(String banner_url) {
            this.banner_url = banner_url;
        }
    }
}
