/*
 * Loads store-related data for a ContactPresenter: store information, a contact list and a WeChat
 * contact list. Each request method reads the token from AppUtils and sends it with the caller's
 * params as a Request through an ApiService built by RetrofitClient. It then keeps the Call in its
 * field and enqueues it. Successful bodies go to the matching show method and all failures to
 * onRequestFailure. cancelCalls stops and clears the stored calls.
 */
package app.home.presenter;

import app.mvp.presenter.ContactPresenter;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import app.image.AppUtils;
import com.valvora.xjh.bean.CSTelBean;
import com.valvora.xjh.bean.CSWechatBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;
import com.valvora.xjh.bean.StoreInfoBean;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

/** 门店Presenter */
public class StorePresenter {
    /**
     * The presenter is fixed at construction; each callback checks it for null before use.
     */
    public ContactPresenter presenter;
    /**
     * One field per request kind; a repeated request overwrites its field, so cancelCalls reaches
     * only the latest call of that kind.
     */
    public retrofit2.Call<ObjModeBean<StoreInfoBean>> storeInfoCall;
    public retrofit2.Call<ObjModeBean<List<CSTelBean>>> telCall;
    public retrofit2.Call<ObjModeBean<List<CSWechatBean>>> wechatCall;

    public StorePresenter(ContactPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The order of cancelling does not matter since the three calls are independent; each field is
     * cleared, so a second invocation finds nothing to cancel.
     */
    public void cancelCalls() {
        if (storeInfoCall != null) {
            storeInfoCall.cancel();
            storeInfoCall = null;
        }
        if (wechatCall != null) {
            wechatCall.cancel();
            wechatCall = null;
        }
        if (telCall != null) {
            telCall.cancel();
            telCall = null;
        }
    }

    public void requestTel(Map<String, String> params) {
        String token = AppUtils.getToken();
        Request request = new Request<>(token, params);
        // The token appears both inside the Request and as the separate token argument of
        // getBusiContactList.
        telCall = RetrofitClient.createService(ApiService.class).getBusiContactList(
                "application/json", token, request);
        telCall.enqueue(new ApiCallback<ObjModeBean<List<CSTelBean>>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<List<CSTelBean>>> response) {
                if (presenter != null) {
                    // response.body() is passed unchanged, still wrapped in ObjModeBean, to
                    // showTelList.
                    presenter.showTelList(response.body());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (presenter != null) {
                    presenter.onRequestFailure(code, message);
                }
            }
        });
    }

    public void requestWechat(Map<String, String> params) {
        String token = AppUtils.getToken();
        Request request = new Request<>(token, params);
        // The WeChat list request runs independently of requestTel, so both may be in flight at
        // once and may finish in either order.
        wechatCall = RetrofitClient.createService(ApiService.class).getBusiContactWxList(
                "application/json", token, request);
        wechatCall.enqueue(new ApiCallback<ObjModeBean<List<CSWechatBean>>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<List<CSWechatBean>>> response) {
                if (presenter != null) {
                    presenter.showWechatList(response.body());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (presenter != null) {
                    presenter.onRequestFailure(code, message);
                }
            }
        });
    }

    public void requestStoreInfo(Map<String, String> params) {
        String token = AppUtils.getToken();
        Request request = new Request<>(token, params);
        // getBusiByJwd yields a single StoreInfoBean rather than a list, and its result goes to
        // showStoreInfo.
        storeInfoCall = RetrofitClient.createService(ApiService.class).getBusiByJwd(
                "application/json", token, request);
        storeInfoCall.enqueue(new ApiCallback<ObjModeBean<StoreInfoBean>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<StoreInfoBean>> response) {
                if (presenter != null) {
                    presenter.showStoreInfo(response.body());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (presenter != null) {
                    presenter.onRequestFailure(code, message);
                }
            }
        });
    }
}
