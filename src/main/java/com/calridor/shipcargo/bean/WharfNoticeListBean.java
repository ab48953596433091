/*
 * Holds the parsed notice reply: a status code, a message and, at the top level rather than under
 * a data key, the list of notices, each an id, a title and a creation date kept as text.
 */
package com.calridor.shipcargo.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of apiTwelveController/portnotice.jhtml: a wharf's notices.
 */
public class WharfNoticeListBean {

    private String code;
    private String msg;
    private List<NoticesBean> notices;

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

    public List<NoticesBean> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticesBean> notices) {
        this.notices = notices;
    }

    public static class NoticesBean {

        private int id;
        private String notice_title;
        /**
         * Gson reads the date from either "CreateDate" or "createDate", so both spellings from the
         * server land in this field; writing the bean back to JSON always uses "CreateDate".
         */
        @SerializedName(value = "CreateDate", alternate = {"createDate"})
        private String CreateDate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNotice_title() {
            return notice_title;
        }

        public void setNotice_title(String notice_title) {
            this.notice_title = notice_title;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }
    }
}
