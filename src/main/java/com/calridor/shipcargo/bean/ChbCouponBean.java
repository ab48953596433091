package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiWalletController/mycouponget.jhtml: the user's coupons, the page count and the
 * number of coupons.
 */
public class ChbCouponBean {

    private String code;
    private int page;
    private int num;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One coupon the user holds; id is what a payment sends as use_couponget.
     */
    public static class DataBean {

        private int id;
        private ChbCouponInfoBean chb_coupon;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public ChbCouponInfoBean getChb_coupon() {
            return chb_coupon;
        }

        public void setChb_coupon(ChbCouponInfoBean chb_coupon) {
            this.chb_coupon = chb_coupon;
        }

        /**
         * The coupon itself (JSON key chb_coupon); named so as not to repeat the outer class name.
         */
        public static class ChbCouponInfoBean {

            private String coupon_name;
            private String coupon_money;
            private String end_time;

            public String getCoupon_name() {
                return coupon_name;
            }

            public void setCoupon_name(String coupon_name) {
                this.coupon_name = coupon_name;
            }

            public String getCoupon_money() {
                return coupon_money;
            }

            public void setCoupon_money(String coupon_money) {
                this.coupon_money = coupon_money;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }
        }
    }
}
