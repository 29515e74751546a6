package com.valvora.xjh.bean;

/**
 * 类的用途: 商家联系电话
 */
public class MerchantContactBean {

    public String contactname;
    public String mobileno;

    public String getContactname() {
        return contactname;
    }

    public String getMobileno() {
        return mobileno;
    }
}
