/*
 * Event object whose single flag is set by setLogin and read by isLogin.
 */
package com.valvora.xjh.bean;

public class LoginEvent {
    public boolean isLogin;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }
}
