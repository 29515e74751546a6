/*
 * Event object carrying one flag, set through setCancel and read by isCancel.
 */
package com.valvora.xjh.bean;

public class DialogCancelEvent {
    public boolean isCancel;

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
