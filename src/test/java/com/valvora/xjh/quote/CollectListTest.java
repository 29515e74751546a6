/*
 * Tests CollectListActivity, the saved-machines list, with a logged-in user and items collected on
 * TestServer through Screens.collect. The first test covers loading, refresh, newest-first order,
 * opening a row, uncollecting and reloading on CollectChangeEvent. The second uses the shadow
 * ConnectivityManager to tell the no-network empty view from the no-data one. Loading is
 * asynchronous, so every check of the adapter or labels goes through TestServer.waitUntil.
 */
package com.valvora.xjh.quote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.bean.CollectChangeEvent;
import com.valvora.xjh.mine.activity.CollectListActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectListTest {

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // Every test needs a logged-in user, because the collect list belongs to the account.
        TestServer.login("13700030001");
    }

    @Test
    public void listsUncollectsOpensAndReloads() throws Exception {
        Screens.collect("101");
        Screens.collect("201");
        CollectListActivity screen = Screens.launch(CollectListActivity.class, CollectListActivity::start);
        TestServer.waitUntil(() -> screen.adapter.data.size() == 2);
        screen.onRefresh();
        // A refresh must leave the same two rows and set page to 2.
        TestServer.waitUntil(() -> screen.page == 2 && screen.adapter.data.size() == 2);

        // Row 0 is the item collected last ("201"), so the list runs newest first.
        View newest = Screens.row(screen.srvCollect, 0);
        assertEquals("Mate 60 256G 雅川青", Screens.text(newest, R.id.tv_model));
        newest.performClick();
        assertEquals("201", shadowOf(screen).getNextStartedActivity().getStringExtra("color_id"));

        Screens.row(screen.srvCollect, 1).findViewById(R.id.iv_collect).performClick();
        // Tapping the collect icon on row 1, item "101", removes it from the list after the server
        // confirms, and a toast reports it.
        TestServer.waitUntil(() -> screen.adapter.data.size() == 1);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

        Screens.collect("102");
        // The server change alone does not update the screen; posting CollectChangeEvent makes it
        // reload, putting "102" first.
        EventBus.getDefault().post(new CollectChangeEvent());
        TestServer.waitUntil(() -> screen.adapter.data.size() == 2);
        assertEquals("102", screen.adapter.data.get(0).getVcolorId());
    }

    @Test
    public void emptyViewTellsNoNetworkFromNoData() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network before launch makes the first load fail at once, so the
        // empty view shows the network-error tip.
        shadowOf(cm).setActiveNetworkInfo(null);
        CollectListActivity screen = Screens.launch(CollectListActivity.class, CollectListActivity::start);
        assertEquals(View.VISIBLE, screen.llEmpty.getVisibility());
        assertEquals(screen.getString(R.string.network_error), screen.tvTip.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the saved network info is restored, tapping the empty view retries. With nothing
        // collected for this user, the no-data tip appears and the list stays hidden.
        TestServer.click(screen.llEmpty);
        TestServer.waitUntil(() -> screen.getString(R.string.common_no_data).equals(screen.tvTip.getText().toString()));
        assertEquals(View.GONE, screen.srvCollect.getVisibility());
    }
}
