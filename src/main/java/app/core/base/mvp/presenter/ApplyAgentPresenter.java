/*
 * Drives the agent application screen: applyAgent submits the form and getFullDistrict loads the
 * province list. Each reads the current token and sends it with the params. Each then delivers the
 * body to its own view callback, or the error to requestFailureWithCode, while
 * AppUtils.isViewAlive accepts the view. detachView clears the view and cancels both.
 */
package app.core.base.mvp.presenter;

import com.valvora.xjh.bean.ProvinceBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import app.client.core.base.presenter.BasePresenter;
import app.image.AppUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import app.core.base.mvp.view.ApplyAgentView;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** 申请代理Presenter. */
public class ApplyAgentPresenter implements BasePresenter<ApplyAgentView> {
    public ApplyAgentView view;
    public Call<ObjModeBean<String>> applyCall;
    /**
     * Kept apart from applyCall so the district load and the submit can run at the same time and
     * each can be cancelled.
     */
    public Call<ObjModeBean<List<ProvinceBean>>> districtCall;

    public ApplyAgentPresenter(ApplyAgentView v) {
        attachView(v);
    }

    @Override
    public void attachView(ApplyAgentView view) {
        this.view = view;
    }

    /** The view is cleared first, so a reply that still arrives is dropped. */
    @Override
    public void detachView() {
        view = null;
        if (applyCall != null) applyCall.cancel();
        // Either call may still be null if its request never started, which the null checks cover.
        if (districtCall != null) districtCall.cancel();
    }

    public void applyAgent(Map<String, String> params) {
        String token = AppUtils.getToken();
        applyCall = RetrofitClient.createService(ApiService.class).applyAgent("application/json", token,
                new Request<>(token, params));
        applyCall.enqueue(new ApiCallback<ObjModeBean<String>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<String>> response) {
                if (AppUtils.isViewAlive(view)) view.applyAgentResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                // Both requests share this failure callback, so the view cannot tell from it alone
                // which one failed.
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }

    public void getFullDistrict(Map<String, String> params) {
        String token = AppUtils.getToken();
        // Each call replaces the stored district call, so only the latest is cancelled at detach.
        districtCall = RetrofitClient.createService(ApiService.class).getFullDistrict("application/json", token,
                new Request<>(token, params));
        districtCall.enqueue(new ApiCallback<ObjModeBean<List<ProvinceBean>>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<List<ProvinceBean>>> response) {
                if (AppUtils.isViewAlive(view)) view.getFullDistrictResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }
}
