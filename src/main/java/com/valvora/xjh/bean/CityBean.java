/*
 * A city with its id, name and district list. The selection flag is the only field with a setter,
 * so list screens can toggle it in place.
 */
package com.valvora.xjh.bean;

import java.util.List;

/**
 * 类的用途: 城市；isSelected 本地使用
 */
public class CityBean {

    public String cid;
    public String cname;
    public boolean isSelected;
    public List<DistrictBean> districts;

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns the field's own list reference, so changes made through it change this bean.
     */
    public List<DistrictBean> getDistricts() {
        return districts;
    }
}
