/*
 * Covers the school circle: the feed on the home page's circle tab, its new-message list, a
 * message's detail and likers, a user's own posts with paging, privacy settings, posting, likes
 * and replies, and unblocking. circleTab builds a signed-in parent's main tabs and keeps the
 * controller in the static tabs field. The @After step tears that controller down, so each test
 * gets a fresh main activity. Other screens are built directly from the intent the previous click
 * started, and results between two built activities are handed over by hand.
 */
package com.belsatra.weixiao.view.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.activity.news.NewsJobsTest;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.fragment.main.HomepageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The school circle: the home page's circle tab (the feed), its new messages, one message's detail. */
public class CircleJobsTest extends AppTestBase {

    /**
     * A one-post feed (id 501 by Zhao Min) with messageCount 1 and no further pages. The empty
     * loves and comments arrays are what later tests like and reply into.
     */
    static final String FEED = "{\"result\":true,\"message\":{\"hasNext\":false,\"profile\":{\"messageCount\":1},"
            + "\"list\":[{\"id\":501,\"uid\":2002,\"name\":\"Zhao Min\",\"message\":\"Our class planted trees today\","
            + "\"dateline\":1700000000,\"comments\":{\"count\":0,\"list\":[]},\"loves\":[],\"growpath\":{\"save\":false}}]}}";

    /**
     * This is shared between circleTab, which sets it, and closeMainTabs, which ends it. Tests
     * also use tabs.get() to read the intents the feed started.
     */
    static ActivityController<MainTabActivity> tabs;

    @Before
    public void shareKeys() {
        // Runs before each test so the share keys that NewsJobsTest sets up are in place.
        NewsJobsTest.giveShareKeys();
    }

    @After
    public void closeTabs() {
        closeMainTabs();
    }

    /**
     * The controller is driven through pause, stop and destroy, then cleared, so a later test
     * never reuses a destroyed activity.
     */
    static void closeMainTabs() {
        if (tabs != null) {
            tabs.pause().stop().destroy();
            tabs = null;
        }
    }

    /** A signed-in parent's main tabs with the circle module on, on the home page's circle tab. */
    static CircleFragment circleTab() throws Exception {
        return circleTab(FEED);
    }

    static CircleFragment circleTab(String feed) throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        HomepageFragment.clear(); // a new app process: no pages kept from another test's main tabs
        // The circle's kept state is cleared for the same reason as the home page's.
        CircleFragment.clear();
        // The main tabs make a login call on start. It is answered with raw bytes by path rather
        // than through an API action name.
        server.seedPath("me2/api/mobile/outsideLogin.json", "{\"result\":1}".getBytes("UTF-8"));
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[]}");
        // The circle config reply turns the module on. Feedback messages and the timeline are
        // seeded too, so every call the tabs make on start has a reply.
        server.seed("Module", "circleConfig", "{\"result\":true,\"message\":{\"enabled\":true}}");
        server.seed("Circle", "timeline", feed);
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        settle();
        // The tab at index 2 is the one the feed assertions rely on as the circle tab. settle()
        // runs after selecting it so the timeline has loaded.
        HomepageFragment.tabLayout.getTabAt(2).select();
        settle();
        // The caller reads getView() on the returned fragment. That relies on newInstance()
        // handing back the fragment that the selected tab created after clear().
        return CircleFragment.newInstance();
    }

    @Test
    public void readTheCircleAndAMessagesDetail() throws Exception {
        CircleFragment circle = circleTab();
        ListView feed = (ListView) circle.getView().findViewById(R.id.lv_all);
        String rows = NewsJobsTest.rowTexts(feed);
        // The full request log is added to the failure message so a missing feed can be traced to
        // the calls that were made.
        assertTrue(rows + server.requests(), rows.contains("Our class planted trees today") && rows.contains("Zhao Min"));
        // The counter text comes from profile.messageCount, which is 1 in FEED.
        assertEquals("1条新消息", ((TextView) circle.getView().findViewById(R.id.tv_message)).getText().toString());

        server.seed("Circle", "messages", "{\"result\":true,\"message\":{\"hasNext\":false,\"last\":77,\"list\":[{\"mid\":77,"
                + "\"tid\":501,\"uid\":2003,\"subject\":\"Sun Yi liked your post\",\"message\":\"Lovely\",\"dateline\":1700000100}]}}");
        server.seed("Circle", "view", "{\"result\":true,\"message\":{\"id\":501,\"uid\":2002,\"name\":\"Zhao Min\","
                + "\"message\":\"Our class planted trees today\",\"dateline\":1700000000,\"comments\":{\"count\":0,\"list\":[]},"
                + "\"loves\":[{\"uid\":2003,\"name\":\"Sun Yi\"}],\"growpath\":{\"save\":false}}}");
        circle.getView().findViewById(R.id.ll_message).performClick();
        Intent next = shadowOf(tabs.get()).getNextStartedActivity();
        assertEquals(CircleMessageListActivity.class.getName(), next.getComponent().getClassName());
        CircleMessageListActivity messages = Robolectric.buildActivity(CircleMessageListActivity.class, next).setup().get();
        settle();
        ListView lv = (ListView) messages.findViewById(R.id.list_view);
        assertTrue(NewsJobsTest.rowTexts(lv).contains("Sun Yi liked your post"));

        // The first message is at the header count, and its tid (501) is what the detail later
        // asks for.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        next = shadowOf(messages).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), next.getComponent().getClassName());
        CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class, next).setup().get();
        settle();
        assertEquals("501", server.requests("Circle", "view").get(0).field("tid"));
        String shown = NewsJobsTest.rowTexts((ListView) detail.findViewById(R.id.list_view));
        assertTrue(shown, shown.contains("Our class planted trees today"));

        // who liked it
        server.seed("Circle", "loveTimeline", "{\"result\":true,\"message\":[{\"uid\":2003,\"name\":\"Sun Yi\",\"dateline\":\"10-30 09:00\"}]}");
        ListView detailList = (ListView) detail.findViewById(R.id.list_view);
        // The likes row sits in the detail list's last header view, which is why its index is the
        // header count minus one.
        detailList.getAdapter().getView(detailList.getHeaderViewsCount() - 1, null, detailList).findViewById(R.id.rl_likes).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CircleLoveTimeLineActivity.class.getName(), next.getComponent().getClassName());
        CircleLoveTimeLineActivity likes = Robolectric.buildActivity(CircleLoveTimeLineActivity.class, next).setup().get();
        settle();
        assertTrue(NewsJobsTest.rowTexts((ListView) likes.findViewById(R.id.lv_members)).contains("Sun Yi"));
    }

    @Test
    public void theBureauCircleEntryShowsTheFeed() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        CircleFragment.clear();
        server.seed("Circle", "timeline", FEED);
        // opened as ContactsFragmentBureau's 圈子 entry opens it, with no extras
        CircleActivity page = Robolectric.buildActivity(CircleActivity.class).setup().get();
        settle();
        ListView feed = (ListView) page.findViewById(R.id.lv_all);
        assertTrue(NewsJobsTest.rowTexts(feed).contains("Our class planted trees today"));
    }

    @Test
    public void onesOwnCirclePostsFromMe() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("Circle", "mine", "{\"result\":true,\"message\":{\"profile\":{\"messageCount\":0},\"data\":{\"hasNext\":false,"
                + "\"list\":[{\"id\":510,\"tid\":510,\"uid\":1001,\"message\":\"My first circle post\",\"dateline\":1700000000}]}}}");
        // opened as the Me page's 我的动态 entry opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleUserActivity.class);
        intent.putExtra("title", "我的动态");
        // The uid extra is a long, and it is sent as the mine request's uid string.
        intent.putExtra("uid", 1001L);
        CircleUserActivity mine = Robolectric.buildActivity(CircleUserActivity.class, intent).setup().get();
        settle();
        assertEquals("1001", server.requests("Circle", "mine").get(0).field("uid"));
        String rows = NewsJobsTest.rowTexts((ListView) mine.findViewById(R.id.list_view));
        assertTrue(rows, rows.contains("My first circle post"));
    }

    @Test
    public void moreOfOnesOwnPostsStartAfterTheLoadedOnes() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // This also adds a leading entry to the list. The load-more assertion must still count
        // only real posts.
        ConfigDao.getInstance().setStudentNumberId(501); // the page then leads with its 发布动态 entry
        server.seed("Circle", "mine", "{\"result\":true,\"message\":{\"profile\":{\"messageCount\":0},\"data\":{\"hasNext\":true,"
                + "\"list\":[{\"id\":510,\"tid\":510,\"uid\":1001,\"message\":\"My first circle post\",\"dateline\":1700000000}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleUserActivity.class).putExtra("uid", 1001L);
        CircleUserActivity mine = Robolectric.buildActivity(CircleUserActivity.class, intent).setup().get();
        settle();
        XListView list = (XListView) mine.findViewById(R.id.list_view);
        // The load-more listener is private, so it is read by reflection and called directly, as a
        // pull at the list's end would call it.
        java.lang.reflect.Field listener = XListView.class.getDeclaredField("mListViewListener"); // pulled up at the list's end
        listener.setAccessible(true);
        ((XListView.IXListViewListener) listener.get(list)).onLoadMore();
        settle();
        // Request 0 is the first load. Request 1, the load-more, asks for page "1".
        assertEquals("1", server.requests("Circle", "mine").get(1).field("page")); // one post loaded: the next starts at 1
    }

    @Test
    public void hideOnesOwnPostFromEveryone() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The post belongs to uid 1001 and arrives with privilege 32, which is the settings
        // screen's starting value.
        server.seed("Circle", "view", "{\"result\":true,\"message\":{\"id\":510,\"uid\":1001,\"name\":\"Wang Li\","
                + "\"message\":\"My first circle post\",\"privilege\":32,\"dateline\":1700000000,\"comments\":{\"count\":0,\"list\":[]},"
                + "\"loves\":[],\"growpath\":{\"save\":false}}}");
        server.seed("Circle", "setCirclePrivilege", "{\"result\":true,\"message\":\"saved\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class).putExtra("tid", 510L);
        CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup().get();
        settle();
        detail.findViewById(R.id.sub_title_bar_ll_right).performClick(); // more
        // The title bar's more button shows a popup window, and its settings entry starts
        // CircleSettingActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_set).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CircleSettingActivity.class.getName(), next.getComponent().getClassName());

        CircleSettingActivity setting = Robolectric.buildActivity(CircleSettingActivity.class, next).setup().get();
        settle();
        setting.findViewById(R.id.ll_close).performClick(); // only me
        setting.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        SchoolServer.Request sent = server.requests("Circle", "setCirclePrivilege").get(0);
        assertEquals("510", sent.field("tid"));
        // Choosing only me replaces the incoming 32 with privilege "1".
        assertEquals("1", sent.field("privilege"));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void teacherShowsAPostToChosenClasses() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("Class", "getMyClass", "{\"result\":true,\"message\":{\"list\":[{\"tagid\":12,\"tagname\":\"Class 3\"},"
                + "{\"tagid\":14,\"tagname\":\"Class 5\"}]}}");
        server.seed("Circle", "setCirclePrivilege", "{\"result\":true,\"message\":\"saved\"}");
        // opened as the post's detail opens it (its 设置 entry)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleSettingActivity.class);
        intent.putExtra("tid", 510L);
        intent.putExtra("KEY_FROM", 0);
        // The extras match what the detail passes: the post's tid, KEY_FROM 0 and its current
        // privilege.
        intent.putExtra("privilege", 32);
        CircleSettingActivity setting = Robolectric.buildActivity(CircleSettingActivity.class, intent).setup().get();
        settle();
        setting.findViewById(R.id.ll_class).performClick();
        Intent pick = shadowOf(setting).getNextStartedActivity();
        assertEquals(CirclePrivilegeClassesActivity.class.getName(), pick.getComponent().getClassName());

        CirclePrivilegeClassesActivity classes = Robolectric.buildActivity(CirclePrivilegeClassesActivity.class, pick).setup().get();
        ListView lv = (ListView) classes.findViewById(R.id.lv_classes);
        assertTrue(NewsJobsTest.rowTexts(lv).contains("Class 5"));
        // Position 2 is the row the test identifies as Class 5 in this list. Its id, 14, is what
        // gets added to the chosen set.
        lv.performItemClick(null, 2, 2); // Class 5
        classes.findViewById(R.id.sub_title_bar_ll_btn_right).performClick(); // 确定
        assertTrue(classes.isFinishing());
        // The result is copied from the finished classes screen into the settings screen by hand,
        // because two separately built activities do not pass results to each other.
        shadowOf(setting).receiveResult(pick, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());

        setting.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        SchoolServer.Request sent = server.requests("Circle", "setCirclePrivilege").get(0);
        // Choosing classes sends privilege "16", in place of the 32 the screen was opened with.
        assertEquals("16", sent.field("privilege"));
        assertEquals("12,14,", sent.field("cids")); // one's own class comes chosen, Class 5 added
    }

    @Test
    public void postToTheCircle() throws Exception {
        CircleFragment circle = circleTab();
        server.seed("Circle", "post", "{\"result\":true,\"message\":\"posted\"}");
        circle.getView().findViewById(R.id.photo).performClick();
        android.widget.PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(more.getContentView(), "发布动态");
        Intent next = shadowOf(tabs.get()).getNextStartedActivity();
        assertEquals(CirclePostActivity.class.getName(), next.getComponent().getClassName());

        CirclePostActivity post = Robolectric.buildActivity(CirclePostActivity.class, next).setup().get();
        settle();
        ((EditText) post.findViewById(R.id.et_content)).setText("Sports day photos");
        NewsJobsTest.addPicture(post);
        // The timeline requests are counted before posting, so the reload after a post shows up as
        // an increase.
        int loads = server.requests("Circle", "timeline").size();
        post.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();

        SchoolServer.Request sent = server.requests("Circle", "post").get(0);
        assertEquals("Sports day photos", sent.field("message"));
        assertNotNull(sent.field("png0")); // the picture's part
        assertTrue(post.isFinishing());
        assertTrue(server.requests("Circle", "timeline").size() > loads); // the feed reloads
    }

    @Test
    public void likeAndReplyInTheFeed() throws Exception {
        CircleFragment circle = circleTab();
        server.seed("Circle", "love", "{\"result\":true,\"message\":\"liked\"}");
        server.seed("Circle", "comment", "{\"result\":true,\"message\":{\"pid\":601,\"uid\":1001,\"name\":\"Wang Li\","
                + "\"message\":\"Well done everyone\"}}");
        ListView feed = (ListView) circle.getView().findViewById(R.id.lv_all);
        // The adapter is unwrapped so that index 0 is the first post rather than a header view.
        ListAdapter items = ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
        items.getView(0, null, feed).findViewById(R.id.tv_like).performClick();
        settle();
        assertEquals("501", server.requests("Circle", "love").get(0).field("tid"));
        // The toast shows the love reply's message string.
        assertEquals("liked", ShadowToast.getTextOfLatestToast());

        // The row is rebuilt before tapping reply, so the view reflects the state after the like.
        items.getView(0, null, feed).findViewById(R.id.tv_reply).performClick();
        ((EditText) circle.getView().findViewById(R.id.et_reply)).setText("Well done everyone");
        circle.getView().findViewById(R.id.btn_send).performClick();
        settle();
        SchoolServer.Request sent = server.requests("Circle", "comment").get(0);
        assertEquals("501", sent.field("tid"));
        assertEquals("Well done everyone", sent.field("message"));
        String row = visibleTexts(items.getView(0, null, feed));
        // A freshly built row must show the returned comment with its author's name, which means
        // the reply was added to the post's data.
        assertTrue(row, row.contains("Well done everyone") && row.contains("Wang Li"));
    }

    @Test
    public void likeAPostThatCameWithoutItsLikes() throws Exception {
        // Removing the loves key gives a post with no likes array at all. Liking it must still add
        // the liker's name to the row.
        CircleFragment circle = circleTab(FEED.replace(",\"loves\":[]", ""));
        server.seed("Circle", "love", "{\"result\":true,\"message\":\"liked\"}");
        ListView feed = (ListView) circle.getView().findViewById(R.id.lv_all);
        ListAdapter items = ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
        items.getView(0, null, feed).findViewById(R.id.tv_like).performClick();
        settle();
        String row = visibleTexts(items.getView(0, null, feed));
        // The comment reply in the other test names the current user Wang Li, and the like adds
        // that name to the row.
        assertTrue(row, row.contains("Wang Li"));
    }

    @Test
    public void unblockSomeoneFromThePrivacySettings() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("Circle", "blocks", "{\"result\":true,\"message\":[{\"uid\":2002,\"name\":\"Zhao Min\"},"
                + "{\"uid\":2003,\"name\":\"Sun Yi\"}]}");
        server.seed("Circle", "unblock", "{\"result\":true,\"message\":\"done\"}");
        com.belsatra.weixiao.view.activity.me.PrivacySettingActivity privacy = Robolectric.buildActivity(
                com.belsatra.weixiao.view.activity.me.PrivacySettingActivity.class).setup().get();
        ListView settings = (ListView) privacy.findViewById(R.id.lv_setting);
        // Position 4 of the privacy settings list opens the blocked-people screen.
        settings.performItemClick(null, 4, 4);
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(CircleBlocksActivity.class.getName(), next.getComponent().getClassName());

        CircleBlocksActivity blocks = Robolectric.buildActivity(CircleBlocksActivity.class, next).setup().get();
        settle();
        ListView grid = (ListView) blocks.findViewById(R.id.list_view);
        assertTrue(NewsJobsTest.rowTexts(grid).contains("Zhao Min"));
        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.ll_third).performClick(); // the remove tile
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_first).performClick(); // Zhao Min goes
        blocks.findViewById(R.id.sub_title_bar_ll_btn_right).performClick(); // 完成
        settle();

        // Only Zhao Min, uid 2002, was removed, so friends carries that single id.
        assertEquals("2002", server.requests("Circle", "unblock").get(0).field("friends"));
        String left = NewsJobsTest.rowTexts(grid);
        assertTrue(left, !left.contains("Zhao Min") && left.contains("Sun Yi"));
    }

    /**
     * Searches the whole view tree depth-first and clicks every TextView whose text equals the
     * given string, not just the first one. contentEquals compares the CharSequence, so styled
     * text matches on its characters.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
