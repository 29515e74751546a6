/*
 * Drives H5Activity through a page's life without a real browser. The activity opens with a
 * relative path, which it resolves against HostConfig.baseUrl. The test then replays WebViewClient
 * callbacks to check the loading bar, the title, dialing a tel link, following a link to another
 * page and back-button handling.
 */
package com.valvora.xjh.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import com.valvora.xjh.TestServer;
import com.valvora.xjh.common.activity.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.net.api.HostConfig;

@RunWith(RobolectricTestRunner.class)
public class H5Test {

    @Test
    public void showsThePageDialsTelLinksAndWalksBack() {
        TestServer.start();
        String agreement = HostConfig.baseUrl + "/ai_user_protocol.html";
        String privacy = HostConfig.baseUrl + "/ai_privacy_policies.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra("title", "").putExtra("url", "/ai_user_protocol.html");
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        ShadowWebView web = shadowOf(h5.wbView);
        assertEquals(agreement, web.getLastLoadedUrl());

        // The shadow WebView loads nothing: the test plays the page's events, and its title is the URL.
        WebViewClient client = web.getWebViewClient();
        // Pushing history entries gives the shadow a back stack, so the back presses below have a
        // page to go back to.
        web.pushEntryToHistory(agreement);
        client.onPageStarted(h5.wbView, agreement, null);
        assertEquals(View.VISIBLE, h5.loadingBar.getVisibility());
        client.onPageFinished(h5.wbView, agreement);
        assertEquals(View.GONE, h5.loadingBar.getVisibility());
        assertEquals(h5.wbView.getTitle(), h5.tvTitle.getText().toString());

        // Returning true stops the WebView from loading the tel URL itself; the activity starts a
        // dial intent instead.
        assertTrue(client.shouldOverrideUrlLoading(h5.wbView, "tel:4008001234"));
        Intent dial = shadowOf(h5).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // A normal page link also returns true, yet the activity loads it into the same WebView,
        // as the last loaded URL shows.
        assertTrue(client.shouldOverrideUrlLoading(h5.wbView, privacy));
        assertEquals(privacy, web.getLastLoadedUrl());
        web.pushEntryToHistory(privacy);
        // With two entries, the first back press goes back inside the WebView and keeps the
        // activity open. After that there is no earlier entry, so the second press finishes the
        // activity.
        h5.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(h5.isFinishing());
        h5.onBackPressed();
        assertTrue(h5.isFinishing());
    }
}
