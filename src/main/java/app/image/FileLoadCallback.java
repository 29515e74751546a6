/*
 * Connects ImageLoader.fetchBitmap to the zoomable viewer set up by loadImageWithProgress. On
 * success it defers all view work to FileLoadRunnable through handler. On failure it shows the
 * fallback source right away.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import app.scaleview.ScaleImageSource;

import com.valvora.xjh.view.SubsamplingScaleImageView;

public final class FileLoadCallback implements ImageLoader.BitmapCallback {
    public final Handler handler;
    public final Context context;
    public final Uri uri;
    public final SubsamplingScaleImageView view;
    public final ProgressBar bar;
    public final ScaleImageSource fallback;

    public FileLoadCallback(Handler handler, Context context, Uri uri, SubsamplingScaleImageView view, ProgressBar bar, ScaleImageSource fallback) {
        this.handler = handler;
        this.context = context;
        this.uri = uri;
        this.view = view;
        this.bar = bar;
        this.fallback = fallback;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // The decoded bitmap is not used. FileLoadRunnable reopens the file the download left in
        // the disk cache, on the thread that owns handler.
        handler.post(new FileLoadRunnable(this));
    }

    @Override
    public void onLoadFailed() {
        // Runs on whatever thread delivers the failure. It sets fallback, fades the view in, hides
        // the bar and shows a load-failure toast.
        view.setImage(fallback);
        ImageLoader.fadeInView(context, view);
        bar.setVisibility(View.GONE);
        AppUtils.toast(context, "加载失败");
    }

}
