/*
 * Holds the status and, after an add, the saved ship in data. After an edit data stays null, so
 * callers must test getData() before reading it.
 */
package com.calridor.shipcargo.bean;

/**
 * Reply of apiFreighterController/addNewTheShip.jhtml and editNewTheShip.jhtml; data is returned
 * only on add.
 */
public class ShipFileSavaBean {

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

    /**
     * The ship just added; ship_state 2 is certified.
     */
    public static class DataBean {

        /**
         * Kept as a String, so no numeric limit applies to the value received.
         */
        private String gaode_id;
        private String ship_name;
        /**
         * An int here, unlike the String state in ShipFileBean, so it reads 0 when the key is
         * missing. That cannot be told apart from a state actually sent as 0.
         */
        private int ship_state;

        public String getGaode_id() {
            return gaode_id;
        }

        public void setGaode_id(String gaode_id) {
            this.gaode_id = gaode_id;
        }

        public String getShip_name() {
            return ship_name;
        }

        public void setShip_name(String ship_name) {
            this.ship_name = ship_name;
        }

        public int getShip_state() {
            return ship_state;
        }

        public void setShip_state(int ship_state) {
            this.ship_state = ship_state;
        }
    }
}
