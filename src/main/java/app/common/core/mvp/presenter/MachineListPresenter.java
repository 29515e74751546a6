/*
 * Loads a merchant's machine list for a MachineListView. requestMachineList sends the current
 * token with the query params. The body then goes to onMachineListResult, or the code and message
 * to requestFailureWithCode, only while AppUtils.isViewAlive accepts the view. detachView clears
 * the view and cancels the pending call.
 */
package app.common.core.mvp.presenter;

import com.valvora.xjh.bean.BaseResultBean;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import app.client.core.base.presenter.BasePresenter;
import app.image.AppUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import app.common.core.mvp.view.MachineListView;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** 商户机器列表Presenter. */
public class MachineListPresenter implements BasePresenter<MachineListView> {
    public MachineListView view;
    /**
     * Holds only the latest list request; repeated calls replace it, so detachView cancels the
     * last one only.
     */
    public Call<ObjModeBean<BaseResultBean<MachineBean>>> machineListCall;

    public MachineListPresenter(MachineListView v) {
        attachView(v);
    }

    @Override
    public void attachView(MachineListView view) {
        this.view = view;
    }

    /** The view is cleared first, so a reply that still arrives is dropped. */
    @Override
    public void detachView() {
        view = null;
        if (machineListCall != null) machineListCall.cancel();
    }

    public void requestMachineList(Map<String, String> params) {
        // The token is read on every call, so each request carries the token current when it is
        // sent.
        String token = AppUtils.getToken();
        machineListCall = RetrofitClient.createService(ApiService.class).getMachineList("application/json", token,
                new Request<>(token, params));
        machineListCall.enqueue(new ApiCallback<ObjModeBean<BaseResultBean<MachineBean>>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<BaseResultBean<MachineBean>>> response) {
                if (AppUtils.isViewAlive(view)) view.onMachineListResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }
}
