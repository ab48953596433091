/*
 * Holds a parsed user reply: code and msg give the status, num gives the coupon count for the
 * coupon request, and user gives the account details in UserInfoBean. The same class serves
 * several requests. Fields that a given reply does not fill keep their defaults: null for objects
 * and 0 for the ints.
 */
package com.calridor.shipcargo.bean;

/**
 * Reply of apiUserController/login.jhtml and regin.jhtml, and of apiWalletController/mycouponget.jhtml
 * with state=1, which also gives num, the number of coupons.
 */
public class UserBean {

    private String code;
    private String msg;
    /**
     * An int, so for login or registration it reads 0, the same as for a user with no coupons;
     * only the coupon reply gives it meaning.
     */
    private int num;
    /**
     * Null until set, so check it before calling its getters.
     */
    private UserInfoBean user;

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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    /**
     * The user (JSON key user); named so as not to repeat the outer class name. user_img,
     * sex, email and shop may be null.
     */
    public static class UserInfoBean {

        private int id;
        private String password;
        private String user_name;
        /**
         * Kept as a String, so leading zeros or a leading plus sign in the phone number survive.
         */
        private String user_phone;
        private String user_img;
        private String sex;
        private String email;
        private String shop;
        /**
         * An int that reads 0 when the reply omits it, so 0 cannot tell an empty balance from a
         * missing value.
         */
        private int integral;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getShop() {
            return shop;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }
}
