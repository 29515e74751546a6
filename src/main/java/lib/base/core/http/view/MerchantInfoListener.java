/*
 * Declares the callback that delivers one merchant's information wrapped in ObjModeBean.
 */
package lib.base.core.http.view;

import com.valvora.xjh.bean.MerchantInfoBean;
import com.valvora.xjh.bean.ObjModeBean;

import app.net.api.BaseView;

/** 商户信息 */
public interface MerchantInfoListener extends BaseView {
    void getMerchantInfoResult(ObjModeBean<MerchantInfoBean> result);
}
