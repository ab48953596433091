/*
 * Holds a parsed reply to the ships request: code and msg give the status, data wraps the ship
 * list, and each ShipsBean gives one ship's id, name and type. The classes only store what their
 * setters receive, so reference fields stay null and id stays 0 until set. Callers should check
 * data and ships for null before walking the list.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiUserController/getship.jhtml: the user's ships.
 */
public class ShipBean {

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

        private List<ShipsBean> ships;

        public List<ShipsBean> getShips() {
            return ships;
        }

        public void setShips(List<ShipsBean> ships) {
            this.ships = ships;
        }

        public static class ShipsBean {

            /**
             * An int, so a reply without an id leaves 0 here rather than null.
             */
            private int id;
            private String ship_name;
            private String ship_type;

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

            public String getShip_type() {
                return ship_type;
            }

            public void setShip_type(String ship_type) {
                this.ship_type = ship_type;
            }
        }
    }
}
