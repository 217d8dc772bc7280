// Stand-in for com.umeng.socialize.Config (Umeng share SDK, not served): the SDK switches the
// callers (ShareController) set.
package com.umeng.socialize;

public class Config {
    /** Whether Sina Weibo goes through Umeng's own Sina sharing. */
    public static boolean isUmengSina = false;
}
