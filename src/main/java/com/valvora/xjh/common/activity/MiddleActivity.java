/*
 * Receives LinkedME deep links, since App registers this activity as the link handler. It reads
 * the lmLinkProperties extra, stores any non-empty referee_code control parameter in preferences,
 * and finishes at once without showing a screen.
 */
package com.valvora.xjh.common.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.microquation.linkedme.android.util.LinkProperties;

import app.image.PrefUtils;

/**
 * 深度链接跳转处理页面
 */
public class MiddleActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            LinkProperties linkProperties = getIntent().getParcelableExtra("lmLinkProperties");
            if (linkProperties != null) {
                String channel = "Channel " + linkProperties.getChannel();
                String params = "control params " + linkProperties.getControlParams();
                String link = "link(深度链接) " + linkProperties.getLMLink();
                String newUser = "是否为新安装 " + linkProperties.isLMNewUser();
                String refereeCode = linkProperties.getControlParams().get("referee_code");
                // Only a non-empty referee_code is written, so a link without one leaves any code
                // stored earlier in place.
                if (!TextUtils.isEmpty(refereeCode))
                // 缓存起来-推介码
                PrefUtils.putString(this, "referee_code", refereeCode);
            }
        }
        // Finishes whether or not link data arrived.
        finish();
    }
}
