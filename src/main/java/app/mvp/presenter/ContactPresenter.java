/*
 * Connects a ContactView to a StorePresenter model for phone contacts, WeChat contacts and store
 * info. Load methods hand their parameter maps to the model. The show methods and onRequestFailure
 * are the entry points for results, and each passes its result on only while AppUtils.isViewAlive
 * accepts the current view.
 */
package app.mvp.presenter;

import com.valvora.xjh.bean.CSTelBean;
import com.valvora.xjh.bean.CSWechatBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.StoreInfoBean;

import app.client.core.base.presenter.BasePresenter;
import app.home.presenter.StorePresenter;
import app.mvp.view.ContactView;
import app.image.AppUtils;

import java.util.List;
import java.util.Map;

public class ContactPresenter implements BasePresenter<ContactView> {
    public StorePresenter model;
    public ContactView view;

    public ContactPresenter(ContactView v) {
        attachView(v);
        // Runs after attachView, so the view field is already set when the model receives this
        // presenter.
        model = new StorePresenter(this);
    }

    @Override
    public void detachView() {
        // Cleared before cancelling, so anything delivered afterwards is checked against no view.
        // The model is kept, so a later attachView lets loads reach a view again.
        view = null;
        model.cancelCalls();
    }

    @Override
    public void attachView(ContactView view) {
        this.view = view;
    }

    public void loadTelList(Map<String, String> paramsMap) {
        model.requestTel(paramsMap);
    }

    public void showTelList(ObjModeBean<List<CSTelBean>> data) {
        if (AppUtils.isViewAlive(view)) {
            view.showTelList(data);
        }
    }

    public void loadWechatList(Map<String, String> paramsMap) {
        model.requestWechat(paramsMap);
    }

    public void showWechatList(ObjModeBean<List<CSWechatBean>> data) {
        if (AppUtils.isViewAlive(view)) {
            view.showWechatList(data);
        }
    }

    public void loadStoreInfo(Map<String, String> paramsMap) {
        model.requestStoreInfo(paramsMap);
    }

    public void showStoreInfo(ObjModeBean<StoreInfoBean> storeInfo) {
        if (AppUtils.isViewAlive(view)) {
            view.showStoreInfo(storeInfo);
        }
    }
    
    public void onRequestFailure(int errorNo, String error) {
        if(AppUtils.isViewAlive(view)) {
            view.requestFailureWithCode(errorNo, error);
        }
    }
}
