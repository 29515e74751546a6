/*
 * Gives pixel sizes from the resources of the context passed in, through one shared instance.
 */
package app.image;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion from the display metrics of the given context.
 */
public class ScreenUtils {

  private static final ScreenUtils INSTANCE = new ScreenUtils();

  public static ScreenUtils getInstance() {
    return INSTANCE;
  }

  /**
   * Rounds to the nearest pixel, e.g. 10dp at density 3 gives 30.
   */
  public int dp2px(Context context, float dp) {
    // Adding 0.5 before the cast rounds instead of truncating: 0.5dp at density 3 is 1.5, giving 2
    // rather than 1.
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  public int getScreenWidth(Context context) {
    // Sizes follow the current orientation of those resources.
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    return dm.widthPixels;
  }

  public int getScreenHeight(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    return dm.heightPixels;
  }
}
