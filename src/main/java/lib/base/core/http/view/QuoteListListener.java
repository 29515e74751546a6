/*
 * Declares the callbacks QuotePresenter drives: a paged quote result and a colour list. Failures
 * of either request arrive through BaseView instead.
 */
package lib.base.core.http.view;

import com.valvora.xjh.bean.BaseResultBean;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.bean.MachineColorBean;
import com.valvora.xjh.bean.ObjModeBean;

import app.net.api.BaseView;

import java.util.List;

/** 报价列表和颜色列表 */
public interface QuoteListListener extends BaseView {
    /**
     * Gets the same reply type whether QuotePresenter used getQuoteList or searchQuote.
     */
    void getQuoteListResult(ObjModeBean<BaseResultBean<MachineBean>> result);
    void getColorListResult(ObjModeBean<List<MachineColorBean>> result);
}
