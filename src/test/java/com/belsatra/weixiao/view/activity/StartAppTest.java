package com.belsatra.weixiao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The start: WelcomeActivity, the launcher, from a first start to the sign-in view. */
public class StartAppTest extends AppTestBase {

    /**
     * Other tests use this as the way into the app. The permissions are granted before the
     * activity is built, so the start runs with them already held.
     */
    public static WelcomeActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        // Settles, then gives three seconds of looper time for delayed steps, then settles again
        // for whatever those steps posted.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        settle();
        return activity;
    }

    @Test
    public void firstStartShowsTheGuideThenTheSignInView() {
        WelcomeActivity activity = start();
        View guide = activity.findViewById(R.id.scrool_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());

        activity.findViewById(R.id.btn_start).performClick();
        settle();

        System.out.println(visibleTexts(activity.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_login).getVisibility());
        // The start must have asked Url/index at least once.
        assertTrue(server.requests("Url", "index").size() > 0);
    }
}
