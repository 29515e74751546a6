/*
 * Connects a QuoteListListener screen to the quote and colour endpoints of ApiService. Each public
 * request reads the stored token and wraps it with the caller's params in a Request. It then
 * enqueues the call and keeps it in a field so that detachView can cancel it. Replies come back
 * through ApiCallback and reach the view only while AppUtils.isViewAlive accepts it. Failures from
 * either request go to the same requestFailureWithCode.
 */
package lib.base.core.http.presenter;

import com.valvora.xjh.bean.BaseResultBean;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.bean.MachineColorBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import app.client.core.base.presenter.BasePresenter;
import app.image.AppUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import lib.base.core.http.view.QuoteListListener;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** 报价Presenter; getQuoteList lists a colour's quotes when the params hold "vcolorId", else searches by the optional "key". */
public class QuotePresenter implements BasePresenter<QuoteListListener> {
    public QuoteListListener view;
    /**
     * Holds the newest quote request, whichever endpoint it went to. Each getQuoteList call
     * overwrites it, so an earlier request that is still in flight can no longer be cancelled by
     * detachView.
     */
    public Call<ObjModeBean<BaseResultBean<MachineBean>>> quoteCall;
    /**
     * Holds the newest colour request, replaced and cancelled the same way as quoteCall.
     */
    public Call<ObjModeBean<List<MachineColorBean>>> colorCall;

    public QuotePresenter(QuoteListListener v) {
        attachView(v);
    }

    @Override
    public void attachView(QuoteListListener view) {
        this.view = view;
    }

    /** The view is cleared first, so a reply that still arrives is dropped. */
    @Override
    public void detachView() {
        view = null;
        if (quoteCall != null) quoteCall.cancel();
        if (colorCall != null) colorCall.cancel();
    }

    /**
     * Only delegates to detachView, so both names release the view and cancel any pending calls.
     */
    public void detach() {
        detachView();
    }

    public void getQuoteList(Map<String, String> params) {
        // The token is read again on every request, so a token saved between two requests is
        // picked up; it is passed as the second argument and again inside the Request.
        String token = AppUtils.getToken();
        ApiService service = RetrofitClient.createService(ApiService.class);
        quoteCall = params.containsKey("vcolorId")
                ? service.getQuoteList("application/json", token, new Request<>(token, params))
                : service.searchQuote("application/json", token, new Request<>(token, params));
        quoteCall.enqueue(new ApiCallback<ObjModeBean<BaseResultBean<MachineBean>>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<BaseResultBean<MachineBean>>> response) {
                // body() is handed on unchecked, so the view receives whatever the response
                // carried, including null.
                if (AppUtils.isViewAlive(view)) view.getQuoteListResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                // Both requests report here, so this callback alone does not tell the view whether
                // a quote or a colour request failed.
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }

    public void getColorList(Map<String, String> params) {
        String token = AppUtils.getToken();
        // Overwriting colorCall before enqueue means a reply to an older colour request still
        // reaches the view if it arrives while the view is alive.
        colorCall = RetrofitClient.createService(ApiService.class).getColorList("application/json", token,
                new Request<>(token, params));
        colorCall.enqueue(new ApiCallback<ObjModeBean<List<MachineColorBean>>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<List<MachineColorBean>>> response) {
                if (AppUtils.isViewAlive(view)) view.getColorListResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }
}
