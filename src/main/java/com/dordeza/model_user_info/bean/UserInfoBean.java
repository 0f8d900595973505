package com.dordeza.model_user_info.bean;

/**
 * The user server's answer for one user: ret 0 with result {phone, avatar (picture URL, "" for
 * none), province, city ("" until set)}.
 */
public class UserInfoBean {

    public int ret;
    public String msg;
    public ResultBean result;

    public static class ResultBean {
        public String phone;
        public String avatar;
        public String province;
        public String city;
    }
}
