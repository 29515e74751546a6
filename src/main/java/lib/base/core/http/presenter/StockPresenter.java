/*
 * Sends stock changes for a StockChangeListener screen. changeStock pairs the stored token with
 * the caller's params in a Request, enqueues it, and remembers the Call so that detachView can
 * cancel it. Both the success and failure callbacks check AppUtils.isViewAlive before touching the
 * view.
 */
package lib.base.core.http.presenter;

import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import app.client.core.base.presenter.BasePresenter;
import app.image.AppUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import lib.base.core.http.view.StockChangeListener;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** 修改库存Presenter. */
public class StockPresenter implements BasePresenter<StockChangeListener> {
    public StockChangeListener view;
    /**
     * Holds only the newest stock request; a repeat call replaces it before the older one returns,
     * so detachView cancels just the latest.
     */
    public Call<ObjModeBean<String>> stockCall;

    public StockPresenter(StockChangeListener v) {
        attachView(v);
    }

    @Override
    public void attachView(StockChangeListener view) {
        this.view = view;
    }

    /** The view is cleared first, so a reply that still arrives is dropped. */
    @Override
    public void detachView() {
        view = null;
        if (stockCall != null) stockCall.cancel();
    }

    public void changeStock(Map<String, String> params) {
        // The token is fetched on each call and sent twice, as the second argument and inside the
        // Request.
        String token = AppUtils.getToken();
        stockCall = RetrofitClient.createService(ApiService.class).changeStock("application/json", token,
                new Request<>(token, params));
        stockCall.enqueue(new ApiCallback<ObjModeBean<String>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<String>> response) {
                // body() is forwarded without a null check.
                if (AppUtils.isViewAlive(view)) view.changeStockResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                // An error code and message replace the changeStockResult callback for that
                // request.
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }
}
