/*
 * Fetches merchant categories for a MerchantView. getMerchantKinds builds the API service, sends
 * the current token with params wrapped in a Request, and enqueues the call. The callback passes
 * the body, or the failure code and message, to the view while it is alive. detachView clears the
 * view and cancels the stored call.
 */
package core.base.app.mvp.presenter;

import com.valvora.xjh.bean.KindBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import app.client.core.base.presenter.BasePresenter;
import app.image.AppUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import core.base.app.mvp.view.MerchantView;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** 商户分类Presenter. */
public class MerchantPresenter implements BasePresenter<MerchantView> {
    public MerchantView view;
    /**
     * Holds only the latest request; a new getMerchantKinds overwrites it, so detachView cancels
     * just that one.
     */
    public Call<ObjModeBean<List<KindBean>>> kindsCall;

    public MerchantPresenter(MerchantView v) {
        attachView(v);
    }

    @Override
    public void attachView(MerchantView view) {
        this.view = view;
    }

    /** The view is cleared first, so a reply that still arrives is dropped. */
    @Override
    public void detachView() {
        view = null;
        if (kindsCall != null) kindsCall.cancel();
    }

    public void getMerchantKinds(Map<String, String> params) {
        // The token is read once per request and sent both as its own argument and inside the
        // Request wrapper.
        String token = AppUtils.getToken();
        kindsCall = RetrofitClient.createService(ApiService.class).getMerchantKinds("application/json", token,
                new Request<>(token, params));
        kindsCall.enqueue(new ApiCallback<ObjModeBean<List<KindBean>>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<List<KindBean>>> response) {
                if (AppUtils.isViewAlive(view)) view.getMerchantKindListResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }
}
