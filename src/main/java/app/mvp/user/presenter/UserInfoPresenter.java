/*
 * Connects a UserInfoView to a UserInfoModel that it creates itself. loadUserInfo forwards to the
 * model, and the model's callbacks come back through onUserInfoLoaded and onRequestFailure. Each
 * result reaches the view only while AppUtils.isViewAlive accepts it.
 */
package app.mvp.user.presenter;

import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.UserInfoBean;

import app.client.core.base.presenter.BasePresenter;
import app.mvp.user.model.UserInfoModel;
import app.mvp.user.view.UserInfoView;
import app.image.AppUtils;

import java.util.Map;

public class UserInfoPresenter implements BasePresenter<UserInfoView> {
    public UserInfoView view;
    public UserInfoModel model;

    public UserInfoPresenter(UserInfoView view) {
        attachView(view);
        model = new UserInfoModel(this);
    }

    @Override
    public void detachView() {
        // Cleared before cancelRequest, so the failure a cancelled call reports is checked against
        // no view.
        view = null;
        model.cancelRequest();
    }

    @Override
    public void attachView(UserInfoView view) {
        this.view = view;
    }

    public void loadUserInfo(Map<String, String> paramsMap) {
        model.loadUserInfo(paramsMap);
    }

    public void onUserInfoLoaded(ObjModeBean<UserInfoBean> userInfoBean) {
        if (AppUtils.isViewAlive(view)) {
            view.getUserInfoResult(userInfoBean);
        }
    }

    public void onRequestFailure(int errorNo, String error) {
        if(AppUtils.isViewAlive(view)) {
            view.requestFailureWithCode(errorNo, error);
        }
    }
}
