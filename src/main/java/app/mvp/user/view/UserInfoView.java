/*
 * Screen contract for user info: the bean arrives via getUserInfoResult and failures arrive via
 * BaseView.
 */
package app.mvp.user.view;

import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.UserInfoBean;

import app.net.api.BaseView;

public interface UserInfoView extends BaseView {
    void getUserInfoResult(ObjModeBean<UserInfoBean> info);
}
