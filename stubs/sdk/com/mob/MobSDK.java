// Stand-in for MobTech's MobSDK (com.mob), which no registry serves here. Written from its
// caller (App.submitPrivacyPolicy).
package com.mob;

public class MobSDK {

    /**
     * The user's answer to the privacy policy. This stand-in sends nothing off the device, so
     * the answer changes nothing; callback (null at the app's call) is not called.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
