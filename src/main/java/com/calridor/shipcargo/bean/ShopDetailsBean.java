/*
 * Holds the parsed reply for one store's detail: code and msg give the status, and data gives the
 * store's contact fields and its goods. The goods list is typed with ShopBean's StoreGoodsBean, so
 * a change to that class also changes what this reply holds.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiStoreController/detailStore.jhtml: a store and its goods.
 */
public class ShopDetailsBean {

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
     * Mirrors ShopBean.DataBean, but without the id and without Serializable. This store object
     * therefore cannot be written to an object stream, though each goods item in it can.
     */
    public static class DataBean {

        private String store_name;
        private String store_contacts;
        private String store_phone;
        private String store_area;
        private String store_address;
        /**
         * No default list is created, so this is null until the setter runs; guard before
         * iterating.
         */
        private List<ShopBean.DataBean.ContentBean.StoreGoodsBean> store_goods;

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getStore_contacts() {
            return store_contacts;
        }

        public void setStore_contacts(String store_contacts) {
            this.store_contacts = store_contacts;
        }

        public String getStore_phone() {
            return store_phone;
        }

        public void setStore_phone(String store_phone) {
            this.store_phone = store_phone;
        }

        public String getStore_area() {
            return store_area;
        }

        public void setStore_area(String store_area) {
            this.store_area = store_area;
        }

        public String getStore_address() {
            return store_address;
        }

        public void setStore_address(String store_address) {
            this.store_address = store_address;
        }

        public List<ShopBean.DataBean.ContentBean.StoreGoodsBean> getStore_goods() {
            return store_goods;
        }

        public void setStore_goods(List<ShopBean.DataBean.ContentBean.StoreGoodsBean> store_goods) {
            this.store_goods = store_goods;
        }
    }
}
