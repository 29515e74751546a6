/*
 * Holds a customer-service phone entry: the label to show, such as the sample 点击拨打, and mobileno.
 */
package com.valvora.xjh.bean;

/**
 * 类的用途: 电话
 */

public class CSTelBean {

    /**
     * contactname : 点击拨打
     */

    public String contactname;
    public String mobileno;


    public String getContactname() {
        return contactname;
    }

    public String getMobileno() {
        return mobileno;
    }


    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

}
