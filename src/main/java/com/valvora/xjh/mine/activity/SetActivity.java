/*
 * Settings screen that shows the image cache size and the app version. It clears the disk image
 * cache on a background thread, opens the user agreement and privacy pages in an H5 activity, and
 * checks for an app update. Both the logout and the logoff buttons end by posting a LogoutEvent on
 * the default EventBus for its subscribers to act on. The update check needs a network connection
 * and both storage permissions; when permissions are missing, it resumes through
 * onRequestPermissionsResult, matched by permissionRequestCode.
 */
package com.valvora.xjh.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.LogoutEvent;
import com.valvora.xjh.common.activity.BaseActivity;
import com.valvora.xjh.common.activity.H5Activity;
import com.valvora.xjh.login.activity.LoginActivity;
import com.valvora.xjh.update.UpdateAgent;
import com.valvora.xjh.update.UpdateListener;

import app.image.AppUtils;
import app.image.DialogUtil;
import app.image.ImageLoader;
import app.image.NetworkUtils;
import app.image.StatusBarUtils;
import app.net.api.HostConfig;

import org.greenrobot.eventbus.EventBus;

public class SetActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_cache)
    public TextView tvCache;
    @BindView(R.id.tv_version)
    public TextView tvVersion;
    @BindView(R.id.iv_logo)
    public ImageView ivLogo;

    /**
     * Sent with the permission request and compared in onRequestPermissionsResult, so both places
     * rely on this one value.
     */
    public final int permissionRequestCode = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        StatusBarUtils.setTransparent(this);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tvTitle.setText(R.string.set);
        // The cache size text from ImageLoader gets an M suffix, matching the 0M written after
        // clearing.
        tvCache.setText(ImageLoader.getCacheSizeText() + "M");
        tvVersion.setText("V" + AppUtils.getVersionName(this));
    }

    @OnClick({R.id.iv_back, R.id.ll_cache, R.id.ll_check_update, R.id.btn_logout, R.id.tv_user_protocol,
            R.id.tv_privacy_policies, R.id.btn_logoff})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_cache:
                DialogUtil.getInstance().showLoading(this);
                // Clearing the disk caches runs off the main thread. The loading dismissal and the
                // text update are posted back with runOnUiThread because views may only be touched
                // on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.clearDiskCaches();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.getInstance().dismissLoading();
                                tvCache.setText("0M");
                            }
                        });
                    }
                }).start();

                break;
            case R.id.ll_check_update:
                requestUpdateCheck();
                break;
            case R.id.tv_user_protocol:
                H5Activity.start(getActivity(), "", HostConfig.baseUrl + "/ai_user_protocol.html");
                break;
            case R.id.tv_privacy_policies:
                H5Activity.start(getActivity(), "", HostConfig.baseUrl + "/ai_privacy_policies.html");
                break;
            case R.id.btn_logoff:
                // With no stored user, the login screen opens instead. Otherwise logoff goes
                // through a confirmation dialog whose non-null listener posts the same event as
                // logout.
                if (AppUtils.getLocalUserInfo() == null) {
                    LoginActivity.start(this);
                } else {
                    DialogUtil.getInstance().showTipDialog(this, getString(R.string.warning_tip), getString(R.string.logoff_tips), getString(R.string.cancel), getString(R.string.ok), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            postLogoutEvent();
                        }
                    });
                }
                break;
            case R.id.btn_logout:
                // Logout posts directly, with no confirmation and no local user check.
                postLogoutEvent();
                break;
        }
    }

    private void postLogoutEvent() {
        LogoutEvent logoutEvent = new LogoutEvent();
        logoutEvent.setLogout(true);
        EventBus.getDefault().post(logoutEvent);
    }

    private void checkForUpdate() {
        final UpdateAgent agent = new UpdateAgent();
        // agent is final because the listener captures it to start the update. Result 0 starts the
        // update, 1, 2 and 4 show the no-update toast, and any other value only dismisses the
        // loading dialog.
        agent.setUpdateListener(new UpdateListener() {
            @Override
            public void onUpdateResult(int result) {
                DialogUtil.getInstance().dismissLoading();
                switch (result) {
                    case 0:
                        agent.startUpdate(getActivity());
                        break;
                    case 1:
                    case 2:
                    case 4:
                        AppUtils.toastRes(getActivity(), R.string.no_update);
                        break;
                }
            }
        });
        agent.update(this);
        DialogUtil.getInstance().showLoading(this);
    }

    private void requestUpdateCheck() {
        // Without a network connection nothing happens and no message is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Both storage permissions must already be granted; if either is missing, both are
            // requested together under permissionRequestCode.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                checkForUpdate();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SetActivity.class);
        AppUtils.startActivityWithAnim(context, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Only the first grant result is checked, which is the write permission because it
            // comes first in the request. An empty result array, as for an interrupted request,
            // starts nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkForUpdate();
            }
        }
    }
}
