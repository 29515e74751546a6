/*
 * Tests ContactCSActivity, the customer-service contact screen, with data from a reset TestServer.
 * setUp launches it and waits until csInfo has loaded, so every test starts with the details in
 * place. Saving a QR image goes long press, then the dialog row labelled save_to_device, then the
 * storage permission check. The outcome depends on whether storage is mounted and permissions are
 * granted, and a refusal is stored in PrefUtils under "save_img".
 */
package com.valvora.xjh.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Environment;
import android.app.Dialog;

import com.valvora.xjh.R;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.mine.activity.ContactCSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.image.PrefUtils;
import app.widget.dialog.ActionDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactCSTest {

    private ContactCSActivity screen;

    @Before
    public void setUp() {
        TestServer.reset();
        // as QuoteListActivity's customer-service button starts it
        screen = Screens.launch(ContactCSActivity.class, ContactCSActivity::start);
        TestServer.waitUntil(() -> screen.csInfo != null);
    }

    /**
     * Clicks the row whose text is save_to_device in the most recent dialog, which is the one the
     * long press opened.
     */
    private void saveFromLongPress(android.view.View qr) {
        qr.performLongClick();
        TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.save_to_device));
    }

    @Test
    public void dialsNavigatesAndSavesQr() {
        assertEquals("深圳示例科技有限公司", screen.tvName.getText().toString());
        TestServer.click(screen.findViewById(R.id.ll_call_tel));
        // Each phone entry starts a dial intent with a "tel:" URI of its number.
        assertEquals("tel:4008001234", shadowOf(screen).getNextStartedActivity().getDataString());
        TestServer.click(screen.findViewById(R.id.ll_call_phone));
        assertEquals("tel:13800019999", shadowOf(screen).getNextStartedActivity().getDataString());
        TestServer.click(screen.findViewById(R.id.ll_addr));
        Dialog navigate = ShadowDialog.getLatestDialog();
        assertTrue(navigate instanceof ActionDialog && navigate.isShowing());
        // The navigation dialog is dismissed so it is no longer showing before the long-press
        // dialog opens.
        navigate.dismiss();

        // Mounted storage and granted permissions let the save go straight through, and the test
        // waits for the success toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        saveFromLongPress(screen.sdvCommon);
        TestServer.waitUntil(() -> screen.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusedStoragePermissionIsRemembered() {
        // No permissions are granted in this test, so the save asks first with an AlertDialog.
        saveFromLongPress(screen.sdvCsQr);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        TestServer.click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        // The default of true is passed so that false proves the refusal was written.
        assertFalse(PrefUtils.getBoolean(screen, "save_img", true));
        saveFromLongPress(screen.sdvCsQr);
        // After the stored refusal, a second save shows the permission tip as a toast and asks no
        // more.
        assertEquals(screen.getString(R.string.save_img_permission_tips), ShadowToast.getTextOfLatestToast());
    }
}
