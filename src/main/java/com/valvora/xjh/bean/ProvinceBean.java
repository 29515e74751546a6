/*
 * Holds a province's id and name together with its cities and a selection flag. The accessors only
 * read or replace the fields, and the class implements no serialization interface.
 */
package com.valvora.xjh.bean;

import java.util.List;

public class ProvinceBean {
    public String pid;
    public String pname;
    /**
     * There is no constructor, so this starts as false until setSelected or a direct assignment
     * changes it.
     */
    public boolean isSelected;
    public List<CityBean> cities;

    public List<CityBean> getCities() {
        return cities;
    }

    public String getPid() {
        return pid;
    }

    public String getPname() {
        return pname;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCities(List<CityBean> cities) {
        this.cities = cities;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
