/*
 * One quote row in which every value, prices and counts included, is a String, so callers must
 * parse them. Only newPrice, newState and num have setters, so those three are the values changed
 * locally after loading; the rest stay as received.
 */
package com.valvora.xjh.bean;

/**
 * 类的用途: 报价（商家的一台车机），也用于搜索结果和收藏列表的一行
 * newPrice : 商家改过的价格，单位分；priceStr : 原价（元）
 * state / newState : 状态码，从 1 起对应 R.array.machine_status；des : 自定义状态
 * num : 库存，0 表示缺货
 */
public class MachineBean {

    public String id;
    public String userId;       //商家用户id
    public String housenum;     //门牌
    public String vcolorId;     //颜色id
    public String proName;      //机型名称
    public String volume;       //容量
    public String color;        //颜色
    public String keyword;
    public String priceStr;
    /**
     * Held in fen while priceStr is in yuan; for example, 1999.00 yuan appears here as 199900, so
     * divide by 100 before comparing the two.
     */
    public String newPrice;
    /**
     * State codes start at 1, so code n maps to index n - 1 of R.array.machine_status; for
     * example, "2" is the second entry. newState uses the same codes.
     */
    public String state;
    public String newState;
    public String des;
    /**
     * A value of "0" means out of stock. Integer.parseInt throws NumberFormatException on null or
     * non-numeric text here.
     */
    public String num;
    public String company;
    public String mobileno;
    public String residence;
    public String createTime;
    public String updateTime;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getHousenum() {
        return housenum;
    }

    public String getVcolorId() {
        return vcolorId;
    }

    public String getProName() {
        return proName;
    }

    public String getVolume() {
        return volume;
    }

    public String getColor() {
        return color;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public String getState() {
        return state;
    }

    public String getNewState() {
        return newState;
    }

    public String getDes() {
        return des;
    }

    public String getNum() {
        return num;
    }

    public String getCompany() {
        return company;
    }

    public String getMobileno() {
        return mobileno;
    }

    public String getResidence() {
        return residence;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * The value passed must be in fen, like the field it sets.
     */
    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public void setNewState(String newState) {
        this.newState = newState;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
