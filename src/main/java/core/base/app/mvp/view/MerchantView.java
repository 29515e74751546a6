/*
 * Callback contract for MerchantPresenter; failures arrive through requestFailureWithCode,
 * inherited from BaseView.
 */
package core.base.app.mvp.view;

import com.valvora.xjh.bean.KindBean;
import com.valvora.xjh.bean.ObjModeBean;

import app.net.api.BaseView;

import java.util.List;

/** 商户经营的分类 */
public interface MerchantView extends BaseView {
    void getMerchantKindListResult(ObjModeBean<List<KindBean>> result);
}
