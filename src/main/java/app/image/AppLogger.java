/*
 * One shared instance forwards each message to Logcat at debug level under the caller's tag.
 */
package app.image;

import android.util.Log;

/**
 * Debug log over android.util.Log.
 */
public class AppLogger {

  private static final AppLogger INSTANCE = new AppLogger();

  public static AppLogger getInstance() {
    return INSTANCE;
  }

  public void debug(String tag, String msg) {
    Log.d(tag, msg);
  }
}
