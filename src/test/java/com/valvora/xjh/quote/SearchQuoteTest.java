/*
 * Robolectric tests for SearchQuoteActivity, started through its own start method. A keyword typed
 * into cdtKey is searched by the keyboard action or by the tv_search button. The test then polls
 * until adapter.data holds TestServer's count for that keyword. A result row opens
 * QuoteListActivity for its colour, and a search with no match shows the empty view. Being logged
 * in decides whether a search reaches the server at all.
 */
package com.valvora.xjh.quote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.login.activity.LoginActivity;
import com.valvora.xjh.newMachine.activity.QuoteListActivity;
import com.valvora.xjh.newMachine.activity.SearchQuoteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchQuoteTest {

    @Before
    public void setUp() {
        TestServer.reset();
    }

    @Test
    public void keywordListsQuotesAndOpensTheirList() throws Exception {
        TestServer.login("13700030001");
        SearchQuoteActivity screen = Screens.launch(SearchQuoteActivity.class, SearchQuoteActivity::start);
        screen.cdtKey.setText("iphone");
        // The keyboard's search action runs the same search as the button, which gives 3 quotes
        // for "iphone".
        screen.cdtKey.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.waitUntil(() -> screen.adapter.data.size() == 3);

        screen.cdtKey.setText("mate");
        TestServer.click(screen.findViewById(R.id.tv_search));
        // Getting 2 rows after 3 shows that a new search replaces the old results rather than
        // adding to them.
        TestServer.waitUntil(() -> screen.adapter.data.size() == 2);
        View row = Screens.row(screen.srvMachine, 1);
        assertEquals("华为 Mate 60", Screens.text(row, R.id.tv_name));
        assertEquals("Mate 60 512G 白沙银", Screens.text(row, R.id.tv_model));
        row.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuoteListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("202", intent.getStringExtra("color_id"));
        assertEquals("512G 白沙银", intent.getStringExtra("color_name"));

        screen.cdtKey.setText("nokia");
        TestServer.click(screen.findViewById(R.id.tv_search));
        TestServer.waitUntil(() -> screen.llEmpty.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.common_no_data), screen.tvTip.getText().toString());
        // the field emptied after a search: the search goes out without a keyword and lists all
        screen.cdtKey.setText("");
        TestServer.click(screen.findViewById(R.id.tv_search));
        TestServer.waitUntil(() -> screen.adapter.data.size() == 6);
    }

    @Test
    public void emptyKeywordAndLoggedOut() throws Exception {
        SearchQuoteActivity screen = Screens.launch(SearchQuoteActivity.class, SearchQuoteActivity::start);
        screen.cdtKey.setText("iphone");
        TestServer.click(screen.findViewById(R.id.tv_search));
        // Logged out, a search with a keyword opens LoginActivity at once, before any result is
        // waited for.
        assertEquals(LoginActivity.class.getName(), Screens.started(screen));

        TestServer.login("13700030001");
        screen.cdtKey.setText("");
        TestServer.click(screen.findViewById(R.id.tv_search));
        // Unlike the empty search in the other test, which came after earlier searches and listed
        // everything, an empty field on a screen that has listed nothing gives the search_tip
        // toast. The list is still empty right after the click.
        assertEquals(screen.getString(R.string.search_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.adapter.data.size());
    }
}
