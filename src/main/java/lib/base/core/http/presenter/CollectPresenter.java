/*
 * Sends collect, cancel-collect and collect-status requests for a CollectListener. Each kind has
 * its own method and its own stored Call, so the three can be in flight at once. Each method wraps
 * params with the current token in a Request and enqueues it. The callback passes the body to the
 * matching result method, or the failure to requestFailureWithCode, while the view is alive.
 * detachView clears the view and cancels all three calls.
 */
package lib.base.core.http.presenter;

import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import app.client.core.base.presenter.BasePresenter;
import app.image.AppUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import lib.base.core.http.view.CollectListener;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** 收藏Presenter. */
public class CollectPresenter implements BasePresenter<CollectListener> {
    public CollectListener view;
    /**
     * One slot per request kind; calling the same method again overwrites its slot, so only the
     * latest of each kind can be cancelled.
     */
    public Call<ObjModeBean<String>> collectCall;
    public Call<ObjModeBean<String>> cancelCollectCall;
    public Call<ObjModeBean<String>> statusCall;

    public CollectPresenter(CollectListener v) {
        attachView(v);
    }

    @Override
    public void attachView(CollectListener view) {
        this.view = view;
    }

    /** The view is cleared first, so a reply that still arrives is dropped. */
    @Override
    public void detachView() {
        view = null;
        if (collectCall != null) collectCall.cancel();
        if (cancelCollectCall != null) cancelCollectCall.cancel();
        if (statusCall != null) statusCall.cancel();
    }

    public void collect(Map<String, String> params) {
        // The token is read fresh per request and sent both as its own argument and inside the
        // Request wrapper.
        String token = AppUtils.getToken();
        collectCall = RetrofitClient.createService(ApiService.class).collect("application/json", token,
                new Request<>(token, params));
        collectCall.enqueue(new ApiCallback<ObjModeBean<String>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<String>> response) {
                // The parsed body is passed through unchanged; the view reads its status.
                if (AppUtils.isViewAlive(view)) view.collectResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                // All three requests end in the same failure method with only a code and message,
                // so it does not say which request failed.
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }

    public void cancelCollect(Map<String, String> params) {
        String token = AppUtils.getToken();
        cancelCollectCall = RetrofitClient.createService(ApiService.class).cancelCollect("application/json", token,
                new Request<>(token, params));
        cancelCollectCall.enqueue(new ApiCallback<ObjModeBean<String>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<String>> response) {
                if (AppUtils.isViewAlive(view)) view.cancelCollectResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }

    public void getCollectStatus(Map<String, String> params) {
        String token = AppUtils.getToken();
        statusCall = RetrofitClient.createService(ApiService.class).getCollectStatus("application/json", token,
                new Request<>(token, params));
        statusCall.enqueue(new ApiCallback<ObjModeBean<String>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<String>> response) {
                if (AppUtils.isViewAlive(view)) view.getCollectStatusResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }
}
