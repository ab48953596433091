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

    public static class DataBean {

        private String store_name;
        private String store_contacts;
        private String store_phone;
        private String store_area;
        private String store_address;
        private List<StoreGoodsBean> store_goods;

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

        public List<StoreGoodsBean> getStore_goods() {
            return store_goods;
        }

        public void setStore_goods(List<StoreGoodsBean> store_goods) {
            this.store_goods = store_goods;
        }

        /**
         * One goods item of the store.
         */
        public static class StoreGoodsBean {

            private int id;
            private int chb_store;
            private String goods_state;
            private String goods_name;
            private String goods_standard;
            private String goods_picture;
            private String goods_price;
            private String goods_describe;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getChb_store() {
                return chb_store;
            }

            public void setChb_store(int chb_store) {
                this.chb_store = chb_store;
            }

            public String getGoods_state() {
                return goods_state;
            }

            public void setGoods_state(String goods_state) {
                this.goods_state = goods_state;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGoods_standard() {
                return goods_standard;
            }

            public void setGoods_standard(String goods_standard) {
                this.goods_standard = goods_standard;
            }

            public String getGoods_picture() {
                return goods_picture;
            }

            public void setGoods_picture(String goods_picture) {
                this.goods_picture = goods_picture;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public String getGoods_describe() {
                return goods_describe;
            }

            public void setGoods_describe(String goods_describe) {
                this.goods_describe = goods_describe;
            }
        }
    }
}
