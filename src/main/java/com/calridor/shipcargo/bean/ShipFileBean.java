/*
 * Holds a parsed reply listing the user's ship files: code and msg give the status, and data wraps
 * the chbTheship list of ChbTheshipBean rows. Every ship attribute, including the ones that look
 * numeric, is kept as a String, so callers parse numbers and compare codes as text. Only the row
 * class is Serializable, so a single row can be written to an object stream but the whole reply
 * cannot.
 */
package com.calridor.shipcargo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of apiUserController/archivList.jhtml: the user's ship files.
 */
public class ShipFileBean {

    private String code;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * No default list is created, so this is null until the setter runs; check it before
         * iterating.
         */
        private List<ChbTheshipBean> chbTheship;

        public List<ChbTheshipBean> getChbTheship() {
            return chbTheship;
        }

        public void setChbTheship(List<ChbTheshipBean> chbTheship) {
            this.chbTheship = chbTheship;
        }

        /**
         * One ship file. ship_state is "0" (not certified), "1" (certified) or "2" (under review);
         * ship_zai, ship_long, ship_windth and ship_content may be null.
         */
        public static class ChbTheshipBean implements Serializable {

            /**
             * The row can be serialized because every field is an int or a String; a new field of
             * a non-serializable type would make writing the row fail with
             * NotSerializableException. No serialVersionUID is declared, so the default one is
             * computed from the class shape. It changes when fields are added or removed, which
             * makes rows serialized earlier unreadable.
             */
            private int id;
            private String ship_name;
            private String ship_mmsi;
            private String ship_zong;
            /**
             * Kept as the String received; any date parsing is left to the caller.
             */
            private String ship_date;
            private String ship_type;
            private String huo_type;
            private String ship_zai;
            private String ship_long;
            private String ship_windth;
            private String ship_content;
            /**
             * Held as text, so a certified check reads "1".equals(getShip_state()). Comparing it
             * with an int, or with == on strings, would not match reliably. ShipFileSavaBean holds
             * its state as an int with its own numbering.
             */
            private String ship_state;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getShip_name() {
                return ship_name;
            }

            public void setShip_name(String ship_name) {
                this.ship_name = ship_name;
            }

            public String getShip_mmsi() {
                return ship_mmsi;
            }

            public void setShip_mmsi(String ship_mmsi) {
                this.ship_mmsi = ship_mmsi;
            }

            public String getShip_zong() {
                return ship_zong;
            }

            public void setShip_zong(String ship_zong) {
                this.ship_zong = ship_zong;
            }

            public String getShip_date() {
                return ship_date;
            }

            public void setShip_date(String ship_date) {
                this.ship_date = ship_date;
            }

            public String getShip_type() {
                return ship_type;
            }

            public void setShip_type(String ship_type) {
                this.ship_type = ship_type;
            }

            public String getHuo_type() {
                return huo_type;
            }

            public void setHuo_type(String huo_type) {
                this.huo_type = huo_type;
            }

            public String getShip_zai() {
                return ship_zai;
            }

            public void setShip_zai(String ship_zai) {
                this.ship_zai = ship_zai;
            }

            public String getShip_long() {
                return ship_long;
            }

            public void setShip_long(String ship_long) {
                this.ship_long = ship_long;
            }

            public String getShip_windth() {
                return ship_windth;
            }

            public void setShip_windth(String ship_windth) {
                this.ship_windth = ship_windth;
            }

            public String getShip_content() {
                return ship_content;
            }

            public void setShip_content(String ship_content) {
                this.ship_content = ship_content;
            }

            public String getShip_state() {
                return ship_state;
            }

            public void setShip_state(String ship_state) {
                this.ship_state = ship_state;
            }
        }
    }
}
