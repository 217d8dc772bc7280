/*
 * Base for Robolectric tests that talk to a local SchoolServer. server() creates the server once
 * per test JVM. Before each test body, startServer resets the server, seeds the school lookup
 * answer and drops the settings and broadcast singletons. Helpers let a test sign a user in, pump
 * the main looper until network answers arrive, and read the visible texts of a view tree.
 */
package com.belsatra.weixiao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.FullProfileEntity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import schoolserver.SchoolServer;

/**
 * Runs the app under Robolectric against the stand-in school server (stubs/schoolserver), started
 * once for the whole test JVM on this machine's loopback address; -Dweixiao.server points every
 * fixed address the code names at it. Each test starts with an empty server holding only the
 * school lookup's answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Null until the first server() call, then shared by every test in the JVM; startServer resets
     * it before each test.
     */
    protected static SchoolServer server;

    /**
     * synchronized with the null check, so only one server is ever started, with its data in a new
     * temporary directory. The weixiao.server property is set once, to that server's base url.
     */
    static synchronized SchoolServer server() throws IOException {
        if (server == null) {
            File data = Files.createTempDirectory("school-server").toFile();
            server = SchoolServer.start(data, 0);
            System.setProperty("weixiao.server", server.baseUrl());
        }
        return server;
    }

    @Before
    public void startServer() throws IOException {
        // Order matters: reset comes first so the lookup seed survives it, and the singletons are
        // dropped before the test creates any screen.
        server().reset();
        seedLookup(server);
        freshSettings();
    }

    /**
     * The settings singletons (ConfigDao, UserConfigDao) outlive a test and would keep the previous
     * test's preferences (sign-in, first-start guide...): each test builds them anew on its own,
     * empty, application.
     */
    private static void freshSettings() {
        try {
            for (Class<?> dao : new Class<?>[] {ConfigDao.class, UserConfigDao.class}) {
                // Clears each class's static field named instance. If the name differs,
                // getDeclaredField throws, which ends in the IllegalStateException below.
                java.lang.reflect.Field instance = dao.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // LocalBroadcastManager likewise: else the earlier tests' screens still hear this test's broadcasts
            java.lang.reflect.Field broadcasts = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The school lookup's answer (ac=Url, op=index): every address of the school at the server. */
    public static void seedLookup(SchoolServer server) throws IOException {
        String base = server.baseUrl();
        // All three addresses get the same base url, so api, web and socket requests all reach the
        // one server.
        server.seed("Url", "index", "{\"result\":true,\"message\":{\"apiurl\":\"" + base + "\",\"weburl\":\"" + base
                + "\",\"socketUrl\":\"" + base + "\"}}");
    }

    /**
     * A signed-in user, stored the way sign-in stores it (AccountController.saveAccount and the
     * uid), with one of AccountEntity's user types as its role; the user's class is 12.
     */
    protected static void signedInAs(int roleId) {
        // Only the role id varies. The profile's uid 1001 matches the UID set below, and the class
        // id is 12.
        FullProfileEntity profile = JsonUtils.jsonToBean("{\"profile\":{\"uid\":1001,\"username\":\"wang\","
                + "\"name\":\"Wang Li\"},\"role\":{\"id\":" + roleId + ",\"cid\":12,\"classes\":1,\"classname\":\"Class 3\"}}",
                FullProfileEntity.class);
        AccountController.saveAccount(profile, true);
        ConfigDao.getInstance().setUID(1001);
        // the school's addresses, as the start (WelcomeActivity.checkIsCY) restores them for a signed-in user
        MainConfig.apiUrl = MainConfig.webUrl = MainConfig.socketUrl = server.baseUrl();
        MainConfig.initUrl();
        MainConfig.initWeikeUrl();
    }

    /** Runs the main looper until the server's answers have been handled (Volley answers on it). */
    protected static void settle() {
        // Forty rounds of idling the main looper, each followed by a 25 ms sleep (about one second
        // in all), give background threads time to post answers. The last idle handles whatever
        // arrived during the final sleep.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping rather than stopping early.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees on the screen, a line a view: "id: text". */
    public static String visibleTexts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so children of hidden
        // parents are never listed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // An empty text falls back to the hint, which is what an empty field displays.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                // Views without an id get an empty prefix, so a line reads ": Cancel".
                String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
                sb.append(id).append(": ").append(text).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are visited in index order, so lines follow the view tree depth-first.
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
