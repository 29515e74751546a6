/*
 * Event object whose single flag is set by setLogout and read by isLogout.
 */
package com.valvora.xjh.bean;

public class LogoutEvent {
    public boolean isLogout;

    public boolean isLogout() {
        return isLogout;
    }

    public void setLogout(boolean logout) {
        isLogout = logout;
    }
}
