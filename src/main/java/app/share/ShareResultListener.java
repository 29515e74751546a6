/*
 * Confirms a finished share with a toast and then hands control back to the caller.
 */
package app.share;

import androidx.fragment.app.FragmentActivity;

import app.image.AppUtils;

/**
 * Told when a share went through: shows a toast, then runs onShared if given.
 */
public class ShareResultListener {

  private final FragmentActivity activity;
  private final Runnable onShared;

  public ShareResultListener(FragmentActivity activity, Runnable onShared) {
    this.activity = activity;
    this.onShared = onShared;
  }

  public void onShared() {
    // The toast comes first, then the optional callback.
    AppUtils.toast(activity, "分享成功");
    if (onShared != null) {
      onShared.run();
    }
  }
}
