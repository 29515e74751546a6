/*
 * Sends a price change for a PriceChangeListener. changePrice enqueues the request with the
 * current token and params. The callback hands the body to changePriceResult, or the failure to
 * requestFailureWithCode, while the view is alive. detachView clears the view and cancels the
 * stored call.
 */
package lib.base.core.http.presenter;

import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import app.client.core.base.presenter.BasePresenter;
import app.image.AppUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import lib.base.core.http.view.PriceChangeListener;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** 修改价格Presenter; requestChangePrice is the same request as changePrice. */
public class PricePresenter implements BasePresenter<PriceChangeListener> {
    public PriceChangeListener view;
    /**
     * Shared by both entry points, so a second change request overwrites the first and only the
     * newest can be cancelled.
     */
    public Call<ObjModeBean<String>> priceCall;

    public PricePresenter(PriceChangeListener v) {
        attachView(v);
    }

    @Override
    public void attachView(PriceChangeListener view) {
        this.view = view;
    }

    /** The view is cleared first, so a reply that still arrives is dropped. */
    @Override
    public void detachView() {
        view = null;
        if (priceCall != null) priceCall.cancel();
    }

    public void requestChangePrice(Map<String, String> params) {
        changePrice(params);
    }

    public void changePrice(Map<String, String> params) {
        // The token is taken per request and sent both as its own argument and in the Request
        // body.
        String token = AppUtils.getToken();
        priceCall = RetrofitClient.createService(ApiService.class).changePrice("application/json", token,
                new Request<>(token, params));
        priceCall.enqueue(new ApiCallback<ObjModeBean<String>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<String>> response) {
                if (AppUtils.isViewAlive(view)) view.changePriceResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }
}
