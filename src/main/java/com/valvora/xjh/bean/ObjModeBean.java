package com.valvora.xjh.bean;

/**
 * 类的用途: 接口返回的统一外层
 * code : "0" 表示成功，其它为服务端的错误码（401 未登录）
 * msg : 提示信息
 * data : 数据
 */
public class ObjModeBean<T> {

    public String code;
    public String msg;
    public T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Same value as getData().
     */
    public T getResult() {
        return data;
    }
}
