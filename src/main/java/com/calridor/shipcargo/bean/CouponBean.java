/*
 * Holds the coupon reply in a narrower shape than ChbCouponBean: only data, each row's id, and the
 * coupon's money and end time. Keys the reply carries with no matching field, such as code, page
 * or coupon_name, are skipped when it is read, and a missing key leaves the field null or 0.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiWalletController/mycouponget.jhtml as the goods form reads it: the usable coupons.
 */
public class CouponBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        /**
         * Here the simple name ChbCouponBean means the nested class below, which shadows the
         * top-level bean of the same name in this package.
         */
        private ChbCouponBean chb_coupon;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public ChbCouponBean getChb_coupon() {
            return chb_coupon;
        }

        public void setChb_coupon(ChbCouponBean chb_coupon) {
            this.chb_coupon = chb_coupon;
        }

        public static class ChbCouponBean {

            private String coupon_money;
            private String end_time;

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
