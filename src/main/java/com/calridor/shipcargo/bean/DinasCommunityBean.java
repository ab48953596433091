/*
 * Models a page of community posts as nested types: the reply wraps a DataBean, which holds the
 * page count and a list of ContentBean posts, and each post has its own list of MoodPicturesBean
 * picture addresses. Gson fills the fields by their names, or by the @SerializedName keys where
 * given. A missing key leaves an int at 0 and an object or list at null. Only ContentBean and the
 * picture type are Serializable, so one post with its pictures can be passed on through Java
 * serialization, while the page wrapper cannot.
 */
package com.calridor.shipcargo.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of apiCommunityController/getMoodList.jhtml and getMyMoodList.jhtml: one page of posts.
 */
public class DinasCommunityBean {

    /**
     * code is a String, so it is compared with equals; == would compare references and fail for
     * values parsed from the reply.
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
         * Read as an int, so a missing key gives 0.
         */
        private int totalPages;
        /**
         * Null when the reply has no content key; an empty array gives an empty list.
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
         * One post. isMe, isFollow and isLike are 1 for yes and 0 for no; the screens change isFollow,
         * isLike and like_num in place after a follow or like.
         */
        public static class ContentBean implements Serializable {

            private int id;
            private String mood_content;
            private int mood_user_id;
            private String mood_user_id_head;
            private String mood_user_id_name;
            /**
             * Reads either CreateDate or createDate, and Gson writes CreateDate when serializing;
             * the date stays text exactly as sent.
             */
            @SerializedName(value = "CreateDate", alternate = {"createDate"})
            private String CreateDate;
            /**
             * Null when mood_pictures is missing; each element carries one picture address.
             */
            private List<MoodPicturesBean> mood_pictures;
            /**
             * These flags stay ints because Gson does not read a JSON 1 or 0 into a boolean field,
             * so changing the type would break parsing of numeric flags.
             */
            private int isMe;
            private int isFollow;
            private int isLike;
            /**
             * The counts default to 0 when missing. A like toggled in place needs like_num stepped
             * by one in the same direction as isLike, or the row shows a flag and a count that
             * disagree.
             */
            private int like_num;
            private int comment_num;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getMood_content() {
                return mood_content;
            }

            public void setMood_content(String mood_content) {
                this.mood_content = mood_content;
            }

            public int getMood_user_id() {
                return mood_user_id;
            }

            public void setMood_user_id(int mood_user_id) {
                this.mood_user_id = mood_user_id;
            }

            public String getMood_user_id_head() {
                return mood_user_id_head;
            }

            public void setMood_user_id_head(String mood_user_id_head) {
                this.mood_user_id_head = mood_user_id_head;
            }

            public String getMood_user_id_name() {
                return mood_user_id_name;
            }

            public void setMood_user_id_name(String mood_user_id_name) {
                this.mood_user_id_name = mood_user_id_name;
            }

            public String getCreateDate() {
                return CreateDate;
            }

            public void setCreateDate(String CreateDate) {
                this.CreateDate = CreateDate;
            }

            public List<MoodPicturesBean> getMood_pictures() {
                return mood_pictures;
            }

            public void setMood_pictures(List<MoodPicturesBean> mood_pictures) {
                this.mood_pictures = mood_pictures;
            }

            public int getIsMe() {
                return isMe;
            }

            public void setIsMe(int isMe) {
                this.isMe = isMe;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }

            public int getIsLike() {
                return isLike;
            }

            public void setIsLike(int isLike) {
                this.isLike = isLike;
            }

            public int getLike_num() {
                return like_num;
            }

            public void setLike_num(int like_num) {
                this.like_num = like_num;
            }

            public int getComment_num() {
                return comment_num;
            }

            public void setComment_num(int comment_num) {
                this.comment_num = comment_num;
            }

            /**
             * Must stay Serializable: ContentBean holds a list of these, and Java serialization of
             * a post fails with NotSerializableException if any element type is not serializable.
             */
            public static class MoodPicturesBean implements Serializable {

                private String picture_address;

                public String getPicture_address() {
                    return picture_address;
                }

                public void setPicture_address(String picture_address) {
                    this.picture_address = picture_address;
                }
            }
        }
    }
}
