/*
 * Exercises app start-up and the main screen against TestServer. It covers splash timing and
 * first-use consent, storing the referee code from a deep link, tab switching and how tabs survive
 * recreation, the start-time user refresh, the audit parameter and update check, the image viewer,
 * and logout. The tests share process-wide state: the server, AppUtils.sysParam, preferences, the
 * stored user and HostConfig.baseUrl. That is why setUp resets the server and clears sysParam
 * before each test. Background work is awaited with TestServer.waitUntil, while delays posted to
 * the main looper are advanced with idle.
 */
package com.valvora.xjh.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.microquation.linkedme.android.util.LinkProperties;
import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.bean.LogoutEvent;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.common.App;
import com.valvora.xjh.common.activity.MiddleActivity;
import com.valvora.xjh.common.adapter.BigImgPagerAdapter;
import com.valvora.xjh.main.activity.MainActivity;
import com.valvora.xjh.main.activity.WelcomeActivity;
import com.valvora.xjh.update.UpdateListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.image.AppUtils;
import app.image.PrefUtils;
import app.net.api.HostConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.reset();
        // Several tests wait for sysParam to become non-null as the sign that the audit fetch has
        // finished. A value left over from an earlier test would end those waits at once.
        AppUtils.sysParam = null;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms so that posted and delayed runnables and
        // animations run. idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void returningUserSeesSplashThenMain() {
        // With the flag false the consent dialog is skipped; firstUseAsksConsentOnce shows the
        // dialog appears when the flag is unset.
        PrefUtils.putBoolean(app, "is_first_use", false);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).create();
        View root = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // The animation is read straight after create, before start and resume. The 1100 ms idle
        // below passes its 1000 ms duration, after which the welcome screen is expected to be
        // finishing, with no dialog shown and MainActivity started.
        assertEquals(1000, ((AlphaAnimation) root.getAnimation()).getDuration());
        WelcomeActivity welcome = controller.start().resume().visible().get();
        idle(1100);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appReadiesImagesBeforeItsFirstScreen() {
        // Shutting Fresco down first means hasBeenInitialized can be true only if this call to
        // App.onCreate sets the pipeline up again. Otherwise the set-up Robolectric already ran
        // would make the assertion pass on its own.
        Fresco.shutDown();
        ((App) app).onCreate(); // as when the process starts
        assertTrue(ImagePipelineFactory.hasBeenInitialized());
    }

    @Test
    public void firstUseAsksConsentOnce() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With no preference stored, the first launch is expected to raise a consent dialog that
        // cannot be cancelled.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.user_protocol), shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("隐私政策"));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) lets the work posted by the button click run before its effects are checked.
        idle(0);
        // the SDKs started: initCrashAndLocation put the release host back
        assertEquals("https://app.example", HostConfig.baseUrl);
        // The server is started again so that later requests, including those from the
        // MainActivity built below, reach it rather than the release host just asserted.
        TestServer.start();
        assertFalse(PrefUtils.getBoolean(app, "is_first_use", true));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The intent the welcome screen sent is used to build MainActivity, which opens with the
        // home tab selected.
        assertTrue(Robolectric.buildActivity(MainActivity.class, next).setup().get().ivHome.isSelected());

        // Clearing the dialog record means the null check below shows that a second launch, now
        // with the flag false, raises no dialog at all.
        ShadowDialog.reset();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void deepLinkStoresRefereeCode() {
        LinkProperties link = new LinkProperties();
        link.addControlParameter("referee_code", "10002");
        // The code travels inside the link properties under the "lmLinkProperties" extra.
        // MiddleActivity is expected to copy it to preferences and finish straight away.
        Intent intent = new Intent(app, MiddleActivity.class).putExtra("lmLinkProperties", link);
        MiddleActivity middle = Robolectric.buildActivity(MiddleActivity.class, intent).setup().get();
        assertEquals("10002", PrefUtils.getString(app, "referee_code"));
        assertTrue(middle.isFinishing());
    }

    @Test
    public void tabsShowTheirFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.homeFragment.isVisible());
        // Each click is followed by idle(0) because fragment transactions run on the main looper.
        // Every switch should leave exactly one fragment visible and select only that tab's icon
        // and label.
        main.findViewById(R.id.ll_customer_service).performClick();
        idle(0);
        assertTrue(main.customerServiceFragment.isVisible());
        assertFalse(main.homeFragment.isVisible());
        assertTrue(main.ivCustomerService.isSelected() && main.tvCustomerService.isSelected());
        assertFalse(main.ivHome.isSelected());
        main.findViewById(R.id.ll_mine).performClick();
        idle(0);
        assertTrue(main.mineFragment.isVisible());
        assertFalse(main.customerServiceFragment.isVisible());
        assertTrue(main.ivMine.isSelected() && main.tvMine.isSelected());
        main.findViewById(R.id.ll_home_page).performClick();
        idle(0);
        assertTrue(main.homeFragment.isVisible());
        assertFalse(main.mineFragment.isVisible());
        assertTrue(main.ivHome.isSelected() && !main.ivMine.isSelected());
    }

    @Test
    public void recreatedMainTakesUpItsRestoredTabs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.ll_mine).performClick();
        idle(0);
        MainActivity main = controller.recreate().get();
        // Only tabs that were shown have fragments. After visiting mine, the restored manager
        // holds home then mine, and customer service was never created. The recreated activity
        // must take these into its fields rather than add fresh copies, which the count of 2 after
        // another click confirms.
        assertEquals(Arrays.asList(main.homeFragment, main.mineFragment), main.getSupportFragmentManager().getFragments());
        assertTrue(main.homeFragment.isVisible() && main.mineFragment.isHidden());
        main.findViewById(R.id.ll_mine).performClick();
        idle(0);
        assertTrue(main.mineFragment.isVisible() && !main.homeFragment.isVisible());
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
    }

    /** Builds MainActivity and records what its update check reports (after create, before any reply). */
    private static MainActivity startMain(List<Integer> updateStatuses) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // The screen's own listener is kept before the swap, so the wrapper can record each status
        // and still pass it on; the screen then reacts as it normally would.
        UpdateListener screen = controller.get().updateAgent.listener;
        controller.get().updateAgent.setUpdateListener(status -> {
            updateStatuses.add(status);
            screen.onUpdateResult(status);
        });
        // The swap happens after create but before start, so it is in place before the check
        // reports anything.
        return controller.start().resume().visible().get();
    }

    @Test
    public void startRefreshesUserAndFetchesAuditAndUpdate() throws Exception {
        UserInfoBean user = TestServer.login("13700030001");
        // A stale name is stored so the wait below can end only after the profile refresh has
        // replaced it with the server's value, the phone number.
        user.setUsername("旧名字");
        user.save();
        List<Integer> statuses = new ArrayList<>();
        MainActivity main = startMain(statuses);
        // The wait needs all three start-up results: the refreshed user, the audit parameter, and
        // at least one update status.
        TestServer.waitUntil(() -> AppUtils.getLocalUserInfo() != null && "13700030001".equals(AppUtils.getLocalUserInfo().getUsername())
                && AppUtils.sysParam != null && !statuses.isEmpty());
        assertEquals(user.getToken(), AppUtils.getLocalUserInfo().getToken());
        assertEquals("30001", AppUtils.getLocalUserInfo().getUserId());
        assertEquals("android_audit", AppUtils.sysParam.getCode());
        // server versionCode 1 = the app's own: no update, no permission asked
        assertEquals(Arrays.asList(1), statuses);
        assertFalse(asksStorage(main));
    }

    @Test
    public void noStoredUserMeansNoProfileRequest() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for sysParam shows the start-up requests have gone out. Only then does the
        // absence of the profile call in the server's log mean something, rather than being
        // checked too early.
        TestServer.waitUntil(() -> AppUtils.sysParam != null);
        assertFalse(TestServer.start().calls().contains("oauth/getUserInfo"));
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Version 2 is above the app's own 1. Storage permission is granted in advance so the
        // download can go ahead without a prompt.
        TestServer.start().publishUpdate(2);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<Integer> statuses = new ArrayList<>();
        MainActivity main = startMain(statuses);
        // peek leaves the intent queued, so getNextStartedActivity below still returns it. The
        // wait holds out for an intent whose action is VIEW.
        TestServer.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(main).peekNextStartedActivity().getAction()));
        // Status 0 is reported when an update is found, against 1 for none and 2 for a failed
        // check in the other tests.
        assertEquals(Arrays.asList(0), statuses);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.valvora.xjh.fileprovider", install.getData().getAuthority());
        File apk = new File(main.getExternalFilesDir(null), "update.apk");
        assertEquals("package of version 2", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void failedUpdateCheckTakesNoUpdatePath() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            // Port 0 gets a free port, and the try block closes the socket again. Requests to that
            // address are therefore refused, and the check fails without reaching any server.
            HostConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        List<Integer> statuses = new ArrayList<>();
        MainActivity main = startMain(statuses);
        TestServer.waitUntil(() -> !statuses.isEmpty());
        assertEquals(Arrays.asList(2), statuses);
        // When status 2 is reported, no update info is kept and no storage permission is
        // requested.
        assertNull(main.updateAgent.updateInfo);
        assertFalse(asksStorage(main));
    }

    @Test
    public void viewerShowsPagesClosesAndSaves() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Permission and a mounted storage state are both needed for the save step below to write
        // to the album.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> urls = Arrays.asList(HostConfig.baseUrl + "/img/offer_o1001_1.png", HostConfig.baseUrl + "/img/offer_o1001_2.png");
        // Robolectric's legacy BitmapFactory ignores inBitmap, on which Fresco's decoder insists, so the
        // images are put in Fresco's disk cache first (as after an earlier view) and the viewer reads them there
        for (String url : urls) {
            DataSource<Void> prefetch = Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null);
            // The wait checks only that the prefetch finished, not that it succeeded.
            TestServer.waitUntil(prefetch::isFinished);
        }
        // as HomeFragment opens a report: from the tapped view's rectangle
        main.showPhotoView(urls, 0, AppUtils.getGlobalRects(Arrays.asList((View) main.ivHome)), 1, 0, 1);
        // 300 ms lets the viewer open before its visibility and page counter are read. The counter
        // is one-based over the list size: 1/2 for index 0 of two URLs.
        idle(300);
        assertEquals(View.VISIBLE, main.flyLayout.getVisibility());
        assertEquals("1/2", main.tvImgCount.getText().toString());

        main.vpPager.smoothScrollToPosition(1);
        // 1000 ms covers the smooth scroll, after which the counter reads 2/2.
        idle(1000);
        assertEquals("2/2", main.tvImgCount.getText().toString());
        BigImgPagerAdapter.BigImageViewHolder page =
                (BigImgPagerAdapter.BigImageViewHolder) main.vpPager.findViewHolderForAdapterPosition(1);
        // The page's bitmap is decoded off the main thread, so the test polls until it is set and
        // the view is shown.
        TestServer.waitUntil(() -> page.imageView.bitmap != null && page.imageView.getVisibility() == View.VISIBLE);

        page.imageView.performLongClick();
        // The long press opens a dialog, and findText searches its view tree for the row labelled
        // with the save string.
        View save = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.save_to_device));
        save.performClick();
        TestServer.waitUntil(() -> app.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Exactly one file is expected in the camera folder under external storage.
        assertEquals(1, album.list().length);

        page.imageView.performClick();
        // A single tap closes the viewer, and 500 ms lets the close finish before the layout
        // reports GONE.
        idle(500);
        assertEquals(View.GONE, main.flyLayout.getVisibility());
    }

    @Test
    public void logoutClearsUserAndClosesOtherScreens() throws Exception {
        UserInfoBean user = TestServer.login("13700030001");
        // saved the way LoginActivity saves it, read back by the app
        assertEquals(user.getToken(), AppUtils.getLocalUserInfo().getToken());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // another screen: the welcome screen, waiting at the consent dialog
        WelcomeActivity other = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertFalse(other.isFinishing());
        LogoutEvent logout = new LogoutEvent();
        logout.setLogout(true);
        // The checks follow the post with no idling, so the handlers are expected to run inside
        // post. The stored user is cleared and the other screen finishes, while MainActivity stays
        // open.
        EventBus.getDefault().post(logout);
        assertNull(AppUtils.getLocalUserInfo());
        assertTrue(other.isFinishing());
        assertFalse(main.isFinishing());
    }

    /** Whether the screen's last permission request was the storage one an update needs (Home asks for location). */
    private static boolean asksStorage(MainActivity main) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // This is false when the screen never asked at all. Only the last request counts, so a
        // storage request followed later by Home's location request would also read as false.
        return request != null && Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Depth-first search of the view tree, taking children in index order. It returns the first
     * TextView whose whole text equals text, or null when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
