/*
 * Makes plain system toasts with the text and duration given.
 */
package app.image.toast.style;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds the toasts of ToastUtils, on the application context so they outlive the screen.
 */
public class ToastHook {

  private final Context context;

  public ToastHook(Context context) {
    // Only the application context is kept.
    this.context = context.getApplicationContext();
  }

  public Toast create(CharSequence text, int duration) {
    return Toast.makeText(context, text, duration);
  }
}
