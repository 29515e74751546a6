/*
 * Receives the invite image result as an ObjModeBean of String.
 */
package app.invite.view;

import app.net.api.BaseView;
import com.valvora.xjh.bean.ObjModeBean;

/** 邀请界面对应的View */
public interface InviteView extends BaseView {
    void getInviteImgResult(ObjModeBean<String> result);
}
