/*
 * Uses one delayed Runnable on the main looper: onResume arms it, each onActivity re-arms it, and
 * onPause or shutdown cancels it.
 */
package app.common.lib.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scanner after five minutes without a scan, so an idle screen does not keep the
 * camera running. The countdown only runs while the activity is resumed.
 */
public class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };
    /**
     * Starts true, so an onActivity before the first onResume only cancels and never arms the
     * countdown.
     */
    private boolean paused = true;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Restarts the countdown.
     */
    public void onActivity() {
        // Removing first keeps at most one finish pending; a scan four minutes in pushes the
        // finish out to the nine-minute mark.
        handler.removeCallbacks(finishTask);
        if (!paused) {
            handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }
    }

    public void onResume() {
        paused = false;
        onActivity();
    }

    public void onPause() {
        paused = true;
        handler.removeCallbacks(finishTask);
    }

    public void shutdown() {
        onPause();
    }
}
