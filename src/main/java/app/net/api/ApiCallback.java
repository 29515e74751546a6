/*
 * Adapts Retrofit's Callback to onSuccess and onFailure(int, String). A reply reaches onSuccess
 * only when HTTP succeeded, the body parsed to a non-null ObjModeBean and its code is "0". Every
 * other outcome is turned into an error number and message for onFailure, including exceptions
 * thrown while handling a reply.
 */
package app.net.api;

import com.valvora.xjh.bean.LogoutEvent;
import com.valvora.xjh.bean.ObjModeBean;
import com.google.gson.JsonSyntaxException;

import app.image.AppUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T extends ObjModeBean> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            if (response.body() != null) {
                try {
                    // A null code throws here and is caught below, ending as ERROR_UNAVAILABLE,
                    // because NullPointerException is a RuntimeException.
                    if (response.body().getCode().equals("0")) {
                        onSuccess(response);
                    } else {
                        // For example, code "401" becomes 401; onFailure runs first, and then the
                        // logout event is posted.
                        int code = AppUtils.parseInt(response.body().getCode());
                        onFailure(code,
                                response.body().getMsg());
                        // a 401 code also raises a LogoutEvent
                        if(code == 401) {
                            LogoutEvent logoutEvent = new LogoutEvent();
                            logoutEvent.setLogout(true);
                            EventBus.getDefault().post(logoutEvent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions thrown by the subclass's own onSuccess also land here and are
                    // reported as a failure.
                    onFailure(call, e);
                }
            } else {
                onFailure(call, new JsonSyntaxException("data parser error"));
            }
        } else {
            // A non-2xx status becomes a plain checked Exception, so it maps to ERROR_NETWORK.
            onFailure(call, new Exception("response error,detail = " + response.raw().toString()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof SocketTimeoutException) {
            onFailure(ErrorCode.ERROR_TIMEOUT, "连接超时，稍后重试");
        } else if (t instanceof ConnectException) {
            onFailure(ErrorCode.ERROR_CONNECT, "网络连接错误");
        } else if (t instanceof JsonSyntaxException) {
            onFailure(ErrorCode.ERROR_PARSE, "返回数据格式错误");
        } else if (t instanceof RuntimeException) {
            onFailure(ErrorCode.ERROR_UNAVAILABLE, "无法访问，稍后重试");
        } else {
            onFailure(ErrorCode.ERROR_NETWORK, "网络异常");
        }
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onFailure(int errorNo, String error);
}
