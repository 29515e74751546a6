/*
 * Fetches the user's invite QR code for an InvitePresenter. requestInviteImage sends the current
 * token with the params through getUserQrcode. The body goes to onInviteImageResult, or the error
 * number and text go to onRequestFailure, and the reply is dropped if presenter is null.
 * cancelCalls stops a request that is still running.
 */
package app.client.core.invite.model;

import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import app.image.AppUtils;
import app.invite.presenter.InvitePresenter;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** 邀请Model: fetches the user's invite QR code and reports it to its presenter. */
public class InviteModel {
    public InvitePresenter presenter;
    public Call<ObjModeBean<String>> inviteImageCall;

    public InviteModel(InvitePresenter p) {
        this.presenter = p;
    }

    /**
     * The field is cleared after cancelling, so a second cancelCalls does nothing.
     */
    public void cancelCalls() {
        if (inviteImageCall != null) {
            inviteImageCall.cancel();
            inviteImageCall = null;
        }
    }

    public void requestInviteImage(Map<String, String> paramsMap) {
        String accessToken = AppUtils.getToken();
        Request request = new Request<>(accessToken, paramsMap);
        // A new request replaces the stored call, so cancelCalls stops only the latest one.
        inviteImageCall = RetrofitClient.createService(ApiService.class)
                .getUserQrcode("application/json", accessToken, request);
        inviteImageCall.enqueue(new ApiCallback<ObjModeBean<String>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<String>> response) {
                if (presenter != null) {
                    presenter.onInviteImageResult(response.body());
                }
            }

            @Override
            public void onFailure(int errorNo, String error) {
                if (presenter != null) {
                    presenter.onRequestFailure(errorNo, error);
                }
            }
        });
    }
}
