/*
 * Loads the platform's customer-service info for a CsInfoView. getCSInfo sends the current token
 * with platform info built from the view. It then passes the body or the error to the view while
 * AppUtils.isViewAlive accepts it. detachView clears the view and cancels the pending call.
 */
package app.base.core.mvp.presenter;

import android.content.Context;

import com.valvora.xjh.bean.CSInfoBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import app.client.core.base.presenter.BasePresenter;
import app.image.AppUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import app.base.core.mvp.view.CsInfoView;

import retrofit2.Call;
import retrofit2.Response;

/** 平台客服信息Presenter; getCSInfo sends the platform info of the view, which is the screen itself. */
public class CsInfoPresenter implements BasePresenter<CsInfoView> {
    public CsInfoView view;
    /**
     * Only the most recent call is kept, so detachView cancels just that one.
     */
    public Call<ObjModeBean<CSInfoBean>> csInfoCall;

    public CsInfoPresenter(CsInfoView v) {
        attachView(v);
    }

    @Override
    public void attachView(CsInfoView view) {
        this.view = view;
    }

    /** The view is cleared first, so a reply that still arrives is dropped. */
    @Override
    public void detachView() {
        view = null;
        if (csInfoCall != null) csInfoCall.cancel();
    }

    public void getCSInfo() {
        String token = AppUtils.getToken();
        // The view is cast to Context, so a CsInfoView that is not a Context makes getCSInfo throw
        // ClassCastException before anything is sent.
        csInfoCall = RetrofitClient.createService(ApiService.class).getCSInfo("application/json", token,
                new Request<>(token, AppUtils.putPlatformInfo((Context) view, null)));
        csInfoCall.enqueue(new ApiCallback<ObjModeBean<CSInfoBean>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<CSInfoBean>> response) {
                if (AppUtils.isViewAlive(view)) view.getCSInfoResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }
}
