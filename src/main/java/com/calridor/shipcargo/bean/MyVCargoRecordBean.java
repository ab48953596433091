/*
 * Models one page of the sand order list reply: an outer code and msg wrap a page object that
 * holds the total page count and the orders. Each order holds its parties' names and phones, its
 * price, pick style, status and note, plus a list of cargo lines. Every value except the page
 * count arrives as text, and the getters and setters pass values through unchanged. None of these
 * classes implements Serializable, unlike the order beans in MyOrderTypeBean, so they cannot go
 * through Java serialization as they stand.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiProprietaryController/appointmentOrderListPage.jhtml: one page of sand orders.
 */
public class MyVCargoRecordBean {

    private String code;
    private String msg;
    /**
     * Null when the reply has no data object, and then neither the page count nor the orders can
     * be read. Check it before calling getTotalPages.
     */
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

        /**
         * This is a primitive, so a reply without totalPages leaves 0, the same value an empty
         * result gives. Paging code cannot tell those two cases apart.
         */
        private int totalPages;
        /**
         * getContent hands out this same list object, not a copy. It is null when the reply has no
         * content key.
         */
        private List<ContentBean> content;

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * One sand order. pick_style is "1" (pick up) or "2" (delivered); order_status "1" booked, "2" cancelled,
         * "3" confirmed, "4" ended.
         */
        public static class ContentBean {

            /**
             * Each party of the order comes as a flat pair of name and phone strings with no
             * nesting, so adding a party means two new fields with their own getters and setters.
             */
            private String platform_salesman_name;
            private String platform_salesman_phone;
            private String quarry_salesman_name;
            private String quarry_salesman_phone;
            private String client_name;
            private String client_phone;
            private String ship_name;
            private String ship_phone;
            /**
             * Held as text, so an amount such as "350.00" must be parsed, for instance with new
             * BigDecimal(getOrder_price()), which throws on null or on text that is not a number.
             */
            private String order_price;
            /**
             * Compare with equals against "1" or "2". Any other value, null included, matches
             * neither and needs its own branch wherever the style is shown.
             */
            private String pick_style;
            /**
             * Held as text like pick_style, so "3".equals(getOrder_status()) tests for a confirmed
             * order and stays false, rather than throwing, when the status is null.
             */
            private String order_status;
            private String order_note;
            /**
             * An order can list several cargo lines, each with its own price and ports. Nothing
             * here sums those lines or checks them against order_price.
             */
            private List<OrderCargoBean> order_cargo;

            public String getPlatform_salesman_name() {
                return platform_salesman_name;
            }

            public void setPlatform_salesman_name(String platform_salesman_name) {
                this.platform_salesman_name = platform_salesman_name;
            }

            public String getPlatform_salesman_phone() {
                return platform_salesman_phone;
            }

            public void setPlatform_salesman_phone(String platform_salesman_phone) {
                this.platform_salesman_phone = platform_salesman_phone;
            }

            public String getQuarry_salesman_name() {
                return quarry_salesman_name;
            }

            public void setQuarry_salesman_name(String quarry_salesman_name) {
                this.quarry_salesman_name = quarry_salesman_name;
            }

            public String getQuarry_salesman_phone() {
                return quarry_salesman_phone;
            }

            public void setQuarry_salesman_phone(String quarry_salesman_phone) {
                this.quarry_salesman_phone = quarry_salesman_phone;
            }

            public String getClient_name() {
                return client_name;
            }

            public void setClient_name(String client_name) {
                this.client_name = client_name;
            }

            public String getClient_phone() {
                return client_phone;
            }

            public void setClient_phone(String client_phone) {
                this.client_phone = client_phone;
            }

            public String getShip_name() {
                return ship_name;
            }

            public void setShip_name(String ship_name) {
                this.ship_name = ship_name;
            }

            public String getShip_phone() {
                return ship_phone;
            }

            public void setShip_phone(String ship_phone) {
                this.ship_phone = ship_phone;
            }

            public String getOrder_price() {
                return order_price;
            }

            public void setOrder_price(String order_price) {
                this.order_price = order_price;
            }

            public String getPick_style() {
                return pick_style;
            }

            public void setPick_style(String pick_style) {
                this.pick_style = pick_style;
            }

            public String getOrder_status() {
                return order_status;
            }

            public void setOrder_status(String order_status) {
                this.order_status = order_status;
            }

            public String getOrder_note() {
                return order_note;
            }

            public void setOrder_note(String order_note) {
                this.order_note = order_note;
            }

            public List<OrderCargoBean> getOrder_cargo() {
                return order_cargo;
            }

            public void setOrder_cargo(List<OrderCargoBean> order_cargo) {
                this.order_cargo = order_cargo;
            }

            /**
             * One cargo line of the order.
             */
            public static class OrderCargoBean {

                /**
                 * All seven values of a line are kept as text, so a figure such as crushing_value
                 * must be parsed before any numeric comparison.
                 */
                private String sandstone_standard;
                private String mother_rock;
                private String crushing_value;
                /**
                 * This is the price of one line, separate from the order's order_price. With two
                 * lines priced "10" and "12", the bean holds both as text and no total.
                 */
                private String cargo_price;
                /**
                 * Ports are plain text on each line, so two lines of one order may name different
                 * ports.
                 */
                private String loading_port;
                private String upload_port;
                private String cargo_shu;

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

                public String getCargo_price() {
                    return cargo_price;
                }

                public void setCargo_price(String cargo_price) {
                    this.cargo_price = cargo_price;
                }

                public String getLoading_port() {
                    return loading_port;
                }

                public void setLoading_port(String loading_port) {
                    this.loading_port = loading_port;
                }

                public String getUpload_port() {
                    return upload_port;
                }

                public void setUpload_port(String upload_port) {
                    this.upload_port = upload_port;
                }

                public String getCargo_shu() {
                    return cargo_shu;
                }

                public void setCargo_shu(String cargo_shu) {
                    this.cargo_shu = cargo_shu;
                }
            }
        }
    }
}
