/*
 * Reports whether the device has a connected active network.
 */
package app.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check only; callers decide what to show when offline.
 */
public class NetworkUtils {

  public static boolean isNetworkAvailable(Context context) {
    // A null context, a missing connectivity service or no active network all count as offline.
    if (context == null) {
      return false;
    }
    ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    NetworkInfo info = cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }
}
