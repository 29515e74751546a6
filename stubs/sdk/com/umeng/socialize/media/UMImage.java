// Stand-in for Umeng share's UMImage (com.umeng.socialize.media), which no registry serves here.
// Written from its callers: an image given by URL, with a thumbnail and compression settings.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public enum CompressStyle {
        QUALITY,
        SCALE
    }

    // Compression and thumbnail matter to an upload of the image itself; ShareAction hands on
    // only its URL, so they are kept as set.
    public CompressStyle compressStyle;
    public Bitmap.CompressFormat compressFormat;

    private final String url;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this(context, "android.resource://" + context.getPackageName() + "/" + resId);
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** The image's URL, which ShareAction hands on. */
    public String getUrl() {
        return url;
    }
}
