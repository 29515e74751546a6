/*
 * Checks the join-us screen. After it loads the company, phone and address from TestServer,
 * tapping the rows has three effects. The contact id is copied to the clipboard, a dial intent is
 * started with the phone number, and, with a map app installed, a dialog offers a row that starts
 * navigation to the address's coordinates.
 */
package com.valvora.xjh.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.mine.activity.JoinUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinUsTest {

    @Test
    public void showsTheContactsToCopyCallAndNavigate() {
        // Resetting the server makes it serve its default contact details.
        TestServer.reset();
        JoinUsActivity join = Robolectric.buildActivity(JoinUsActivity.class).setup().get();
        // The wait ends on the address field alone; company and phone are expected to be filled by
        // then, since they are checked straight after.
        TestServer.waitUntil(() -> join.tvAddr.length() > 0);
        assertEquals("深圳示例科技有限公司", join.tvCompany.getText().toString());
        assertEquals("4008001234", join.tvTel.getText().toString());
        assertEquals("深圳市福田区华强北路1001号", join.tvAddr.getText().toString());

        TestServer.click(join.findViewById(R.id.ll_wechat));
        ClipboardManager clipboard = (ClipboardManager) join.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("xjh_join_us", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        TestServer.click(join.findViewById(R.id.ll_tel));
        assertEquals("tel:4008001234", shadowOf(join).getNextStartedActivity().getDataString());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // An installed package with this name is what lets the dialog offer the row clicked below.
        shadowOf(join.getPackageManager()).installPackage(amap);
        TestServer.click(join.findViewById(R.id.ll_addr));
        TestViews.clickDialogRow("高德地图");
        Intent navigate = shadowOf(join).getNextStartedActivity();
        // The navigation URI must carry the coordinates in this exact order, latitude then
        // longitude.
        assertTrue(navigate.getDataString().contains("lat=22.543448&lon=114.090897"));
    }
}
