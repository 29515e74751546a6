/*
 * Loads the user's collected machines for a CollectView. getCollectList reads the current token
 * and sends it with the params. It then hands the body, or the error code and message, to the view
 * while AppUtils.isViewAlive accepts it. detachView ends delivery by clearing the view and
 * cancelling the call.
 */
package app.base.core.collectlist.presenter;

import com.valvora.xjh.bean.BaseResultBean;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import app.client.core.base.presenter.BasePresenter;
import app.image.AppUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import app.base.core.collectlist.view.CollectView;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** 收藏列表Presenter. */
public class ListPresenter implements BasePresenter<CollectView> {
    public CollectView view;
    /**
     * Only the latest request is kept; a second getCollectList replaces it, so detachView cancels
     * just that one.
     */
    public Call<ObjModeBean<BaseResultBean<MachineBean>>> listCall;

    public ListPresenter(CollectView v) {
        attachView(v);
    }

    @Override
    public void attachView(CollectView view) {
        this.view = view;
    }

    /** The view is cleared first, so a reply that still arrives is dropped. */
    @Override
    public void detachView() {
        view = null;
        if (listCall != null) listCall.cancel();
    }

    public void getCollectList(Map<String, String> params) {
        String token = AppUtils.getToken();
        // The token is passed both on its own and inside the Request along with the params.
        listCall = RetrofitClient.createService(ApiService.class).getCollectList("application/json", token,
                new Request<>(token, params));
        listCall.enqueue(new ApiCallback<ObjModeBean<BaseResultBean<MachineBean>>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<BaseResultBean<MachineBean>>> response) {
                if (AppUtils.isViewAlive(view)) view.getCollectListResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }
}
