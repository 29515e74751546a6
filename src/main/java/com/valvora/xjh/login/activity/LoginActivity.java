/*
 * Login screen that asks for an SMS or voice code and signs in with mobile number plus code, with
 * an optional referee code that can be filled from a QR scan. When AppUtils.sysParam is present
 * and its icon value differs from the app version code, it also starts SecVerify one-tap login.
 * Clicks go through onClick to the request methods, which all share one lazily created
 * LoginPresenter. The presenter answers through getAuthCodeResult, loginResult or
 * requestFailureWithCode, and each of these dismisses the loading dialog. A successful code
 * request starts a 60-second countdown that ends by offering a voice code. A login result replaces
 * the stored user, posts a LoginEvent and leaves the screen.
 */
package com.valvora.xjh.login.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.LoginEvent;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.SignBean;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.common.activity.BaseActivity;
import com.valvora.xjh.qrcode.activity.CaptureActivity;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;

import app.login.presenter.LoginPresenter;
import app.login.view.LoginView;
import app.image.AppUtils;
import app.image.DialogUtil;
import app.image.LinkTouchListener;
import app.image.AppLogger;
import app.image.NetworkUtils;
import app.image.PrefUtils;
import app.image.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import org.litepal.crud.DataSupport;

public class LoginActivity extends BaseActivity implements LoginView, View.OnClickListener {
    @BindView(R.id.edt_mobile) public EditText edtMobile;
    @BindView(R.id.edt_authcode) public EditText edtAuthcode;
    @BindView(R.id.tv_get_auth_code) public TextView tvGetAuthCode;
    @BindView(R.id.tv_protocol) public TextView tvProtocol;
    @BindView(R.id.btn_login) public Button btnLogin;
    @BindView(R.id.edt_referee) public EditText edtReferee;
    public LoginPresenter presenter;
    /**
     * Used both as the camera permission request code and as the scan activity request code, so
     * onRequestPermissionsResult and onActivityResult both match on it.
     */
    public final int scanRequestCode = 1001;
    /**
     * Gates submitLogin; it is restored from preferences in onCreate, and nothing in this class
     * sets it back to false.
     */
    public boolean protocolAgreed = false;
    /**
     * Runs 60000 ms in 1000 ms steps, keeping the button disabled and showing the seconds left
     * until onFinish restores it.
     */
    public CountDownTimer authCodeTimer = new CountDownTimer(60000, 1000) {
        @Override public void onTick(long millisUntilFinished) {
            //每隔一秒执行一次,回传的millisUntilFinished是剩余的时间
            tvGetAuthCode.setEnabled(false);
            // Integer division truncates, so 45500 ms left shows "45s".
            tvGetAuthCode.setText((millisUntilFinished / 1000) + "s");
        }

        @Override public void onFinish() {
            //计时完成执行里面的方法
            tvGetAuthCode.setText(R.string.get_auth_code);
            tvGetAuthCode.setEnabled(true);
            // The voice-code offer appears only once a full countdown has ended without being
            // cancelled.
            showVoiceCodeDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtils.setTransparent(this);
        ButterKnife.bind(this);
        // A referee code saved in preferences pre-fills the field, and a later QR scan can
        // overwrite it.
        String refereeCode = PrefUtils.getString(this, "referee_code");
        if (!TextUtils.isEmpty(refereeCode)) edtReferee.setText(refereeCode);
        protocolAgreed = PrefUtils.getBoolean(this, "is_agree_protocol", false);
        if (protocolAgreed)
            tvProtocol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_choose, 0, 0, 0);
        tvProtocol.setText(AppUtils.buildLinkSpan(this, getString(R.string.secure_tip)));
        tvProtocol.setOnTouchListener(new LinkTouchListener());
        tvProtocol.setHighlightColor(Color.TRANSPARENT);
        if (AppUtils.sysParam != null) {//验证码登录校验升级
            int versionCode = AppUtils.getVersionCode(getActivity());
            // When sysParam is null this check is skipped, so only code login is offered.
            if (AppUtils.parseInt(AppUtils.sysParam.getIcon()) != versionCode) {//需要启用免密登录
                initSecVerify();
            }
        }
    }

    @Override
    @OnClick({R.id.iv_back, R.id.iv_scan, R.id.tv_get_auth_code, R.id.tv_protocol, R.id.btn_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.tv_protocol://用户协议
                // Tapping the protocol text only ever marks it agreed and saves that; a second tap
                // does not undo it.
                tvProtocol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_choose, 0, 0, 0);
                protocolAgreed = true;
                PrefUtils.putBoolean(this, "is_agree_protocol", true);
                break;
            case R.id.iv_scan://扫码填写
                requestCameraScan();
                break;
            case R.id.tv_get_auth_code://获取验证码
                sendAuthCode();
                break;
            case R.id.btn_login://登录注册
                submitLogin();
                break;
        }
    }

    private void requestCameraScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // The answer comes back in onRequestPermissionsResult, which opens the scanner on
            // grant.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, scanRequestCode);
        } else startCaptureActivity();
    }

    private void startCaptureActivity() {
        Intent intent = new Intent(this, CaptureActivity.class);
        AppUtils.startActivityForResultWithAnim(this, intent, scanRequestCode);
    }

    /*获取验证码*/
    private void sendAuthCode() {
        String mobile = edtMobile.getText().toString().trim();
        // Only length is checked after trimming: "13800000000" with spaces around it passes, and
        // any 12-character input is rejected.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            AppUtils.toastRes(this, R.string.hint_mobile);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) return;
        toggleInputMethod(false);//隐藏软键盘
        // The presenter is created on first use, and every request path reuses the same one.
        if (presenter == null) presenter = new LoginPresenter(this);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("mobileno", mobile);
        DialogUtil.getInstance().showLoading(this);
        // The map goes through AppUtils.putPlatformInfo before being sent, and the loading dialog
        // stays up until a presenter callback dismisses it.
        presenter.requestAuthCode(AppUtils.putPlatformInfo(this, requestMap));
    }


    /*提交登录*/
    private void submitLogin() {
        String mobile = edtMobile.getText().toString().trim();
        String authcode = edtAuthcode.getText().toString().trim();
        String referee = edtReferee.getText().toString().trim();
        // Checks run in order (mobile, code, network, keyboard, protocol), so only the first
        // problem found is reported.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            AppUtils.toastRes(this, R.string.hint_correct_mobile);
            return;
        }
        if (TextUtils.isEmpty(authcode)) {//验证码为空
            AppUtils.toastRes(this, R.string.hint_auth_code);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) return;
        toggleInputMethod(false);//隐藏软键盘
        // Without agreement, no request is sent; the hint is shown and the protocol text is
        // shaken.
        if (!protocolAgreed) {
            AppUtils.toastRes(getActivity(), R.string.hint_secure_tip);
            shakeView(tvProtocol);
            return;
        }
        if (presenter == null) presenter = new LoginPresenter(this);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("mobileno", mobile);//手机号
        requestMap.put("checkcode", authcode);//验证码
        // The country code is always 86.
        requestMap.put("nationcode", "86");//国际电话区号，目前只支持国内，传86即可
        if (!TextUtils.isEmpty(referee)) requestMap.put("referralsId", referee);//邀请人ID
        presenter.requestLogin(AppUtils.putPlatformInfo(this, requestMap));
        DialogUtil.getInstance().showLoading(this);
    }

    @Override
    public void requestFailureWithCode(int code, String msg) {
        // An empty message only dismisses the dialog and shows no toast.
        DialogUtil.getInstance().dismissLoading();
        if (!TextUtils.isEmpty(msg)) AppUtils.toast(this, msg);//展示错误信息
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, from an interrupted request, is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//授权成功
            if (requestCode == scanRequestCode) startCaptureActivity();//跳转到扫码界面
        } else {
            // A denial, or an empty result, for the scan request shows the permission dialog
            // instead of opening the scanner.
            if (requestCode == scanRequestCode)
                AppUtils.showPermissionDialogMsg(this, getString(R.string.scan_permission));//跳转到权限设置对话框
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or an empty result leaves the referee field unchanged.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == scanRequestCode) {//扫码结果
            String result = data.getStringExtra("result");
            // Reads the referee_code query parameter from the scanned string; if it is missing or
            // empty, the field is left as it was.
            String referee = AppUtils.getQueryParam(result, "referee_code");//推荐人id
            if (!TextUtils.isEmpty(referee)) {
                edtReferee.setText(referee);
                AppUtils.focusAndSelectEnd(edtReferee);
            }
        }
    }

    @Override
    public void getAuthCodeResult(ObjModeBean<String> bean) {
        DialogUtil.getInstance().dismissLoading();
        DialogUtil.getInstance().dismissLoading();
        // The bean is not inspected, so reaching this callback always counts as success and starts
        // the countdown.
        AppUtils.toastRes(this, R.string.get_authcode_success);
        authCodeTimer.start();
    }//获取验证码回调

    @Override
    public void loginResult(ObjModeBean<SignBean> bean) {
        DialogUtil.getInstance().dismissLoading();
        // A null bean, data or user info dismisses the dialog but keeps the screen open, with no
        // message shown.
        if (bean == null) return;
        SignBean data = bean.getData();
        if (data == null) return;
        UserInfoBean infoBean = data.getUserInfo();
        if (infoBean != null) {
            try {//删除持久层数据
                // Clears every stored UserInfoBean so only the new login remains; an error here is
                // ignored and the save still runs.
                DataSupport.deleteAll(UserInfoBean.class);
            } catch (Exception ignored) {
            }
            // The token and user id come from the SignBean wrapper, not the user info, so they are
            // copied in before saving.
            infoBean.setToken(data.getToken());
            infoBean.setUserId(data.getUserId());
            infoBean.save();
            LoginEvent event = new LoginEvent();
            event.setLogin(true);
            EventBus.getDefault().post(event);
            // The screen closes only after the user is saved and the login event is posted.
            onBackPressed();
        }
    }//获取登录用户信息并持久化

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter's view link is released and the reference dropped, so a later request
            // would build a new presenter.
            presenter.detachView();
            presenter = null;
        }
        // Cancelling the timer stops onTick and onFinish from touching the button or opening the
        // voice dialog after destroy.
        if (authCodeTimer != null) authCodeTimer.cancel();
    }

    /*震动效果*/
    private void shakeView(View view) {
        // Moves the view from 0 to -10 pixels on x over 100 ms; three reversing repeats make four
        // passes (400 ms) that end back at 0.
        TranslateAnimation animation = new TranslateAnimation(0, -10, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(100);
        animation.setRepeatCount(3);
        animation.setRepeatMode(TranslateAnimation.REVERSE);
        view.startAnimation(animation);
    }

    /*启动登录验证*/
    private void startVerify() {
        // Only onComplete continues, into loginWithVerifyResult; a failure is only logged, and
        // cancel or other-login do nothing, leaving the code form in use.
        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onComplete(VerifyResult data) {
                loginWithVerifyResult(data);
            }

            @Override
            public void onFailure(VerifyException e) {
                AppLogger.getInstance().debug("impleMobileLogin", "onFailure e=" + e.toString());
            }

            @Override
            public void onUserCanceled() {

            }

            @Override
            public void onOtherLogin() {

            }
        });
    }

    /**
     * Sets the one-tap UI first, then pre-fetches the number; verify starts only after preVerify
     * completes while the activity is not finishing. Any exception here is printed and code login
     * stays available.
     */
    private void initSecVerify() {
        try {
            UiSettings uiSettings = new UiSettings.Builder()
                    .setNumberOffsetY(45)
                    .setSloganOffsetY(80)
                    .setLoginBtnOffsetY(120)
                    .setLoginBtnWidth(250)
                    .setLoginBtnImgId(R.drawable.btn_common_selector)
                    .setLoginBtnTextId(getString(R.string.simple_mobile_login))
                    .setLoginBtnTextSize(15)
                    .setLogoHidden(true)
                    .setAgreementHidden(true)
                    .setCheckboxDefaultState(true)
                    .setSwitchAccHidden(true)
                    .setBottomTranslateAnim(false)
                    .setDialogMaskBackgroundClickClose(false)
                    .setDialogTheme(true)
                    .setDialogAlignBottom(false)
                    .setDialogWidth(350)
                    .setDialogHeight(260)
                    .setDialogOffsetX(60)
                    .setNavCloseImgOffsetRightX(1)
                    .build();
            SecVerify.setUiSettings(uiSettings);
            //进行预取号
            SecVerify.preVerify(new PreVerifyCallback() {
                @Override
                public void onComplete(Void data) {
                    if (!isFinishing()) startVerify();
                }

                @Override
                public void onFailure(VerifyException e) {
                    AppLogger.getInstance().debug("impleMobileLogin", "onFailure e=" + e.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*是否收到验证码*/
    private void showVoiceCodeDialog() {
        // The countdown can end after the activity has begun finishing, so the dialog is skipped
        // in that case.
        if (!isFinishing()) {
            // The cancel action gets no listener; only the confirm button triggers a voice-code
            // request.
            DialogUtil.getInstance().showTipDialog(getActivity(), getString(R.string.unreceive_auth_code),
                    getString(R.string.voice_tips), getString(R.string.cancel),
                    getString(R.string.get_voice_code), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendVoiceAuthCode();
                        }
                    });
        }
    }

    /*获取语音验证码*/
    private void sendVoiceAuthCode() {
        String mobile = edtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            AppUtils.toastRes(this, R.string.hint_mobile);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) return;
        toggleInputMethod(false);//隐藏软键盘
        if (presenter == null) presenter = new LoginPresenter(this);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("mobileno", mobile);
        // sendType "2" marks a voice code; the SMS request in sendAuthCode sends no sendType.
        requestMap.put("sendType", "2");//语音验证码
        DialogUtil.getInstance().showLoading(this);
        presenter.requestAuthCode(AppUtils.putPlatformInfo(this, requestMap));
    }

    /*传递验证码使用校验类信息*/
    private void loginWithVerifyResult(VerifyResult data) {
        // A null result stops here before any dialog is shown.
        if (data == null) return;
        if (presenter == null) presenter = new LoginPresenter(this);
        String referee = edtReferee.getText().toString().trim();
        Map<String, String> requestMap = new HashMap<>();//请求参数
        // One-tap login sends the three SecVerify values instead of a mobile number and code; the
        // referee is added only when filled.
        requestMap.put("token", data.getToken());
        requestMap.put("opToken", data.getOpToken());
        requestMap.put("operator", data.getOperator());
        if (!TextUtils.isEmpty(referee)) requestMap.put("referralsId", referee);//邀请人ID
        presenter.requestQuickLogin(AppUtils.putPlatformInfo(this, requestMap));
        DialogUtil.getInstance().showLoading(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // With these flags, an existing LoginActivity in the task is brought forward and the
        // activities above it are cleared, instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.startActivityWithAnim(context, intent);
    }
}
