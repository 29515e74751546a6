/*
 * Default veto for ToastUtils; a subclass passed to setCallback can replace this rule.
 */
package app.image.toast;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * Asked before each toast is shown; returning true blocks it.
 */
public class ToastCallback {

  /**
   * Blocks toasts without text.
   */
  public boolean showToast(Toast toast, CharSequence text) {
    // Null or empty text gives true, so blank toasts never show.
    return TextUtils.isEmpty(text);
  }
}
