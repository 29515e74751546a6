/*
 * Screen contract that CsInfoPresenter fills with the customer-service info result.
 */
package app.base.core.mvp.view;

import com.valvora.xjh.bean.CSInfoBean;
import com.valvora.xjh.bean.ObjModeBean;

import app.net.api.BaseView;

/** 平台客服信息 */
public interface CsInfoView extends BaseView {
    void getCSInfoResult(ObjModeBean<CSInfoBean> result);
}
