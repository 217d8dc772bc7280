// Stands in for support-v4 19.1.0's android.support.v4.content.ContextCompat, which lacks
// checkSelfPermission (ChoosePhotosView and SendMessageView call it). This source takes the jar
// class's place (sources win over the classpath, and target/classes comes before the jar at run
// time), so it keeps every public member of the jar's class; each hands on to the platform's
// Context calls (the compile platform is API 35, so no version branches are needed).
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import java.io.File;

public class ContextCompat {

    /** Starts the intents as one task stack; true when started (as in the jar's version). */
    public static boolean startActivities(Context context, Intent[] intents) {
        return startActivities(context, intents, null);
    }

    public static boolean startActivities(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
        return true;
    }

    public static File[] getObbDirs(Context context) {
        return context.getObbDirs();
    }

    public static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }

    public static File[] getExternalCacheDirs(Context context) {
        return context.getExternalCacheDirs();
    }

    /**
     * Whether this process holds the permission: PackageManager.PERMISSION_GRANTED or
     * PackageManager.PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
