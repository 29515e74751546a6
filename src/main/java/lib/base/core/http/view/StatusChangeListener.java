/*
 * Declares the callback StatusPresenter calls with a status change reply.
 */
package lib.base.core.http.view;

import com.valvora.xjh.bean.ObjModeBean;

import app.net.api.BaseView;

/** 修改状态 */
public interface StatusChangeListener extends BaseView {
    void changeStatusResult(ObjModeBean<String> result);
}
