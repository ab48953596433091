package com.calridor.shipcargo.bean;

import java.util.List;

/**
 * Reply of apiOtherController/getrecruit.jhtml: the user's own job offers, in the rows of JobsBean, and the page count.
 */
public class MyRecruitBean {

    private String code;
    private int page;
    private List<JobsBean.DataBean.RecruitsBean> data;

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

    public List<JobsBean.DataBean.RecruitsBean> getData() {
        return data;
    }

    public void setData(List<JobsBean.DataBean.RecruitsBean> data) {
        this.data = data;
    }
}
