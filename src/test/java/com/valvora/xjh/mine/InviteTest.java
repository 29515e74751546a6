/*
 * Checks the invite screen for a logged-in user. It refreshes the invite count and QR code from
 * TestServer, shows the invite code, and renders a QR image that decodes to the share link. It
 * saves that image only with storage permission and shares it to a chosen app. Every test starts
 * with a reset server and no stored users, so a screen opened without logging in closes itself.
 * openAsStoreOwner is the shared entry point: it logs in, stores a stale count and waits until the
 * screen shows the server's values.
 */
package com.valvora.xjh.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.invite.activity.InviteFriendActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.image.AppUtils;
import app.net.api.HostConfig;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Before
    public void setUp() {
        TestServer.reset();
        // Removing every stored user keeps a user from an earlier test from reaching
        // closesWithNoStoredUser.
        DataSupport.deleteAll(UserInfoBean.class);
    }

    private InviteFriendActivity openAsStoreOwner() throws Exception {
        UserInfoBean user = TestServer.login("13800010001");
        // The stored count is set to "0", so the wait ending on "1" proves the server's count
        // arrived rather than the local one.
        user.setTotalRecomend("0");
        user.save();
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        // The wait also requires the QR code, which the tests read straight after this returns.
        TestServer.waitUntil(() -> "1".contentEquals(invite.tvInviteCount.getText())
                && !TextUtils.isEmpty(invite.userInfo.getQrcode()));
        return invite;
    }

    @Test
    public void showsTheInviteCountCodeAndQrCodes() throws Exception {
        InviteFriendActivity invite = openAsStoreOwner();
        assertEquals("1", AppUtils.getLocalUserInfo().getTotalRecomend());
        assertEquals("邀请码：10001", invite.tvInviteCode.getText().toString());
        String link = "https://linkedme.cc/h5/feature?referee_code=10001";
        // The QR URL points at the test server, and the refreshed value has been written back to
        // the stored user.
        assertTrue(invite.userInfo.getQrcode().startsWith(HostConfig.baseUrl + "/qr/"));
        assertEquals(invite.userInfo.getQrcode(), AppUtils.getLocalUserInfo().getQrcode());

        Bitmap qr = ((BitmapDrawable) invite.ivQrCode.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The bitmap's ARGB pixels go through ZXing's luminance source and binarizer, so what is
        // actually drawn gets decoded. The text must be the share link carrying the same code
        // shown as the invite code.
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void savesWithStoragePermissionAndSharesToWechat() throws Exception {
        InviteFriendActivity invite = openAsStoreOwner();
        TestServer.click(invite.findViewById(R.id.btn_save));
        // Denying the permission should produce a dialog whose message is the all_permission
        // string.
        TestViews.answerPermissions(invite, false);
        assertEquals(invite.getString(R.string.all_permission),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Storage is marked mounted only before the second attempt, which is the one that writes
        // to the camera folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestServer.click(invite.findViewById(R.id.btn_save));
        TestViews.answerPermissions(invite, true);
        TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        // Exactly one jpg means the earlier, denied attempt wrote nothing.
        assertTrue(saved.length == 1 && saved[0].getName().endsWith(".jpg"));

        // An installed target app lets the share row chosen below start an intent aimed at its
        // package.
        TestViews.installWechat();
        TestServer.click(invite.findViewById(R.id.btn_share));
        TestViews.clickDialogRow("微信好友");
        Intent sent = shadowOf(invite).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared stream is expected to be the QR image URL itself, compared as a string.
        assertEquals(invite.userInfo.getQrcode(), String.valueOf(sent.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void closesWithNoStoredUser() {
        // With no user stored and no login, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(InviteFriendActivity.class).setup().get().isFinishing());
    }
}
