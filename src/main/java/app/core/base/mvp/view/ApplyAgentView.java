/*
 * Screen contract for ApplyAgentPresenter, with one callback for the submit result and one for the
 * province list.
 */
package app.core.base.mvp.view;

import com.valvora.xjh.bean.ProvinceBean;
import com.valvora.xjh.bean.ObjModeBean;

import app.net.api.BaseView;

import java.util.List;

/** 申请代理 */
public interface ApplyAgentView extends BaseView {
    void applyAgentResult(ObjModeBean<String> result);
    void getFullDistrictResult(ObjModeBean<List<ProvinceBean>> result);
}
