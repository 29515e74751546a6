/*
 * Shows the launch screen with a one-second fade-in and, on first use, a consent dialog for the
 * user agreement and privacy policy, then opens MainActivity. The is_first_use preference, which
 * stays true until the user agrees, picks the path. When it is false, the end of the fade-in calls
 * goToMain. When it is true, navigation waits for the dialog: agreeing starts the SDK setup,
 * stores false and opens the main screen, while refusing ends the process.
 */
package com.valvora.xjh.main.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.valvora.xjh.R;
import com.valvora.xjh.common.App;
import com.valvora.xjh.common.activity.BaseActivity;
import com.microquation.linkedme.android.LinkedME;

import app.image.AppUtils;
import app.image.LinkTouchListener;
import app.image.PrefUtils;
import app.image.ScreenUtils;
import app.image.StatusBarUtils;

import java.lang.reflect.Field;

/**
 * 欢迎页面
 */

public class WelcomeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_welcome, null);
        setContentView(view);
        StatusBarUtils.setTransparent(this);
        // When the launch only brings an existing task to the front, this screen finishes at once,
        // so the screen already open is shown without a second welcome pass.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // 渐变动画
        playFadeInAnimation(view);
        // 首次使用用户协议和隐私政策
        boolean isFirstUse = PrefUtils.getBoolean(this, "is_first_use", true);
        // If building the dialog throws, the main screen opens without saving consent, so the
        // dialog is tried again on the next start.
        if (isFirstUse) {
            try {
                showProtocolDialog();
            }catch (Exception e) {
                goToMain();
            }
        }
    }

    /**
     * 渐变显示欢迎页
     */
    private void playFadeInAnimation(View view) {
        AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1.0f);
        fadeIn.setDuration(1000);
        view.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is read again at the end of the animation, because agreeing may have
                // changed it. While it is still true, the dialog's buttons decide what happens
                // next.
                boolean isFirstUse = PrefUtils.getBoolean(WelcomeActivity.this, "is_first_use", true);
                // isFinishing stops a second MainActivity start when the user agreed, and so
                // finished, before the fade ended.
                if (isFinishing() || isFirstUse) return;
                goToMain();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 跳转到主页
     */
    private void goToMain() {
        MainActivity.start(getActivity());
        finish();
    }

    public void showProtocolDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.UpdateDialogStyle);
        builder.setTitle(R.string.user_protocol);
        builder.setMessage(AppUtils.buildLinkSpan(this, getString(R.string.user_protocol_tips)));
        builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The crash, location, analytics, share and deep-link SDKs are set up only after
                // the user agrees. Storing the flag afterwards means later launches skip the
                // dialog and go straight to the main screen.
                App.instance.initCrashAndLocation();
                App.instance.initUmeng();
                App.instance.initShare();
                App.instance.submitPrivacyPolicy();
                LinkedME.getInstance().setPrivacyStatus(true);
                dialog.dismiss();
                PrefUtils.putBoolean(WelcomeActivity.this, "is_first_use", false);
                goToMain();
            }
        });

        builder.setNegativeButton(R.string.nonuse, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Refusing ends the app's process instead of just closing the dialog.
                System.exit(0);
                Process.killProcess(Process.myPid());
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog's message view is reached through AlertDialog's private mAlert and
        // mMessageView fields. This has to happen after show(), and any failure only prints a
        // stack trace, leaving the message without the touch listener and highlight color.
        try {
            // 通过反射设置消息文本的触摸监听和高亮色
            Field alertField = AlertDialog.class.getDeclaredField("mAlert");
            alertField.setAccessible(true);
            Object mAlert = alertField.get(dialog);
            Field messageViewField = mAlert.getClass().getDeclaredField("mMessageView");
            messageViewField.setAccessible(true);
            TextView tv = (TextView) messageViewField.get(mAlert);
            tv.setOnTouchListener(new LinkTouchListener());
            tv.setHighlightColor(Color.TRANSPARENT);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(Color.parseColor("#666666"));
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.parseColor("#566ea1"));
        // The dialog cannot be cancelled by Back or by an outside touch, so the user must pick one
        // of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is as wide as the screen minus 50 dp, converted to pixels through
        // ScreenUtils, and only as tall as its content.
        params.width = ScreenUtils.getInstance().getScreenWidth(this) - ScreenUtils.getInstance().dp2px(this, 50);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }
}
