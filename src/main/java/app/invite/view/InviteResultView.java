/*
 * Receives the invite result as a wrapped BaseResultBean, with failure reporting inherited from
 * BaseView.
 */
package app.invite.view;

import app.net.api.BaseView;
import com.valvora.xjh.bean.BaseResultBean;
import com.valvora.xjh.bean.ObjModeBean;

/** 邀请结果界面对应的View */
public interface InviteResultView extends BaseView {
    void showInviteResult(ObjModeBean<BaseResultBean<Object>> result);
}
