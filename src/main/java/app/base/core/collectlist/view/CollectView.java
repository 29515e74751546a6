/*
 * Screen contract for the collect list: ListPresenter delivers the machine result here, and
 * failures arrive through requestFailureWithCode.
 */
package app.base.core.collectlist.view;

import com.valvora.xjh.bean.BaseResultBean;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.bean.ObjModeBean;

import app.net.api.BaseView;

/** 收藏列表 */
public interface CollectView extends BaseView {
    void getCollectListResult(ObjModeBean<BaseResultBean<MachineBean>> result);
}
