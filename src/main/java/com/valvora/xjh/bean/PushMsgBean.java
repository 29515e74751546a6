package com.valvora.xjh.bean;

/**
 * 类的用途: 系统通知（getTkSysNotice 的返回，暂无调用方读取其内容）
 */
public class PushMsgBean {
}
