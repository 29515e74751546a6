/*
 * A district with a local selection flag. Unlike CityBean, its id and name have setters, so a
 * district can be built and filled locally.
 */
package com.valvora.xjh.bean;

/**
 * 类的用途: 区县；isSelected 本地使用
 */
public class DistrictBean {

    public String did;
    public String dname;
    public boolean isSelected;

    public String getDid() {
        return did;
    }

    public String getDname() {
        return dname;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
