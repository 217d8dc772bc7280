// Stands in for support-v4 19.1.0's android.support.v4.app.ActivityCompat, which lacks
// requestPermissions (ChoosePhotosView and SendMessageView call it). This source takes the jar
// class's place (sources win over the classpath, and target/classes comes before the jar at run
// time), so it keeps every public member of the jar's class; each hands on to the platform's
// Activity calls (the compile platform is API 35, so no version branches are needed). The answer
// comes back through the Activity's own onRequestPermissionsResult.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    /** Asks the activity to rebuild its options menu; true as the platform always can. */
    public static boolean invalidateOptionsMenu(Activity activity) {
        activity.invalidateOptionsMenu();
        return true;
    }

    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        activity.startActivity(intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }

    public static void finishAffinity(Activity activity) {
        activity.finishAffinity();
    }

    /**
     * Unlike the library, there is no API-level check; Activity.requestPermissions exists only
     * from API 23.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
