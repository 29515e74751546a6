/*
 * Contract that ContactPresenter calls with WeChat contacts, store info and phone contacts, each
 * still wrapped in its ObjModeBean envelope. Failures arrive through BaseView.
 */
package app.mvp.view;

import com.valvora.xjh.bean.CSTelBean;
import com.valvora.xjh.bean.CSWechatBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.StoreInfoBean;

import app.net.api.BaseView;

import java.util.List;

public interface ContactView extends BaseView {

    void showWechatList(ObjModeBean<List<CSWechatBean>> data);

    void showStoreInfo(ObjModeBean<StoreInfoBean> storeInfo);

    void showTelList(ObjModeBean<List<CSTelBean>> data);
}
