/*
 * Tests the agent application screen against the stub server, with Geocoder replaced by
 * PlaceGeocoder so that any location fix resolves to the city and district set per test. open()
 * starts the screen through ApplyAgentActivity.start from a blank host activity. locate() must be
 * called before open() for the screen to see a granted permission and a fix. The helpers pick rows
 * in the region sheet by name. The tests cover a located submit, a located city without a
 * district, and the path where location is refused and the region is picked by hand.
 */
package com.valvora.xjh.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.main.activity.ApplyAgentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.image.PrefUtils;

/**
 * The shadow applies to every test in this class, so no test reaches the real Geocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApplyAgentTest.PlaceGeocoder.class)
public class ApplyAgentTest {

    /** Every location resolves to 广东省, city, district (the Tencent stand-in asks Geocoder). */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static because Robolectric creates the shadow itself; setUp puts both values back before
         * each test.
         */
        static String city, district;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("广东省");
            a.setLocality(city);
            a.setSubLocality(district);
            // One Address per call, whatever the coordinates or max count, always in 广东省.
            return Collections.singletonList(a);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resetting the server data means agentApplications starts empty, which the third test
        // relies on.
        TestServer.reset();
        PlaceGeocoder.city = "深圳市";
        PlaceGeocoder.district = "南山区";
    }

    private ApplyAgentActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyAgentActivity.start(host);
        // The screen is built from the intent that start() actually sent, so its extras and flags
        // match production.
        return Robolectric.buildActivity(ApplyAgentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void click(View v) {
        v.performClick();
        // Advancing the clock by 100 ms also runs delayed posts, which plain idle() would leave
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the row showing name in one list of the open region sheet. */
    private void pick(int listId, String name) {
        // The latest popup window is taken to be the region sheet; only rows that are laid out as
        // children are searched.
        ViewGroup list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_name);
            if (row != null && name.equals(row.getText().toString())) {
                click(row);
                return;
            }
        }
        // Failing here names the missing row instead of letting a later assertion fail on the
        // wrong region.
        throw new AssertionError(name + " not in the list");
    }

    private void locate() {
        // Granting both permissions means the screen skips the location_tips question that the
        // third test sees.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.53);
        fix.setLongitude(113.93);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void appliesWithRegionFromLocationFix() throws Exception {
        TestServer.login("13700030001");
        locate();

        ApplyAgentActivity screen = open();
        // The mobile field is filled from the user that login just saved.
        assertEquals("13700030001", screen.edtMobile.getText().toString());
        // The region arrives only after the geocoder and the server reply, so the test waits
        // instead of asserting at once.
        TestServer.waitUntil(() -> screen.tvRegion.length() > 0);
        assertEquals("广东省深圳市南山区", screen.tvRegion.getText().toString());

        click(screen.sdvApply);
        TestServer.waitUntil(screen::isFinishing);
        assertEquals("申请已提交，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
        JsonObject row = TestServer.start().agentApplications().get(0);
        assertEquals("13700030001", row.get("mobile").getAsString());
        // The server receives the region joined with commas, while the screen shows it joined
        // without a separator.
        assertEquals("广东省,深圳市,南山区", row.get("address").getAsString());
        assertEquals("30001", row.get("user_id").getAsString());
    }

    @Test
    public void aLocatedCityWithoutDistrictsLeavesTheDistrictToPick() {
        PlaceGeocoder.city = "东莞市";
        PlaceGeocoder.district = "";
        locate();
        ApplyAgentActivity screen = open();
        // The test waits until the district list was requested and the latest dialog has closed,
        // so the empty region is the final state, not a loading one.
        TestServer.waitUntil(() -> TestServer.start().calls().contains("common/getFullDistrict")
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", screen.tvRegion.getText().toString());
        click(screen.sdvApply);
        // The submit is refused on the client with the select_district toast, before any request.
        assertEquals(screen.getString(R.string.select_district), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedLocationThenRegionAndPhoneChecks() {
        ApplyAgentActivity screen = open();
        // Without locate(), the permission is missing and the screen asks first with
        // location_tips.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.location_tips), shadowOf(ask).getMessage().toString());
        click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        // Passing true as the default means a false result proves that the refusal was written.
        assertFalse(PrefUtils.getBoolean(app, "location", true));
        TestServer.waitUntil(() -> screen.tvRegion.length() > 0);
        // Even without a fix, the region is filled, here with 福田区.
        assertEquals("广东省深圳市福田区", screen.tvRegion.getText().toString());

        // A new province leaves the region without a district.
        screen.edtMobile.setText("13700030009");
        click(screen.tvRegion);
        // Picking only a province empties the region, and submitting then needs a district.
        pick(R.id.rv_province, "湖南省");
        assertEquals("", screen.tvRegion.getText().toString());
        click(screen.sdvApply);
        assertEquals(screen.getString(R.string.select_district), ShadowToast.getTextOfLatestToast());

        pick(R.id.rv_district, "岳麓区");
        // Picking the district alone is enough; the city appears in the region without being
        // picked here.
        assertEquals("湖南省长沙市岳麓区", screen.tvRegion.getText().toString());
        screen.edtMobile.setText("1370003");
        click(screen.sdvApply);
        // A seven-digit number is refused with hint_agent_mobile.
        assertEquals(screen.getString(R.string.hint_agent_mobile), ShadowToast.getTextOfLatestToast());
        // No refused submit reached the server.
        assertEquals(0, TestServer.start().agentApplications().size());

        // The refusal is remembered: the next visit loads the regions without asking.
        ShadowAlertDialog.reset();
        ApplyAgentActivity again = open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        TestServer.waitUntil(() -> again.tvRegion.length() > 0);
    }
}
