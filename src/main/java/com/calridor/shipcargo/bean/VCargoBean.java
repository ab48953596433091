/*
 * Holds one page of the parsed sand listing: data carries the page rows and the total page count,
 * top the seller's header details, and chbSalesman the user's salesman record. The three parts are
 * separate objects, so each is null when it is not set and must be checked before use.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiProprietaryController/proprietaryListPage.jhtml: one page of sand on sale, the seller
 * and the user's salesman record.
 */
public class VCargoBean {

    private String code;
    private String msg;
    private DataBean data;
    private TopBean top;
    private ChbSalesmanBean chbSalesman;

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

    public TopBean getTop() {
        return top;
    }

    public void setTop(TopBean top) {
        this.top = top;
    }

    public ChbSalesmanBean getChbSalesman() {
        return chbSalesman;
    }

    public void setChbSalesman(ChbSalesmanBean chbSalesman) {
        this.chbSalesman = chbSalesman;
    }

    public static class DataBean {

        /**
         * The number of pages in the whole listing, while content holds only the current page. As
         * an int it reads 0 when absent.
         */
        private int totalPages;
        /**
         * Only the rows of the requested page; the list is null until set.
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
         * One kind of sand; sand_price is yuan per ton.
         */
        public static class ContentBean {

            /**
             * A single picture path for each kind, unlike goods_picture in the store replies,
             * which lists several.
             */
            private String picture_one;
            private String sandstone_standard;
            private String mother_rock;
            private String crushing_value;
            /**
             * Whole yuan per ton as an int, as in VCargoAddBean. Rows here carry no id or loading
             * port, so those come only from the full sand list.
             */
            private int sand_price;

            public String getPicture_one() {
                return picture_one;
            }

            public void setPicture_one(String picture_one) {
                this.picture_one = picture_one;
            }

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

            public int getSand_price() {
                return sand_price;
            }

            public void setSand_price(int sand_price) {
                this.sand_price = sand_price;
            }
        }
    }

    /**
     * The seller shown above the list; detail_page is a page URL, or empty.
     */
    public static class TopBean {

        /**
         * headPicture is camelCase while the other fields use underscores. Each getter and setter
         * follows its field's spelling, so renaming a field renames its accessors.
         */
        private String headPicture;
        private String company_name;
        private String contact_name;
        /**
         * Held as a String, so the number keeps any leading zeros.
         */
        private String contact_phone;
        /**
         * Test with isEmpty() as well as for null before loading it, since an empty value is no
         * usable URL.
         */
        private String detail_page;

        public String getHeadPicture() {
            return headPicture;
        }

        public void setHeadPicture(String headPicture) {
            this.headPicture = headPicture;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getContact_name() {
            return contact_name;
        }

        public void setContact_name(String contact_name) {
            this.contact_name = contact_name;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public void setContact_phone(String contact_phone) {
            this.contact_phone = contact_phone;
        }

        public String getDetail_page() {
            return detail_page;
        }

        public void setDetail_page(String detail_page) {
            this.detail_page = detail_page;
        }
    }

    /**
     * The salesman the user is; null when the user is none.
     */
    public static class ChbSalesmanBean {

        /**
         * The only salesman detail held; read it through getChbSalesman().getId(), and only after
         * checking getChbSalesman() for null.
         */
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
