/*
 * Issues user-info requests for UserInfoPresenter. loadUserInfo builds a Request from the stored
 * token and the caller's map, then enqueues it. ApiCallback's success or failure is routed to
 * presenter.onUserInfoLoaded or presenter.onRequestFailure. The pending call is kept so
 * cancelRequest can stop it.
 */
package app.mvp.user.model;

import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;
import com.valvora.xjh.bean.UserInfoBean;

import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import app.mvp.user.presenter.UserInfoPresenter;
import app.image.AppUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class UserInfoModel {
    public UserInfoPresenter presenter;
    public Call<ObjModeBean<UserInfoBean>> userInfoCall;
    public Call<ObjModeBean<String>> bindRefereeCall;

    public UserInfoModel(UserInfoPresenter p) {
        this.presenter = p;
    }

    /**
     * Posts through ApiService.blindInvite. The call is kept in bindRefereeCall, but cancelRequest
     * does not cancel it.
     */
    public void bindReferee(Map<String, String> paramsMap) {
        String accessToken = AppUtils.getToken();
        Request request = new Request<>(accessToken, paramsMap);
        bindRefereeCall = RetrofitClient.createService(ApiService.class)
                .blindInvite("application/json", accessToken, request);
        bindRefereeCall.enqueue(new ApiCallback<ObjModeBean<String>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<String>> response) {

            }

            @Override
            public void onFailure(int errorNo, String error) {

            }
        });
    }

    /**
     * Nulling the reference after cancel makes a second cancelRequest do nothing.
     */
    public void cancelRequest() {
        if (userInfoCall != null) {
            userInfoCall.cancel();
            userInfoCall = null;
        }
    }

    public void loadUserInfo(Map<String, String> paramsMap) {
        // The same token goes into the token header and inside the Request body.
        String accessToken = AppUtils.getToken();
        Request request = new Request<>(accessToken, paramsMap);
        // Each call replaces the stored reference, so an earlier call still in flight can no
        // longer be reached by cancelRequest.
        userInfoCall = RetrofitClient.createService(ApiService.class)
                .getUserInfo("application/json", accessToken, request);
        userInfoCall.enqueue(new ApiCallback<ObjModeBean<UserInfoBean>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<UserInfoBean>> response) {
                if (presenter != null) {
                    // ApiCallback calls onSuccess only for a non-null body whose code is "0", so
                    // the bean passed here is never null.
                    presenter.onUserInfoLoaded(response.body());
                }
            }

            @Override
            public void onFailure(int errorNo, String error) {
                // Also reached after cancellation, because Retrofit reports a cancelled call as an
                // IOException, which ApiCallback maps to ERROR_NETWORK.
                if (presenter != null) {
                    presenter.onRequestFailure(errorNo,
                            error);
                }
            }
        });
    }

}
