// Stand-in for com.umeng.socialize.PlatformConfig (Umeng share SDK, not served): keeps the app
// keys ShareController registers for each platform. Nothing is sent anywhere.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId;
    private static String weixinSecret;
    private static String sinaKey;
    private static String sinaSecret;
    private static String sinaRedirectUrl;
    private static String qqZoneId;
    private static String qqZoneKey;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        sinaKey = key;
        sinaSecret = secret;
        sinaRedirectUrl = redirectUrl;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }
}
