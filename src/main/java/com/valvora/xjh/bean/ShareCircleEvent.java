package com.valvora.xjh.bean;

/**
 * 类的用途:转发到朋友圈
 */

public class ShareCircleEvent {
}
