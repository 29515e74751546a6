/*
 * Starts the installed WeChat app from a Context, or shows a toast when its launch intent cannot
 * be found.
 */
package lib.base.core.thirdparty.wechat;

import android.content.Context;
import android.content.Intent;

import com.valvora.xjh.R;

import app.image.AppUtils;

/**
 * Opens a WeChat mini program. The WeChat SDK is not part of the app, so this only starts WeChat
 * itself (the user then finds the mini program there); the mini program type and id would only
 * matter to the SDK. Without WeChat it shows uninstall_wechat.
 */
public class WechatLauncher {

  /**
   * Mini program type of the release version.
   */
  public static final int DEFAULT_TYPE = 0;

  private final Context context;

  public WechatLauncher(Context context, int miniProgramType) {
    this.context = context;
  }

  public void openMiniProgram(String originalId) {
    // getLaunchIntentForPackage returns null when the package is missing or has no launcher
    // activity; both cases end in the toast below.
    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
    if (intent == null) {
      AppUtils.toastRes(context, R.string.uninstall_wechat);
      return;
    }
    // Starts the launch intent as it is; originalId is not put into it.
    AppUtils.startActivityWithAnim(context, intent);
  }
}
