/*
 * Holds the parsed reply listing every kind of sand on sale: code and msg give the status, and
 * data is the list itself, with no paging wrapper. Each DataBean carries an id, a price, a loading
 * port and the stone's properties as text.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiProprietaryController/proprietaryListAll.jhtml: all kinds of sand on sale.
 */
public class VCargoAddBean {

    private String code;
    private String msg;
    /**
     * A plain list, not an object with totalPages and content as in VCargoBean, so the whole set
     * comes at once; null until set.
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One kind of sand; sand_price is yuan per ton at loading_port_name.
     */
    public static class DataBean {

        /**
         * Kept for each kind, unlike VCargoBean's ContentBean, which has no id.
         */
        private int id;
        /**
         * Whole yuan per ton in an int: a price of 35 for 100 tons comes to 35 × 100 = 3500 yuan.
         * Fractions of a yuan cannot be held.
         */
        private int sand_price;
        private String loading_port_name;
        private String sandstone_standard;
        private String mother_rock;
        private String crushing_value;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSand_price() {
            return sand_price;
        }

        public void setSand_price(int sand_price) {
            this.sand_price = sand_price;
        }

        public String getLoading_port_name() {
            return loading_port_name;
        }

        public void setLoading_port_name(String loading_port_name) {
            this.loading_port_name = loading_port_name;
        }

        public String getSandstone_standard() {
            return sandstone_standard;
        }

        public void setSandstone_standard(String sandstone_standard) {
            this.sandstone_standard = sandstone_standard;
        }

        public String getMother_rock() {
            return mother_rock;
        }

        public void setMother_rock(String mother_rock) {
            this.mother_rock = mother_rock;
        }

        public String getCrushing_value() {
            return crushing_value;
        }

        public void setCrushing_value(String crushing_value) {
            this.crushing_value = crushing_value;
        }
    }
}
