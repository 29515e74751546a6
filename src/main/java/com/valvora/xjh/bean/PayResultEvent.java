/*
 * Event object that passes on a payment's PayStatus, through the public field or its getter and
 * setter.
 */
package com.valvora.xjh.bean;

import internal.app.core.payment.model.PayStatus;

/**
 * 类的用途:支付后返回Event
 */

public class PayResultEvent {

    public PayStatus status;

    public PayStatus getStatus() {
        return status;
    }

    public void setStatus(PayStatus status) {
        this.status = status;
    }
}
