/*
 * Models a paged cargo listing response: a status code, a message, a page number and a list of
 * entries, each entry a flat record of cargo details, contacts, origin and destination, poster and
 * timing. Callers take the list from getData and read fields through each entry's getters. Six
 * location getters turn null into an empty string, and the quality and package getters turn null
 * into fixed placeholder text. Every other getter returns the stored value, null included.
 */
package com.calridor.shipcargo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Does not implement Serializable, while its nested DataBean does, so writing this wrapper with an
 * ObjectOutputStream throws NotSerializableException even though a single entry can be written.
 */
public class CargoSourceBean {

    private String code;
    private String msg;
    /**
     * Primitive int, so a page number that was never set reads as 0 rather than null.
     */
    private int page;

    /**
     * Null until setData is called; getData returns this same list reference, so changes made
     * through the returned list affect the bean.
     */
    private List<DataBean> data;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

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

    /**
     * One cargo entry, static so it can be created without an enclosing CargoSourceBean. It
     * implements Serializable without declaring serialVersionUID, so the JVM computes one from the
     * class shape; adding or removing members changes it, and entries serialized before the change
     * no longer read back.
     */
    public static class DataBean implements Serializable {
        private String CreateDate;
        private String ModifyDate;
        private String cargo_contacts;
        private String cargo_name;
        private String cargo_no;
        /**
         * Typed Object rather than String, so callers must cast or call toString; getCargo_package
         * may also hand back a String placeholder whatever type was stored.
         */
        private Object cargo_package;
        private String cargo_phone;
        private String cargo_quality;
        private String cargo_weight;
        /**
         * id, number and chb_user are primitives that default to 0 when never set, so a real 0
         * cannot be told apart from a missing value.
         */
        private int id;
        private String note;
        private int number;
        private String pasttime;
        private Object refer_price;
        private String start_port;
        private String user_img;
        private String user_name;
        private String user_phone;
        private String start_province;
        private String start_city;
        private String start_area;
        private String end_province;
        private String end_city;
        private String end_area;
        private int chb_user;
        private String state;
        private String use_no;
        private String loading_date;

        /**
         * Null becomes an empty string here and in the five other location getters, so
         * concatenating province, city and area never produces the text "null"; the setters still
         * store null as given.
         */
        public String getStart_province() {
            return start_province==null?"":start_province;
        }

        public void setStart_province(String start_province) {
            this.start_province = start_province;
        }

        public String getStart_city() {
            return start_city==null?"":start_city;
        }

        public void setStart_city(String start_city) {
            this.start_city = start_city;
        }

        public String getStart_area() {
            return start_area==null?"":start_area;
        }

        public void setStart_area(String start_area) {
            this.start_area = start_area;
        }

        public String getEnd_province() {
            return end_province==null?"":end_province;
        }

        public void setEnd_province(String end_province) {
            this.end_province = end_province;
        }

        public String getEnd_city() {
            return end_city==null?"":end_city;
        }

        public void setEnd_city(String end_city) {
            this.end_city = end_city;
        }

        public String getEnd_area() {
            return end_area==null?"":end_area;
        }

        public void setEnd_area(String end_area) {
            this.end_area = end_area;
        }

        /**
         * Declared after the location accessors but still ordinary instance fields; their getters
         * do no null substitution.
         */
        private String zf;
        private String conversion;
        private String end_port;

        public void setNumber(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        public String getCargo_phone() {
            return cargo_phone;
        }

        public void setCargo_phone(String cargo_phone) {
            this.cargo_phone = cargo_phone;
        }

        public String getZf() {
            return zf;
        }

        public void setZf(String zf) {
            this.zf = zf;
        }

        public String getConversion() {
            return conversion;
        }

        public void setConversion(String conversion) {
            this.conversion = conversion;
        }

        public String getEnd_port() {
            return end_port;
        }

        public void setEnd_port(String end_port) {
            this.end_port = end_port;
        }

        public int getChb_user() {
            return chb_user;
        }

        public void setChb_user(int chb_user) {
            this.chb_user = chb_user;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCargo_weight() {
            return cargo_weight;
        }

        public void setCargo_weight(String cargo_weight) {
            this.cargo_weight = cargo_weight;
        }

        public String getCargo_no() {
            return cargo_no;
        }

        public void setCargo_no(String cargo_no) {
            this.cargo_no = cargo_no;
        }

        public String getUse_no() {
            return use_no;
        }

        public void setUse_no(String use_no) {
            this.use_no = use_no;
        }

        /**
         * Null is replaced by a fixed Chinese label; an empty string is returned unchanged because
         * only null is checked.
         */
        public String getCargo_quality() {
            return cargo_quality == null ? "无规格" : cargo_quality;
        }

        public void setCargo_quality(String cargo_quality) {
            this.cargo_quality = cargo_quality;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }

        public String getModifyDate() {
            return ModifyDate;
        }

        public void setModifyDate(String ModifyDate) {
            this.ModifyDate = ModifyDate;
        }

        public String getCargo_name() {
            return cargo_name;
        }

        public void setCargo_name(String cargo_name) {
            this.cargo_name = cargo_name;
        }

        public String getPasttime() {
            return pasttime;
        }

        public void setPasttime(String pasttime) {
            this.pasttime = pasttime;
        }

        public String getCargo_contacts() {
            return cargo_contacts;
        }

        public void setCargo_contacts(String cargo_contacts) {
            this.cargo_contacts = cargo_contacts;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        /**
         * Same null-to-label pattern as getCargo_quality, but because the return type is Object
         * the placeholder arrives as a String even when stored values are of another type.
         */
        public Object getCargo_package() {
            return cargo_package == null ? "无包装形式" : cargo_package;
        }

        public void setCargo_package(Object cargo_package) {
            this.cargo_package = cargo_package;
        }

        /**
         * No default here: unlike cargo_package, a null price stays null.
         */
        public Object getRefer_price() {
            return refer_price;
        }

        public void setRefer_price(Object refer_price) {
            this.refer_price = refer_price;
        }

        public String getStart_port() {
            return start_port;
        }

        public void setStart_port(String start_port) {
            this.start_port = start_port;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getLoading_date() {
            return loading_date;
        }

        public void setLoading_date(String loading_date) {
            this.loading_date = loading_date;
        }
    }
}
