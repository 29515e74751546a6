/*
 * Drives QuoteListActivity through Robolectric against TestServer. Each test starts from reset
 * server data and opens the screen through open(), which fires the activity's own start method and
 * waits for the first 7 rows. Rows, popups and dialogs are then reached through the Screens
 * helpers. Server replies arrive asynchronously, so each step that needs one is followed by
 * TestServer.waitUntil on a field, a toast or a started intent. The login chosen before open()
 * decides whether a button reaches the server or the login screen.
 */
package com.valvora.xjh.quote;

import static com.valvora.xjh.quote.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.bean.CollectChangeEvent;
import com.valvora.xjh.bean.MerchantInfoBean;
import com.valvora.xjh.login.activity.LoginActivity;
import com.valvora.xjh.mine.activity.ContactCSActivity;
import com.valvora.xjh.newMachine.activity.QuoteListActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuoteListTest {

    @Before
    public void setUp() {
        // Clears writes made by earlier tests, such as the changed price or a collected colour,
        // which later tests would otherwise see.
        TestServer.reset();
    }

    /** As CollectAdapter and SearchQuoteAdapter start it: colour 101 (7 quotes, newest 50007 of merchant 20001, door A103). */
    private QuoteListActivity open() {
        QuoteListActivity screen = Screens.launch(QuoteListActivity.class,
                a -> QuoteListActivity.start(a, "iPhone 15", "128G 黑色", "101", ""));
        TestServer.waitUntil(() -> screen.adapter.data.size() == 7);
        return screen;
    }

    @Test
    public void pagesSwitchesLayoutAndChangesColour() throws Exception {
        QuoteListActivity screen = open();
        // Screens.row forces a layout pass first, because a RecyclerView binds no row views before
        // one has run.
        assertEquals("4990", text(Screens.row(screen.rvMerchant, 0), R.id.tv_price));
        // 7 rows in a page of 12: the last page
        assertTrue(Screens.noMore(screen.rvMerchant));
        // The wait expects 7 rows again, not 14, so a refresh replaces the rows instead of
        // appending a second copy of the first page.
        screen.onRefresh();
        TestServer.waitUntil(() -> screen.page == 2 && screen.adapter.data.size() == 7);
        TestServer.click(screen.findViewById(R.id.iv_change_style));
        // Compared by exact class because GridLayoutManager extends LinearLayoutManager, so an
        // instanceof check would also pass while the list is still a grid.
        assertTrue(screen.rvMerchant.getLayoutManager().getClass() == LinearLayoutManager.class);

        TestServer.click(screen.tvTitle);
        TestServer.waitUntil(() -> screen.popupWindow != null && screen.popupWindow.isShowing());
        View white = Screens.row((RecyclerView) screen.colorPopupView.findViewById(R.id.srv_color), 1);
        assertEquals("128G 白色", text(white, R.id.tv_model));
        assertEquals("均价:5023", text(white, R.id.tv_price));
        white.performClick();
        assertEquals("iPhone 15128G 白色", screen.tvTitle.getText().toString());
        // Picking a colour reloads the list for that colour: 3 quotes here, against 7 for colour
        // 101.
        TestServer.waitUntil(() -> screen.adapter.data.size() == 3);
    }

    public static class Events {
        final List<CollectChangeEvent> seen = new ArrayList<>();

        @Subscribe
        public void on(CollectChangeEvent event) {
            seen.add(event);
        }
    }

    @Test
    public void starCollectsAndUncollects() throws Exception {
        TestServer.login("13700030001");
        QuoteListActivity screen = open();
        Events events = new Events();
        // Registered before the click so the first post is caught. The finally block unregisters
        // it, so a failing assertion cannot leave it on the shared default bus.
        EventBus.getDefault().register(events);
        try {
            TestServer.click(screen.ivCollect);
            TestServer.waitUntil(() -> events.seen.size() == 1);
            assertEquals(R.mipmap.ico_cancel_collect, shadowOf(screen.ivCollect.getDrawable()).getCreatedFromResId());
            // A fresh screen has none of the first screen's state, so collected reaching 1 shows
            // the server stored the collect.
            QuoteListActivity again = open();
            TestServer.waitUntil(() -> again.collected == 1);
            TestServer.click(again.ivCollect);
            TestServer.waitUntil(() -> events.seen.size() == 2);
            assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void contactsAndOpensTheMerchant() throws Exception {
        TestServer.login("13700030001");
        QuoteListActivity screen = open();
        View row = Screens.row(screen.rvMerchant, 0);
        row.findViewById(R.id.tv_ask_price).performClick();
        TestServer.waitUntil(() -> screen.merchantContacts != null);
        LinearLayout numbers = Screens.popup(screen).findViewById(R.id.ll_mobile);
        assertEquals("张三:13900020001", ((TextView) numbers.getChildAt(0)).getText().toString());
        // ACTION_DIAL only opens the dialer with the number filled in, and the number expected is
        // the third entry's, not the first one's.
        numbers.getChildAt(2).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13900020011", dial.getAction() + " " + dial.getDataString());

        row.performClick();
        // Peeking while polling leaves the intent queued, so the getNextStartedActivity call below
        // still receives it.
        TestServer.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("20001", ((MerchantInfoBean) detail.getParcelableExtra("user")).getUserId());
        assertEquals("A103", detail.getStringExtra("door_num"));
    }

    @Test
    public void ownerChangesPriceStockAndStatus() throws Exception {
        // This is the number that the first row's contact list shows first, so this user owns that
        // quote and the server accepts the changes.
        TestServer.login("13900020001");
        QuoteListActivity screen = open();
        Screens.row(screen.rvMerchant, 0).findViewById(R.id.tv_change_price).performClick();
        Screens.enter("4888.99");
        // Each accepted change shows one toast. Waiting for the count to reach 1, 2 and 3 keeps
        // each change from starting before the previous one's reply.
        TestServer.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        Screens.row(screen.rvMerchant, 0).findViewById(R.id.tv_function).performClick();
        TestServer.click(screen.findViewById(R.id.tv_out_of_stock_feedback));
        Screens.enter("0");
        TestServer.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        Screens.row(screen.rvMerchant, 0).findViewById(R.id.tv_function).performClick();
        TestServer.click(screen.findViewById(R.id.tv_status_feedback));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestServer.waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // the server kept all three: a reload shows them
        screen.adapter.data.clear();
        screen.onRefresh();
        TestServer.waitUntil(() -> screen.adapter.data.size() == 7);
        View row = Screens.row(screen.rvMerchant, 0);
        assertEquals("4888.99 停售", text(row, R.id.tv_price) + " " + text(row, R.id.tv_status));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_out_of_stock).getVisibility());
    }

    @Test
    public void refusedPriceLoginWechatAndCustomerService() throws Exception {
        QuoteListActivity loggedOut = open();
        Screens.row(loggedOut.rvMerchant, 0).findViewById(R.id.tv_change_price).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.started(loggedOut));

        TestServer.login("13700030001");
        QuoteListActivity screen = open();
        Screens.row(screen.rvMerchant, 0).findViewById(R.id.tv_change_price).performClick();
        Screens.enter("1");
        TestServer.waitUntil(() -> "只能修改自己的报价".equals(ShadowToast.getTextOfLatestToast()));

        // Confirming the upload dialog ends, in this test environment, with the toast from the
        // uninstall_wechat string.
        TestServer.click(screen.findViewById(R.id.iv_upload_down));
        TestServer.click(ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertEquals(screen.getString(R.string.uninstall_wechat), ShadowToast.getTextOfLatestToast());
        TestServer.click(screen.findViewById(R.id.iv_contact_cs));
        assertEquals(ContactCSActivity.class.getName(), Screens.started(screen));
    }
}
