package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiOtherController/getresume.jhtml: the user's own resumes, in the rows of ResumeBean.
 */
public class MyResumeBean {

    private String code;
    private List<ResumeBean.DataBean.ResumesBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ResumeBean.DataBean.ResumesBean> getData() {
        return data;
    }

    public void setData(List<ResumeBean.DataBean.ResumesBean> data) {
        this.data = data;
    }
}
