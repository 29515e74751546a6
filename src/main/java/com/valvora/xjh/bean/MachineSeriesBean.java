package com.valvora.xjh.bean;

/**
 * 类的用途: 系列
 */
public class MachineSeriesBean {

    public String seriesName;

    public String getSeriesName() {
        return seriesName;
    }
}
