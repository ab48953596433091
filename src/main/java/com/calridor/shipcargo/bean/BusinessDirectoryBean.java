/*
 * Holds one page of the enterprise list as Gson fills it: the reply's code and message, plus a
 * data object with the paging block and the page's enterprises. Only the page count is read from
 * the paging block, and any other keys there are skipped. Each enterprise is Serializable, and its
 * fields are all Strings and an int, so a whole entry can be put into an intent extra. Its
 * creation date is read from either spelling of the key.
 */
package com.calridor.shipcargo.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of apiTwelveController/enterpriselist.jhtml: one page of enterprises and the page count.
 */
public class BusinessDirectoryBean {

    /**
     * code and msg are kept as text, just as the reply sends them.
     */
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
         * If the reply has no paging block, pageable stays null and getPageable returns null.
         */
        private PageableBean pageable;
        /**
         * content holds only this page's enterprises, in the order the reply lists them. It is
         * null, not empty, when the key is missing.
         */
        private List<ContentBean> content;

        public PageableBean getPageable() {
            return pageable;
        }

        public void setPageable(PageableBean pageable) {
            this.pageable = pageable;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public static class PageableBean {

            /**
             * An int field keeps 0 when the key is absent, so a reply without pageCount reads as
             * zero pages.
             */
            private int pageCount;

            public int getPageCount() {
                return pageCount;
            }

            public void setPageCount(int pageCount) {
                this.pageCount = pageCount;
            }
        }

        /**
         * One enterprise. enterprise_type is "1" to "4" as text.
         */
        public static class ContentBean implements Serializable {

            /**
             * id is an int, so an enterprise without one reads as 0. An id that is not a number
             * makes Gson fail the whole parse.
             */
            private int id;
            private String enterprise_name;
            /**
             * The type stays text, so a check for the second type must compare with "2", not with
             * the number 2.
             */
            private String enterprise_type;
            private String enterprise_contacts;
            private String enterprise_tel;
            private String enterprise_province;
            private String enterprise_city;
            private String enterprise_area;
            private String enterprise_address;
            private String enterprise_logo;
            private String enterprise_product;
            private String enterprise_url;
            private String enterprise_content;
            /**
             * Gson fills this field from "CreateDate" or "createDate". If a reply carries both
             * keys, the one that comes last wins.
             */
            @SerializedName(value = "CreateDate", alternate = {"createDate"})
            private String CreateDate;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getEnterprise_name() {
                return enterprise_name;
            }

            public void setEnterprise_name(String enterprise_name) {
                this.enterprise_name = enterprise_name;
            }

            public String getEnterprise_type() {
                return enterprise_type;
            }

            public void setEnterprise_type(String enterprise_type) {
                this.enterprise_type = enterprise_type;
            }

            public String getEnterprise_contacts() {
                return enterprise_contacts;
            }

            public void setEnterprise_contacts(String enterprise_contacts) {
                this.enterprise_contacts = enterprise_contacts;
            }

            public String getEnterprise_tel() {
                return enterprise_tel;
            }

            public void setEnterprise_tel(String enterprise_tel) {
                this.enterprise_tel = enterprise_tel;
            }

            public String getEnterprise_province() {
                return enterprise_province;
            }

            public void setEnterprise_province(String enterprise_province) {
                this.enterprise_province = enterprise_province;
            }

            public String getEnterprise_city() {
                return enterprise_city;
            }

            public void setEnterprise_city(String enterprise_city) {
                this.enterprise_city = enterprise_city;
            }

            public String getEnterprise_area() {
                return enterprise_area;
            }

            public void setEnterprise_area(String enterprise_area) {
                this.enterprise_area = enterprise_area;
            }

            public String getEnterprise_address() {
                return enterprise_address;
            }

            public void setEnterprise_address(String enterprise_address) {
                this.enterprise_address = enterprise_address;
            }

            public String getEnterprise_logo() {
                return enterprise_logo;
            }

            public void setEnterprise_logo(String enterprise_logo) {
                this.enterprise_logo = enterprise_logo;
            }

            public String getEnterprise_product() {
                return enterprise_product;
            }

            public void setEnterprise_product(String enterprise_product) {
                this.enterprise_product = enterprise_product;
            }

            public String getEnterprise_url() {
                return enterprise_url;
            }

            public void setEnterprise_url(String enterprise_url) {
                this.enterprise_url = enterprise_url;
            }

            public String getEnterprise_content() {
                return enterprise_content;
            }

            public void setEnterprise_content(String enterprise_content) {
                this.enterprise_content = enterprise_content;
            }

            /**
             * Returns whichever key filled the field, or null when neither key appeared.
             */
            public String getCreateDate() {
                return CreateDate;
            }

            public void setCreateDate(String CreateDate) {
                this.CreateDate = CreateDate;
            }
        }
    }
}
