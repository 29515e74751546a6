/*
 * Login reply holding the user's profile, token and user id, all read through getters only.
 */
package com.valvora.xjh.bean;

/**
 * 类的用途: 登录返回
 */
public class SignBean {

    public UserInfoBean userInfo;
    public String token;
    public String userId;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
