/*
 * Fetches system parameters by code through getSysParamByCode and reports the result to an app.mvp
 * SysParamPresenter, keeping the one pending Call so cancelCall can stop it.
 */
package app.home.presenter;

import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import app.image.AppUtils;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;
import com.valvora.xjh.bean.SysParamBean;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

/** 系统参数Presenter */
public class SysParamPresenter {
    public app.mvp.presenter.SysParamPresenter presenter;
    public retrofit2.Call<ObjModeBean<List<SysParamBean>>> sysParamCall;

    public SysParamPresenter(app.mvp.presenter.SysParamPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The field is cleared after cancelling, so calling this again, or before any request, does
     * nothing.
     */
    public void cancelCall() {
        if (sysParamCall != null) {
            sysParamCall.cancel();
            sysParamCall = null;
        }
    }

    public void requestSysParams(Map<String, String> params) {
        String token = AppUtils.getToken();
        Request request = new Request<>(token, params);
        sysParamCall = RetrofitClient.createService(ApiService.class).getSysParamByCode(
                "application/json", token, request);
        sysParamCall.enqueue(new ApiCallback<ObjModeBean<List<SysParamBean>>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<List<SysParamBean>>> response) {
                if (presenter != null) {
                    // The code is read from the captured params map when the response arrives, not
                    // when the request starts. It therefore reflects any later change the caller
                    // makes to that map, and it is null when the map holds no "code" key.
                    presenter.onSysParamResult(response.body(), params.get("code"));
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
