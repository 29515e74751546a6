/*
 * Exercises the Home tab through MainActivity: locating the nearest store and its card actions,
 * banners and notices, the category grid with pull-to-refresh, viewing and bulk-downloading
 * reports, the customer-service shortcuts, referee handling, and reloading when the tab is shown
 * again. setUp resets TestServer and clears AppUtils.storeInfo, and open() grants location, sets a
 * GPS fix, builds MainActivity and waits for the grid. row() forces a layout pass so the
 * RecyclerView has view holders; position 0 is the store header, categories start at 1, and the
 * footer follows the last category, which category() and footer() work out from the adapter's
 * data. Other helpers pop the next started Intent, read the clipboard and gather the text under a
 * view.
 */
package com.valvora.xjh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.bean.ReportCategoryBean;
import com.valvora.xjh.bean.Request;
import com.valvora.xjh.common.activity.H5Activity;
import com.valvora.xjh.login.activity.LoginActivity;
import com.valvora.xjh.main.activity.DownloadActivity;
import com.valvora.xjh.main.activity.MainActivity;
import com.valvora.xjh.main.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.image.AppUtils;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;
import app.image.PrefUtils;

/** The Home tab's jobs, through MainActivity's first tab against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Both location permissions are granted or denied together; the denial test answers the
     * request with one result for each.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * main and home are set by open() or directly by a test, and the row, footer and intent
     * helpers read them, so those helpers work only after one of these has run.
     */
    Application app;
    MainActivity main;
    HomeFragment home;

    @Before
    public void setUp() {
        TestServer.reset();
        AppUtils.storeInfo = null;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Only sets the GPS fix and grants nothing, so a test can place a fix while location is still
     * denied or before it is granted.
     */
    void locateAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Starts the app's main screen with location granted at (lat, lng) and waits for the grid. */
    HomeFragment open(double lat, double lng) {
        shadowOf(app).grantPermissions(LOCATION);
        locateAt(lat, lng);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.homeFragment;
        TestServer.waitUntil(() -> home.srvCategory.getVisibility() == View.VISIBLE);
        return home;
    }

    /** The grid's row at adapter position i (0 is the store header), after a layout pass. */
    View row(int i) {
        // Measures and lays out the grid at an exact 1080 by 4000 size;
        // findViewHolderForAdapterPosition returns null for positions not laid out, and the tall
        // height is what keeps later rows such as the footer reachable.
        home.srvCategory.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        home.srvCategory.layout(0, 0, 1080, 4000);
        return home.srvCategory.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Category i sits one position after the header, so category(0) is adapter position 1.
     */
    View category(int i) {
        return row(i + 1);
    }

    View footer() {
        // With two categories the footer is adapter position 3: one header, two categories, then
        // the footer.
        return row(home.categoryAdapter.data.size() + 1);
    }

    /**
     * Walks the view tree depth-first and appends each TextView's text plus a newline; other leaf
     * views add nothing. A group holding TextViews "a" and "b" yields "a\nb\n".
     */
    static String texts(View root) {
        if (root instanceof TextView) return ((TextView) root).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out.toString();
    }

    String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so successive calls yield successive
     * starts.
     */
    Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void nearestStoreCardNavigatesCallsAndCopies() {
        open(22.5440, 114.0915);
        assertEquals("示例福田店", home.storeText.getText().toString());
        // Only the unit is checked, since the number depends on the distance between the fix and
        // the store.
        assertTrue(home.distanceText.getText().toString().endsWith("m"));
        assertEquals("陈店长", home.nameText.getText().toString());
        assertEquals("13800010001", home.mobileText.getText().toString());
        assertEquals("深圳市福田区华强北路1001号", home.addressText.getText().toString());

        // Registering a package makes the first map option look installed, so choosing it starts
        // an Intent; the second map has no package, so choosing it only shows gd_map_uninstall.
        PackageInfo map = new PackageInfo();
        map.packageName = "com.tencent.map";
        shadowOf(app.getPackageManager()).installPackage(map);
        View card = row(0);
        TestServer.click(card.findViewById(R.id.ll_distance));
        TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.tx_map));
        assertEquals("qqmap", nextStarted().getData().getScheme());
        TestServer.click(card.findViewById(R.id.ll_distance));
        TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.gd_map));
        assertEquals(app.getString(R.string.gd_map_uninstall), ShadowToast.getTextOfLatestToast());

        TestServer.click(card.findViewById(R.id.ll_call));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800010001", dial.getDataString());
        TestServer.click(card.findViewById(R.id.ll_copy));
        // The copy joins contact name, mobile and address with single spaces.
        assertEquals("陈店长 13800010001 深圳市福田区华强北路1001号", clip());
    }

    @Test
    public void withoutPermissionItAsksAndTheEmptyViewRetries() {
        // With location denied, the activity's recorded request is answered with two denials (-1
        // is PERMISSION_DENIED); idling then lets the result's follow-up show the alert and the
        // empty view.
        shadowOf(app).denyPermissions(LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.homeFragment;
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(asked.requestedPermissions.length == 2);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.location_permission), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, home.llEmpty.getVisibility());

        // After granting location and setting a fix, a click on the empty view must run the lookup
        // again and bring the grid back.
        shadowOf(app).grantPermissions(LOCATION);
        locateAt(22.5440, 114.0915);
        TestServer.click(home.llEmpty);
        TestServer.waitUntil(() -> home.srvCategory.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.llEmpty.getVisibility());
        assertEquals("示例福田店", home.storeText.getText().toString());
    }

    @Test
    public void bannersLoopAndOpenTheirLink() {
        open(22.5440, 114.0915);
        // The banner's adapter is filled asynchronously; row(0) then lays out the header that
        // holds the banner.
        TestServer.waitUntil(() -> home.banner.viewPager.getAdapter() != null);
        row(0);
        assertEquals(View.VISIBLE, home.banner.getVisibility());
        assertEquals(View.GONE, home.bannerImage.getVisibility());
        // Two indicator dots but more than two pager pages means the pager keeps extra pages so it
        // can loop past the last banner.
        assertEquals(2, home.banner.indicatorLayout.getChildCount());
        assertTrue(home.banner.viewPager.getAdapter().getCount() > 2);
        int first = home.banner.viewPager.getCurrentItem();
        // 4000 ms of main-looper time must move the pager exactly one page forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(first + 1, home.banner.viewPager.getCurrentItem());

        // Every loaded page is clicked because which one is current isn't pinned down; only the
        // first started Intent, from the first click, is checked.
        for (int i = 0; i < home.banner.viewPager.getChildCount(); i++) home.banner.viewPager.getChildAt(i).performClick();
        Intent link = nextStarted();
        assertEquals(H5Activity.class.getName(), link.getComponent().getClassName());
        assertEquals("/promo_10001.html", link.getStringExtra("url"));
    }

    @Test
    public void noticesScroll() {
        open(22.5440, 114.0915);
        TestServer.waitUntil(() -> home.noticeLayout.getVisibility() == View.VISIBLE);
        row(0);
        assertEquals("福田店每日 9:00-21:00 营业", home.noticeView.getText().toString());
        // 3000 ms later the notice view must show the second notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("本周报价已更新", home.noticeView.getText().toString());
    }

    @Test
    public void categoriesShowAndPullToRefreshReloads() {
        open(22.5440, 114.0915);
        assertEquals(2, home.categoryAdapter.data.size());
        assertEquals("平板报价", ((TextView) category(1).findViewById(R.id.tv_name)).getText().toString());

        row(0);
        // Clearing the data first means the wait below passes only if the refresh really reloaded;
        // the events form a downward swipe from near the top within 300 ms.
        home.categoryAdapter.data.clear();
        long t = SystemClock.uptimeMillis();
        home.srvCategory.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        home.srvCategory.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 500, 2000, 0));
        TestServer.waitUntil(() -> home.categoryAdapter.data.size() == 2);
    }

    @Test
    public void openReportNeedsLoginThenShowsTheImageAndLogsTheView() throws Exception {
        open(22.5440, 114.0915);
        // Logged out, opening a report and the footer's download button both lead to LoginActivity
        // instead of doing the action.
        TestServer.click(category(0));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        TestServer.click(footer().findViewById(R.id.btn_download));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        TestServer.login("13700030001");
        TestServer.click(category(0));
        // Once logged in, a category opens MainActivity's image overlay on the category's offer
        // image, and the view is logged to the server asynchronously, hence the wait for exactly
        // one entry.
        assertEquals(View.VISIBLE, main.flyLayout.getVisibility());
        assertTrue(main.pagerAdapter.images.get(0).endsWith("/img/offer_o1001_1.png"));
        TestServer.waitUntil(() -> TestServer.start().offerViews().size() == 1);
        assertEquals("k1001", TestServer.start().offerViews().get(0).get("kindId").getAsString());
        assertEquals("30001", TestServer.start().offerViews().get(0).get("userId").getAsString());
    }

    @Test
    public void storeWithoutBannersNoticesOrImageShowsStaticBannerAndNoReport() throws Exception {
        // These coordinates lead to a store with no banners, notices or report image, so the
        // static banner image replaces the banner and the notice bar stays hidden.
        TestServer.login("13900020003");
        open(23.1322, 113.3271);
        assertEquals("示例天河店", home.storeText.getText().toString());
        TestServer.waitUntil(() -> home.bannerImage.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.banner.getVisibility());
        assertEquals(View.GONE, home.noticeLayout.getVisibility());
        // A category without a report image toasts no_report and leaves the overlay hidden.
        TestServer.click(category(1));
        assertEquals(app.getString(R.string.no_report), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.flyLayout.getVisibility());
    }

    @Test
    public void oneKeyDownloadSavesTheSelectedReports() throws Exception {
        TestServer.login("13700030001");
        open(22.5440, 114.0915);
        TestServer.click(footer().findViewById(R.id.btn_download));
        Intent intent = nextStarted();
        // The footer's download passes every category as the parcelable list extra "reports",
        // which then builds DownloadActivity directly.
        ArrayList<ReportCategoryBean> reports = intent.getParcelableArrayListExtra("reports");
        assertEquals(2, reports.size());
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();

        // Downloading with nothing selected only toasts select_report.
        TestServer.click(download.findViewById(R.id.btn_download));
        assertEquals(app.getString(R.string.select_report), ShadowToast.getTextOfLatestToast());

        // The download list needs its own layout pass before its first holder can be found.
        download.srvCategory.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        download.srvCategory.layout(0, 0, 1080, 1500);
        TestServer.click(download.srvCategory.findViewHolderForAdapterPosition(0).itemView);
        // Selecting one item does not turn on selectAll; tapping select-all then marks the
        // remaining item as well.
        assertTrue(download.adapter.data.get(0).isSelect());
        assertTrue(!download.selectAll);
        TestServer.click(download.tvSelectAll);
        assertTrue(download.selectAll && download.adapter.data.get(1).isSelect());

        // Storage is mounted and granted before the click; the progress dialog read right after it
        // shows the first of two images.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        download.findViewById(R.id.btn_download).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在下载图片1/2"));
        TestServer.waitUntil(() -> app.getString(R.string.download_report_success).equals(ShadowToast.getTextOfLatestToast()));
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Two selected reports with one image each produce two files.
        assertEquals(2, album.listFiles().length);

        // an item whose image path is empty is passed over and the rest still downloads
        reports.get(0).getOfferList().get(0).getFilepathImages().set(0, "");
        // A fresh DownloadActivity is built from the edited list; ShadowToast.reset() makes sure
        // the success toast waited for comes from this run and not the previous one.
        DownloadActivity again = Robolectric.buildActivity(DownloadActivity.class,
                intent.putParcelableArrayListExtra("reports", reports)).setup().get();
        TestServer.click(again.tvSelectAll);
        ShadowToast.reset();
        again.findViewById(R.id.btn_download).performClick();
        TestServer.waitUntil(() -> app.getString(R.string.download_report_success).equals(ShadowToast.getTextOfLatestToast()));
        // Three files in total: the earlier two plus one new file, since the item with the emptied
        // path is skipped.
        assertEquals(3, album.listFiles().length);
    }

    @Test
    public void customerServiceCallsAndCopiesTheFirstContact() {
        open(22.5440, 114.0915);
        // The phone shortcut fetches contacts before dialing, so the dial Intent is read only
        // after telContact is set; the WeChat shortcut likewise copies only after wechatContact is
        // set.
        TestServer.click(footer().findViewById(R.id.rl_tel));
        TestServer.waitUntil(() -> home.telContact != null);
        assertEquals("tel:13800010001", nextStarted().getDataString());
        TestServer.click(footer().findViewById(R.id.rl_wechat));
        TestServer.waitUntil(() -> home.wechatContact != null);
        assertEquals("xjh_futian_01", clip());
        assertEquals(app.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refereeIsAdoptedOrBound() throws Exception {
        TestServer.login("13700030001");
        open(22.5440, 114.0915);
        // After logging in near this store, the found store's id is kept as the stored referee
        // code; main is finished before the second open.
        assertEquals("10001", PrefUtils.getString(app, "referee_code"));
        main.finish();

        // A stored referee code takes priority over location: with the same fix Home shows store
        // 10002, and the server's user record eventually carries that referee.
        PrefUtils.putString(app, "referee_code", "10002");
        open(22.5440, 114.0915);
        assertEquals("示例南山店", home.storeText.getText().toString());
        TestServer.waitUntil(() -> "10002".equals(refereeOnServer()));
    }

    /**
     * Asks the server directly, through a synchronous Retrofit call with the current user's id and
     * token, what referee it holds; any failure becomes an AssertionError.
     */
    String refereeOnServer() {
        try {
            Map<String, String> p = new HashMap<>();
            p.put("userId", AppUtils.getLocalUserInfo().getUserId());
            return RetrofitClient.createService(ApiService.class)
                    .getUserInfo("application/json", AppUtils.getToken(), new Request<>(AppUtils.getToken(), p))
                    .execute().body().getData().getReferee();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void comingBackToTheTabReloads() {
        // Location is granted but no fix is set, so Home ends loading and shows the empty view.
        shadowOf(app).grantPermissions(LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.homeFragment;
        TestServer.waitUntil(() -> home.frLoading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.llEmpty.getVisibility());

        // With a fix in place, the customer-service tab finds the store and fills
        // AppUtils.storeInfo; returning to Home must reload from it and show the store and its
        // notices.
        locateAt(22.5440, 114.0915);
        TestServer.click(main.findViewById(R.id.ll_customer_service));
        TestServer.waitUntil(() -> AppUtils.storeInfo != null);
        TestServer.click(main.findViewById(R.id.ll_home_page));
        TestServer.waitUntil(() -> home.srvCategory.getVisibility() == View.VISIBLE);
        assertEquals("示例福田店", home.storeText.getText().toString());
        TestServer.waitUntil(() -> home.noticeLayout.getVisibility() == View.VISIBLE);
    }
}
