/*
 * Checks that the photo picker lists what the media store returns and hands back the path of the
 * image that was tapped. A stub content provider is registered under the MediaStore authority and
 * answers every query with two fixed paths. The test builds the picker, forces a layout so the
 * list binds its rows, taps the second row and reads the result the picker set before finishing.
 */
package com.valvora.xjh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valvora.xjh.TestServer;
import com.valvora.xjh.qrcode.activity.SelectPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectPhotoTest {

    /** The device's image store, with two images, newest first. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row carries one value, so MatrixCursor accepts it only when the picker's
            // projection names exactly one column. Selection, arguments and sort order are
            // ignored, so the rows reach the picker in the order added here.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/new.png"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/old.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickerListsTheImagesAndReturnsTheTappedPath() {
        // Registering the stub under MediaStore.AUTHORITY makes it the provider that answers the
        // picker's image queries.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        // Robolectric does not lay views out by itself. Without measure and layout, the
        // RecyclerView creates no view holders, and findViewHolderForAdapterPosition below would
        // have nothing to return.
        picker.rvPhoto.measure(0, 0);
        picker.rvPhoto.layout(0, 0, 1080, 1920);
        assertEquals(2, picker.rvPhoto.getAdapter().getItemCount());

        // Position 1 is the second row the provider added, so the expected result is the older
        // path under the "drr" extra.
        picker.rvPhoto.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("/sdcard/DCIM/old.png", shadowOf(picker).getResultIntent().getStringExtra("drr"));
    }
}
