/*
 * Builds each toast with the hook given to init, then asks the callback whether to drop it before
 * showing. Both are static and shared by all callers.
 */
package app.image.toast;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import app.image.toast.style.ToastHook;

/**
 * Toasts over android.widget.Toast. The callback may veto a toast; the hook given to init builds
 * them.
 */
public class ToastUtils {

  /**
   * Until init runs, each toast gets a new hook built on the context passed in.
   */
  private static ToastHook hook;
  private static ToastCallback callback = new ToastCallback();

  public static void init(Application application, ToastHook style) {
    hook = style;
  }

  public static void setCallback(ToastCallback toastCallback) {
    callback = toastCallback;
  }

  public static void show(Context context, CharSequence text) {
    show(context, text, Toast.LENGTH_SHORT);
  }

  public static void showLong(Context context, CharSequence text) {
    show(context, text, Toast.LENGTH_LONG);
  }

  private static void show(Context context, CharSequence text, int duration) {
    ToastHook style = hook != null ? hook : new ToastHook(context);
    // The toast is built before the veto, so the callback receives it even when it blocks it.
    Toast toast = style.create(text, duration);
    // The callback is used without a null check, so setCallback expects a non-null value.
    if (callback.showToast(toast, text)) {
      return;
    }
    toast.show();
  }
}
