// Stand-in for MobTech SecVerify's SecVerify (com.mob.secverify), carrier one-tap sign-in, which
// no registry serves here. Written from its caller (LoginActivity): the device's own line number
// (TelephonyManager) stands for the carrier's answer. Callbacks run on the main thread.
package com.mob.secverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;

public class SecVerify {

    /** The settings style the authorisation page, which this stand-in does not show. */
    public static void setUiSettings(UiSettings settings) {
    }

    /** Completes when the device reports a line number; fails otherwise. */
    public static void preVerify(final PreVerifyCallback callback) {
        final String number = lineNumber();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(number)) {
                    callback.onFailure(new VerifyException("no line number on this device"));
                } else {
                    callback.onComplete(null);
                }
            }
        });
    }

    /**
     * Completes with the line number as token and opToken and the network operator's name as
     * operator; fails when the device reports no line number.
     */
    public static void verify(final VerifyCallback callback) {
        // Answers from the device's line number without showing any authorization page, so
        // onUserCanceled and onOtherLogin are never called here. The SecVerify SDK shows the
        // carrier's authorization page and reports a cancel or a switch to another login through
        // those callbacks.
        final String number = lineNumber();
        final String operator = telephony().getNetworkOperatorName();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(number)) {
                    callback.onFailure(new VerifyException("no line number on this device"));
                } else {
                    callback.onComplete(new VerifyResult(number, number, operator));
                }
            }
        });
    }

    private static String lineNumber() {
        try {
            return telephony().getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) application().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The running application; SecVerify's calls carry no context. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
