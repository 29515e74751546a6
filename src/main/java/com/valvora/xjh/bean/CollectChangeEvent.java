package com.valvora.xjh.bean;

/**
 * 类的用途: 收藏状态改变后通知收藏列表刷新
 */
public class CollectChangeEvent {
}
