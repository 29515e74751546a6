/*
 * Runs the login screen's network requests for a LoginPresenter: sending a check code, a full
 * login through register, and a quick login through simpleMobileLogin. Each method reads the token
 * from AppUtils, wraps it with the caller's params in a Request, obtains ApiService from
 * RetrofitClient, stores the Call and enqueues it. Bodies go to onAuthCodeResult or onLoginResult,
 * and failures go to onRequestFailure, each guarded against a null presenter. cancelCalls stops
 * whichever calls are still stored.
 */
package app.login.model;

import app.login.presenter.LoginPresenter;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import app.image.AppUtils;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;
import com.valvora.xjh.bean.SignBean;

import java.util.Map;

import retrofit2.Response;

/** 用户登录Model */
public class LoginModel {
    public LoginPresenter presenter;
    public retrofit2.Call<ObjModeBean<String>> authCodeCall;
    /**
     * loginCall is shared by requestLogin and requestQuickLogin, so starting one replaces the
     * other's stored call, and cancelCalls then reaches only the latest.
     */
    public retrofit2.Call<ObjModeBean<SignBean>> loginCall;

    public LoginModel(LoginPresenter presenter) { this.presenter = presenter; }

    /**
     * Each stored call is cancelled and its field cleared, so repeating this, or calling it before
     * any request, does nothing.
     */
    public void cancelCalls() {
        if (authCodeCall != null) {
            authCodeCall.cancel();
            authCodeCall = null;
        }
        if (loginCall != null) {
            loginCall.cancel();
            loginCall = null;
        }
    }

    public void requestAuthCode(Map<String, String> params) {
        String token = AppUtils.getToken();
        Request request = new Request<>(token, params);
        authCodeCall = RetrofitClient.createService(ApiService.class).sendCheckCode(
                "application/json", token, request);
        authCodeCall.enqueue(new ApiCallback<ObjModeBean<String>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<String>> response) {
                if (presenter != null) {
                    // onAuthCodeResult receives the ObjModeBean of String, matching the signature
                    // of the view's getAuthCodeResult.
                    presenter.onAuthCodeResult(response.body());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (presenter != null) {
                    presenter.onRequestFailure(code, message);
                }
            }
        });
    }

    public void requestLogin(Map<String, String> params) {
        String token = AppUtils.getToken();
        Request request = new Request<>(token, params);
        // The full login goes to the register endpoint, and its SignBean result is delivered
        // through onLoginResult just like the quick login.
        loginCall = RetrofitClient.createService(ApiService.class).register(
                "application/json", token, request);
        loginCall.enqueue(new ApiCallback<ObjModeBean<SignBean>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<SignBean>> response) {
                if (presenter != null) {
                    presenter.onLoginResult(response.body());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (presenter != null) {
                    presenter.onRequestFailure(code, message);
                }
            }
        });
    }

    public void requestQuickLogin(Map<String, String> params) {
        String token = AppUtils.getToken();
        Request request = new Request<>(token, params);
        loginCall = RetrofitClient.createService(ApiService.class).simpleMobileLogin(
                "application/json", token, request);
        loginCall.enqueue(new ApiCallback<ObjModeBean<SignBean>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<SignBean>> response) {
                if (presenter != null) {
                    presenter.onLoginResult(response.body());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (presenter != null) {
                    presenter.onRequestFailure(code, message);
                }
            }
        });
    }
}
