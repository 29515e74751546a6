/*
 * Declares the callback StockPresenter calls with a stock change reply.
 */
package lib.base.core.http.view;

import com.valvora.xjh.bean.ObjModeBean;

import app.net.api.BaseView;

/** 修改库存 */
public interface StockChangeListener extends BaseView {
    void changeStockResult(ObjModeBean<String> result);
}
