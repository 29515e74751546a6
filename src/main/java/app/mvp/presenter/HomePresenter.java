/*
 * Drives a HomeView from the app.home.presenter.HomePresenter model. The load and bind methods
 * only forward parameter maps. Banners, notices and report categories are passed to the view
 * through the show methods. Failures arrive through onRequestFailure as either a server code or an
 * ErrorCode value.
 */
package app.mvp.presenter;

import com.valvora.xjh.bean.BannerInfoBean;
import com.valvora.xjh.bean.NoticeBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.ReportCategoryBean;

import app.client.core.base.presenter.BasePresenter;
import app.mvp.view.HomeView;
import app.image.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * Relays between HomeModel and HomeView; results reach the view only while AppUtils.isViewAlive
 * accepts the current view field.
 */
public class HomePresenter implements BasePresenter<HomeView> {
    /**
     * Fully qualified because it shares its simple name with this class.
     */
    public app.home.presenter.HomePresenter model;
    public HomeView view;

    public HomePresenter(HomeView v) {
        attachView(v);
        // Receives this presenter only after attachView has set the view field.
        model = new app.home.presenter.HomePresenter(this);
    }

    @Override
    public void detachView() {
        // Nulled before cancelCalls, so nothing delivered during or after cancellation is checked
        // against the detached view.
        view = null;
        model.cancelCalls();
    }

    @Override
    public void attachView(HomeView view) {
        this.view = view;
    }

    public void bindReferee(Map<String, String> paramsMap) {
        model.requestBindReferee(paramsMap);
    }
    public void loadBanners(Map<String, String> paramsMap) {
        model.requestBanners(paramsMap);
    }
    public void showBanners(ObjModeBean<List<BannerInfoBean>> result) {
        if (AppUtils.isViewAlive(view)) {
            view.onBanners(result);
        }
    }
    public void loadNotices(Map<String, String> paramsMap) {
        model.requestNotices(paramsMap);
    }
    public void showNotices(ObjModeBean<List<NoticeBean>> result) {
        if (AppUtils.isViewAlive(view)) {
            view.onNotices(result);
        }
    }
    public void loadReportCategories(Map<String, String> paramsMap) {
        model.requestReportCategories(paramsMap);
    }
    public void showReportCategories(ObjModeBean<List<ReportCategoryBean>> result) {
        if (AppUtils.isViewAlive(view)) {
            view.onReportCategories(result);
        }
    }

    /**
     * Goes to the model's requestOfferLog rather than to any category or list request.
     */
    public void loadReport(Map<String, String> paramsMap) {
        model.requestOfferLog(paramsMap);
    }

    /**
     * errorNo is either a code parsed from the server envelope, such as 401, or a local ErrorCode
     * value from 90 to 94.
     */
    public void onRequestFailure(int errorNo, String error) {
        if(AppUtils.isViewAlive(view)) {
            view.requestFailureWithCode(errorNo, error);
        }
    }
    
}
