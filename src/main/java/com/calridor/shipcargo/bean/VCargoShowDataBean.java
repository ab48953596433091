/*
 * Holds one parsed page of goods: a status code and message, then data with the total page count
 * and the page's entries, each an id and a good_picture. The plain Gson in GsonUtil maps JSON keys
 * onto these field names one to one, so totalPages and good_picture must match the server's keys
 * exactly.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiSandHallController/hallGoodsListPage.jhtml: one page of sand hall goods.
 */
public class VCargoShowDataBean {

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

        /**
         * An int, so a missing key leaves 0 and a value Gson cannot read as a number makes the
         * whole reply fail to parse.
         */
        private int totalPages;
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

        public static class ContentBean {

            /**
             * Like totalPages, an absent id gives 0, which cannot be told apart from a real id of
             * 0.
             */
            private int id;
            private String good_picture;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getGood_picture() {
                return good_picture;
            }

            public void setGood_picture(String good_picture) {
                this.good_picture = good_picture;
            }
        }
    }
}
