package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiOtherController/getresume.jhtml: the user's own resumes, in the rows of ResumeBean, and the page count.
 */
public class MyResumeBean {

    private String code;
    private int page;
    private List<ResumeBean.DataBean.ResumesBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<ResumeBean.DataBean.ResumesBean> getData() {
        return data;
    }

    public void setData(List<ResumeBean.DataBean.ResumesBean> data) {
        this.data = data;
    }
}
