/*
 * Checks the welcome-photo flow end to end. The welcome screen starts the photo screen, tapping
 * the photo screen's start button closes it and clears the show-photo flag, and an OK result
 * delivered back to the welcome screen makes the sign-in view visible.
 */
package com.belsatra.weixiao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The welcome photos: shown once after the start, then the sign-in view. */
public class ShowPhotosJobTest extends AppTestBase {

    @Test
    public void welcomePhotosShowOnceThenTheSignInView() {
        ConfigDao.getInstance().setFirstStartGuide(false);
        WelcomeActivity welcome = StartAppTest.start();
        // Runs five seconds of queued main-thread work so the welcome screen's delayed step fires.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        settle();
        Intent open = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ShowPhotosActivity.class.getName(), open.getComponent().getClassName());

        ShowPhotosActivity photos = Robolectric.buildActivity(ShowPhotosActivity.class, open).setup().get();
        photos.findViewById(R.id.btn_start).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(photos.isFinishing());
        assertFalse(ConfigDao.getInstance().needShowPhoto());

        // Hands the photo screen's OK result to the welcome screen, as the system would after that
        // screen finishes.
        shadowOf(welcome).receiveResult(open, Activity.RESULT_OK, null);
        settle();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.rl_login).getVisibility());
    }
}
