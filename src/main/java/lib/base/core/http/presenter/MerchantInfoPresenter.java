/*
 * Fetches merchant details for a MerchantInfoListener. getMerchantInfo enqueues the request with
 * the current token and params. The callback passes the body, or the failure code and message, to
 * the view while it is alive. detachView clears the view, then cancels the stored call.
 */
package lib.base.core.http.presenter;

import com.valvora.xjh.bean.MerchantInfoBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import app.client.core.base.presenter.BasePresenter;
import app.image.AppUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import lib.base.core.http.view.MerchantInfoListener;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** 商户信息Presenter. */
public class MerchantInfoPresenter implements BasePresenter<MerchantInfoListener> {
    public MerchantInfoListener view;
    /**
     * Only the newest request is kept; calling getMerchantInfo twice overwrites the first, so
     * detachView can cancel only the second.
     */
    public Call<ObjModeBean<MerchantInfoBean>> merchantInfoCall;

    public MerchantInfoPresenter(MerchantInfoListener v) {
        attachView(v);
    }

    @Override
    public void attachView(MerchantInfoListener view) {
        this.view = view;
    }

    /** The view is cleared first, so a reply that still arrives is dropped. */
    @Override
    public void detachView() {
        view = null;
        if (merchantInfoCall != null) merchantInfoCall.cancel();
    }

    public void getMerchantInfo(Map<String, String> params) {
        // The token is read per request and sent both as its own argument and inside the Request
        // wrapper with params.
        String token = AppUtils.getToken();
        merchantInfoCall = RetrofitClient.createService(ApiService.class).getMerchantInfo("application/json", token,
                new Request<>(token, params));
        merchantInfoCall.enqueue(new ApiCallback<ObjModeBean<MerchantInfoBean>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<MerchantInfoBean>> response) {
                if (AppUtils.isViewAlive(view)) view.getMerchantInfoResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }
}
