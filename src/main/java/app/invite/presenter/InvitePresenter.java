/*
 * Connects an InviteView to an InviteModel: requests go to the model, and the model's results and
 * failures come back through onInviteImageResult and onRequestFailure. These forward them only
 * while AppUtils.isViewAlive accepts the view.
 */
package app.invite.presenter;

import app.client.core.base.presenter.BasePresenter;
import app.client.core.invite.model.InviteModel;
import app.invite.view.InviteView;
import app.image.AppUtils;
import com.valvora.xjh.bean.ObjModeBean;

import java.util.Map;

/** 邀请Presenter */
public class InvitePresenter implements BasePresenter<InviteView> {
    public InviteModel model;
    public InviteView view;

    public InvitePresenter(InviteView view) {
        // attachView runs before the model is built, so the view is already set when the model
        // receives this presenter.
        attachView(view);
        model = new InviteModel(this);
    }

    @Override
    public void detachView() {
        view = null;
        model.cancelCalls();
    }

    @Override
    public void attachView(InviteView view) {
        this.view = view;
    }

    public void requestInviteImage(Map<String, String> params) {
        model.requestInviteImage(params);
    }

    public void onInviteImageResult(ObjModeBean result) {
        if (AppUtils.isViewAlive(view)) {
            view.getInviteImgResult(result);
        }
    }

    public void onRequestFailure(int code, String message) {
        if (AppUtils.isViewAlive(view)) {
            view.requestFailureWithCode(code, message);
        }
    }
}
