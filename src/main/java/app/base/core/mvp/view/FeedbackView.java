/*
 * Screen contract that FeedbackPresenter fills with the submit result.
 */
package app.base.core.mvp.view;

import com.valvora.xjh.bean.ObjModeBean;

import app.net.api.BaseView;

/** 意见反馈 */
public interface FeedbackView extends BaseView {
    void addFeedbackResult(ObjModeBean<String> result);
}
