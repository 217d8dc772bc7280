/*
 * Reads the app's own PackageInfo through the application context, asking the PackageManager again
 * on every call. A NameNotFoundException is swallowed and gives null. The version helpers then
 * fall back to a null name or a code of 0, so callers must handle those values.
 */
package com.belsatra.weixiao.controller.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belsatra.weixiao.MainApplication;

public class PackageUtil {
    public static PackageInfo getConfiguration() {
        PackageManager packageManager = null;
        PackageInfo packInfo = null;
        Context ctx = MainApplication.getContext();
        try {
            packageManager = ctx.getPackageManager();
            // GET_CONFIGURATIONS also fills the configuration preferences of the returned
            // PackageInfo.
            packInfo = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packInfo;
    }

    public static String getVersionName() {
        PackageInfo pinfo = getConfiguration();
        return pinfo != null ? pinfo.versionName : null;
    }

    public static int getVersionCode() {
        PackageInfo pinfo = getConfiguration();
        return pinfo != null ? pinfo.versionCode : 0;
    }
}
