/*
 * Models the trade reply: a list of type names, a list of recommended listings and one page of
 * listings, with both listing lists using the same DataBean row. Gson fills fields by name. A
 * missing list stays null and a missing page stays 0. DataBean is Serializable and holds only an
 * int and strings, so one listing can be passed on whole by Java serialization. Because the two
 * lists share a row type, the same code can show a row whichever list it came from.
 */
package com.calridor.shipcargo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of apiOtherController/gettrade.jhtml: the trade types, the recommended listings and one page
 * of listings.
 */
public class GoodsBean {

    private String code;
    private String msg;
    /**
     * Page count read as an int; 0 when missing.
     */
    private int page;
    /**
     * Plain strings, one per trade type; null if the reply has no typelist key.
     */
    private List<String> typelist;
    /**
     * Uses the same row type as data. A listing present in both arrays becomes two separate
     * objects after parsing, so a change to one does not show in the other.
     */
    private List<DataBean> recommend;
    /**
     * Null when missing; an empty array gives an empty list.
     */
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

    public List<String> getTypelist() {
        return typelist;
    }

    public void setTypelist(List<String> typelist) {
        this.typelist = typelist;
    }

    public List<DataBean> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<DataBean> recommend) {
        this.recommend = recommend;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One trade listing. trade_price and trade_shu are null for "negotiable" and "plenty";
     * end_date is the end of the paid recommendation in epoch milliseconds, as text.
     */
    public static class DataBean implements Serializable {

        /**
         * Listing id; 0 when the key is missing.
         */
        private int id;
        private String trade_name;
        private String trade_type;
        private String trade_contacts;
        private String trade_phone;
        private String trade_province;
        private String trade_city;
        private String trade_area;
        private String trade_address;
        private String trade_content;
        /**
         * Text rather than a number, so null can mark negotiable. Check it for null before showing
         * or parsing it, because Double.parseDouble(null) throws NullPointerException.
         */
        private String trade_price;
        /**
         * Same null rule as trade_price, with null meaning plenty.
         */
        private String trade_shu;
        /**
         * Three fixed image slots rather than a list; each one is null when its key is missing.
         */
        private String trade_imageone;
        private String trade_imagetwo;
        private String trade_imagethree;
        /**
         * To compare it with the clock, parse it with Long.parseLong and test it against
         * System.currentTimeMillis(); a smaller value means the recommendation has ended.
         * Long.parseLong throws NumberFormatException on null, so check it first.
         */
        private String end_date;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTrade_name() {
            return trade_name;
        }

        public void setTrade_name(String trade_name) {
            this.trade_name = trade_name;
        }

        public String getTrade_type() {
            return trade_type;
        }

        public void setTrade_type(String trade_type) {
            this.trade_type = trade_type;
        }

        public String getTrade_contacts() {
            return trade_contacts;
        }

        public void setTrade_contacts(String trade_contacts) {
            this.trade_contacts = trade_contacts;
        }

        public String getTrade_phone() {
            return trade_phone;
        }

        public void setTrade_phone(String trade_phone) {
            this.trade_phone = trade_phone;
        }

        public String getTrade_province() {
            return trade_province;
        }

        public void setTrade_province(String trade_province) {
            this.trade_province = trade_province;
        }

        public String getTrade_city() {
            return trade_city;
        }

        public void setTrade_city(String trade_city) {
            this.trade_city = trade_city;
        }

        public String getTrade_area() {
            return trade_area;
        }

        public void setTrade_area(String trade_area) {
            this.trade_area = trade_area;
        }

        public String getTrade_address() {
            return trade_address;
        }

        public void setTrade_address(String trade_address) {
            this.trade_address = trade_address;
        }

        public String getTrade_content() {
            return trade_content;
        }

        public void setTrade_content(String trade_content) {
            this.trade_content = trade_content;
        }

        public String getTrade_price() {
            return trade_price;
        }

        public void setTrade_price(String trade_price) {
            this.trade_price = trade_price;
        }

        public String getTrade_shu() {
            return trade_shu;
        }

        public void setTrade_shu(String trade_shu) {
            this.trade_shu = trade_shu;
        }

        public String getTrade_imageone() {
            return trade_imageone;
        }

        public void setTrade_imageone(String trade_imageone) {
            this.trade_imageone = trade_imageone;
        }

        public String getTrade_imagetwo() {
            return trade_imagetwo;
        }

        public void setTrade_imagetwo(String trade_imagetwo) {
            this.trade_imagetwo = trade_imagetwo;
        }

        public String getTrade_imagethree() {
            return trade_imagethree;
        }

        public void setTrade_imagethree(String trade_imagethree) {
            this.trade_imagethree = trade_imagethree;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }
    }
}
