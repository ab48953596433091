/*
 * Models the news reply as page beside a DataBean wrapper whose informations key holds the article
 * rows. Gson fills fields by name and takes CreateDate or createDate for the date. A reply without
 * data leaves data null, so a reader has to check it before reaching the list. Only the article
 * row is Serializable, so one article with its HTML body can be passed on alone.
 */
package com.calridor.shipcargo.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of apiUserController/getinformations.jhtml: one page of news or notices and the page count.
 */
public class InformationBean {

    /**
     * Page count at the top level next to data, not inside it; 0 when missing.
     */
    private int page;
    private DataBean data;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when the data object has no informations key; an empty array gives an empty list.
         */
        private List<InformationsBean> informations;

        public List<InformationsBean> getInformations() {
            return informations;
        }

        public void setInformations(List<InformationsBean> informations) {
            this.informations = informations;
        }

        /**
         * One article; content is HTML.
         */
        public static class InformationsBean implements Serializable {

            private int id;
            private String informationTitle;
            private String author;
            /**
             * Reads CreateDate or createDate; Gson writes CreateDate when serializing.
             */
            @SerializedName(value = "CreateDate", alternate = {"createDate"})
            private String CreateDate;
            /**
             * Image address as text; null when missing.
             */
            private String informationImage;
            /**
             * HTML text, so it has to go through an HTML renderer or parser to show as formatted
             * text rather than raw tags.
             */
            private String content;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getInformationTitle() {
                return informationTitle;
            }

            public void setInformationTitle(String informationTitle) {
                this.informationTitle = informationTitle;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getCreateDate() {
                return CreateDate;
            }

            public void setCreateDate(String CreateDate) {
                this.CreateDate = CreateDate;
            }

            public String getInformationImage() {
                return informationImage;
            }

            public void setInformationImage(String informationImage) {
                this.informationImage = informationImage;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
