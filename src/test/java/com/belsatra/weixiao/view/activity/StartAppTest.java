/*
 * These tests start the app as the launcher does, through WelcomeActivity. One walks from the
 * first-run guide to the sign-in view, and the other checks that a database left by an older
 * schema is upgraded without losing its rows.
 */
package com.belsatra.weixiao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.DBHelper;
import com.belsatra.weixiao.model.dao.SubscriptionDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** The start: WelcomeActivity, the launcher, from a first start to the sign-in view. */
public class StartAppTest extends AppTestBase {

    /**
     * It is public and static so other tests can start the app the same way. The permissions are
     * granted first so that no permission request holds up the start. The first settle() runs the
     * queued work, three seconds of main-looper time then run any delayed posts, and the second
     * settle() handles what those posts sent.
     */
    public static WelcomeActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        settle();
        return activity;
    }

    @Test
    public void firstStartShowsTheGuideThenTheSignInView() {
        WelcomeActivity activity = start();
        // On a first start the guide's scroll layout is visible.
        View guide = activity.findViewById(R.id.scrool_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());

        // btn_start leaves the guide.
        activity.findViewById(R.id.btn_start).performClick();
        settle();

        // This prints the screen's texts for reading only and asserts nothing.
        System.out.println(visibleTexts(activity.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_login).getVisibility());
        // At least one Url/index request must have been sent by the time the sign-in view shows.
        assertTrue(server.requests("Url", "index").size() > 0);
    }

    @Test
    public void anOldVersionsDatabaseIsUpgradedAndKeepsItsRows() throws Exception {
        // DBHelper keeps a single instance in this static field. It is cleared through reflection
        // so that getInstance() below opens the file prepared here.
        Field instance = DBHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null); // the app opens its database afresh, as on the first start after the update
        // the database of a version-5 app: the news and subscription tables, no message tables yet
        File file = RuntimeEnvironment.getApplication().getDatabasePath("weixiao_p_" + MainConfig.sid + "_");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE t_subscription ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, json_type INTEGER, json_type_id INTEGER, json_content TEXT)");
        old.execSQL("INSERT INTO t_subscription (json_type, json_type_id, json_content) VALUES (0, 0, '{}')");
        // Version 5 makes the helper upgrade from that version when it opens the file.
        old.setVersion(5);
        // The file is closed so that the helper is the only one holding it open.
        old.close();

        DBHelper db = DBHelper.getInstance();
        // Both message tables must exist after the upgrade, with their columns added.
        assertTrue(db.checkColumnExist1("t_msg_v1", "to_sid"));
        assertTrue(db.checkColumnExist1("t_msg_chats_v1", "top"));
        // The row inserted before the upgrade must still read back with its content.
        assertEquals("{}", new SubscriptionDao().getSubscriptionJsonEntity(0).JsonContent);
    }
}
