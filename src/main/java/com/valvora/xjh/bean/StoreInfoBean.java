/*
 * A store's details, all held as strings: id, name, distance, contact, address and coordinates.
 * They are read through getters; there are no setters.
 */
package com.valvora.xjh.bean;

/**
 * 类的用途: 门店信息
 * distance : 与当前位置的距离，已格式化，如 1.2km
 */
public class StoreInfoBean {

    public String id;
    public String company;
    public String distance;
    public String username;
    public String mobileno;
    public String addr;
    /**
     * Both coordinates are strings. Double.parseDouble throws on null or malformed text, so parse
     * them with care before any map or distance use.
     */
    public String lat;
    public String lng;

    public String getId() {
        return id;
    }

    public String getCompany() {
        return company;
    }

    public String getDistance() {
        return distance;
    }

    public String getUsername() {
        return username;
    }

    public String getMobileno() {
        return mobileno;
    }

    public String getAddr() {
        return addr;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
