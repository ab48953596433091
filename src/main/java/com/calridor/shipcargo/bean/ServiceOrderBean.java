/*
 * Models one page of the service order list reply: code, msg and a page count around a list of
 * orders. Each order is a flat row with a numeric id and text fields. The getters and setters pass
 * values through, so the type and style codes stay exactly as the reply sends them.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiWalletController/otherorder.jhtml: one page of the user's service orders.
 */
public class ServiceOrderBean {

    private String code;
    private String msg;
    /**
     * This is a primitive, so a reply without page leaves 0.
     */
    private int page;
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

    /**
     * One service order. order_type "1" is a trade recommendation, otherwise a wharf booking;
     * order_style is "0" (unpaid), "1" (paid) or "2" (cancelled).
     */
    public static class DataBean {

        private int id;
        private String order_no;
        /**
         * Compared as text: only "1".equals(getOrder_type()) marks a trade order. Every other
         * value, null included, falls to the wharf booking case.
         */
        private String order_type;
        /**
         * The three codes are text; a null style matches none of them.
         */
        private String order_style;
        private String subject;
        /**
         * Held as text, so an amount such as "99.00" must be parsed before any sum.
         */
        private String paid_price;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getOrder_type() {
            return order_type;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

        public String getOrder_style() {
            return order_style;
        }

        public void setOrder_style(String order_style) {
            this.order_style = order_style;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getPaid_price() {
            return paid_price;
        }

        public void setPaid_price(String paid_price) {
            this.paid_price = paid_price;
        }
    }
}
