/*
 * Reads and writes string and boolean settings in one private preferences file of the application.
 */
package app.image;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the app, all kept in one SharedPreferences file.
 */
public class PrefUtils {

  public static final String FILE_NAME = "xjh_prefs";

  static SharedPreferences prefs(Context context) {
    // Goes through the application context, so callers may pass any context, a screen included,
    // and all reach the same file.
    return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
  }

  /**
   * An absent key gives "".
   */
  public static String getString(Context context, String key) {
    return prefs(context).getString(key, "");
  }

  public static void putString(Context context, String key, String value) {
    // apply updates the in-memory values at once and writes the file in the background, so a later
    // get sees the value immediately.
    prefs(context).edit().putString(key, value).apply();
  }

  public static boolean getBoolean(Context context, String key, boolean defValue) {
    return prefs(context).getBoolean(key, defValue);
  }

  public static void putBoolean(Context context, String key, boolean value) {
    prefs(context).edit().putBoolean(key, value).apply();
  }
}
