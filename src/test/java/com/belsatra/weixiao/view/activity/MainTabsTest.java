/*
 * Robolectric tests that sign in, seed the test server with the replies the main tabs request,
 * open MainTabActivity, move to one tab and check the texts or started activities the server's
 * data produces. mainTabs does the seeding and opening and keeps the controller in a static field
 * that closeMainTabs tears down after each test. Tab pages are read through each fragment's
 * newInstance(), used here to reach the page the tabs are showing, so closing the tabs between
 * tests gives the next test fresh pages.
 */
package com.belsatra.weixiao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.androidkun.xtablayout.XTabLayout;
import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.MsgV1Controller;
import com.belsatra.weixiao.view.activity.news.NewsDetailActivity;
import com.belsatra.weixiao.view.fragment.main.ClassFragment;
import com.belsatra.weixiao.view.fragment.main.HomepageFragment;
import com.belsatra.weixiao.view.fragment.main.MeFragment;
import com.belsatra.weixiao.view.fragment.main.MessageFragmentV3;
import com.belsatra.weixiao.view.fragment.main.MessagePageFragment;
import com.belsatra.weixiao.view.fragment.main.SchoolFragmentV3;
import com.belsatra.weixiao.view.fragment.tools.ToolsFragmentForParents;
import com.belsatra.weixiao.view.fragment.tools.ToolsFragmentForTeacher;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The main tabs after sign-in, each showing what the server sent. */
public class MainTabsTest extends AppTestBase {

    /**
     * Home reply with two modules, ids 301 and 302 of types 2 and 0, and one news item with id 9;
     * the tests assert on these ids and names.
     */
    private static final String HOME = "{\"result\":true,\"message\":{\"modules\":[{\"id\":301,\"type\":2,\"name\":\"Homework\"},"
            + "{\"id\":302,\"type\":0,\"name\":\"School notices\"}],\"news\":{\"hasNext\":false,\"list\":[{\"newsid\":9,"
            + "\"title\":\"Sports day on Friday\",\"smessage\":\"All classes meet at the field\",\"module\":\"News\","
            + "\"name\":\"Office\",\"updatetime\":1700000000}]}}}";

    private static ActivityController<MainTabActivity> tabs;

    /** Closes the main tabs the way the app does, which drops the tab pages' shared instances. */
    @After
    public void closeMainTabs() {
        // A test that already called closeMainTabs left this null, so teardown does not close
        // twice.
        if (tabs != null) {
            tabs.pause().stop().destroy();
            tabs = null;
        }
    }

    /** A signed-in user of this role opening the main tabs, with the answers the tabs ask for. */
    private static MainTabActivity mainTabs(int roleId) throws Exception {
        return mainTabs(roleId, HOME);
    }

    /**
     * Seeds every reply the tabs ask for when opening; the profile embeds the role id, so the same
     * seeds serve roles 6 and 7. setup runs create, start and resume, and settle lets the requests
     * answer before pages are read.
     */
    private static MainTabActivity mainTabs(int roleId, String home) throws Exception {
        signedInAs(roleId);
        server.seedPath("me2/api/mobile/outsideLogin", "{\"result\":0,\"data\":{\"token\":\"p1\"}}".getBytes("UTF-8"));
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[]}");
        server.seed("Listen", "index", "{\"result\":true,\"message\":[]}");
        server.seed("Profile", "view", "{\"result\":true,\"message\":{\"profile\":{\"uid\":1001,\"username\":\"wang\","
                + "\"name\":\"Wang Li\"},\"role\":{\"id\":" + roleId + ",\"cid\":12}}}");
        server.seed("NewModule", "schoolHome", home);
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        settle();
        return tabs.get();
    }

    /**
     * Renders every adapter position, headers included, since a ListView with headers reports a
     * wrapping adapter whose positions begin with the headers.
     */
    private static String listTexts(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(visibleTexts(adapter.getView(i, null, list)));
        }
        return sb.toString();
    }

    /** The home grid as the home page shows it: the laid-out module pager (one page here). */
    private static View homeGrid() {
        // Read from the home page's own view, so it reflects what the home tab really laid out.
        return SchoolFragmentV3.newInstance().getView().findViewById(R.id.vp_school_moudle);
    }

    /** A tile of the shown home grid, checked to be on the screen with a size. */
    private static View shownTile(int id) {
        View tile = homeGrid().findViewById(id);
        assertNotNull("the home grid shows no page", tile);
        // Width and height above zero prove a real layout pass; a tile only present in the tree
        // would fail.
        assertTrue("the tile is not shown", tile.isShown() && tile.getWidth() > 0 && tile.getHeight() > 0);
        return tile;
    }

    @Test
    public void homeTabShowsTheModuleGridAndTheNewsPreview() throws Exception {
        mainTabs(7);

        String grid = visibleTexts(homeGrid());
        assertTrue(grid, grid.contains("Homework") && grid.contains("School notices"));
        // The news rows sit in the home page's list below its headers.
        String news = listTexts((ListView) SchoolFragmentV3.newInstance().getView().findViewById(R.id.list_view));
        assertTrue(news, news.contains("Sports day on Friday"));
    }

    @Test
    public void aTapOnTheHomeListsHeaderOpensNothingAndANewsRowOpensItsNews() throws Exception {
        mainTabs(7);
        ListView list = (ListView) SchoolFragmentV3.newInstance().getView().findViewById(R.id.list_view);
        // A click on the last header must start no activity.
        int header = list.getHeaderViewsCount() - 1; // the grid and photos, above the news
        list.performItemClick(list.getAdapter().getView(header, null, list), header, list.getAdapter().getItemId(header));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The first position past the headers is the first news row; its intent carries that
        // item's id 9 as newsId.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(9, news.getLongExtra("newsId", 0));
    }

    @Test
    public void refusedHomeShowsTheServersMessage() throws Exception {
        // A refused reply's message string is shown as a toast.
        mainTabs(7, "{\"result\":false,\"message\":\"school account suspended\"}");

        assertTrue(ShadowToast.showedToast("school account suspended"));
    }

    @Test
    public void aModuleOpensFromTheHomeGrid() throws Exception {
        mainTabs(7);
        // The first tile holds HOME's first module, so its intent names the class MainConfig maps
        // to type 2, with mid 301 and the module's name as title.
        shownTile(R.id.ll_bg_first).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainConfig.classHashMap.get(2).getName(), next.getComponent().getClassName());
        assertEquals(301, next.getLongExtra("mid", 0));
        assertEquals("Homework", next.getStringExtra("title"));
    }

    @Test
    public void classTabShowsThePendingApplication() throws Exception {
        server.seed("Class", "getMyClass", "{\"result\":true,\"message\":{\"list\":[],\"applies\":[{\"id\":4,\"cid\":12,"
                + "\"tagname\":\"Class 3, grade 2\"}]}}");
        // Role 6 with one pending application; the class page is the homepage tab bar's second
        // tab, and settle lets its class request be answered.
        mainTabs(6);
        XTabLayout tabs = (XTabLayout) HomepageFragment.newInstance().getView().findViewById(R.id.homepage_tab);
        tabs.getTabAt(1).select();
        settle();

        String texts = visibleTexts(ClassFragment.newInstance().getView());
        // Both the applied class's name and the cancel action's label must be visible.
        assertTrue(texts, texts.contains("Class 3, grade 2") && texts.contains("取消申请"));
    }

    @Test
    public void closedTabsNoLongerHandleClassBroadcasts() throws Exception {
        server.seed("Class", "getMyClass", "{\"result\":true,\"message\":{\"list\":[]}}");
        mainTabs(6);
        // The requests made while opening; the broadcast after closing must add none, showing the
        // page stopped listening once its host was destroyed.
        int asked = server.requests("Class", "getMyClass").size();
        assertTrue(asked > 0);
        closeMainTabs();

        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(ClassFragment.OUT_CLASS_CHANGED));
        settle();
        assertEquals(asked, server.requests("Class", "getMyClass").size());
    }

    @Test
    public void classAndMessageTabsWhoseHostClosesBeforeTheirFirstStepsRunDoNotCrash() throws Exception {
        // Thread-safe, since the default handler may be called from a worker thread.
        final java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The finally block restores the previous handler even when an assertion fails.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e)); // a crash on the tab's worker thread
        try {
            signedInAs(7);
            // Clearing the shared instances makes newInstance build new pages for this bare host
            // instead of reusing another test's.
            ClassFragment.clear();
            MessageFragmentV3.clear();
            ActivityController<android.support.v4.app.FragmentActivity> host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, ClassFragment.newInstance())
                    .add(android.R.id.content, MessageFragmentV3.newInstance()).commit();
            host.get().getSupportFragmentManager().executePendingTransactions(); // the class tab is built and posts its first step
            MessageFragmentV3.newInstance().setUserVisibleHint(true); // the messages tab, shown, posts its first step
            // Destroying the host before settle makes the posted first steps run against pages
            // whose host is gone; any exception they throw lands in crashes.
            host.pause().stop().destroy(); // their host closes before those steps run
            settle();
            assertEquals(crashes.toString(), 0, crashes.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void toolsTabShowsTheServersModules() throws Exception {
        server.seed("NewModule", "foundModules", "{\"result\":true,\"message\":{\"modules\":[{\"title\":\"Teaching\","
                + "\"list\":[{\"id\":\"5\",\"name\":\"Lesson plans\",\"type\":3}]}],\"profile\":{}}}");
        // Role 7 gets the teachers' tools page under the second tab of the messages bottom tab.
        MainTabActivity activity = mainTabs(7);
        activity.findViewById(R.id.ll_message).performClick();
        XTabLayout tabs = (XTabLayout) MessagePageFragment.newInstance().getView().findViewById(R.id.homepage_tab);
        tabs.getTabAt(1).select();
        settle();

        ListView list = (ListView) ToolsFragmentForTeacher.newInstance().getView().findViewById(R.id.list_view);
        // The wrapped adapter counts only group rows, not the list's headers, so the reply's
        // single group gives a count of 1.
        ListAdapter groups = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, groups.getCount());
        View group = groups.getView(0, null, list);
        AbsListView grid = (AbsListView) group.findViewById(R.id.gv_tools);
        // Grid cells come from the grid's own adapter, not the rendered group, so the first cell
        // is rendered separately.
        String texts = visibleTexts(group) + visibleTexts(grid.getAdapter().getView(0, null, grid));
        assertTrue(texts, texts.contains("Teaching") && texts.contains("Lesson plans"));
    }

    @Test
    public void parentToolsTabShowsTheClassTools() throws Exception {
        server.seed("NewModule", "classHome", "{\"result\":true,\"message\":{\"modules\":[{\"id\":401,\"type\":5,"
                + "\"name\":\"Attendance\"}],\"checkrecord\":{\"checkin\":\"07:55\",\"checkout\":\"16:30\"}}}");
        // Role 6 reaches the parents' tools page by the same two steps.
        MainTabActivity activity = mainTabs(6);
        activity.findViewById(R.id.ll_message).performClick();
        XTabLayout tabs = (XTabLayout) MessagePageFragment.newInstance().getView().findViewById(R.id.homepage_tab);
        tabs.getTabAt(1).select();
        settle();

        ListView list = (ListView) ToolsFragmentForParents.newInstance().getView().findViewById(R.id.list_view);
        String texts = listTexts(list);
        // the tools header (check-in times and the module grid) is the list's second header
        AbsListView grid = (AbsListView) list.getAdapter().getView(1, null, list).findViewById(R.id.gv_tools_for_parent);
        // The grid cell is rendered on its own; the check-in time comes from the header in the
        // list texts.
        texts += visibleTexts(grid.getAdapter().getView(0, null, grid));
        assertTrue(texts, texts.contains("07:55") && texts.contains("Attendance"));
    }

    @Test
    public void messagesTabShowsTheServersNotices() throws Exception {
        server.seed("Message", "notifications", "{\"result\":true,\"message\":{\"robots\":{\"type\":3,\"title\":\"Class talk\","
                + "\"name\":\"Li Hua\",\"message\":\"Trip forms are due Monday\",\"timestamp\":1700000000,\"size\":1}}}");
        MainTabActivity activity = mainTabs(7);
        activity.findViewById(R.id.ll_message).performClick();
        // the notices the app polls for while it runs (MsgV1Controller's loop, PushController.startWork)
        MsgV1Controller.getInstance().getSystemMessage();
        settle();
        // the chat list is reloaded on a worker thread and handed back 100 ms later
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ListView chats = (ListView) MessageFragmentV3.newInstance().getView().findViewById(R.id.lv_chat);
        String texts = listTexts(chats);
        // The notice body from the robots entry must appear in a chat row.
        assertTrue(texts, texts.contains("Trip forms are due Monday"));
    }

    @Test
    public void meTabShowsTheSignedInUser() throws Exception {
        MainTabActivity activity = mainTabs(7);
        activity.findViewById(R.id.ll_me).performClick();
        settle();

        // The me page is the fourth pager item, index 3.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // The profile's name from the seeded reply must appear in the me page's list.
        String texts = listTexts((ListView) MeFragment.newInstance().getView().findViewById(R.id.list_view));
        assertTrue(texts, texts.contains("Wang Li"));
    }
}
