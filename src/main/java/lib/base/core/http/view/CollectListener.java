/*
 * Declares the callbacks for collecting, cancelling and querying a collection; every reply carries
 * a String payload.
 */
package lib.base.core.http.view;

import com.valvora.xjh.bean.ObjModeBean;

import app.net.api.BaseView;

/** 收藏 / 取消收藏 / 收藏状态 */
public interface CollectListener extends BaseView {
    void collectResult(ObjModeBean<String> result);
    void cancelCollectResult(ObjModeBean<String> result);
    void getCollectStatusResult(ObjModeBean<String> result);
}
