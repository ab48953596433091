/*
 * Holds the banner reply: a code, and a data object whose banners list holds each banner's image,
 * link and title. Gson fills the fields by name, and the getters return them unchanged.
 */
package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiInformationController/home.jhtml: the home banners. ad_url is null for a banner
 * that opens nothing.
 */
public class BannerBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A reply without this key leaves banners null rather than an empty list.
         */
        private List<BannersBean> banners;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public void setBanners(List<BannersBean> banners) {
            this.banners = banners;
        }

        /**
         * Each banner's fields match the reply's keys by name, so renaming one without an
         * annotation leaves it null.
         */
        public static class BannersBean {

            private String ad_img;
            private String ad_url;
            private String ad_title;

            public String getAd_img() {
                return ad_img;
            }

            public void setAd_img(String ad_img) {
                this.ad_img = ad_img;
            }

            public String getAd_url() {
                return ad_url;
            }

            public void setAd_url(String ad_url) {
                this.ad_url = ad_url;
            }

            public String getAd_title() {
                return ad_title;
            }

            public void setAd_title(String ad_title) {
                this.ad_title = ad_title;
            }
        }
    }
}
