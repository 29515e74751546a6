/*
 * Connects a SysParamView to the app.home.presenter.SysParamPresenter model. loadSysParams
 * forwards the parameter map. onSysParamResult and onRequestFailure deliver results only while
 * AppUtils.isViewAlive accepts the view.
 */
package app.mvp.presenter;

import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.SysParamBean;

import app.client.core.base.presenter.BasePresenter;
import app.mvp.view.SysParamView;
import app.image.AppUtils;

import java.util.List;
import java.util.Map;

public class SysParamPresenter implements BasePresenter<SysParamView> {

    public SysParamView view;
    public app.home.presenter.SysParamPresenter model;

    public SysParamPresenter(SysParamView v) {
        attachView(v);
        model = new app.home.presenter.SysParamPresenter(this);
    }

    @Override
    public void detachView() {
        view = null;
        // This model's cancel method is cancelCall, singular, and it runs only after view has been
        // cleared.
        model.cancelCall();
    }

    @Override
    public void attachView(SysParamView view) {
        this.view = view;
    }

    public void loadSysParams(Map<String, String> params) {
        model.requestSysParams(params);
    }

    /**
     * code travels alongside the list unchanged, so a view that asks for several parameter codes
     * can tell the results apart.
     */
    public void onSysParamResult(ObjModeBean<List<SysParamBean>> paramsList, String code) {
        if (AppUtils.isViewAlive(view)) {
            view.getSysParamResult(paramsList, code);
        }
    }

    public void onRequestFailure(int errorNo, String error) {
        if(AppUtils.isViewAlive(view)) {
            view.requestFailureWithCode(errorNo, error);
        }
    }
}
