/*
 * Shows the company contact details for joining. On creation it requests the join_us system
 * parameters, and the response fills in the company, WeChat, phone and address text plus the map
 * coordinates. Clicks then act on whatever is currently displayed: the WeChat text is copied to
 * the clipboard, the phone text is dialed, and the stored coordinates are handed to a navigation
 * dialog. A loading dialog is shown for the request and dismissed by either the success or the
 * failure callback.
 */
package com.valvora.xjh.mine.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.SysParamBean;
import com.valvora.xjh.common.activity.BaseActivity;

import app.mvp.presenter.SysParamPresenter;
import app.mvp.view.SysParamView;
import app.image.AppUtils;
import app.image.DialogUtil;
import app.image.StatusBarUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinUsActivity extends BaseActivity implements SysParamView {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_company)
    public TextView tvCompany;
    @BindView(R.id.tv_wechat)
    public TextView tvWechat;
    @BindView(R.id.tv_tel)
    public TextView tvTel;
    @BindView(R.id.tv_addr)
    public TextView tvAddr;
    @BindView(R.id.tv_copy)
    public TextView tvCopy;
    @BindView(R.id.tv_call)
    public TextView tvCall;
    @BindView(R.id.tv_navigate)
    public TextView tvNavigate;

    /**
     * Default coordinates used by the address click until a response with a well-formed address
     * value replaces them; they are kept as strings and passed on unparsed.
     */
    public String latitude = "22.543448";
    public String longitude = "114.090897";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_us);
        StatusBarUtils.setTransparent(this);
        // Binding must follow setContentView so the ids exist, and must come before initViews,
        // which dereferences the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void loadJoinUsInfo() {
        DialogUtil.getInstance().showLoading(getActivity());
        // The activity passes itself as the SysParamView, so the outcome arrives through
        // getSysParamResult or requestFailureWithCode below.
        SysParamPresenter presenter = new SysParamPresenter(this);
        Map<String, String> params = new HashMap<>();
        params.put("code", "join_us");
        presenter.loadSysParams(AppUtils.putPlatformInfo(getActivity(), params));
    }

    private void initViews() {
        tvTitle.setText(R.string.join_us);
        tvCopy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvCall.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvNavigate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loadJoinUsInfo();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, JoinUsActivity.class);
        AppUtils.startActivityWithAnim(context, intent);
    }

    @OnClick({R.id.iv_back, R.id.ll_wechat, R.id.ll_tel, R.id.ll_addr})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_wechat:
                try {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm != null) {
                        // Copies the displayed text, so before the response arrives it copies
                        // whatever the layout shows. If no clipboard service is returned, nothing
                        // is copied and no toast appears.
                        ClipData mClipData = ClipData.newPlainText(null, tvWechat.getText().toString());
                        cm.setPrimaryClip(mClipData);
                        AppUtils.toastRes(getActivity(), R.string.copy_success);
                    }
                } catch (Exception e) {
                    AppUtils.toastRes(getActivity(), R.string.copy_fail);
                }
                break;
            case R.id.ll_tel:
                AppUtils.dialPhone(getActivity(), tvTel.getText().toString());
                break;
            case R.id.ll_addr:
                AppUtils.showNavigationDialog(getActivity(), latitude, longitude);
                break;
        }
    }

    @Override
    public void getSysParamResult(ObjModeBean<List<SysParamBean>> objModeBean, String message) {
        DialogUtil.getInstance().dismissLoading();
        if (objModeBean != null) {
            if (objModeBean.getData() != null) {
                if (objModeBean.getData().size() > 0) {
                    tvCompany.setText(AppUtils.trimToEmpty(objModeBean.getData().get(0).getIcon()));
                }
                if (objModeBean.getData().size() > 1) {
                    tvWechat.setText(AppUtils.trimToEmpty(objModeBean.getData().get(1).getIcon()));
                }
                if (objModeBean.getData().size() > 2) {
                    tvTel.setText(AppUtils.trimToEmpty(objModeBean.getData().get(2).getIcon()));
                }
                if (objModeBean.getData().size() > 3) {
                    String addrValue = AppUtils.trimToEmpty(objModeBean.getData().get(3).getIcon());
                    // The value must split on commas into exactly three parts. For example, "Main
                    // St,1.5,2.5" sets the address to Main St, latitude to 1.5 and longitude to
                    // 2.5, while an address that itself contains a comma gives four parts and
                    // changes nothing. The coordinate parts are stored without passing through
                    // trimToEmpty.
                    String[] addr = addrValue.split(",");
                    if (addr.length == 3) {
                        // address text, then the two coordinates
                        tvAddr.setText(AppUtils.trimToEmpty(addr[0]));
                        latitude = addr[1];
                        longitude = addr[2];
                    }
                }
            }
        }
    }

    @Override
    public void requestFailureWithCode(int errorCode, String message) {
        DialogUtil.getInstance().dismissLoading();
    }
}
