/*
 * Receives the check-code result and the SignBean login result, with failure reporting inherited
 * from BaseView.
 */
package app.login.view;

import app.net.api.BaseView;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.SignBean;

/** 用户登录View */
public interface LoginView extends BaseView {
    void getAuthCodeResult(ObjModeBean<String> result);
    void loginResult(ObjModeBean<SignBean> result);
}
