/*
 * Requests a merchant's contact list for a MerchantContactListener. The callback delivers the body
 * together with the caller's "userId", or the failure code and message, while the view is alive.
 * detachView clears the view and cancels the latest call.
 */
package lib.base.core.http.presenter;

import com.valvora.xjh.bean.CSTelBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import app.client.core.base.presenter.BasePresenter;
import app.image.AppUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import lib.base.core.http.view.MerchantContactListener;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** 商户联系人Presenter; the request's "userId" goes back with the reply. */
public class MerchantContactPresenter implements BasePresenter<MerchantContactListener> {
    public MerchantContactListener view;
    public Call<ObjModeBean<List<CSTelBean>>> contactCall;

    public MerchantContactPresenter(MerchantContactListener v) {
        attachView(v);
    }

    @Override
    public void attachView(MerchantContactListener view) {
        this.view = view;
    }

    /** The view is cleared first, so a reply that still arrives is dropped. */
    @Override
    public void detachView() {
        view = null;
        if (contactCall != null) contactCall.cancel();
    }

    /**
     * params is final because the callback reads it later. That is the caller's own map, so a
     * change to it before the reply alters the userId passed back.
     */
    public void getMerchantContact(final Map<String, String> params) {
        String token = AppUtils.getToken();
        // The token is sent both as its own argument and inside the Request wrapper.
        contactCall = RetrofitClient.createService(ApiService.class).getMerchantContact("application/json", token,
                new Request<>(token, params));
        contactCall.enqueue(new ApiCallback<ObjModeBean<List<CSTelBean>>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<List<CSTelBean>>> response) {
                // A missing "userId" key gives null from Map.get, and that null is passed on.
                if (AppUtils.isViewAlive(view)) view.getMachineMerContactResult(response.body(), params.get("userId"));
            }

            @Override
            public void onFailure(int code, String message) {
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }
}
