/*
 * Contract that HomePresenter calls with banners, notices and report categories, each in its
 * ObjModeBean envelope. Failures arrive through BaseView.
 */
package app.mvp.view;

import com.valvora.xjh.bean.BannerInfoBean;
import com.valvora.xjh.bean.NoticeBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.ReportCategoryBean;

import app.net.api.BaseView;

import java.util.List;

public interface HomeView extends BaseView {
    void onBanners(ObjModeBean<List<BannerInfoBean>> result);
    void onNotices(ObjModeBean<List<NoticeBean>> result);
    void onReportCategories(ObjModeBean<List<ReportCategoryBean>> result);
    void onRequestSuccess();
}
