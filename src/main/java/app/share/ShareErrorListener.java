/*
 * Reports a failed share to the user, then lets the caller react.
 */
package app.share;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.image.AppUtils;

/**
 * Told when a share failed: shows the error's message, then runs onFailed if given.
 */
public class ShareErrorListener {

  private final FragmentActivity activity;
  private final Runnable onFailed;

  public ShareErrorListener(FragmentActivity activity, Runnable onFailed) {
    this.activity = activity;
    this.onFailed = onFailed;
  }

  public void onError(Throwable t) {
    String msg = t != null ? t.getMessage() : null;
    // A null throwable or an empty message falls back to the default failure text. The toast comes
    // before onFailed runs.
    AppUtils.toast(activity, TextUtils.isEmpty(msg) ? "分享失败" : msg);
    if (onFailed != null) {
      onFailed.run();
    }
  }
}
