/*
 * Tests ProposalActivity, the feedback screen: starting it the way the app does, switching the
 * feedback type, refusing blank content, and submitting to TestServer, including a retry after a
 * connection failure. Each test resets the server itself, as the class has no @Before.
 */
package com.valvora.xjh.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.mine.activity.ProposalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

import app.net.api.HostConfig;

@RunWith(RobolectricTestRunner.class)
public class ProposalTest {

    /** Started the way ProposalActivity.start starts it. */
    private static ProposalActivity open() {
        // A plain host activity is built only so ProposalActivity.start has something to start
        // from; the Intent it recorded then builds the screen, so any extras start adds are
        // present.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProposalActivity.start(host);
        return Robolectric.buildActivity(ProposalActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void sendsFeedbackWithTypeAndUser() throws Exception {
        TestServer.reset();
        TestServer.login("13700030001");
        ProposalActivity screen = open();
        assertEquals(screen.getString(R.string.proposal), screen.tvTitle.getText().toString());
        // The opinion type is selected on open; clicking fault must move the selection there.
        assertTrue(screen.tvOpinion.isSelected());

        screen.tvFault.performClick();
        // Idling the main looper lets the click's posted work run before the selection is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.tvFault.isSelected() && !screen.tvOpinion.isSelected());

        // Empty (blank) content is refused before anything is sent.
        screen.edtContent.setText("   ");
        screen.btnSubmit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.hint_question_des), ShadowToast.getTextOfLatestToast());

        screen.edtContent.setText("扫码后没有反应");
        screen.btnSubmit.performClick();
        // The screen finishes only after the server has accepted the submission.
        TestServer.waitUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        // One stored row carrying the selected type, the entered text and the id of the logged-in
        // account shows the screen sent all three.
        List<JsonObject> rows = TestServer.start().feedbacks();
        assertEquals(1, rows.size());
        assertEquals("故障", rows.get(0).get("type").getAsString());
        assertEquals("扫码后没有反应", rows.get(0).get("content").getAsString());
        assertEquals("30001", rows.get(0).get("userId").getAsString());
    }

    @Test
    public void aFailedSubmissionCanBeSentAgain() throws Exception {
        TestServer.reset();
        ProposalActivity screen = open();
        screen.edtContent.setText("打开就闪退");
        // A ServerSocket on port 0 takes a free port and is closed when the block ends, so baseUrl
        // points at a local port where nothing listens and the first submit cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            HostConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        TestServer.click(screen.btnSubmit);
        TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());

        // The retry reaches the server only after TestServer.start(); one stored feedback then
        // shows the failed attempt stored nothing and the button still works.
        TestServer.start();
        TestServer.click(screen.btnSubmit);
        TestServer.waitUntil(screen::isFinishing);
        assertEquals(1, TestServer.start().feedbacks().size());
    }
}
