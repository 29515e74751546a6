/*
 * Static helpers shared by the tests: answering a pending runtime-permission request, registering
 * the com.tencent.mm package as installed, and clicking a row of the most recent dialog by its
 * text. They act on Robolectric shadows and the Activity itself, so they must run on the test
 * thread inside a Robolectric test.
 */
package com.valvora.xjh.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valvora.xjh.TestServer;

import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Small view helpers for the tests of issue 8. */
public final class TestViews {

    /** Answers the permission request made last, as the system does once the user has chosen. */
    public static void answerPermissions(Activity activity, boolean grant) {
        // Requires an earlier requestPermissions call on this activity; with none recorded,
        // request is null and the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, all granted or all denied.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow application as well makes later permission checks agree with the
        // result delivered below.
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // The platform Activity drops a new permission request while this flag is set, so it is
        // cleared before the result is delivered by hand.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Makes WeChat (com.tencent.mm) an installed app. */
    public static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the package with the shadow PackageManager is enough for the app's
        // installed-package lookup to find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Clicks a row of the dialog shown last. */
    public static void clickDialogRow(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails as a test assertion when there is no dialog, when the last one is no longer
        // showing, or when no view with that text was clicked.
        if (dialog == null || !dialog.isShowing() || !TestServer.clickText(dialog.getWindow().getDecorView(), text)) {
            throw new AssertionError("no showing dialog row " + text);
        }
    }
}
