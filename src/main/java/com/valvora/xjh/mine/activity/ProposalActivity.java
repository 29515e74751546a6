/*
 * Lets the user pick one of four feedback types, enter text and send both to the server through
 * FeedbackPresenter. The chosen type is kept in feedbackType as the label text of the selected
 * tab. Submitting blocks the button until the request ends: success closes the screen and failure
 * restores the button. The presenter is created on the first submit and detached in onDestroy.
 */
package com.valvora.xjh.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.common.activity.BaseActivity;

import app.base.core.mvp.presenter.FeedbackPresenter;
import app.base.core.mvp.view.FeedbackView;
import app.image.AppUtils;
import app.image.DialogUtil;
import app.image.NetworkUtils;
import app.image.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

public class ProposalActivity extends BaseActivity implements View.OnClickListener, FeedbackView {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_opinion)
    public TextView tvOpinion;
    @BindView(R.id.tv_fault)
    public TextView tvFault;
    @BindView(R.id.tv_complaint)
    public TextView tvComplaint;
    @BindView(R.id.tv_other)
    public TextView tvOther;
    @BindView(R.id.edt_content)
    public EditText edtContent;
    @BindView(R.id.btn_submit)
    public Button btnSubmit;


    /**
     * Holds the selected tab's label text, which is sent as the type parameter. initDefaultState
     * replaces the empty start value with the first tab's label.
     */
    public String feedbackType = "";

    public FeedbackPresenter presenter;

    /**
     * Runs after bind and preselects the opinion tab, so a submit without any tab tap still sends
     * a type.
     */
    private void initDefaultState() {
        tvTitle.setText(R.string.proposal);
        tvOpinion.setSelected(true);
        feedbackType = tvOpinion.getText().toString();
    }

    /**
     * Clears all four tabs before selecting one, so exactly one stays selected and feedbackType
     * matches it.
     */
    private void selectFeedbackType(TextView view) {
        tvOpinion.setSelected(false);
        tvFault.setSelected(false);
        tvComplaint.setSelected(false);
        tvOther.setSelected(false);
        view.setSelected(true);
        feedbackType = view.getText().toString();
    }

    /**
     * With no network nothing happens and the button keeps its listener. Otherwise the presenter
     * is built once and reused for later submissions, and the request carries two entries, type
     * and content.
     */
    private void submitFeedback(String question) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Removes the submit listener before the request so a second tap cannot send a
            // duplicate. A failed request puts it back.
            btnSubmit.setOnClickListener(null);
            DialogUtil.getInstance().showLoading(getActivity());
            if (presenter == null) presenter = new FeedbackPresenter(this);
            Map<String, String> params = new HashMap<>();
            params.put("type", feedbackType);
            params.put("content", question);
            presenter.addFeedback(params);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ProposalActivity.class);
        AppUtils.startActivityWithAnim(context, intent);
    }

    @Override
    public void requestFailureWithCode(int code, String msg) {
        DialogUtil.getInstance().dismissLoading();
        AppUtils.toast(getActivity(), msg);
        // The activity itself replaces the removed debounced listener and leads to the same
        // onClick.
        btnSubmit.setOnClickListener(this);
    }

    /**
     * On success a toast is shown and the screen closes, so the submit listener is not restored.
     */
    @Override
    public void addFeedbackResult(ObjModeBean<String> objModeBean) {
        DialogUtil.getInstance().dismissLoading();
        AppUtils.toastRes(getActivity(), R.string.submit_success);
        onBackPressed();
    }

    @Override
    @OnClick({R.id.iv_back, R.id.tv_opinion, R.id.tv_fault, R.id.tv_complaint, R.id.tv_other, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_opinion:
                selectFeedbackType(tvOpinion);
                break;
            case R.id.tv_fault:
                selectFeedbackType(tvFault);
                break;
            case R.id.tv_complaint:
                selectFeedbackType(tvComplaint);
                break;
            case R.id.tv_other:
                selectFeedbackType(tvOther);
                break;
            case R.id.btn_submit:
                // The text is trimmed first, so text of only spaces counts as empty and shows the
                // hint toast instead of submitting.
                String question = edtContent.getText().toString().trim();
                if (TextUtils.isEmpty(question)) AppUtils.toastRes(getActivity(), R.string.hint_question_des);
                else submitFeedback(question);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proposal);
        // The status bar is made transparent before the views are bound and initialised.
        StatusBarUtils.setTransparent(this);
        ButterKnife.bind(this);
        initDefaultState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter only if a submit created it.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
    }
}
