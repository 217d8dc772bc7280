/*
 * Socket endpoint constants: the base address taken from MainConfig.socketUrl, plus request path
 * names.
 */
package com.belsatra.weixiao.socketio.constant;

import com.belsatra.weixiao.MainConfig;

public class UrlConstant {
    /**
     * 基本访问地址
     */
    public static final String baseUrl = MainConfig.socketUrl;

    public static final String login_url = "mobileLogin";
    public static final String register_url = "register";

    public static final String allUsers_url = "allUsers";

    /**
     * Unlike the other fields this one is not final, so it can be reassigned at runtime.
     */
    public static String auth_token = "";

}
