/*
 * Issues the home screen's network requests and hands their results to a presenter from the
 * app.mvp package. Every request method follows one path: read the token from AppUtils, wrap it
 * with the caller's params in a Request, build the ApiService through RetrofitClient, store the
 * resulting Call in a field and enqueue it. Banner, notice and report-category results go to the
 * presenter's show methods, and failures go to onRequestFailure. The referee-binding and offer-log
 * submissions ignore their outcome. cancelCalls stops whatever calls the fields still hold.
 */
package app.home.presenter;

import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import app.image.AppUtils;
import com.valvora.xjh.bean.BannerInfoBean;
import com.valvora.xjh.bean.NoticeBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.ReportCategoryBean;
import com.valvora.xjh.bean.Request;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

/** 首页Presenter */
public class HomePresenter {
    /**
     * The presenter is set only at construction; every callback checks it for null before use.
     */
    public app.mvp.presenter.HomePresenter presenter;
    /**
     * Each field keeps only the most recent Call of its kind so cancelCalls can stop it; issuing
     * the same request again overwrites the reference, and the earlier call of that kind is then
     * no longer reachable from here.
     */
    public retrofit2.Call<ObjModeBean<List<BannerInfoBean>>> bannersCall;
    public retrofit2.Call<ObjModeBean<List<NoticeBean>>> noticesCall;
    public retrofit2.Call<ObjModeBean<List<ReportCategoryBean>>> reportCategoriesCall;
    public retrofit2.Call<ObjModeBean<String>> offerLogCall;
    public retrofit2.Call<ObjModeBean<String>> bindRefereeCall;
    public HomePresenter(app.mvp.presenter.HomePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Cancels each stored call and clears its field; the null checks mean calling this before any
     * request, or twice in a row, does nothing further.
     */
    public void cancelCalls() {
        if (reportCategoriesCall != null) {
            reportCategoriesCall.cancel();
            reportCategoriesCall = null;
        }
        if (bannersCall != null) {
            bannersCall.cancel();
            bannersCall = null;
        }
        if (noticesCall != null) {
            noticesCall.cancel();
            noticesCall = null;
        }
        if (bindRefereeCall!=null){
            bindRefereeCall.cancel();
            bindRefereeCall=null;
        }
        if (offerLogCall != null) {
            offerLogCall.cancel();
            offerLogCall = null;
        }
    }

    /** 提交数据，不处理返回结果 */
    public void requestBindReferee(Map<String, String> params) {
        // The same token is sent twice: inside the Request body together with params, and as the
        // separate token argument of blindInvite.
        String token = AppUtils.getToken();
        Request request = new Request<>(token, params);
        bindRefereeCall = RetrofitClient.createService(ApiService.class).blindInvite(
                "application/json", token, request);
        // Both callbacks are empty, so this call reports nothing to the presenter whether it
        // succeeds or fails.
        bindRefereeCall.enqueue(new ApiCallback<ObjModeBean<String>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<String>> response) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /** 获取广告列表 */
    public void requestBanners(Map<String, String> params) {
        String token = AppUtils.getToken();
        Request request = new Request<>(token, params);
        bannersCall = RetrofitClient.createService(ApiService.class).getBusiAdList(
                "application/json", token, request);
        bannersCall.enqueue(new ApiCallback<ObjModeBean<List<BannerInfoBean>>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<List<BannerInfoBean>>> response) {
                // Without a presenter the response is dropped instead of dereferencing null.
                if (presenter != null) {
                    // The whole ObjModeBean wrapper from response.body() is forwarded; unpacking
                    // the banner list is left to the presenter.
                    presenter.showBanners(response.body());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (presenter != null) {
                    // Failures of every request here share onRequestFailure, so the code and
                    // message alone do not say which request failed.
                    presenter.onRequestFailure(code, message);
                }
            }
        });
    }

    /** 获取公告列表 */
    public void requestNotices(Map<String, String> params) {
        String token = AppUtils.getToken();
        Request request = new Request<>(token, params);
        // noticesCall is assigned before enqueue so cancelCalls can reach it while the request is
        // still pending.
        noticesCall = RetrofitClient.createService(ApiService.class).getUserNoticeList(
                "application/json", token, request);
        noticesCall.enqueue(new ApiCallback<ObjModeBean<List<NoticeBean>>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<List<NoticeBean>>> response) {
                if (presenter != null) {
                    presenter.showNotices(response.body());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (presenter != null) {
                    presenter.onRequestFailure(code, message);
                }
            }
        });
    }

    /** 获取报告分类列表 */
    public void requestReportCategories(Map<String, String> params) {
        String token = AppUtils.getToken();
        Request request = new Request<>(token, params);
        reportCategoriesCall = RetrofitClient.createService(ApiService.class).queryProdKindList(
                "application/json", token, request);
        reportCategoriesCall.enqueue(new ApiCallback<ObjModeBean<List<ReportCategoryBean>>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<List<ReportCategoryBean>>> response) {
                if (presenter != null) {
                    // The report-category list goes to showReportCategories, following the same
                    // null-guarded hand-off as banners and notices.
                    presenter.showReportCategories(response.body());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (presenter != null) {
                    presenter.onRequestFailure(code, message);
                }
            }
        });
    }

    /** 提交数据，不处理返回结果 */
    public void requestOfferLog(Map<String, String> params) {
        String token = AppUtils.getToken();
        Request request = new Request<>(token, params);
        // saveBusiOfferLog gets the same content type string, token and Request shape as every
        // other request in this class.
        offerLogCall = RetrofitClient.createService(ApiService.class).saveBusiOfferLog(
                "application/json", token, request);
        // As with requestBindReferee, the outcome of this call is discarded.
        offerLogCall.enqueue(new ApiCallback<ObjModeBean<String>>() {
            @Override
            public void onSuccess(Response<ObjModeBean<String>> response) {
            }

            @Override
            public void onFailure(int code, String message) {
               }
        });
    }
}
