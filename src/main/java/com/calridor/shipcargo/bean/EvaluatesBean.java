/*
 * Models a page of evaluations as a flat reply: code, msg, page and a list of DataBean rows, each
 * nesting an EvaluateBean for the writer. Gson fills fields by name and takes CreateDate or
 * createDate for the date. Unlike the community beans, the list sits directly under data with no
 * wrapper, and page sits at the top level.
 */
package com.calridor.shipcargo.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of apiOtherController/selectChbEvaluate.jhtml: one page of evaluations of a user.
 */
public class EvaluatesBean {

    private String code;
    private String msg;
    /**
     * Page count read as an int; 0 when the key is missing.
     */
    private int page;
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

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One evaluation. star is "0" to "10"; additional holds the chosen tag digits "1" to "4", or is null.
     */
    public static class DataBean {

        /**
         * Null when the evaluate key is missing, so check it before reading the writer's picture
         * or name.
         */
        private EvaluateBean evaluate;
        /**
         * Text, so Integer.parseInt gives 0 to 10 for valid values and throws
         * NumberFormatException on null or on anything that is not a whole number.
         */
        private String star;
        @SerializedName(value = "CreateDate", alternate = {"createDate"})
        private String CreateDate;
        /**
         * cargo and route are free text as sent; nothing here parses them.
         */
        private String cargo;
        private String route;
        private String content;
        /**
         * Each character is one tag, so "13" means tags 1 and 3 are chosen. Test it with contains
         * or by walking the characters, and check it for null first.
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
        public static class EvaluateBean {

            private String user_img;
            private String user_name;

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
