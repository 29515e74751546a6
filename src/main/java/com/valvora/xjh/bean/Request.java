/*
 * Wraps a request parameter together with a signature. The constructor serializes param to JSON
 * with Gson and appends the MD5 of salt. It then stores the MD5 of that text as request_sign.
 */
package com.valvora.xjh.bean;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import app.image.AppUtils;

import java.util.regex.Pattern;

public class Request<T> {

    public T param;
    public String request_sign;


    public Request(@NonNull String salt, @NonNull T bean) {
        this.param = bean;
        String signSource = new Gson().toJson(this.param) + AppUtils.md5(salt); //使用盐值生成request_sign
        request_sign = AppUtils.md5(Pattern.compile("").matcher(signSource).replaceAll("").replace("", ""));
    }

    public T getParam() {
        return param;
    }

    public String getRequest_sign() {
        return request_sign;
    }

    /**
     * Setting a new param leaves request_sign as it was computed for the constructor's param.
     */
    public void setParam(T param) {
        this.param = param;
    }

    public void setRequest_sign(String request_sign) {
        this.request_sign = request_sign;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
