/*
 * Drives the welcome screen's sign-in view against a seeded fake server. Helpers open the view,
 * fill the two fields and tap login, and each test then checks the request sent, what ConfigDao
 * stored and which screen was started next. An account is seeded as a Login reply carrying uid
 * 1001 plus a Profile reply whose role id comes back as the user type.
 */
package com.belsatra.weixiao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Sign-in from the welcome screen's sign-in view. */
public class SignInTest extends AppTestBase {

    private WelcomeActivity signInView() {
        WelcomeActivity activity = StartAppTest.start();
        // Tapping start on the welcome screen opens the sign-in view.
        activity.findViewById(R.id.btn_start).performClick();
        settle();
        return activity;
    }

    private void signIn(WelcomeActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        settle();
    }

    private void seedAccount(int roleId, String name) throws Exception {
        // The uid comes from the Login reply and the real name from the Profile reply, as the
        // assertions below check.
        server.seed("Login", "unique", "{\"result\":true,\"message\":{\"uid\":1001,\"type\":\"1\",\"token\":\"t0k\"}}");
        server.seed("Profile", "view", "{\"result\":true,\"message\":{\"profile\":{\"uid\":1001,\"username\":\"wang\",\"name\":\""
                + name + "\"},\"role\":{\"id\":" + roleId + ",\"cid\":12,\"name\":\"role\"}}}");
    }

    @Test
    public void teacherSignsInAndReachesTheMainTabs() throws Exception {
        // Role id 7 here; the parent test uses 6 and checks that getUserType() returns it.
        seedAccount(7, "Wang Li");
        WelcomeActivity activity = signInView();
        signIn(activity, "wang", "secret12");

        // The first Login request carries the typed user name and password as form fields.
        SchoolServer.Request login = server.requests("Login", "unique").get(0);
        assertEquals("wang", login.field("username"));
        assertEquals("secret12", login.field("password"));
        assertEquals(1001, ConfigDao.getInstance().getUID());
        assertEquals("Wang Li", ConfigDao.getInstance().getRealName());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void parentSignsInAndReachesTheMainTabs() throws Exception {
        seedAccount(6, "Zhang Mei");
        WelcomeActivity activity = signInView();
        signIn(activity, "zhang", "secret34");

        assertEquals("zhang", server.requests("Login", "unique").get(0).field("username"));
        assertEquals(6, ConfigDao.getInstance().getUserType());
        assertEquals("Zhang Mei", ConfigDao.getInstance().getRealName());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedSignInShowsTheServersMessageAndStays() throws Exception {
        // A refusal: result false, with the text the app is expected to show as a toast.
        server.seed("Login", "unique", "{\"result\":false,\"message\":\"wrong password\"}");
        WelcomeActivity activity = signInView();
        signIn(activity, "wang", "badpass1");

        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        // The uid stays 0, so nothing from the refused attempt was stored.
        assertEquals(0, ConfigDao.getInstance().getUID());
        // Drains every started intent, so a main-tab start anywhere in the queue fails the test.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void emptyFieldShowsTheTip() {
        WelcomeActivity activity = signInView();
        signIn(activity, "", "");

        assertEquals(activity.getString(R.string.tip_please_input), ShadowToast.getTextOfLatestToast());
        // Empty fields are caught before any request reaches the server.
        assertEquals(0, server.requests("Login", "unique").size());
    }
}
