package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiProprietaryController/findPortPrice.jhtml: the wharves a kind of sand is delivered to.
 */
public class VcargoSelectBean {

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

    /**
     * One wharf; price is added to the sand price, in yuan per ton.
     */
    public static class DataBean {

        private String port_name;
        private int price;

        public String getPort_name() {
            return port_name;
        }

        public void setPort_name(String port_name) {
            this.port_name = port_name;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
