// Stand-in for the LinkedME deep-link SDK's LinkedME (com.microquation.linkedme.android), which
// no registry serves here. Written from its callers: App configures it, MainActivity and
// WelcomeActivity switch settings. No link ever opens the app here (the manifest declares no
// link scheme), so the settings are only kept.
package com.microquation.linkedme.android;

import android.content.Context;

public class LinkedME {

    private static LinkedME instance;

    private final Context context;
    private final String key;
    private boolean immediate;
    private boolean privacyStatus;
    private String handleActivity;

    private LinkedME(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public static LinkedME getInstance(Context context, String key) {
        instance = new LinkedME(context.getApplicationContext(), key);
        return instance;
    }

    /** The instance made by getInstance(Context, String). */
    public static LinkedME getInstance() {
        return instance;
    }

    /** Whether an incoming link is handed to the handle activity at once. */
    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    /** Whether the user has agreed to the privacy policy. */
    public void setPrivacyStatus(boolean agreed) {
        this.privacyStatus = agreed;
    }

    /** Class name of the activity that receives a link, in the "lmLinkProperties" extra. */
    public void setHandleActivity(String activityName) {
        this.handleActivity = activityName;
    }
}
