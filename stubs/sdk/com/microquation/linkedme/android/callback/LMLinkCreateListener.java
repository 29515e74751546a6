// Stand-in for the LinkedME SDK's LMLinkCreateListener
// (com.microquation.linkedme.android.callback), which no registry serves here. Written from its
// callers.
package com.microquation.linkedme.android.callback;

import com.microquation.linkedme.android.log.LMErrorCode;

public interface LMLinkCreateListener {

    /** url is the link, or null with error set when none could be made. */
    void onLinkCreate(String url, LMErrorCode error);
}
