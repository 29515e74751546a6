/*
 * Holds a customer-service WeChat entry as four public strings with getters and setters:
 * contactname, icon, wxName and workTime. The last is a time span kept as text, such as
 * 8:30-21:30.
 */
package com.valvora.xjh.bean;

/**
 * 类的用途: 微信
 */

public class CSWechatBean {

    /**
     * workTime : 8:30-21:30
     */

    public String contactname;
    public String icon;
    public String workTime;
    public String wxName;

    public String getContactname() {
        return contactname;
    }

    public String getIcon() {
        return icon;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getWxName() {
        return wxName;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }

}
