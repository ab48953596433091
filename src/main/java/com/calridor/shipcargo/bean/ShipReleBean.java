package com.calridor.shipcargo.bean;

/**
 * Reply of apiUserController/getNewTheShipByPhone.jhtml; theShip is null when the account has no ship.
 */
public class ShipReleBean {

    private String code;
    private String msg;
    private TheShipBean theShip;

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

    /**
     * The ship found and the user who owns it.
     */
    public static class TheShipBean {

        private int user_id;
        private String ship_name;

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
    }
}
