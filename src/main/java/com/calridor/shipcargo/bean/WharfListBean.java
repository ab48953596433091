/*
 * Holds the parsed wharf list: a status code, a message, and data wrapping a list of wharves with
 * their name, contact details, region, flags and free-text fields. Each wharf is Serializable, so
 * a single entry can be passed whole in an Intent or Bundle; the outer reply and DataBean are not,
 * so only entries can travel that way. Gson fills all of it by matching field names to JSON keys,
 * so names such as is_stock, shu and boshu must stay spelled as the server sends them.
 */
package com.calridor.shipcargo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of apiUserController/getports.jhtml: the wharves.
 */
public class WharfListBean {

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

        private List<PortsBean> ports;

        public List<PortsBean> getPorts() {
            return ports;
        }

        public void setPorts(List<PortsBean> ports) {
            this.ports = ports;
        }

        /**
         * One wharf. state "0" means no details; is_stock "1" means it takes paid bookings;
         * port_introduce may be null.
         */
        public static class PortsBean implements Serializable {

            /**
             * The only int field of a wharf: a missing key gives 0, and a value Gson cannot read
             * as a number fails the whole reply.
             */
            private int id;
            /**
             * Every field of a wharf is a plain value, so Java serialization needs no other
             * Serializable type here; adding a field of a class that is not Serializable would
             * make writing a wharf throw.
             */
            private String port_name;
            private String contact;
            private String phone;
            private String address;
            /**
             * state and is_stock are kept as strings: testing them against "0" or "1" needs string
             * equality, and a missing key leaves null, which matches neither value.
             */
            private String state;
            private String is_stock;
            private String port_region;
            private String shu;
            private String handling_style;
            private String boshu;
            private String port_items;
            private String port_introduce;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPort_name() {
                return port_name;
            }

            public void setPort_name(String port_name) {
                this.port_name = port_name;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getIs_stock() {
                return is_stock;
            }

            public void setIs_stock(String is_stock) {
                this.is_stock = is_stock;
            }

            public String getPort_region() {
                return port_region;
            }

            public void setPort_region(String port_region) {
                this.port_region = port_region;
            }

            public String getShu() {
                return shu;
            }

            public void setShu(String shu) {
                this.shu = shu;
            }

            public String getHandling_style() {
                return handling_style;
            }

            public void setHandling_style(String handling_style) {
                this.handling_style = handling_style;
            }

            public String getBoshu() {
                return boshu;
            }

            public void setBoshu(String boshu) {
                this.boshu = boshu;
            }

            public String getPort_items() {
                return port_items;
            }

            public void setPort_items(String port_items) {
                this.port_items = port_items;
            }

            public String getPort_introduce() {
                return port_introduce;
            }

            public void setPort_introduce(String port_introduce) {
                this.port_introduce = port_introduce;
            }
        }
    }
}
