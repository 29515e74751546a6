/*
 * Tests LoginActivity and the QR scanner it opens: SMS login with a stored referee, the voice-code
 * offer when the countdown ends, the order of field, protocol and code checks, reading a referee
 * code from a QR image, one-tap login from the phone's line number, and a camera that fails to
 * open. The test registers itself on the default EventBus in setUp and unregisters in tearDown,
 * collecting every LoginEvent in logins. AppUtils.sysParam is cleared on both sides, so one test's
 * one-tap setting never reaches the next. server is the instance TestServer.reset returns and is
 * used to read the code and send type it recorded for a number.
 */
package com.valvora.xjh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.bean.LoginEvent;
import com.valvora.xjh.bean.SysParamBean;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.common.activity.H5Activity;
import com.valvora.xjh.login.activity.LoginActivity;
import com.valvora.xjh.qrcode.activity.CaptureActivity;
import com.valvora.xjh.qrcode.activity.SelectPhotoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.image.AppUtils;
import app.image.PrefUtils;
import stub.api.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * LoginEvents in the order they were posted; a good login must add exactly one.
     */
    private final List<LoginEvent> logins = new ArrayList<>();
    private ApiStubServer server;

    @Subscribe
    public void onLogin(LoginEvent event) {
        logins.add(event);
    }

    @Before
    public void setUp() {
        server = TestServer.reset();
        AppUtils.sysParam = null;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppUtils.sysParam = null;
    }

    @Test
    public void smsLoginWithStoredReferee() {
        // The referee code is stored before the screen opens, so the field is prefilled from it.
        PrefUtils.putString(app, "referee_code", "10001");
        LoginActivity login = open();
        assertEquals("10001", login.edtReferee.getText().toString());
        login.edtMobile.setText("13600000001");
        TestServer.click(login.tvGetAuthCode);
        TestServer.waitUntil(() -> counting(login));
        assertEquals(app.getString(R.string.get_authcode_success), ShadowToast.getTextOfLatestToast());

        // Uses the code the server issued for this number, then ticks the protocol box so the
        // login is allowed through.
        login.edtAuthcode.setText(server.checkCode("13600000001"));
        TestServer.click(login.tvProtocol);
        TestServer.click(login.btnLogin);
        TestServer.waitUntil(login::isFinishing);
        UserInfoBean user = AppUtils.getLocalUserInfo();
        assertEquals("13600000001", user.getMobileno());
        assertEquals("30002", user.getUserId());
        assertEquals("10001", user.getReferee());
        // The saved user carries a 32-character token and the referee sent with the login.
        assertEquals(32, user.getToken().length());
        assertEquals(1, logins.size());
        assertTrue(logins.get(0).isLogin());
    }

    @Test
    public void voiceCodeOfferedWhenCountdownEnds() {
        LoginActivity login = open();
        login.edtMobile.setText("13600000002");
        TestServer.click(login.tvGetAuthCode);
        TestServer.waitUntil(() -> counting(login));
        assertEquals("", server.sendType("13600000002"));

        // 60 seconds of main-looper time runs the countdown out; the button text returns and an
        // alert offers a voice code, and accepting it must record a new request with send type "2"
        // and restart the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(app.getString(R.string.get_auth_code), login.tvGetAuthCode.getText().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.voice_tips), shadowOf(dialog).getMessage().toString());
        TestServer.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        TestServer.waitUntil(() -> "2".equals(server.sendType("13600000002")) && counting(login));
    }

    @Test
    public void loginChecksFieldsProtocolAndCode() {
        LoginActivity login = open();
        // Checks run in order: mobile first, then auth code, each with its own toast.
        TestServer.click(login.btnLogin);
        assertEquals(app.getString(R.string.hint_correct_mobile), ShadowToast.getTextOfLatestToast());
        login.edtMobile.setText("13600000003");
        TestServer.click(login.btnLogin);
        assertEquals(app.getString(R.string.hint_auth_code), ShadowToast.getTextOfLatestToast());
        // With the protocol not agreed, the click starts an animation on the protocol text and
        // toasts hint_secure_tip, and no presenter is created, so no request is sent.
        login.edtAuthcode.setText("000000");
        login.btnLogin.performClick();
        assertNotNull(login.tvProtocol.getAnimation());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.hint_secure_tip), ShadowToast.getTextOfLatestToast());
        assertNull(login.presenter);

        // the 《用户协议》 link opens that page
        Spanned text = (Spanned) login.tvProtocol.getText();
        // Finds the span at the start of the link text and invokes its click, which opens
        // H5Activity on the server's base URL plus the protocol page path.
        int at = text.toString().indexOf("用户协议");
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(login.tvProtocol);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/ai_user_protocol.html", page.getStringExtra("url"));

        // Tapping the protocol stores the agreement in preferences and switches its left drawable
        // to the chosen icon.
        TestServer.click(login.tvProtocol);
        assertTrue(PrefUtils.getBoolean(app, "is_agree_protocol", false));
        assertEquals(R.mipmap.ico_choose,
                shadowOf(login.tvProtocol.getCompoundDrawables()[0]).getCreatedFromResId());
        TestServer.click(login.btnLogin);
        // Now the code reaches the server, which rejects it; the screen stays open and no local
        // user is saved.
        TestServer.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(AppUtils.getLocalUserInfo());
    }

    @Test
    public void refereeCodeFromScannedQrImage() throws Exception {
        LoginActivity login = open();
        TestServer.click(login.findViewById(R.id.iv_scan));
        // The first scan requests CAMERA; answering that request code with a denial must show the
        // scan_permission alert.
        assertEquals(Manifest.permission.CAMERA, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        login.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.scan_permission),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With camera and storage granted, the scan starts CaptureActivity for a result, and that
        // Intent builds the scanner screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestServer.click(login.findViewById(R.id.iv_scan));
        Intent scan = shadowOf(login).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        TestServer.click(capture.findViewById(R.id.tv_album));
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());

        // an image without a QR code is refused, the scanner stays
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("drr", png(null).getPath()));
        TestServer.waitUntil(() -> "未识别到二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(capture.isFinishing());

        String link = "https://linkedme.cc/h5/feature?referee_code=10001";
        // A readable QR code finishes the scanner with the decoded text in "result"; passing that
        // result back to the login screen fills the referee field with the link's referee_code
        // value.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("drr", png(link).getPath()));
        TestServer.waitUntil(capture::isFinishing);
        assertEquals(link, shadowOf(capture).getResultIntent().getStringExtra("result"));
        shadowOf(login).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("10001", login.edtReferee.getText().toString());
    }

    @Test
    public void oneTapLoginWithLineNumber() {
        // With sysParam icon "0" and a readable line number, just opening the screen logs in that
        // number with no input.
        AppUtils.sysParam = sysParam("0");
        lineNumber("13700030001");
        LoginActivity login = open();
        TestServer.waitUntil(login::isFinishing);
        assertEquals("30001", AppUtils.getLocalUserInfo().getUserId());
        assertEquals("13700030001", AppUtils.getLocalUserInfo().getMobileno());
        assertEquals(1, logins.size());
    }

    @Test
    public void noOneTapLoginWithoutLineNumberOrForAuditedVersion() {
        AppUtils.sysParam = sysParam("0");
        // Without a line number no presenter is created and no one-tap login starts.
        LoginActivity login = open();
        assertNull(login.presenter);

        // the version under review (icon == versionCode 1) keeps to SMS login
        AppUtils.sysParam = sysParam("1");
        lineNumber("13700030001");
        login = open();
        assertNull(login.presenter);
        assertFalse(login.isFinishing());
    }

    @Test
    @Config(shadows = BrokenCamera.class)
    public void cameraThatFailsToOpenShowsError() {
        // The surface callbacks are run on a copy of the list, so a callback that changes the list
        // cannot break the loop; with BrokenCamera in place, opening the camera throws and the
        // camera_error alert appears, whose positive button closes the scanner.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(capture.sfvQrdecoder).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.camera_error), shadowOf(dialog).getMessage().toString());
        TestServer.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(capture.isFinishing());
    }

    /** Camera.open() failing as it does when the camera is in use or missing. */
    @Implements(Camera.class)
    public static class BrokenCamera extends ShadowCamera {
        /**
         * Replacing the static open makes every Camera.open() in a test using this shadow throw.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private LoginActivity open() {
        // Idling after setup lets work posted during creation, such as the one-tap check, run
        // before the test reads the screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** The get-code button shows the countdown ("59s") and is disabled. */
    private static boolean counting(LoginActivity login) {
        // Matches digits followed by "s", for example "59s"; together with the disabled state this
        // means the countdown is running.
        return !login.tvGetAuthCode.isEnabled() && login.tvGetAuthCode.getText().toString().matches("\\d+s");
    }

    private void lineNumber(String number) {
        // Both phone permissions are granted so the line number can be read, then the telephony
        // shadow reports the given number.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    private static SysParamBean sysParam(String icon) {
        // Builds the bean from JSON with Gson, so its fields are filled the way the server's reply
        // would fill them.
        return new Gson().fromJson("{\"code\":\"android_audit\",\"icon\":\"" + icon + "\"}", SysParamBean.class);
    }

    /** A white PNG in the cache dir, with the QR code of text drawn on it unless text is null. */
    private File png(String text) throws Exception {
        // 300 by 300 RGB image, black where the 300 by 300 QR matrix is set and white elsewhere,
        // or all white when text is null.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++)
                image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        // Written as a PNG to a temp file in the app's cache directory, whose path the scanner
        // receives.
        File file = File.createTempFile("qrimg", ".png", app.getCacheDir());
        ImageIO.write(image, "png", file);
        return file;
    }
}
