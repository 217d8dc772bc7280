// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng share SDK, not served): the share
// platforms the callers (ShareController, HotJavascriptInterface) name.
package com.umeng.socialize.bean;

/**
 * This stub lists only five platforms; the Umeng SDK's enum has many more, so values() differs
 * from it.
 */
public enum SHARE_MEDIA {
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
