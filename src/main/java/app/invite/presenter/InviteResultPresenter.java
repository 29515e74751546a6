/*
 * Mediates between an InviteResultView and an InviteResultModel: requestInviteResult delegates to
 * the model, whose callbacks reach onInviteResult or onRequestFailure. These pass the result on to
 * the view only while AppUtils.isViewAlive accepts it.
 */
package app.invite.presenter;

import app.client.core.base.presenter.BasePresenter;
import app.client.core.invite.model.InviteResultModel;
import app.invite.view.InviteResultView;
import app.image.AppUtils;
import com.valvora.xjh.bean.ObjModeBean;

import java.util.Map;

/** 邀请结果Presenter */
public class InviteResultPresenter implements BasePresenter<InviteResultView> {
    public InviteResultModel model;
    public InviteResultView view;

    public InviteResultPresenter(InviteResultView view) {
        attachView(view);
        model = new InviteResultModel(this);
    }

    @Override
    public void detachView() {
        // Clearing the view first leaves any later result with a null view for isViewAlive to
        // judge, and cancelCalls stops the model's pending requests.
        view = null;
        model.cancelCalls();
    }

    @Override
    public void attachView(InviteResultView view) { this.view = view; }

    public void requestInviteResult(Map<String, String> params) {
        model.requestInviteResult(params);
    }

    public void onInviteResult(ObjModeBean result) {
        if (AppUtils.isViewAlive(view)) {
            view.showInviteResult(result);
        }
    }

    public void onRequestFailure(int code, String message) {
        if (AppUtils.isViewAlive(view)) {
            view.requestFailureWithCode(code, message);
        }
    }
}
