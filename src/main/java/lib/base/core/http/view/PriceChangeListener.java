/*
 * Declares the callback for a price change, whose reply carries a String.
 */
package lib.base.core.http.view;

import com.valvora.xjh.bean.ObjModeBean;

import app.net.api.BaseView;

/** 修改价格 */
public interface PriceChangeListener extends BaseView {
    void changePriceResult(ObjModeBean<String> result);
}
