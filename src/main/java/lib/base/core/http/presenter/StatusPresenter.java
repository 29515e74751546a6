/*
 * Sends status changes for a StatusChangeListener screen. changeStatus builds a Request from the
 * stored token and the caller's params, enqueues it, and keeps the Call in statusCall so that
 * detachView can cancel it. The reply or the failure reaches the view only while
 * AppUtils.isViewAlive accepts it.
 */
package lib.base.core.http.presenter;

import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import app.client.core.base.presenter.BasePresenter;
import app.image.AppUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import lib.base.core.http.view.StatusChangeListener;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** 修改状态Presenter. */
public class StatusPresenter implements BasePresenter<StatusChangeListener> {
    public StatusChangeListener view;
    /**
     * Holds only the newest status request; a second changeStatus before the first returns
     * replaces it, and the first can then no longer be cancelled.
     */
    public Call<ObjModeBean<String>> statusCall;

    public StatusPresenter(StatusChangeListener v) {
        attachView(v);
    }

    @Override
    public void attachView(StatusChangeListener view) {
        this.view = view;
    }

    /** The view is cleared first, so a reply that still arrives is dropped. */
    @Override
    public void detachView() {
        view = null;
        if (statusCall != null) statusCall.cancel();
    }

    public void changeStatus(Map<String, String> params) {
        // The token is read per request and goes both into the second argument and into the
        // Request body.
        String token = AppUtils.getToken();
        statusCall = RetrofitClient.createService(ApiService.class).changeStatus("application/json", token,
                new Request<>(token, params));
        statusCall.enqueue(new ApiCallback<ObjModeBean<String>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<String>> response) {
                // The reply wrapper is passed on as received, with body() unchecked.
                if (AppUtils.isViewAlive(view)) view.changeStatusResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure never reaches changeStatusResult, so the view sees exactly one of the
                // two callbacks for each request it is alive for.
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }
}
