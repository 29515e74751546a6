/*
 * Runs the invite screen. The locally stored user record supplies the invite count and invite
 * code. A short referral link is generated and drawn as a QR bitmap, and the server returns an
 * invite image URL that is saved on the user record. The save and share buttons need that URL. If
 * it is missing, they set pendingAction and regenerate the link, and getInviteImgResult resumes
 * the action once the image arrives. Meanwhile the profile is reloaded from the server and
 * replaces the stored record. Saving to storage passes through a permission check whose grant
 * callback completes the save.
 */
package com.valvora.xjh.invite.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.common.activity.BaseActivity;
import com.microquation.linkedme.android.callback.LMLinkCreateListener;
import com.microquation.linkedme.android.indexing.LMUniversalObject;
import com.microquation.linkedme.android.log.LMErrorCode;
import com.microquation.linkedme.android.util.LinkProperties;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.invite.presenter.InvitePresenter;
import app.invite.view.InviteView;
import app.mvp.user.presenter.UserInfoPresenter;
import app.mvp.user.view.UserInfoView;
import app.image.AppUtils;
import app.image.DialogUtil;
import app.image.ImageLoader;
import app.image.NetworkUtils;
import app.image.ScreenUtils;
import app.image.StatusBarUtils;
import app.widget.dialog.ActionDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.litepal.crud.DataSupport;

public class InviteFriendActivity extends BaseActivity implements InviteView, UserInfoView {


    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_invite_count)
    public TextView tvInviteCount;
    @BindView(R.id.iv_qr_code)
    public ImageView ivQrCode;
    @BindView(R.id.tv_invite_code)
    public TextView tvInviteCode;
    /**
     * Record the screen works on. Its qrcode value is the invite image URL, and whether it is
     * empty decides if save or share can run at once.
     */
    public UserInfoBean userInfo;
    /**
     * 0 means nothing pending, 1 means save, and 2 means share. onViewClicked sets it, and
     * getInviteImgResult consumes it.
     */
    public int pendingAction = 0;

    public InvitePresenter presenter;
    public UserInfoPresenter userInfoPresenter;

    /**
     * Request code that onRequestPermissionsResult matches before it saves.
     */
    public final int permissionRequestCode = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        StatusBarUtils.setTransparent(this);
        // Binding has to happen before setupContent, which writes to the bound views.
        ButterKnife.bind(this);
        setupContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is created lazily in requestInviteImg, so it is still null if no image request
        // was ever sent.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (userInfoPresenter != null) {
            userInfoPresenter.detachView();
        }
    }

    private void setupContent() {
        tvTitle.setText(R.string.invite_friend);
        // initUserInfo loads the record and starts link generation. With no local user it backs
        // out, and requestUserInfo then stops at its own null check.
        initUserInfo();
        requestUserInfo();
    }

    private void saveQrCode() {
        // The file goes into DCIM/Camera under the external storage root with a random UUID name
        // plus .jpg, so every save writes a new file.
        String saveDirPath = String.format("%s/DCIM/Camera/", Environment.getExternalStorageDirectory().getAbsolutePath());
        String imageUrl = userInfo.getQrcode();
        // With no stored image URL, nothing happens: no loading dialog and no message.
        if (!TextUtils.isEmpty(imageUrl)) {
            DialogUtil.getInstance().showLoading(this);
            ImageLoader.fetchEncodedImage(this, imageUrl, saveDirPath, UUID.randomUUID().toString() + ".jpg", new ImageLoader.LoadListener() {
                @Override
                public void onSuccess() {
                    DialogUtil.getInstance().dismissLoading();
                    AppUtils.toastLong(getActivity(), getString(R.string.save_success));
                }

                @Override
                public void onFailure() {
                    DialogUtil.getInstance().dismissLoading();
                    AppUtils.toastRes(getActivity(), R.string.save_fail);
                }
            });
        }
    }

    private void showInviteCount(UserInfoBean userInfo) {
        if (userInfo == null) {
            return;
        }
        // The count is run through parseInt and printed as decimal text. For example, a total of
        // "12" shows as 12.
        tvInviteCount.setText(String.format("%s", AppUtils.parseInt(userInfo.getTotalRecomend())));
    }

    public static void start(Context context) {
        AppUtils.startActivityWithAnim(context, new Intent(context, InviteFriendActivity.class));
    }


    /**
     * LinkedME生成短链
     */
    private void createShortLink(final boolean sendRequest) {
        LinkProperties linkProperties = new LinkProperties();
        // 设置渠道名称
        linkProperties.setChannel("wechat");
        // 设置分享的特征值
        linkProperties.setFeature("Share");
        // 设置绑定的标签
        linkProperties.addTag("LinkedME");
        linkProperties.addTag("xjh");
        // 设置活动的事件
        linkProperties.setStage("Live");
        // 设置希望唤起的h5地址
        linkProperties.setH5Url("https://linkedme.cc/h5/feature");
        // Adds the user id as the referee_code control parameter of the generated link.
        linkProperties.addControlParameter("referee_code", userInfo.getUserId());
        LMUniversalObject lmUniversalObject = new LMUniversalObject();
        LMLinkCreateListener callback = new LMLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, LMErrorCode error) {
                // An empty URL means creation gave nothing back. Nothing further runs, and any
                // pendingAction stays set.
                if (!TextUtils.isEmpty(url)) {
                    // The referee code is also appended to the returned link. For user id 42, the
                    // result is url + "?referee_code=42".
                    String linkedUrl = url + "?referee_code=" + userInfo.getUserId();
                    userInfo.setLinkedUrl(linkedUrl);
                    // The QR bitmap is 140dp wide, converted to pixels for the current screen.
                    Bitmap bmp = AppUtils.createQrCode(linkedUrl, ScreenUtils.getInstance().dp2px(getActivity(), 140.0F));
                    ivQrCode.setImageBitmap(bmp);
                    // The server image is requested only when none is stored. sendRequest is true
                    // only on the button path, which shows the loading dialog.
                    if (TextUtils.isEmpty(userInfo.getQrcode())) {
                        requestInviteImg(linkedUrl, sendRequest);
                    }
                }
            }
        };
        lmUniversalObject.generateShortUrl(this, linkProperties, callback);
    }

    private void initUserInfo() {
        userInfo = AppUtils.getLocalUserInfo();
        if (userInfo == null) {
            onBackPressed();
            return;
        }
        tvInviteCount.setText(String.format("%s", AppUtils.parseInt(userInfo.getTotalRecomend())));
        // On open, the link and QR are built and any image request is sent without a loading
        // dialog.
        createShortLink(false);
        tvInviteCode.setText(getString(R.string.invite_code, userInfo.getUserId()));
    }

    @OnClick({R.id.iv_back, R.id.btn_save, R.id.btn_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_save:
                // Remembers the save so that, if the image URL is still missing,
                // getInviteImgResult can finish it after createShortLink(true) fetches the image.
                pendingAction = 1;
                if (TextUtils.isEmpty(userInfo.getQrcode())) {
                    createShortLink(true);
                } else {
                    requestSave();
                }
                break;
            case R.id.btn_share:
                // Same flow as save, except the action resumed afterwards is the share dialog.
                pendingAction = 2;
                if (TextUtils.isEmpty(userInfo.getQrcode())) {
                    createShortLink(true);
                } else {
                    showShareDialog();
                }
                break;
        }
    }

    private void shareQrCode(SHARE_MEDIA platform) {
        UMImage image = null;
        // Without a stored image URL, image stays null and the share call is made with no image.
        if (!TextUtils.isEmpty(userInfo.getQrcode())) {
            image = new UMImage(getActivity(), userInfo.getQrcode());
            // The thumbnail uses a resized variant of the same URL built with 80, while the full
            // image is sent as PNG with quality compression.
            UMImage thumb = new UMImage(getActivity(), AppUtils.buildResizeUrl(userInfo.getQrcode(), 80));
            image.setThumb(thumb);
            image.compressStyle = UMImage.CompressStyle.QUALITY;
            image.compressFormat = Bitmap.CompressFormat.PNG;
        }

        AppUtils.shareToPlatform(getActivity(), platform, "", image);
    }

    private void showShareDialog() {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setTitle(R.string.share_to_wechat);
        dialog.addItem(getString(R.string.share_weixin), new ActionDialog.ClickCallback() {
            @Override
            public void onClick() {
                shareQrCode(SHARE_MEDIA.WEIXIN);
            }
        });
        dialog.addItem(getString(R.string.share_circle), new ActionDialog.ClickCallback() {
            @Override
            public void onClick() {
                shareQrCode(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK so it can finish a share that went through another
        // app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestFailureWithCode(int code, String msg) {
        // This is the failure path for both presenters. It closes any loading dialog and shows the
        // server message.
        DialogUtil.getInstance().dismissLoading();
        AppUtils.toast(getActivity(), msg);
    }

    @Override
    public void getInviteImgResult(ObjModeBean<String> result) {
        DialogUtil.getInstance().dismissLoading();
        // An empty reply closes the dialog but leaves pendingAction as it was.
        if (result == null || TextUtils.isEmpty(result.getData())) {
            return;
        }
        userInfo.setQrcode(result.getData());
        // Storing the URL lets later button presses and later visits skip the image request.
        userInfo.save();
        if (pendingAction == 1) {
            requestSave();
        } else if (pendingAction == 2) {
            showShareDialog();
        }
        // Resumed once: a second image reply (the one requested on open) runs nothing.
        pendingAction = 0;
    }

    private void requestInviteImg(String linkedUrl, boolean sendRequest) {
        // With no network this returns at once, so the button path shows neither a loading dialog
        // nor a message.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        if (sendRequest) {
            DialogUtil.getInstance().showLoading(getActivity());
        }
        Map<String, String> params = new HashMap<>();
        params.put("linkedUrl", linkedUrl);
        // The presenter is created once and reused for every later image request.
        if (presenter == null) {
            presenter = new InvitePresenter(this);
        }
        presenter.requestInviteImage(AppUtils.putPlatformInfo(getActivity(), params));
    }

    private void requestUserInfo() {
        UserInfoBean localUserInfo = AppUtils.getLocalUserInfo();
        if (localUserInfo == null) {
            return;
        }
        userInfoPresenter = new UserInfoPresenter(this);
        Map<String, String> params = new HashMap<>();
        params.put("userId", localUserInfo.getUserId());
        userInfoPresenter.loadUserInfo(AppUtils.putPlatformInfo(getActivity(), params));
    }

    @Override
    public void getUserInfoResult(ObjModeBean<UserInfoBean> result) {
        if (result == null) {
            return;
        }
        UserInfoBean old = AppUtils.getLocalUserInfo();
        UserInfoBean newUserInfo = result.getData();
        if (newUserInfo == null || old == null) {
            return;
        }
        // The user id and token always come from the stored record, whatever the reply holds.
        newUserInfo.setUserId(old.getUserId());
        newUserInfo.setToken(old.getToken());
        // A QR image stored before this refresh is kept.
        if (TextUtils.isEmpty(newUserInfo.getQrcode())) newUserInfo.setQrcode(old.getQrcode());
        try {
            // A failed delete is only logged; the new record is saved anyway.
            DataSupport.deleteAll(UserInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        newUserInfo.save();
        // The old row is gone, so a QR image arriving later is saved on the new one.
        userInfo = newUserInfo;
        showInviteCount(newUserInfo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked. That is the write permission, as ordered in
        // requestSave. A denial, or an empty result, opens the permission dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case permissionRequestCode:
                    saveQrCode();
                    break;
            }
        } else {
            AppUtils.showPermissionDialog(this);
        }
    }

    public void requestSave() {

        // Both read and write permission must be granted. If either is missing, both are requested
        // and onRequestPermissionsResult completes the save.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission
                .READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                            .permission.READ_EXTERNAL_STORAGE},
                    permissionRequestCode);
        } else {
            saveQrCode();
        }
    }
}
