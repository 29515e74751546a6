/*
 * Carries the text of one home-page notice in content, read through its getter.
 */
package com.valvora.xjh.bean;

/**
 * 类的用途: 首页公告
 */
public class NoticeBean {

    public String content;

    public String getContent() {
        return content;
    }
}
