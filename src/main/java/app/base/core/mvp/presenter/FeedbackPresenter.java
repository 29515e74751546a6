/*
 * Submits user feedback and reports the outcome to a FeedbackView. addFeedback sends the current
 * token with the params, then hands the body or the error to the view while AppUtils.isViewAlive
 * accepts it. detach and detachView both clear the view and cancel the pending call.
 */
package app.base.core.mvp.presenter;

import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import app.client.core.base.presenter.BasePresenter;
import app.image.AppUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import app.base.core.mvp.view.FeedbackView;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** 意见反馈Presenter. */
public class FeedbackPresenter implements BasePresenter<FeedbackView> {
    public FeedbackView view;
    /**
     * Only the latest request is kept; a second addFeedback replaces it, so detaching cancels only
     * that one.
     */
    public Call<ObjModeBean<String>> feedbackCall;

    public FeedbackPresenter(FeedbackView v) {
        attachView(v);
    }

    @Override
    public void attachView(FeedbackView view) {
        this.view = view;
    }

    /** The view is cleared first, so a reply that still arrives is dropped. */
    @Override
    public void detachView() {
        view = null;
        if (feedbackCall != null) feedbackCall.cancel();
    }

    /**
     * Same as detachView; calling both is harmless because cancelling a call a second time has no
     * further effect.
     */
    public void detach() {
        detachView();
    }

    public void addFeedback(Map<String, String> params) {
        String token = AppUtils.getToken();
        feedbackCall = RetrofitClient.createService(ApiService.class).addFeedback("application/json", token,
                new Request<>(token, params));
        feedbackCall.enqueue(new ApiCallback<ObjModeBean<String>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<String>> response) {
                if (AppUtils.isViewAlive(view)) view.addFeedbackResult(response.body());
            }

            @Override
            public void onFailure(int code, String message) {
                if (AppUtils.isViewAlive(view)) view.requestFailureWithCode(code, message);
            }
        });
    }
}
