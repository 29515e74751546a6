/*
 * Base activity for the app's screens. Each instance registers with the default EventBus in
 * onCreate and unregisters in onDestroy, reports resume and pause to Umeng analytics, and makes
 * the status bar transparent. Keyboard helpers share one static main-thread Handler. Two back
 * paths hide the keyboard and call the fragment-state helper before super.onBackPressed, then
 * either play the app's back animation or none. A LogoutEvent finishes every subclass whose simple
 * name contains neither MainActivity nor LoginActivity.
 */
package com.valvora.xjh.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.valvora.xjh.bean.LogoutEvent;
import com.umeng.analytics.MobclickAgent;

import app.image.AppLogger;
import app.image.AppUtils;
import app.image.FragmentUtils;
import app.image.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Set in onCreate; getActivity falls back to this when it is read earlier.
     */
    public Activity activity;
    /**
     * 修正 FragmentManager 的状态（noteStateNotSaved）
     */
    private void fixFragmentState() {
        // Passes the support FragmentManager and the method name noteStateNotSaved to
        // FragmentUtils. It runs just before super.onBackPressed in both back paths.
        FragmentUtils.fixFragmentState(getSupportFragmentManager(), "noteStateNotSaved", null);
    }

    /**
     * 主线程handler
     */
    public static Handler mainHandler;

    /**
     * Lazily creates the static handler on the first call from any subclass and reuses it
     * afterwards. It prefers the main looper and otherwise falls back to the calling thread's
     * looper.
     */
    public final Handler getMainHandler() {
        if (mainHandler == null) {
            if (getMainLooper() != null) {
                mainHandler = new Handler(getMainLooper());
            } else {
                mainHandler = new Handler();
            }
        }
        return mainHandler;
    }

    public Activity getActivity() {
        if (activity == null) {
            activity = this;
        }
        return activity;
    }

    /**
     * 切换输入法
     *
     * @param visible 是否显示输入法键盘
     */
    public void toggleInputMethod(boolean visible) {
        // 显示或者隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // With no focused view, SHOW_FORCED toggles the keyboard on for the window; otherwise the
        // keyboard is requested for the focused view.
        if (visible) {
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }

        } else {
            // Hiding needs a window token taken from the decor view. If the decor view does not
            // exist yet, nothing is hidden.
            View v = getWindow().peekDecorView();
            if (null != v) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    public void focusAndShowKeyboard(final View target) {
        // 对输入框获得焦点
        if (target != null) {
            target.requestFocus();
        }
        // 手动弹出键盘（注意，这里会延迟弹出，不然会无效）
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (target == null || target.isFocused()) {
                    toggleInputMethod(true);
                }
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        // 隐藏键盘
        toggleInputMethod(false);

        // Exceptions from the fragment-state call or the default back handling are swallowed, and
        // the back animation still runs afterwards.
        try {
            fixFragmentState();

            super.onBackPressed();
        } catch (Exception e) {

        }
        // 动画
        AppUtils.applyBackAnim(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
        StatusBarUtils.setTransparent(this);

        AppLogger.getInstance().debug("ui", "activity: " + getClass().getSimpleName() + " onCreate()");

        EventBus.getDefault().register(this);

        activity = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.getInstance().debug("ui", "activity: " + getClass().getSimpleName() + " onDestroy()");
        EventBus.getDefault().unregister(this);
    }

    /**
     * 返回且不使用退场动画
     */
    public void onOtherBackPressed() {
        // 隐藏键盘
        toggleInputMethod(false);

        try {
            fixFragmentState();

            super.onBackPressed();
        } catch (Exception ignored) {

        }
        //动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 登出事件
     */
    @Subscribe
    public void onSuperLogout(LogoutEvent eventObject) {
        // 如果是登出,则结束掉除主页和登录页之外的页面
        if (eventObject.isLogout()) {
            // Matching is by substring, so any class whose simple name contains MainActivity or
            // LoginActivity stays open. Events whose isLogout is false change nothing.
            if (!getClass().getSimpleName().contains("MainActivity")) {
                if (!getClass().getSimpleName().contains("LoginActivity")) {
                    finish();
                }
            }
        }
    }

    /**
     * 显示/隐藏键盘
     *
     * @param v       The view.
     * @param isShown 是否显示
     */
    public void showKeyboard(View v, boolean isShown) {
        InputMethodManager imm =
                (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing ignores v and passes 1000 as the show flags. Hiding needs a non-null v attached
        // to a window, and otherwise does nothing.
        if (isShown) {
            imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            if (v != null && v.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
