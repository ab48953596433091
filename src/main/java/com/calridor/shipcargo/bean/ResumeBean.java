/*
 * Models one page of the resume list reply: a page count sits beside a data object that wraps the
 * list of resumes. Each resume is a flat set of text fields plus a numeric id. Only the resume row
 * implements Serializable, so a single resume can go through Java serialization while the page
 * wrappers cannot. The same row type is what MyResumeBean holds for the user's own resumes.
 */
package com.calridor.shipcargo.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of apiOtherController/getjobs.jhtml: one page of resumes and the page count.
 */
public class ResumeBean {

    /**
     * This is a primitive, so a reply without page leaves 0. The count sits outside data, so it
     * stays readable when data is null.
     */
    private int page;
    private DataBean data;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The rows sit one level down, under data, unlike MyResumeBean, whose data is the list
         * itself; both hold ResumesBean.
         */
        private List<ResumesBean> resumes;

        public List<ResumesBean> getResumes() {
            return resumes;
        }

        public void setResumes(List<ResumesBean> resumes) {
            this.resumes = resumes;
        }

        /**
         * One resume.
         */
        public static class ResumesBean implements Serializable {

            /**
             * This is a primitive, so an absent or null id reads as 0.
             */
            private int id;
            private String name;
            /**
             * age and work_years are text, so a value such as "28" needs Integer.parseInt before
             * arithmetic, and that call throws on null or on text that is not a number.
             */
            private String age;
            private String phone;
            private String gender;
            private String work_years;
            private String job;
            private String major;
            private String certificate_type;
            private String certificate_grade;
            /**
             * Passed through as the reply's text, with no range or unit check.
             */
            private String pay_level;
            private String work_area;
            private String personal_introduce;
            /**
             * Gson reads CreateDate or createDate into this field and writes it back as
             * CreateDate. When both keys are present, the one read last wins.
             */
            @SerializedName(value = "CreateDate", alternate = {"createDate"})
            private String CreateDate;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getWork_years() {
                return work_years;
            }

            public void setWork_years(String work_years) {
                this.work_years = work_years;
            }

            public String getJob() {
                return job;
            }

            public void setJob(String job) {
                this.job = job;
            }

            public String getMajor() {
                return major;
            }

            public void setMajor(String major) {
                this.major = major;
            }

            public String getCertificate_type() {
                return certificate_type;
            }

            public void setCertificate_type(String certificate_type) {
                this.certificate_type = certificate_type;
            }

            public String getCertificate_grade() {
                return certificate_grade;
            }

            public void setCertificate_grade(String certificate_grade) {
                this.certificate_grade = certificate_grade;
            }

            public String getPay_level() {
                return pay_level;
            }

            public void setPay_level(String pay_level) {
                this.pay_level = pay_level;
            }

            public String getWork_area() {
                return work_area;
            }

            public void setWork_area(String work_area) {
                this.work_area = work_area;
            }

            public String getPersonal_introduce() {
                return personal_introduce;
            }

            public void setPersonal_introduce(String personal_introduce) {
                this.personal_introduce = personal_introduce;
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
