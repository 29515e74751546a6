/*
 * Start-up hook whose only step passes the given Context to PrefUtils.prefs.
 */
package app.image;

import android.content.Context;

/**
 * Start-up work for the helpers in this package.
 */
public class AppInit {

  /**
   * Opens the settings file once, so it is loaded before the first screen reads it.
   */
  public static void init(Context context) {
    PrefUtils.prefs(context);
  }
}
