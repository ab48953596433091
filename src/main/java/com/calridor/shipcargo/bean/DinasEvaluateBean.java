/*
 * Models a page of comments as a reply wrapping a DataBean with the page count and a list of
 * ContentBean rows. Gson fills fields by name, and also accepts createDate for CreateDate.
 * ContentBean is the type of DinasEvaluateAddBean's chbComment, so a field added or renamed here
 * changes the parsing of both the list reply and the add-comment reply. Rows from both replies can
 * therefore sit in one list.
 */
package com.calridor.shipcargo.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of apiCommunityController/getCommentList.jhtml: one page of comments on a post.
 */
public class DinasEvaluateBean {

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

    /**
     * Wrapper under data; totalPages is 0 and content is null when their keys are missing.
     */
    public static class DataBean {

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

        /**
         * One comment. isLike and isMe are 1 for yes and 0 for no.
         */
        public static class ContentBean {

            private int id;
            private String comment_user_head;
            private String comment_user_name;
            private String comment_content;
            /**
             * Reads CreateDate or createDate. The same pair is used across these beans, so either
             * spelling from the server parses.
             */
            @SerializedName(value = "CreateDate", alternate = {"createDate"})
            private String CreateDate;
            /**
             * Stays an int flag because Gson does not read a JSON 1 or 0 into a boolean field.
             */
            private int isLike;
            /**
             * A count kept beside isLike; changing one without the other leaves a row whose flag
             * and count disagree.
             */
            private int like_num;
            /**
             * An int, so a missing key reads as 0, the same as not the user's own comment.
             */
            private int isMe;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getComment_user_head() {
                return comment_user_head;
            }

            public void setComment_user_head(String comment_user_head) {
                this.comment_user_head = comment_user_head;
            }

            public String getComment_user_name() {
                return comment_user_name;
            }

            public void setComment_user_name(String comment_user_name) {
                this.comment_user_name = comment_user_name;
            }

            public String getComment_content() {
                return comment_content;
            }

            public void setComment_content(String comment_content) {
                this.comment_content = comment_content;
            }

            public String getCreateDate() {
                return CreateDate;
            }

            public void setCreateDate(String CreateDate) {
                this.CreateDate = CreateDate;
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

            public int getIsMe() {
                return isMe;
            }

            public void setIsMe(int isMe) {
                this.isMe = isMe;
            }
        }
    }
}
