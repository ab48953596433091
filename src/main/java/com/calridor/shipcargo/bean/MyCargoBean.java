/*
 * Holds the cargo list reply as plain fields: an outer code and msg around a list of rows, each
 * row one cargo with its id, name, weight and two ports. The getters and setters only read and
 * write fields, with no check or conversion. getData returns the held list itself, not a copy, so
 * changing that list changes the bean.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiFreighterController/theCargoList.jhtml: the user's cargos; data may be null.
 */
public class MyCargoBean {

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
     * One row of the list. Every value except id is kept as text, so a weight such as "12.5" must
     * be parsed before any sum.
     */
    public static class DataBean {

        /**
         * This is a primitive, so a row that is never given an id reads as 0 rather than null.
         */
        private int id;
        private String cargo_name;
        private String cargo_weight;
        private String start_port;
        private String end_port;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCargo_name() {
            return cargo_name;
        }

        public void setCargo_name(String cargo_name) {
            this.cargo_name = cargo_name;
        }

        public String getCargo_weight() {
            return cargo_weight;
        }

        public void setCargo_weight(String cargo_weight) {
            this.cargo_weight = cargo_weight;
        }

        public String getStart_port() {
            return start_port;
        }

        public void setStart_port(String start_port) {
            this.start_port = start_port;
        }

        public String getEnd_port() {
            return end_port;
        }

        public void setEnd_port(String end_port) {
            this.end_port = end_port;
        }
    }
}
