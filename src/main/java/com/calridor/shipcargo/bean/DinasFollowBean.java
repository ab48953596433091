/*
 * Models a page of followed users as a reply wrapping a DataBean with the page count and a list of
 * ContentBean rows. Each row gives the followed user's id, head and name and a creation date. Gson
 * fills fields by name, and the date also accepts the lower-case key. The rows have no id of their
 * own, so follow_for_id is the only field that tells two rows apart.
 */
package com.calridor.shipcargo.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of apiCommunityController/getFollowList.jhtml: one page of the users followed.
 */
public class DinasFollowBean {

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
         * Read as an int, so a missing key gives 0.
         */
        private int totalPages;
        /**
         * Null when the reply has no content key.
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
         * One followed user. follow_for_id is the same user id as a post's mood_user_id; the community
         * screen also builds rows itself after a follow.
         */
        public static class ContentBean {

            /**
             * An int, so a row built by hand without setting it reads as user 0, and matching it
             * against a post's user id works only once it is set.
             */
            private int follow_for_id;
            private String follow_for_id_head;
            private String follow_for_id_name;
            /**
             * Accepts CreateDate or createDate when reading; Gson writes CreateDate when
             * serializing.
             */
            @SerializedName(value = "CreateDate", alternate = {"createDate"})
            private String CreateDate;

            public int getFollow_for_id() {
                return follow_for_id;
            }

            public void setFollow_for_id(int follow_for_id) {
                this.follow_for_id = follow_for_id;
            }

            public String getFollow_for_id_head() {
                return follow_for_id_head;
            }

            public void setFollow_for_id_head(String follow_for_id_head) {
                this.follow_for_id_head = follow_for_id_head;
            }

            public String getFollow_for_id_name() {
                return follow_for_id_name;
            }

            public void setFollow_for_id_name(String follow_for_id_name) {
                this.follow_for_id_name = follow_for_id_name;
            }

            public String getCreateDate() {
                return CreateDate;
            }

            public void setCreateDate(String CreateDate) {
                this.CreateDate = CreateDate;
            }
        }
    }
}
