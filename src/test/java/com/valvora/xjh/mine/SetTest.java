/*
 * Drives SetActivity under Robolectric: the version and cache labels, clearing the Fresco disk
 * cache, the privacy page, the update check, logging out and deleting the account. Each test
 * starts from a reset TestServer with no stored user. Work that finishes on other threads is
 * awaited with TestServer.waitUntil, not asserted straight away. The logout test opens settings
 * through the intent the profile tab starts, so it can check that the profile fragment behind it
 * reacts.
 */
package com.valvora.xjh.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.common.activity.H5Activity;
import com.valvora.xjh.login.activity.LoginActivity;
import com.valvora.xjh.main.activity.MainActivity;
import com.valvora.xjh.mine.activity.SetActivity;
import com.valvora.xjh.mine.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.image.AppUtils;
import app.net.api.HostConfig;

@RunWith(RobolectricTestRunner.class)
public class SetTest {

    @Before
    public void setUp() {
        TestServer.reset();
        // Without stored users, the account-deletion test starts logged out and is sent to
        // LoginActivity first.
        DataSupport.deleteAll(UserInfoBean.class);
    }

    @Test
    public void showsVersionClearsTheCacheAndOpensThePolicies() {
        Uri image = Uri.parse(HostConfig.baseUrl + "/qr/cache_test.png");
        // Puts a real image in the disk cache first, so the cache label shows a size in megabytes
        // before it is cleared.
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(image), null);
        TestServer.waitUntil(() -> Fresco.getImagePipeline().isInDiskCacheSync(image));
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("V1.0.0", set.tvVersion.getText().toString());
        assertTrue(set.tvCache.getText().toString().endsWith("M"));

        TestServer.click(set.findViewById(R.id.ll_cache));
        // The label reads "0M" once clearing has run; the next wait checks that the image really
        // left the cache.
        TestServer.waitUntil(() -> "0M".contentEquals(set.tvCache.getText()));
        // Fresco clears its disk cache on its own executor, so the label can come first.
        TestServer.waitUntil(() -> !Fresco.getImagePipeline().isInDiskCacheSync(image));

        TestServer.click(set.findViewById(R.id.tv_privacy_policies));
        Intent page = shadowOf(set).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The privacy entry opens H5Activity with the page address in the "url" extra, built from
        // HostConfig.baseUrl.
        assertEquals(HostConfig.baseUrl + "/ai_privacy_policies.html", page.getStringExtra("url"));
    }

    @Test
    public void checkingForUpdatesSaysNoUpdateWhenCurrent() {
        // Storage permissions are granted up front so the update check runs without a permission
        // prompt; the test then waits for the first toast, the up-to-date message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        TestServer.click(set.findViewById(R.id.ll_check_update));
        TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutLogsTheUserOutAndClosesSettings() throws Exception {
        TestServer.login("13700030001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.click(main.findViewById(R.id.ll_mine));
        MineFragment mine = main.mineFragment;
        TestServer.click(mine.getView().findViewById(R.id.iv_set));
        // SetActivity is built from the intent the profile tab's settings icon started, so it runs
        // the same flow the app uses.
        SetActivity set = Robolectric.buildActivity(SetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        TestServer.click(set.findViewById(R.id.btn_logout));
        // Logging out must finish settings, clear the stored user and make the still-live profile
        // fragment show the logged-out prompt.
        assertTrue(set.isFinishing());
        assertNull(AppUtils.getLocalUserInfo());
        assertEquals("点击登录", mine.tvMobile.getText().toString());
    }

    @Test
    public void deletingTheAccountNeedsALoginAndAConfirmation() throws Exception {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        TestServer.click(set.findViewById(R.id.btn_logoff));
        // While logged out, deleting the account only leads to LoginActivity and shows no
        // confirmation.
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

        TestServer.login("13700030001");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.click(set.findViewById(R.id.btn_logoff));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(set.getString(R.string.logoff_tips), shadowOf(confirm).getMessage().toString());
        // Before the positive button is tapped, the confirmation changes nothing and settings
        // stays open.
        assertFalse(set.isFinishing());
        TestServer.click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(set.isFinishing());
        // Confirming finishes settings and removes the stored user.
        assertNull(AppUtils.getLocalUserInfo());
    }
}
