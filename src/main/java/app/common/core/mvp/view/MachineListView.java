/*
 * Screen contract that MachineListPresenter fills with the machine list result; failures arrive
 * through requestFailureWithCode.
 */
package app.common.core.mvp.view;

import com.valvora.xjh.bean.BaseResultBean;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.bean.ObjModeBean;

import app.net.api.BaseView;

/** 商户的机器列表 */
public interface MachineListView extends BaseView {
    void onMachineListResult(ObjModeBean<BaseResultBean<MachineBean>> result);
}
