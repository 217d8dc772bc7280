package com.belsatra.weixiao.view.fragment.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.fragment.main.MessagePageFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests of the tools, growth, wiki and micro-lesson screens share: how the program opens their screens. */
public abstract class ScreensTestBase extends AppTestBase {

    /** The main tabs as a signed-in user sees them; the question-bank sign-in answers "no token". */
    public static MainTabActivity mainTabs() throws Exception {
        // Seeded before the activity is built, because setup() runs the main screen's start-up
        // requests before it returns.
        server.seedPath("me2/api/mobile/outsideLogin", "{\"result\":1,\"msg\":\"no\"}".getBytes("UTF-8"));
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[]}");
        // the tab pages are kept in static fields between activities; a new main screen starts them afresh
        MessagePageFragment.clear();
        ToolsFragmentForTeacher.clear();
        ToolsFragmentForParents.clear();
        mainTabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        settle();
        return mainTabs.get();
    }

    private static ActivityController<MainTabActivity> mainTabs;

    /** Closes the main tabs a test opened, so that their pages stop listening to the app's broadcasts. */
    @After
    public void closeMainTabs() {
        // Null when the test never opened the main tabs. It is set back to null so a later test
        // does not destroy the same screen twice.
        if (mainTabs != null) {
            mainTabs.pause().stop().destroy();
            mainTabs = null;
        }
    }

    /** A row of a list with header rows: the adapter's view at the first item after the headers. */
    protected static View row(ListView list, int index) {
        // With headers, ListView.getAdapter() is a wrapper that counts the header rows. For
        // example, with 2 headers, index 0 is adapter position 2. The null convert view makes a
        // fresh view bound to that item, not the one on screen.
        int at = list.getHeaderViewsCount() + index;
        return list.getAdapter().getView(at, null, list);
    }

    /** The screen size the welcome screen stores on every start (ConfigDao), which screens size their views by. */
    public static void screenKnown() {
        android.util.DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        ConfigDao.getInstance().setScreenWidth(dm.widthPixels);
        ConfigDao.getInstance().setScreenHeight(dm.heightPixels);
        ConfigDao.getInstance().setDensity(dm.density);
    }

    /** A home-grid module opened as the program opens it: MainConfig.classHashMap's class for the key. */
    @SuppressWarnings("unchecked")
    public static Activity openModule(int key, String title) {
        Class<? extends Activity> screen = (Class<? extends Activity>) MainConfig.classHashMap.get(key);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("title", title);
        // setup() runs create, start, resume and visible before returning.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * The share keys ShareController reads from the application's meta-data (umeng stand-in). The
     * manifest does not hold them yet (asked of the lead), so the test puts them where the package
     * manager answers from.
     */
    public static void shareKeys() {
        android.os.Bundle keys = new android.os.Bundle();
        keys.putString("WEIXIN_KEY", "wx-key");
        keys.putString("UMENG_APPKEY", "umeng-key");
        // This replaces the whole meta-data bundle. Call it before building the screen that reads
        // the keys.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = keys;
    }

    /**
     * Each call takes one started intent off Robolectric's queue, and gives null once the queue is
     * empty.
     */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

}
