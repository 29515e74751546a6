/*
 * Sets the status bar either transparent over the content or to a solid colour with the content
 * below it.
 */
package app.image;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar look of a screen, set in onCreate.
 */
public class StatusBarUtils {

  /**
   * 沉浸式状态栏: the bar becomes transparent and the content is laid out under it, so a screen
   * pads its title bar by AppUtils.getStatusBarHeight or fitsSystemWindows.
   */
  public static void setTransparent(Activity activity) {
    Window window = activity.getWindow();
    // A translucent status flag keeps its own tint, and the bar colour only applies while the
    // window draws system bar backgrounds, so both flags are set this way first.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    // Content is laid out behind the bar, with stable insets so that showing or hiding bars does
    // not move it.
    window.getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    window.setStatusBarColor(Color.TRANSPARENT);
  }

  /**
   * A solid bar in the colour resource, with the content below it again.
   */
  public static void setStatusBarColor(Activity activity, int colorRes) {
    Window window = activity.getWindow();
    // Same flag setup as setTransparent, so either method can follow the other.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    // Resetting the visibility flags drops the layout flags set by setTransparent, so the content
    // moves back below the bar.
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
  }
}
