/*
 * Drives MainActivity's customer-service tab under Robolectric and checks what it shows and does
 * against the data TestServer serves. setUp resets the server and clears the static
 * AppUtils.storeInfo, so each test decides for itself whether a store is already known when the
 * tab opens. The helpers grant location and fake a GPS fix, switch to the tab through its
 * bottom-bar entry, or build the activity and block until Home has filled AppUtils.storeInfo. The
 * tests cover a store found by Home, saving a QR code only after storage permission, the tab
 * locating by itself, a refused location, and a reload after the store becomes known.
 */
package com.valvora.xjh.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.bean.StoreInfoBean;
import com.valvora.xjh.customerservice.fragment.CustomerServiceFragment;
import com.valvora.xjh.main.activity.MainActivity;
import com.valvora.xjh.mine.TestViews;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.image.AppUtils;
import app.widget.dialog.ActionDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    /**
     * Robolectric's application, used for permission grants, system services and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both resets are needed because the tab reads the store from the static
        // AppUtils.storeInfo, and a value left by an earlier test would let it skip locating.
        TestServer.reset();
        AppUtils.storeInfo = null;
    }

    /**
     * Grants both location permissions, then sets the last known GPS location, so any code that
     * reads the GPS provider's last fix gets exactly these coordinates.
     */
    private void locateAt(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Reads main.customerServiceFragment only after the click, so the caller gets whatever
     * instance the tab switch left in that field.
     */
    private CustomerServiceFragment openTab(MainActivity main) {
        TestServer.click(main.findViewById(R.id.ll_customer_service));
        return main.customerServiceFragment;
    }

    /**
     * Location is granted and set before the activity is built, so Home's startup lookup can find
     * a store, and the wait returns only once Home has stored it in AppUtils.storeInfo.
     */
    private MainActivity mainWithStoreFromHome() {
        locateAt(22.543448, 114.090897);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitUntil(() -> AppUtils.storeInfo != null);
        return main;
    }

    @Test
    public void showsTheStoreHomeFoundWithPhonesAndWechats() {
        MainActivity main = mainWithStoreFromHome();
        CustomerServiceFragment cs = openTab(main);
        // Waits until both the phone text and the first WeChat text are filled, so the assertions
        // below never run against a half-filled page.
        TestServer.waitUntil(() -> cs.tvTel.length() > 0 && cs.tvWechatOne.length() > 0);
        assertEquals("示例福田店", cs.tvCompany.getText().toString());
        assertEquals("深圳市福田区华强北路1001号", cs.tvAddress.getText().toString());
        assertEquals("075583330001", cs.tvPhone.getText().toString());
        assertEquals("福田店售后", cs.tvWechatTwo.getText().toString());
        assertEquals("工作时间：9:00-18:00", cs.tvWorkTimeTwo.getText().toString());

        // The call row starts ACTION_DIAL with a tel: URI built from the store phone, so the
        // dialer opens with the number and no call is placed.
        TestServer.click(cs.llCallPhone);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:075583330001", dial.getDataString());
        // Tapping the address opens an ActionDialog rather than starting an activity.
        TestServer.click(cs.llAddr);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActionDialog);
    }

    @Test
    public void savesAQrCodeOnlyWithStoragePermission() {
        MainActivity main = mainWithStoreFromHome();
        CustomerServiceFragment cs = openTab(main);
        TestServer.waitUntil(() -> cs.tvWechatOne.length() > 0);

        // First attempt: long-press a QR code, choose the save row, deny the permission; the app
        // must answer with the save_img_permission alert and save nothing.
        cs.sdvCsQrOne.performLongClick();
        TestViews.clickDialogRow("保存到手机");
        TestViews.answerPermissions(main, false);
        assertEquals(app.getString(R.string.save_img_permission),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // External storage must be mounted before the granted attempt, because the image is
        // written under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cs.sdvCsQrTwo.performLongClick();
        TestViews.clickDialogRow("保存到手机");
        TestViews.answerPermissions(main, true);
        TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Exactly one non-empty PNG in DCIM/Camera shows the denied attempt wrote no file and the
        // granted one wrote a single image.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    @Test
    public void locatesItselfWhenNoStoreIsKnown() {
        // No location permission is granted before the build, and Home's request is denied next,
        // so AppUtils.storeInfo stays null when the tab opens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestViews.answerPermissions(main, false); // Home's request
        CustomerServiceFragment cs = openTab(main);
        // The permission and fix are set only after the tab opens, so it is the tab's own
        // permission request, answered with a grant, that uses these coordinates.
        locateAt(22.540503, 113.934528);
        TestViews.answerPermissions(main, true);
        TestServer.waitUntil(() -> cs.tvTel.length() > 0 && cs.tvWechatOne.length() > 0);
        assertEquals("示例南山店", cs.tvCompany.getText().toString());
        assertEquals("13800010002", cs.tvTel.getText().toString());
        // For this store the call row is INVISIBLE, which keeps its layout space, while the second
        // WeChat row is GONE and takes none.
        assertEquals(View.INVISIBLE, cs.llCallPhone.getVisibility());
        assertEquals(View.GONE, cs.llWechatTwo.getVisibility());
        // The tab stores the store it found in AppUtils.storeInfo itself, just as Home does.
        assertEquals("10002", AppUtils.storeInfo.getId());
        // the store reply asks for its contacts, not for the store again
        assertEquals(1, Collections.frequency(TestServer.start().calls(), "oauth/getBusiByJwd"));
    }

    @Test
    public void refusedLocationEndsTheLoading() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestViews.answerPermissions(main, false); // Home's request
        CustomerServiceFragment cs = openTab(main);
        // The loading view stays up while the tab waits for its permission answer; a denial must
        // hide it and show the location_permission alert.
        assertEquals(View.VISIBLE, cs.frLoading.getVisibility());
        TestViews.answerPermissions(main, false);
        assertEquals(View.GONE, cs.frLoading.getVisibility());
        assertEquals(app.getString(R.string.location_permission),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void reloadsWhenShownAgainAfterTheStoreBecameKnown() {
        // Location is never granted in this test, so the first visit to the tab finds no store.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomerServiceFragment cs = openTab(main);
        // Switch back to Home, set the store by hand, then run the main looper for a second so any
        // posted work settles before the tab is shown again.
        TestServer.click(main.findViewById(R.id.ll_home_page));
        StoreInfoBean store = new StoreInfoBean();
        store.id = "10003";
        store.company = "示例天河店";
        AppUtils.storeInfo = store; // as Home sets it once its location fix found the store
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        // Showing the tab again must reload from the now-known store; the expected phone belongs
        // to store 10003 and that store's WeChat block is GONE.
        TestServer.click(main.findViewById(R.id.ll_customer_service));
        TestServer.waitUntil(() -> cs.tvTel.length() > 0);
        assertEquals("示例天河店", cs.tvCompany.getText().toString());
        assertEquals("13800010003", cs.tvTel.getText().toString());
        assertEquals(View.GONE, cs.llWechat.getVisibility());
    }
}
