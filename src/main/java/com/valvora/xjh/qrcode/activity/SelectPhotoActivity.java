/*
 * Queries the media store once, in onCreate, and fills photoPaths before the grid's adapter is
 * attached, so the first layout already has every path. Cell size is worked out from the screen
 * width before that, because both view creation and image decoding read it. A tap puts the bound
 * path into the result and closes the screen.
 */
package com.valvora.xjh.qrcode.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvora.xjh.R;
import com.valvora.xjh.common.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.image.AppUtils;
import app.image.ImageLoader;

/**
 * Album picker for the scanner: shows the device's images, newest first, three to a row. The
 * tapped image's file path is returned as the "drr" extra with RESULT_OK.
 */
public class SelectPhotoActivity extends BaseActivity {
    public final int spanCount = 3;
    public RecyclerView rvPhoto;
    public List<String> photoPaths = new ArrayList<>();
    /**
     * Side of one square cell, a third of the screen width.
     */
    public int itemSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        // For example, a screen 1080 px wide gives 360 px cells; the integer division drops any
        // remainder.
        itemSize = getResources().getDisplayMetrics().widthPixels / spanCount;

        // Runs synchronously before setAdapter. If there are no images or the cursor is null, the
        // grid is empty.
        loadPhotoPaths();
        rvPhoto = findViewById(R.id.rv_photo);
        rvPhoto.setLayoutManager(new GridLayoutManager(this, spanCount));
        rvPhoto.setAdapter(new PhotoAdapter());
    }

    private void loadPhotoPaths() {
        // Only the DATA column (the file path) is fetched, sorted by DATE_ADDED descending. No
        // selection is given, so no filter is applied.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query can return null; the list then stays empty and nothing is closed.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Index 0 is DATA, the only column requested.
            String path = cursor.getString(0);
            if (!TextUtils.isEmpty(path)) {
                photoPaths.add(path);
            }
        }
        cursor.close();
    }

    private void selectPhoto(String path) {
        Intent data = new Intent();
        // The caller reads the chosen path under the "drr" key, so both sides must use this same
        // key.
        data.putExtra("drr", path);
        setResult(RESULT_OK, data);
        finish();
        AppUtils.applyBackAnim(this);
    }

    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_photo, parent, false);
            // Only the height is forced. The width comes from the grid, which splits the row into
            // spanCount equal columns, so the cells come out square.
            view.getLayoutParams().height = itemSize;
            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String path = photoPaths.get(position);
            SimpleDraweeView sdvPhoto = holder.itemView.findViewById(R.id.sdv_photo);
            ImageLoader.loadResizedImage(sdvPhoto, "file://" + path, itemSize, itemSize);
            // A new listener is set on every bind, so a recycled cell returns the path it shows
            // now, not the one it first showed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPhoto(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photoPaths.size();
        }
    }
}
