/*
 * Holds the parsed booking-date reply: a status code and, at the top level, the list of bookable
 * dates with the places left on each. It has no msg field, so Gson drops any message the server
 * sends.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiTwelveController/getstocklist.jhtml: the dates a wharf can be booked.
 */
public class WharfSelectTimeBean {

    private String code;
    private List<StocksBean> stocks;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<StocksBean> getStocks() {
        return stocks;
    }

    public void setStocks(List<StocksBean> stocks) {
        this.stocks = stocks;
    }

    /**
     * One bookable date; stock_shu is the places left.
     */
    public static class StocksBean {

        private String stock_date;
        /**
         * Places left arrive as text; a reader must parse it, e.g. "3" to 3, before comparing it
         * with zero.
         */
        private String stock_shu;

        public String getStock_date() {
            return stock_date;
        }

        public void setStock_date(String stock_date) {
            this.stock_date = stock_date;
        }

        public String getStock_shu() {
            return stock_shu;
        }

        public void setStock_shu(String stock_shu) {
            this.stock_shu = stock_shu;
        }
    }
}
