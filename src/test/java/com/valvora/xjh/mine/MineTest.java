/*
 * Exercises the profile tab of MainActivity under Robolectric, against the TestServer fake
 * backend. openMine must run first: it builds the main screen, switches to the tab and stores the
 * activity in main, which opened() then uses to read started intents. setUp resets the server and
 * deletes stored UserInfoBean rows, so every test starts logged out unless it calls
 * TestServer.login. Login state reaches an already-open fragment only through LoginEvent and
 * LogoutEvent on the default EventBus, and the last test checks the fragment's subscription across
 * removal and re-adding.
 */
package com.valvora.xjh.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.bean.LoginEvent;
import com.valvora.xjh.bean.LogoutEvent;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.invite.activity.InviteFriendActivity;
import com.valvora.xjh.login.activity.LoginActivity;
import com.valvora.xjh.main.activity.MainActivity;
import com.valvora.xjh.mine.activity.JoinUsActivity;
import com.valvora.xjh.mine.activity.SetActivity;
import com.valvora.xjh.mine.fragment.MineFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.image.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Set by openMine and read by opened(); null until openMine has run in the current test.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestServer.reset();
        // Clears every stored user so nothing from an earlier test leaves the app logged in.
        DataSupport.deleteAll(UserInfoBean.class);
    }

    /**
     * The fragment is returned only after the tab click, because the test reads main.mineFragment
     * once that click has shown it.
     */
    private MineFragment openMine() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.click(main.findViewById(R.id.ll_mine));
        return main.mineFragment;
    }

    /**
     * Clicks a view in the fragment and returns the class name of the activity that click started.
     * getNextStartedActivity consumes the queued intent, so each call sees only its own click. It
     * throws a NullPointerException if the click started nothing.
     */
    private String opened(MineFragment mine, int id) {
        TestServer.click(mine.getView().findViewById(id));
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutItAsksToLogInAndOpensItsScreens() {
        // Logged out, the user row and the invite entry both lead to LoginActivity, while settings
        // and join-us open directly.
        MineFragment mine = openMine();
        assertEquals("点击登录", mine.tvMobile.getText().toString());
        assertEquals("登录后查看更多报价", mine.tvId.getText().toString());
        assertEquals(LoginActivity.class.getName(), opened(mine, R.id.ll_user));
        assertEquals(LoginActivity.class.getName(), opened(mine, R.id.tv_invite));
        assertEquals(SetActivity.class.getName(), opened(mine, R.id.iv_set));
        assertEquals(JoinUsActivity.class.getName(), opened(mine, R.id.tv_join_us));
    }

    @Test
    public void showsTheUserOnLoginAndLogoutEvents() throws Exception {
        MineFragment mine = openMine();
        // The login here happens after the fragment is showing, so the labels change only once the
        // LoginEvent below is posted.
        TestServer.login("13700030001");
        LoginEvent login = new LoginEvent();
        login.setLogin(true);
        EventBus.getDefault().post(login);
        // The masked number keeps the first three and last four digits: 13700030001 becomes
        // 137****0001.
        assertEquals("137****0001", mine.tvMobile.getText().toString());
        assertEquals("ID：30001", mine.tvId.getText().toString());

        LogoutEvent logout = new LogoutEvent();
        logout.setLogout(true);
        EventBus.getDefault().post(logout);
        // The logout event has to clear the stored user as well as reset the labels.
        assertNull(AppUtils.getLocalUserInfo());
        assertEquals("点击登录", mine.tvMobile.getText().toString());
    }

    @Test
    public void inviteOpensTheInviteScreenAtLevelTwo() throws Exception {
        // Logging in before openMine lets the fragment know the account when it starts. For this
        // number, the invite entry opens InviteFriendActivity and no share link is requested.
        TestServer.login("13800010001");
        assertEquals(InviteFriendActivity.class.getName(), opened(openMine(), R.id.tv_invite));
    }

    @Test
    public void inviteSharesALinkToWechatAtOtherLevels() throws Exception {
        TestServer.login("13700030001");
        MineFragment mine = openMine();
        // performClick is used so the main looper has not run yet and the loading overlay can be
        // seen while the share link is pending; idle() lets the reply through and hides it.
        mine.getView().findViewById(R.id.tv_invite).performClick();
        assertEquals(View.VISIBLE, mine.frLoading.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, mine.frLoading.getVisibility());
        // With no package installed, choosing the first share row only shows a not-installed toast
        // and starts nothing.
        TestViews.clickDialogRow("微信好友");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // Once the com.tencent.mm package is registered, the second share row sends an ACTION_SEND
        // intent aimed at that package. The intent carries the link text, and the app shows a
        // success toast.
        TestViews.installWechat();
        TestServer.click(mine.getView().findViewById(R.id.tv_invite));
        TestViews.clickDialogRow("朋友圈");
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://linkedme.cc/h5/feature"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mineTakenOffAndPutBackDropsALateLinkAndSubscribesOnce() throws Exception {
        TestServer.login("13700030001");
        MineFragment mine = openMine();
        // The reply is still queued because the looper has not run yet.
        mine.getView().findViewById(R.id.tv_invite).performClick(); // the share link is on its way
        FragmentManager fm = main.getSupportFragmentManager();
        // commitNow removes the fragment at once, so the pending reply is handled after its view
        // is gone. It must neither show the share dialog nor leave the fragment on the bus.
        fm.beginTransaction().remove(mine).commitNow();
        shadowOf(Looper.getMainLooper()).idle(); // it arrives with the view gone
        assertFalse(EventBus.getDefault().isRegistered(mine));
        assertNull(ShadowDialog.getLatestDialog());

        // Adding the fragment back must register it again and refresh the labels. EventBus throws
        // if an object registers twice, so a second subscription would fail here.
        fm.beginTransaction().add(R.id.fr_content, mine).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(mine));
        assertEquals("137****0001", mine.tvMobile.getText().toString());
    }
}
