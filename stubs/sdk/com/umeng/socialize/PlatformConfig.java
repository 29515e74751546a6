// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize), which no registry serves
// here. Written from its caller (App.initShare). ShareAction hands content to WeChat with a
// plain ACTION_SEND Intent, which needs neither the app keys nor a FileProvider, so they are
// only kept.
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinAppId;
    private static String weixinAppSecret;
    private static String wxFileProvider;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }
}
