/*
 * Models the job-offer reply the same way InformationBean models news: page beside a DataBean
 * wrapper whose recruits key holds the rows. Gson fills fields by name and takes CreateDate or
 * createDate for the date. Every row field except id is a String, including num and age, so values
 * are shown as sent and any arithmetic needs parsing first. RecruitsBean alone is Serializable, so
 * one offer can be passed on by Java serialization without the page wrapper.
 */
package com.calridor.shipcargo.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of apiOtherController/getrecruits.jhtml: one page of job offers and the page count.
 */
public class JobsBean {

    /**
     * Page count at the top level; 0 when missing.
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
         * Null when the data object has no recruits key.
         */
        private List<RecruitsBean> recruits;

        public List<RecruitsBean> getRecruits() {
            return recruits;
        }

        public void setRecruits(List<RecruitsBean> recruits) {
            this.recruits = recruits;
        }

        /**
         * One job offer; name is the company.
         */
        public static class RecruitsBean implements Serializable {

            private int id;
            private String name;
            private String job;
            /**
             * Number of openings as text. Integer.parseInt throws NumberFormatException if it
             * holds anything but an optional sign and digits.
             */
            private String num;
            /**
             * Kept as text; nothing here checks its form or range.
             */
            private String age;
            /**
             * Text, not a code or enum, so it is shown as sent.
             */
            private String gender;
            private String work_area;
            private String pay_level;
            /**
             * certificate_type and certificate_grade are separate strings. Nothing here ties a
             * grade to a type, so a row can carry either one alone.
             */
            private String certificate_type;
            private String certificate_grade;
            private String contacts;
            /**
             * Kept as text, which keeps leading zeros and symbols that a number type would drop.
             */
            private String phone;
            private String company_introduce;
            /**
             * Reads CreateDate or createDate; Gson writes CreateDate when serializing.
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

            public String getJob() {
                return job;
            }

            public void setJob(String job) {
                this.job = job;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getWork_area() {
                return work_area;
            }

            public void setWork_area(String work_area) {
                this.work_area = work_area;
            }

            public String getPay_level() {
                return pay_level;
            }

            public void setPay_level(String pay_level) {
                this.pay_level = pay_level;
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

            public String getContacts() {
                return contacts;
            }

            public void setContacts(String contacts) {
                this.contacts = contacts;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getCompany_introduce() {
                return company_introduce;
            }

            public void setCompany_introduce(String company_introduce) {
                this.company_introduce = company_introduce;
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
