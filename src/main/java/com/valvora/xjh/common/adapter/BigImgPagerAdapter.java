/*
 * Backs a RecyclerView pager of full-size images, one page per URL string in the list it holds.
 * The list passed to the constructor is kept and refilled in place by showImagesAt and setImages,
 * and each of them calls notifyDataSetChanged so every page is rebound. Each bind starts a load
 * with a progress bar and a default placeholder. It also attaches a tap handler that reports the
 * page to the listener, and a long-press handler that offers saving when the image's bitmap is
 * already in the cache. The host reacts through BigImagePhotoListener, set with setListener; with
 * no listener, taps and the save item do nothing.
 */
package com.valvora.xjh.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.valvora.xjh.R;
import com.valvora.xjh.view.SubsamplingScaleImageView;

import app.image.ImageLoader;
import app.scaleview.ScaleImageSource;
import app.widget.dialog.ActionDialog;

import java.util.List;

public class BigImgPagerAdapter extends RecyclerView.Adapter<BigImgPagerAdapter.BigImageViewHolder> {

    public Activity activity;
    public List<String> images;

    public int initialPosition = 0;
    public int mode = 0;

    public BigImagePhotoListener listener;

    public BigImgPagerAdapter(Activity activity, List<String> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public BigImgPagerAdapter.BigImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BigImageViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_big_image, parent, false));
    }

    /**
     * Records the page to open at and replaces the list contents without swapping the list object,
     * so the stored reference and its size stay in step with getItemCount.
     */
    public void showImagesAt(List<String> images, int position) {
        mode = 0;
        this.initialPosition = position;

        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    public void setImages(List<String> images) {
        mode = 1;
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BigImgPagerAdapter.BigImageViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Every page gets the same placeholder drawable as its load option, and the holder's
        // progress bar is handed to the loader alongside it.
        ScaleImageSource options = ScaleImageSource.withPlaceholder(R.mipmap.ico_default);

        ImageLoader.loadImageWithProgress(activity, holder.imageView, images.get(position), options, holder.progressBar);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        listener.hidePhotoView(position);
                    }
                } catch (ClassCastException exception) {
                    exception.printStackTrace();
                }
            }
        });

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reads only the cache, so a page whose image has not finished loading yields
                // null; the long press then shows no dialog but is still consumed by returning
                // true.
                final Bitmap bitmap = ImageLoader.loadBitmapFromCache(images.get(position));

                if (bitmap != null) {
                    ActionDialog dialog = new ActionDialog(activity);
                    dialog.addItem(activity.getString(R.string.save_to_device), new ActionDialog.ClickCallback() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();

                            if (listener != null) {
                                listener.requestSaveImg(bitmap);
                            }
                        }
                    });
                    dialog.show();
                }

                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public class BigImageViewHolder extends RecyclerView.ViewHolder {
        public SubsamplingScaleImageView imageView;
        public ProgressBar progressBar;

        public BigImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_image);
            progressBar = itemView.findViewById(R.id.pb_loading);
        }
    }

    public void setListener(BigImagePhotoListener listener) {
        this.listener = listener;
    }

    public interface BigImagePhotoListener {

        void hidePhotoView(int position);

        void requestSaveImg(Bitmap bitmap);
    }
}
