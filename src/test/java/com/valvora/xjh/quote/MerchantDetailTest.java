/*
 * Tests MerchantDetailActivity, opened the way the quote list opens it: the merchant is fetched
 * from TestServer with a synchronous getMerchantInfo call and passed in with door number "A101".
 * The tests cover copying, dialling, the photo viewer and saving, panning in ZoomableDraweeView,
 * the machines list with its kind/brand filter and price change, and the call-only layout set by
 * AppUtils.sysParam. Asynchronous loads and toasts are awaited with TestServer.waitUntil. The
 * sysParam test sets a static value and clears it in finally, so it cannot leak into other tests.
 */
package com.valvora.xjh.quote;

import static com.valvora.xjh.quote.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.Gson;
import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.bean.MerchantInfoBean;
import com.valvora.xjh.bean.Request;
import com.valvora.xjh.bean.SysParamBean;
import com.valvora.xjh.common.adapter.CommonFragmentAdapter;
import com.valvora.xjh.common.adapter.ImgPagerAdapter;
import com.valvora.xjh.newMachine.activity.MerchantDetailActivity;
import com.valvora.xjh.newMachine.fragment.AllMachineFragment;
import com.valvora.xjh.view.ZoomableDraweeView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.image.AppUtils;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;

@RunWith(RobolectricTestRunner.class)
public class MerchantDetailTest {

    @Before
    public void setUp() {
        TestServer.reset();
    }

    /** As QuoteListActivity opens it: the tapped row's merchant, as the server sends it, and door number. */
    private MerchantDetailActivity open(String userId) throws Exception {
        // execute() runs on the test thread and returns the merchant bean as TestServer sends it,
        // so the screen gets the same data it would in the app.
        MerchantInfoBean merchant = RetrofitClient.createService(ApiService.class).getMerchantInfo("application/json", "0",
                new Request<>("0", Collections.singletonMap("userId", userId))).execute().body().getData();
        return Screens.launch(MerchantDetailActivity.class, a -> MerchantDetailActivity.start(a, merchant, "A101"));
    }

    @Test
    public void profileCopiesCallsAndSavesThePhoto() throws Exception {
        MerchantDetailActivity screen = open("20001");
        assertEquals("华强通讯 门牌号：A101", screen.tvCompany.getText() + " " + screen.tvDoorNum.getText());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        TestServer.click(screen.findViewById(R.id.btn_copy_wechat));
        // Each copy button replaces the primary clip, so the first item is always the latest
        // copied value.
        assertEquals("hq_zhangsan", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TestServer.click(screen.findViewById(R.id.btn_copy_address));
        assertEquals("华强北赛格广场3楼", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TestServer.click(screen.findViewById(R.id.btn_call_mobile));
        assertEquals("tel:13900020001", shadowOf(screen).getNextStartedActivity().getDataString());

        // the avatar opens the viewer; a long press on the photo (already in the disk cache) saves it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The head image is put in the disk cache first, since the save reads the photo from
        // there.
        DataSource<Void> prefetch = Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(screen.merchantInfo.getHead()), null);
        TestServer.waitUntil(prefetch::isFinished);
        TestServer.click(screen.sdvHead);
        assertEquals(View.VISIBLE, screen.flyLayout.getVisibility());
        ((ImgPagerAdapter.ImageViewHolder) screen.vpPager.findViewHolderForAdapterPosition(0)).imageView.longPressListener.onLongPress();
        TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.save_to_device));
        TestServer.waitUntil(() -> screen.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the kind/brand panel and picks a kind and a brand by row. */
    private static void pick(MerchantDetailActivity screen, int kind, int brand) {
        // The kind row must be clicked before the brand row, as the brands listed depend on the
        // chosen kind.
        TestServer.click(screen.tvModel);
        Screens.row(screen.rvKind, kind).findViewById(R.id.tv_name).performClick();
        Screens.row(screen.rvBrand, brand).findViewById(R.id.tv_name).performClick();
    }

    private static void touch(View v, int action, long time, float x, float y) {
        // Down time is always 0 and only the event time changes, which is enough for the view's
        // gesture timing. recycle returns the event to the platform pool.
        MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
        v.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void zoomedPhotoPansWithinItselfOnAnyPage() throws Exception {
        MerchantDetailActivity screen = open("20001");
        ZoomableDraweeView page = new ZoomableDraweeView(screen);
        // The view sits at left 1080, as a second pager page would. The expected translations
        // depend only on its 1080 width, so that offset must not enter the matrix.
        page.layout(1080, 0, 2160, 1920); // the second page of the viewer's pager
        touch(page, MotionEvent.ACTION_DOWN, 0, 540, 960); // double tap: 2x about the centre
        touch(page, MotionEvent.ACTION_UP, 50, 540, 960);
        // The second down comes 100 ms after the first up, inside the platform double-tap timeout,
        // so the pair counts as a double tap.
        touch(page, MotionEvent.ACTION_DOWN, 150, 540, 960);
        touch(page, MotionEvent.ACTION_UP, 200, 540, 960);
        float[] m = new float[9];
        page.matrix.getValues(m);
        // Scaling 2x about x = 540 gives a translation of 540 - 2 * 540 = -540, so the 2160-wide
        // image spans -540 to 1620.
        assertEquals(-540, m[Matrix.MTRANS_X], 0.5);

        // This drag starts long after the double tap, so it is read as a pan, not another tap.
        touch(page, MotionEvent.ACTION_DOWN, 1000, 500, 960); // drag 100 px right: still inside the image
        touch(page, MotionEvent.ACTION_MOVE, 1050, 600, 960);
        touch(page, MotionEvent.ACTION_UP, 1100, 600, 960);
        page.matrix.getValues(m);
        // Moving 100 px right gives -540 + 100 = -440. The left edge is still 440 px off screen,
        // so no clamping applies.
        assertEquals(-440, m[Matrix.MTRANS_X], 0.5);
    }

    @Test
    public void machinesPageFilterAndChangePrice() throws Exception {
        // Logs in as the number this merchant's mobile uses, before the screen opens.
        TestServer.login("13900020001");
        MerchantDetailActivity screen = open("20001");
        // The first page of the machines pager is the unfiltered list.
        AllMachineFragment list = (AllMachineFragment) ((CommonFragmentAdapter) screen.vpNewMachine.getAdapter()).getItem(0);
        // The first page holds 10 machines; loading more adds the last 2 and shows the no-more
        // footer.
        TestServer.waitUntil(() -> list.adapter != null && list.adapter.data.size() == 10);
        list.onLoadMore();
        TestServer.waitUntil(() -> list.adapter.data.size() == 12);
        assertTrue(Screens.noMore(list.srvModel));

        // newest machine: quote 50018, iPad Air, 4450
        Screens.row(list.srvModel, 0).findViewById(R.id.tv_change_price).performClick();
        Screens.enter("4400");
        TestServer.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, row 0 shows the new price without a reload.
        assertEquals("4400", text(Screens.row(list.srvModel, 0), R.id.tv_price));

        TestServer.click(screen.tvModel);
        // The panel opens only once the kinds are loaded, so the test waits before reading rows.
        TestServer.waitUntil(() -> screen.llSearchView.getVisibility() == View.VISIBLE);
        assertEquals("手机", text(Screens.row(screen.rvKind, 0), R.id.tv_name));
        assertEquals("不限品牌", text(Screens.row(screen.rvBrand, 0), R.id.tv_name));
        // Brand row 2 sets the label to kind-brand and narrows the list to 3 machines.
        Screens.row(screen.rvBrand, 2).findViewById(R.id.tv_name).performClick();
        assertEquals("手机-华为", screen.tvModel.getText().toString());
        TestServer.waitUntil(() -> list.adapter.data.size() == 3);

        pick(screen, 1, 0);
        assertEquals("平板-不限品牌", screen.tvModel.getText().toString());
        // Kind row 1 with brand row 0 means any brand of that kind: 2 machines, the second with
        // colour "301".
        TestServer.waitUntil(() -> list.adapter.data.size() == 2 && "301".equals(list.adapter.data.get(1).getVcolorId()));

        // a brand picked under a kind lists only that kind's machines: 7 iPhones, then the 2 iPads
        pick(screen, 0, 1);
        assertEquals("手机-苹果", screen.tvModel.getText().toString());
        TestServer.waitUntil(() -> list.adapter.data.size() == 7);
        // The same brand row under kind 1 must not keep kind 0's results: both remaining rows are
        // colour "301".
        pick(screen, 1, 1);
        TestServer.waitUntil(() -> list.adapter.data.size() == 2 && "301".equals(list.adapter.data.get(0).getVcolorId())
                && "301".equals(list.adapter.data.get(1).getVcolorId()));
    }

    @Test
    public void callOnlyModeShowsJustTheCallRow() throws Exception {
        // Parsed with Gson so sysParam is a real bean; the finally block resets it to null for the
        // tests that follow.
        AppUtils.sysParam = new Gson().fromJson("{\"code\":\"android_audit\",\"icon\":\"1\"}", SysParamBean.class);
        try {
            MerchantDetailActivity screen = open("20002");
            // In this mode the mobile number and the operate buttons are hidden and only the call
            // row shows; its button dials the merchant's mobile.
            assertEquals(View.GONE, screen.tvMobile.getVisibility());
            assertEquals(View.GONE, screen.llOperate.getVisibility());
            assertEquals(View.VISIBLE, screen.llCall.getVisibility());
            TestServer.click(screen.findViewById(R.id.iv_call));
            assertEquals("tel:13900020002", shadowOf(screen).getNextStartedActivity().getDataString());
        } finally {
            AppUtils.sysParam = null;
        }
    }
}
