/*
 * Links a LoginView to a LoginModel: the three request methods delegate to the model, and the
 * model's callbacks come back through onAuthCodeResult, onLoginResult and onRequestFailure. These
 * reach the view only while AppUtils.isViewAlive accepts it.
 */
package app.login.presenter;

import app.client.core.base.presenter.BasePresenter;
import app.login.model.LoginModel;
import app.login.view.LoginView;
import app.image.AppUtils;
import com.valvora.xjh.bean.ObjModeBean;

import java.util.Map;

/** 用户登录Presenter */
public class LoginPresenter implements BasePresenter<LoginView> {
    public LoginView view;
    public LoginModel model;

    public LoginPresenter(LoginView view) {
        attachView(view);
        model = new LoginModel(this);
    }

    @Override
    public void detachView() {
        view = null;
        // Clearing the view and cancelling the model's stored calls together end the link to the
        // screen; the model itself stays and can still send requests.
        model.cancelCalls();
    }

    @Override
    public void attachView(LoginView view) {
        this.view = view;
    }

    public void requestAuthCode(Map<String, String> params) {
        model.requestAuthCode(params);
    }

    public void onAuthCodeResult(ObjModeBean result) {
        if (AppUtils.isViewAlive(view)) {
            view.getAuthCodeResult(result);
        }
    }

    public void requestLogin(Map<String, String> params) {
        model.requestLogin(params);
    }

    public void onLoginResult(ObjModeBean result) {
        if (AppUtils.isViewAlive(view)) {
            view.loginResult(result);
        }
    }

    public void onRequestFailure(int code, String message) {
        if (AppUtils.isViewAlive(view)) {
            view.requestFailureWithCode(code, message);
        }
    }

    public void requestQuickLogin(Map<String, String> params) {
        model.requestQuickLogin(params);
    }
}
