/*
 * A business category with its brand list and a local selection flag. Both the flag and the brand
 * list can be changed after parsing.
 */
package com.valvora.xjh.bean;

import java.util.List;

/**
 * 类的用途: 商家经营的类别及其品牌；isSelected 本地使用
 */
public class KindBean {

    public String kindId;
    public String kindName;
    public boolean isSelected;
    public List<MachineBrandBean> prodCategoryList;

    public String getKindId() {
        return kindId;
    }

    public String getKindName() {
        return kindName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<MachineBrandBean> getProdCategoryList() {
        return prodCategoryList;
    }

    /**
     * Replaces the list reference as a whole; getProdCategoryList hands out that same reference.
     */
    public void setProdCategoryList(List<MachineBrandBean> prodCategoryList) {
        this.prodCategoryList = prodCategoryList;
    }
}
