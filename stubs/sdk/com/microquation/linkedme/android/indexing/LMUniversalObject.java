// Stand-in for the LinkedME SDK's LMUniversalObject
// (com.microquation.linkedme.android.indexing), which no registry serves here. Written from its
// callers: the link is made locally, with no server, from the link properties.
package com.microquation.linkedme.android.indexing;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.microquation.linkedme.android.callback.LMLinkCreateListener;
import com.microquation.linkedme.android.log.LMErrorCode;
import com.microquation.linkedme.android.util.LinkProperties;

public class LMUniversalObject {

    /**
     * Calls listener on the main thread with the H5 URL as the link, or with a null URL and an
     * error when no H5 URL is set. Like a real short link, it carries no query: the control
     * parameters stay with the link properties.
     */
    public void generateShortUrl(Context context, LinkProperties properties,
                                 final LMLinkCreateListener listener) {
        String link = properties.getLMLink();
        final String url = link == null ? null : Uri.parse(link).buildUpon().clearQuery().build().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    listener.onLinkCreate(null, new LMErrorCode("no H5 url"));
                } else {
                    listener.onLinkCreate(url, null);
                }
            }
        });
    }
}
