package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiUserController/getNewTheShipByPhone.jhtml (theShip, null when the account has no ship) and of
 * apiFreighterController/theShip.jhtml (data: the user's ship and the ships of the linked staff).
 */
public class ShipReleBean {

    private String code;
    private String msg;
    private TheShipBean theShip;
    private List<TheShipBean> data;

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

    public TheShipBean getTheShip() {
        return theShip;
    }

    public void setTheShip(TheShipBean theShip) {
        this.theShip = theShip;
    }

    public List<TheShipBean> getData() {
        return data;
    }

    public void setData(List<TheShipBean> data) {
        this.data = data;
    }

    /**
     * A freighter's ship and the user who owns it; ship_state 0 uncertified, 1 under review, 2 certified.
     */
    public static class TheShipBean {

        private int id;
        private int user_id;
        private String ship_name;
        private String ship_mmsi;
        private String ship_zong;
        private String ship_route;
        private int ship_state;
        // read by ShipFileDetailsActivity once ShipFileListActivity hands the row on as its ChbTheshipBean
        private String ship_date;
        private String ship_type;
        private String huo_type;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getShip_name() {
            return ship_name;
        }

        public void setShip_name(String ship_name) {
            this.ship_name = ship_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getShip_route() {
            return ship_route;
        }

        public void setShip_route(String ship_route) {
            this.ship_route = ship_route;
        }

        public int getShip_state() {
            return ship_state;
        }

        public void setShip_state(int ship_state) {
            this.ship_state = ship_state;
        }
    }
}
