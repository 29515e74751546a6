// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize), which no registry serves here.
// Written from its callers (App, InviteFriendActivity).
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Results of the platform app. ShareAction reports a share once WeChat is started and waits
     * for no result, so there is nothing to pick up here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
