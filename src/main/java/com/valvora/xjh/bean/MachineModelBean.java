package com.valvora.xjh.bean;

/**
 * 类的用途: 机型
 */
public class MachineModelBean {

    public String proName;

    public String getProName() {
        return proName;
    }
}
