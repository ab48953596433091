package com.calridor.shipcargo.bean;

/**
 * Reply of apiCommunityController/addComment.jhtml: the comment just added, in the row type of the
 * comment list so it can be appended to it.
 */
public class DinasEvaluateAddBean {

    private String code;
    private String msg;
    private DinasEvaluateBean.DataBean.ContentBean chbComment;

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

    public DinasEvaluateBean.DataBean.ContentBean getChbComment() {
        return chbComment;
    }

    public void setChbComment(DinasEvaluateBean.DataBean.ContentBean chbComment) {
        this.chbComment = chbComment;
    }
}
