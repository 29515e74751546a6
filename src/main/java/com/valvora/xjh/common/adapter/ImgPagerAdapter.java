/*
 * Backs a RecyclerView pager of zoomable images, one page per URL in a list that showImagesAt and
 * setImages refill in place before calling notifyDataSetChanged. The mode field, set by whichever
 * of those ran last, picks how each page is loaded on bind. initialPosition, set by showImagesAt,
 * feeds the resize URL used in mode 0. Each bind also wires a tap that reports the page to the
 * ImagePhotoListener and a long press that offers saving a cached bitmap, then resets the view.
 */
package com.valvora.xjh.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valvora.xjh.R;
import com.valvora.xjh.view.ZoomableDraweeView;

import app.image.AppUtils;
import app.image.ImageLoader;
import app.widget.dialog.ActionDialog;

import java.util.List;

public class ImgPagerAdapter extends RecyclerView.Adapter<ImgPagerAdapter.ImageViewHolder> {

    public Activity activity;
    public List<String> images;

    public int initialPosition = 0;
    public int mode = 0;

    public ImagePhotoListener listener;

    public ImgPagerAdapter(Activity activity, List<String> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public ImgPagerAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_image, parent, false));
    }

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
    public void onBindViewHolder(ImgPagerAdapter.ImageViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Mode 0 passes the URL plus a resize URL built from it and initialPosition; mode 1 passes
        // the URL in both slots; any other mode value starts no load at all.
        if (mode == 0) {
            ImageLoader.loadImageWithCachedFallback(activity, holder.imageView, images.get(position),
                    AppUtils.buildResizeUrl(images.get(position), initialPosition));
        } else if (mode == 1) {
            ImageLoader.loadImageWithCachedPlaceholder(activity, holder.imageView, images.get(position), images.get(position));
        }
        // The handler closes over the bind-time position, which the SuppressLint on the parameter
        // permits; both refill methods call notifyDataSetChanged, so pages are rebound with fresh
        // positions.
        holder.imageView.setOnClickListener(new ZoomableDraweeView.ClickCallback() {
            @Override
            public void onClick() {
                try {
                    if (listener != null) {
                        listener.hidePhotoView(position);
                    }
                } catch (ClassCastException exception) {
                    exception.printStackTrace();
                }
            }
        });

        holder.imageView.setOnLongClickListener(new ZoomableDraweeView.LongPressCallback() {
            @Override
            public void onLongPress() {
                // Looks only in the cache; with no cached bitmap the long press does nothing.
                final Bitmap bitmap = ImageLoader.loadBitmapFromCache(images.get(position));

                if (bitmap != null) {
                    ActionDialog dialog = new ActionDialog(activity);
                    dialog.addItem(activity.getString(R.string.save_to_device), new ActionDialog.ClickCallback() {
                        @Override
                        public void onClick() {
                            // Dismisses before notifying the listener, so the save request runs
                            // with the dialog already closed.
                            dialog.dismiss();

                            if (listener != null) {
                                listener.requestSaveImg(bitmap);
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        // Runs after the load and listeners are set, on every bind, including when a recycled
        // holder is rebound to another page.
        holder.imageView.reset();
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ZoomableDraweeView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_image);
        }
    }

    public void setListener(ImagePhotoListener listener) {
        this.listener = listener;
    }

    public interface ImagePhotoListener {

        void hidePhotoView(int position);

        void requestSaveImg(Bitmap bitmap);
    }
}
