/*
 * Models the service order detail reply. Beside code and msg it holds the order itself, with any
 * coupon it used, and two parts: a trade listing for a trade order, and a wharf schedule with its
 * port and cargo lines for a booking order. Decoding fills whichever parts the reply carries and
 * leaves the rest null. The order's order_type, coded as in ServiceOrderBean, tells which part
 * applies, and nothing here checks that the matching part is present. None of these classes
 * implements Serializable.
 */
package com.calridor.shipcargo.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of apiWalletController/otherorderdell.jhtml: one service order with its trade listing or
 * wharf schedule.
 */
public class ServiceOrderDetailsBean {

    /**
     * Held as text rather than a number, so a success test must compare strings with equals.
     */
    private String code;
    private String msg;
    /**
     * Null when the reply has no order, so check it before reading pay_type or use_couponget.
     */
    private OrderBean order;
    /**
     * Only the listing's name is kept; Gson drops any other key under trade during decoding.
     */
    private TradeBean trade;
    private ChscBean chsc;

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

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public TradeBean getTrade() {
        return trade;
    }

    public void setTrade(TradeBean trade) {
        this.trade = trade;
    }

    public ChscBean getChsc() {
        return chsc;
    }

    public void setChsc(ChscBean chsc) {
        this.chsc = chsc;
    }

    /**
     * The order. pay_type is "0" to "2" (Alipay, WeChat, UnionPay), null when a coupon paid it all.
     */
    public static class OrderBean {

        private String order_no;
        private String order_type;
        private String order_style;
        private String subject;
        private String paid_price;
        /**
         * Null both for an order paid fully by coupon and when the key is absent, so a null here
         * does not by itself prove a coupon was used. Check use_couponget as well.
         */
        private String pay_type;
        private String pay_time;
        /**
         * Gson takes CreateDate or createDate and writes CreateDate back. When both keys appear,
         * the one read last wins.
         */
        @SerializedName(value = "CreateDate", alternate = {"createDate"})
        private String CreateDate;
        /**
         * The coupon data is two levels deep: its name and amount sit under chb_coupon, which is
         * null whenever the reply omits it, even if this object is present.
         */
        private UseCoupongetBean use_couponget;

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getOrder_type() {
            return order_type;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

        public String getOrder_style() {
            return order_style;
        }

        public void setOrder_style(String order_style) {
            this.order_style = order_style;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getPaid_price() {
            return paid_price;
        }

        public void setPaid_price(String paid_price) {
            this.paid_price = paid_price;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }

        public UseCoupongetBean getUse_couponget() {
            return use_couponget;
        }

        public void setUse_couponget(UseCoupongetBean use_couponget) {
            this.use_couponget = use_couponget;
        }

        /**
         * The coupon used on the order; null when none was.
         */
        public static class UseCoupongetBean {

            private ChbCouponBean chb_coupon;

            public ChbCouponBean getChb_coupon() {
                return chb_coupon;
            }

            public void setChb_coupon(ChbCouponBean chb_coupon) {
                this.chb_coupon = chb_coupon;
            }

            public static class ChbCouponBean {

                private String coupon_name;
                /**
                 * Held as text, so an amount such as "5" must be parsed before any arithmetic.
                 * paid_price is kept separately, and nothing here relates the two values.
                 */
                private String coupon_money;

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
            }
        }
    }

    /**
     * The trade listing of a trade order.
     */
    public static class TradeBean {

        private String trade_name;

        public String getTrade_name() {
            return trade_name;
        }

        public void setTrade_name(String trade_name) {
            this.trade_name = trade_name;
        }
    }

    /**
     * The wharf schedule of a booking order.
     */
    public static class ChscBean {

        /**
         * Holds only the port name. Keep the pory_id spelling, because Gson matches the field name
         * to the key.
         */
        private PoryIdBean pory_id;
        private String port_stop;
        /**
         * getSch_cargo hands out this same list object, not a copy. It is null when the reply has
         * no sch_cargo key.
         */
        private List<SchCargoBean> sch_cargo;

        public PoryIdBean getPory_id() {
            return pory_id;
        }

        public void setPory_id(PoryIdBean pory_id) {
            this.pory_id = pory_id;
        }

        public String getPort_stop() {
            return port_stop;
        }

        public void setPort_stop(String port_stop) {
            this.port_stop = port_stop;
        }

        public List<SchCargoBean> getSch_cargo() {
            return sch_cargo;
        }

        public void setSch_cargo(List<SchCargoBean> sch_cargo) {
            this.sch_cargo = sch_cargo;
        }

        public static class PoryIdBean {

            private String port_name;

            public String getPort_name() {
                return port_name;
            }

            public void setPort_name(String port_name) {
                this.port_name = port_name;
            }
        }

        /**
         * One cargo line; specifications "-1" means none.
         */
        public static class SchCargoBean {

            private String schedule_name;
            /**
             * Test with "-1".equals(getSpecifications()) before showing the value. Calling equals
             * on the literal keeps the test false rather than throwing when the value is null.
             */
            private String specifications;
            private String shu;
            private String conversion;

            public String getSchedule_name() {
                return schedule_name;
            }

            public void setSchedule_name(String schedule_name) {
                this.schedule_name = schedule_name;
            }

            public String getSpecifications() {
                return specifications;
            }

            public void setSpecifications(String specifications) {
                this.specifications = specifications;
            }

            public String getShu() {
                return shu;
            }

            public void setShu(String shu) {
                this.shu = shu;
            }

            public String getConversion() {
                return conversion;
            }

            public void setConversion(String conversion) {
                this.conversion = conversion;
            }
        }
    }
}
