// Stand-in for LitePal's LitePalApplication (org.litepal), which no registry serves here.
// Written from its callers: App extends it, and DataSupport reaches the database through the
// context it keeps.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /**
     * The application, which outlives every activity, so rows saved by one screen are read by
     * the next.
     */
    public static Context getContext() {
        return sContext;
    }
}
