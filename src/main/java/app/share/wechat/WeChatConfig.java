/*
 * Keeps the WeChat app id in one constant for the share code.
 */
package app.share.wechat;

/**
 * WeChat open platform keys. The real id is not part of the sources.
 */
public class WeChatConfig {

  public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
