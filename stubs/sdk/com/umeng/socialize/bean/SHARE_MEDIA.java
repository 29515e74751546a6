// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean), which no registry serves
// here. Written from its callers: the two WeChat targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /** A WeChat friend or group. */
    WEIXIN,
    /** WeChat Moments. */
    WEIXIN_CIRCLE
}
