// Stand-in for Umeng share's ShareAction (com.umeng.socialize), which no registry serves here.
// Written from its callers: share() hands the text and the image URL to WeChat
// (com.tencent.mm) with an ACTION_SEND Intent and reports to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private static final String WECHAT = "com.tencent.mm";

    private final Activity activity;
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private String text;
    private UMImage image;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Starts WeChat with the content and reports onStart then onResult; reports onError when
     * WeChat is not installed or cannot take it.
     */
    public void share() {
        try {
            activity.getPackageManager().getPackageInfo(WECHAT, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, new IllegalStateException("未安装微信"));
            }
            return;
        }
        // platform only labels the callbacks in this stub: WEIXIN and WEIXIN_CIRCLE send the same
        // Intent, whereas Umeng posts WEIXIN_CIRCLE to WeChat Moments.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(WECHAT)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        if (image != null && !TextUtils.isEmpty(image.getUrl())) {
            // The image travels as the stream; its text, if any, goes with it.
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(image.getUrl()));
        }
        if (callback != null) {
            callback.onStart(platform);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
            return;
        }
        // onCancel is never called in this stub, unlike Umeng, which reports through it a share
        // the user backs out of.
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}
