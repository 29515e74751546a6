/*
 * A brand with a local selection flag. Its id and name have setters, so a row can be made locally,
 * as the unlimited-brand row is.
 */
package com.valvora.xjh.bean;

/**
 * 类的用途: 品牌；categoryId 为 "-1" 的一行是本地插入的"不限品牌"
 */
public class MachineBrandBean {

    /**
     * Compare with "-1" using equals, not ==, when looking for the locally inserted
     * unlimited-brand row.
     */
    public String categoryId;
    public String categoryName;
    public boolean isSelected;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
