/*
 * Declares the callback for a merchant's contact list, with the merchant's userId passed alongside
 * the list.
 */
package lib.base.core.http.view;

import com.valvora.xjh.bean.CSTelBean;
import com.valvora.xjh.bean.ObjModeBean;

import app.net.api.BaseView;

import java.util.List;

/** 商户联系人; userId is the merchant the list belongs to */
public interface MerchantContactListener extends BaseView {
    void getMachineMerContactResult(ObjModeBean<List<CSTelBean>> result, String userId);
}
