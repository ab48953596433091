/*
 * Models the message reply as code, total, page and a flat list of DataBean rows, each with an id,
 * a time text and a body. Fields are filled by JSON key name. Missing ints read as 0 and a missing
 * list reads as null.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiOtherController/getmessage.jhtml: one page of messages, the page count and the total.
 */
public class MessageBean {

    private String code;
    /**
     * Both counts are ints, so a missing key gives 0, which reads the same as an empty inbox.
     */
    private int total;
    private int page;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        /**
         * Kept as text exactly as sent; nothing here parses it into a time.
         */
        private String pasttime;
        private String body;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPasttime() {
            return pasttime;
        }

        public void setPasttime(String pasttime) {
            this.pasttime = pasttime;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }
}
