/*
 * Models the order reply as a tree of nested static classes: one order pairs a ship side and a
 * cargo side, each with its own user, next to a list of evaluations, each with its writer. The
 * getters and setters pass values through unchanged, so whatever decoding leaves in a field, null
 * included, reaches the caller as is. Each nested type implements Serializable while the outer
 * class does not. An order or a single evaluation can therefore go through Java serialization, but
 * the whole reply cannot.
 */
package com.calridor.shipcargo.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of apiOtherController/toorder.jhtml: the order of a ship or cargo listing and its
 * evaluations.
 */
public class MyOrderTypeBean {

    /**
     * Null when the reply has no order key, so check it before reaching into order_shipment or
     * order_cargo.
     */
    private OrderBean order;
    /**
     * getEvaluates hands out this same list object, not a copy, so adding or removing rows changes
     * this bean. It is null when the reply has no evaluates key.
     */
    private List<EvaluatesBean> evaluates;

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public List<EvaluatesBean> getEvaluates() {
        return evaluates;
    }

    public void setEvaluates(List<EvaluatesBean> evaluates) {
        this.evaluates = evaluates;
    }

    /**
     * The order. oder_no is the key as the server spells it; order_state is "1" to "4" and
     * order_iscomment "0" to "3".
     */
    public static class OrderBean implements Serializable {

        /**
         * This is a primitive, so a reply with an absent or null id leaves 0, which cannot be told
         * apart from a real id of 0.
         */
        private int id;
        /**
         * Keep this spelling. Gson matches the field name to the key, and oder_no carries no
         * SerializedName, so renaming it to order_no would leave the number null after decoding.
         */
        private String oder_no;
        /**
         * Held as text, so compare with equals, as in "3".equals(getOrder_state()). That test is
         * false rather than throwing when the state is null, whereas == compares references and
         * misses a decoded "3".
         */
        private String order_state;
        private String order_iscomment;
        /**
         * Either side may be null. Each side carries its own start_port, end_port, zf,
         * refer_price, note and chb_user, and nothing in these classes ties the two sets of values
         * together.
         */
        private OrderShipmentBean order_shipment;
        private OrderCargoBean order_cargo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOder_no() {
            return oder_no;
        }

        public void setOder_no(String oder_no) {
            this.oder_no = oder_no;
        }

        public String getOrder_state() {
            return order_state;
        }

        public void setOrder_state(String order_state) {
            this.order_state = order_state;
        }

        public String getOrder_iscomment() {
            return order_iscomment;
        }

        public void setOrder_iscomment(String order_iscomment) {
            this.order_iscomment = order_iscomment;
        }

        public OrderShipmentBean getOrder_shipment() {
            return order_shipment;
        }

        public void setOrder_shipment(OrderShipmentBean order_shipment) {
            this.order_shipment = order_shipment;
        }

        public OrderCargoBean getOrder_cargo() {
            return order_cargo;
        }

        public void setOrder_cargo(OrderCargoBean order_cargo) {
            this.order_cargo = order_cargo;
        }

        /**
         * The ship side of the order; end_port, refer_price and note may be null.
         */
        public static class OrderShipmentBean implements Serializable {

            /**
             * Only ship_name and ship_type of the ship are kept; Gson drops any other key inside
             * the_ship during decoding.
             */
            private TheShipBean the_ship;
            private String ship_shu;
            private String start_port;
            private String end_port;
            private String ship_contacts;
            private String ship_phone;
            /**
             * Kept as raw text with no date parsing, so its format is whatever the reply holds.
             * The cargo side's loading_date is handled the same way.
             */
            private String empty_date;
            private String zf;
            private String refer_price;
            private String note;
            /**
             * This side shares ChbUserBean with the cargo side, so a field added to that class
             * appears on both sides of the order.
             */
            private ChbUserBean chb_user;

            public TheShipBean getThe_ship() {
                return the_ship;
            }

            public void setThe_ship(TheShipBean the_ship) {
                this.the_ship = the_ship;
            }

            public String getShip_shu() {
                return ship_shu;
            }

            public void setShip_shu(String ship_shu) {
                this.ship_shu = ship_shu;
            }

            public String getStart_port() {
                return start_port;
            }

            public void setStart_port(String start_port) {
                this.start_port = start_port;
            }

            public String getEnd_port() {
                return end_port;
            }

            public void setEnd_port(String end_port) {
                this.end_port = end_port;
            }

            public String getShip_contacts() {
                return ship_contacts;
            }

            public void setShip_contacts(String ship_contacts) {
                this.ship_contacts = ship_contacts;
            }

            public String getShip_phone() {
                return ship_phone;
            }

            public void setShip_phone(String ship_phone) {
                this.ship_phone = ship_phone;
            }

            public String getEmpty_date() {
                return empty_date;
            }

            public void setEmpty_date(String empty_date) {
                this.empty_date = empty_date;
            }

            public String getZf() {
                return zf;
            }

            public void setZf(String zf) {
                this.zf = zf;
            }

            public String getRefer_price() {
                return refer_price;
            }

            public void setRefer_price(String refer_price) {
                this.refer_price = refer_price;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public ChbUserBean getChb_user() {
                return chb_user;
            }

            public void setChb_user(ChbUserBean chb_user) {
                this.chb_user = chb_user;
            }

            /**
             * This class must stay Serializable because it is a field of OrderShipmentBean, and
             * Java serialization of an order throws NotSerializableException on reaching any field
             * whose type is not. None of these Serializable classes declares serialVersionUID, so
             * the JVM derives one from each class's shape. Adding or removing a field then makes
             * copies serialized earlier unreadable.
             */
            public static class TheShipBean implements Serializable {

                private String ship_name;
                private String ship_type;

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

        /**
         * The cargo side of the order; cargo_quality, conversion, cargo_package, end_port, refer_price
         * and note may be null.
         */
        public static class OrderCargoBean implements Serializable {

            private String cargo_name;
            private String cargo_quality;
            /**
             * Held as text, so a weight such as "12.5" needs Double.parseDouble before use, and
             * that call throws on null or on text that is not a number.
             */
            private String cargo_weight;
            private String conversion;
            private String cargo_package;
            private String start_port;
            private String end_port;
            private String cargo_contacts;
            private String cargo_phone;
            private String loading_date;
            private String zf;
            private String refer_price;
            private String note;
            private ChbUserBean chb_user;

            public String getCargo_name() {
                return cargo_name;
            }

            public void setCargo_name(String cargo_name) {
                this.cargo_name = cargo_name;
            }

            public String getCargo_quality() {
                return cargo_quality;
            }

            public void setCargo_quality(String cargo_quality) {
                this.cargo_quality = cargo_quality;
            }

            public String getCargo_weight() {
                return cargo_weight;
            }

            public void setCargo_weight(String cargo_weight) {
                this.cargo_weight = cargo_weight;
            }

            public String getConversion() {
                return conversion;
            }

            public void setConversion(String conversion) {
                this.conversion = conversion;
            }

            public String getCargo_package() {
                return cargo_package;
            }

            public void setCargo_package(String cargo_package) {
                this.cargo_package = cargo_package;
            }

            public String getStart_port() {
                return start_port;
            }

            public void setStart_port(String start_port) {
                this.start_port = start_port;
            }

            public String getEnd_port() {
                return end_port;
            }

            public void setEnd_port(String end_port) {
                this.end_port = end_port;
            }

            public String getCargo_contacts() {
                return cargo_contacts;
            }

            public void setCargo_contacts(String cargo_contacts) {
                this.cargo_contacts = cargo_contacts;
            }

            public String getCargo_phone() {
                return cargo_phone;
            }

            public void setCargo_phone(String cargo_phone) {
                this.cargo_phone = cargo_phone;
            }

            public String getLoading_date() {
                return loading_date;
            }

            public void setLoading_date(String loading_date) {
                this.loading_date = loading_date;
            }

            public String getZf() {
                return zf;
            }

            public void setZf(String zf) {
                this.zf = zf;
            }

            public String getRefer_price() {
                return refer_price;
            }

            public void setRefer_price(String refer_price) {
                this.refer_price = refer_price;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public ChbUserBean getChb_user() {
                return chb_user;
            }

            public void setChb_user(ChbUserBean chb_user) {
                this.chb_user = chb_user;
            }
        }

        /**
         * The user behind one side of the order.
         */
        public static class ChbUserBean implements Serializable {

            /**
             * This is a primitive like the order id, so an absent or null id in the reply reads as
             * 0.
             */
            private int id;
            /**
             * Passed through as the reply sends it, with no check and no prefix added.
             */
            private String user_img;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUser_img() {
                return user_img;
            }

            public void setUser_img(String user_img) {
                this.user_img = user_img;
            }
        }
    }

    /**
     * One evaluation of the order; star is "0" to "10", additional the tag digits or null.
     */
    public static class EvaluatesBean implements Serializable {

        /**
         * The writer's user object. It is null when the evaluation in the reply has none, so check
         * it before reading user_name.
         */
        private EvaluateBean evaluate;
        /**
         * Held as text, so a score such as "8" must go through Integer.parseInt before any
         * comparison or average, and that call throws on null.
         */
        private String star;
        /**
         * Gson fills the field from either CreateDate or createDate and writes it back as
         * CreateDate. If a reply carries both keys, the one read last wins.
         */
        @SerializedName(value = "CreateDate", alternate = {"createDate"})
        private String CreateDate;
        /**
         * cargo, route and content are plain text copied from the reply, without trimming or
         * length checks.
         */
        private String cargo;
        private String route;
        private String content;
        /**
         * Nothing here splits the digits: getAdditional returns the whole string, so "13" comes
         * back as "13".
         */
        private String additional;

        public EvaluateBean getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(EvaluateBean evaluate) {
            this.evaluate = evaluate;
        }

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }

        public String getCargo() {
            return cargo;
        }

        public void setCargo(String cargo) {
            this.cargo = cargo;
        }

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAdditional() {
            return additional;
        }

        public void setAdditional(String additional) {
            this.additional = additional;
        }

        /**
         * The user who wrote the evaluation.
         */
        public static class EvaluateBean implements Serializable {

            private int id;
            private String user_img;
            private String user_name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUser_img() {
                return user_img;
            }

            public void setUser_img(String user_img) {
                this.user_img = user_img;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }
        }
    }
}
