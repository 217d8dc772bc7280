/*
 * Drives the micro-lesson screens under Robolectric, using canned JSON answers seeded on the test
 * server for each module and action. Most tests follow the same order: sign in, call
 * screenKnown(), seed the home index, then open the tab's first partner page. Each later screen
 * (lesson player, search, history, level list, partner page, web pages) is built from the intent
 * the app actually started, and the test then checks both the request fields the app sent and what
 * the screen shows. Seeding an action again changes what later requests to it get, which the
 * refresh, filter and refusal tests use to change the answer partway through a flow. The player
 * tests use reflection on private fields of the player and the MediaPlayer to imitate decoder
 * events.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.customInterface.HotJavascriptInterface;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.other.VIPWebViewActivity;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.fragment.main.weike.nicevideo.NiceVideoPlayer;
import com.belsatra.weixiao.view.fragment.tools.ScreensTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The micro-lesson tab (the main tabs' third tab) and playing a lesson. */
public class WeikeJobsTest extends ScreensTestBase {

    /** The micro-lesson API's home (Mile/index): one partner with native lists, the member status given. */
    private static void seedHome(String status) throws Exception {
        // Passes "[]" as the advert array, so the home answer carries no advert cards.
        seedHome(status, "[]");
    }

    /**
     * Builds the home answer with a single type-0 partner and a single lesson group. The group has
     * partnerId "2" and pid_id "9" and holds lesson "301" with mid "5". Later asserts depend on
     * these ids: the level list expects partnerId "2" and pid_id "9", and the grid tap expects vid
     * "301". The adverts string is pasted into the JSON unchanged, so it must itself be a valid
     * JSON array. The status value ends up in message.status; the tests pass "1" for a member and
     * "0" for a non-member.
     */
    private static void seedHome(String status, String adverts) throws Exception {
        server.seed("Mile", "index", "{\"result\":true,\"message\":{\"search\":\"搜索课程\",\"status\":\"" + status + "\","
                + "\"partners\":[{\"title\":\"同步课堂\",\"type\":0}],\"advert\":" + adverts + ","
                + "\"content\":[{\"name\":\"三年级数学\",\"partnerId\":\"2\",\"pid_id\":\"9\",\"list\":["
                + "{\"id\":\"301\",\"mid\":\"5\",\"name\":\"分数的认识\",\"view\":\"88\"}]}]}}");
    }

    /**
     * Opens the tab, reads the first lesson group and its grid, then taps the lesson. The tap
     * should send Mile/videodetail with the lesson's id and start the player with the address from
     * that answer.
     */
    @Test
    public void microLessonTabListsTheLessonsAndOpensOneToPlay() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        seedHome("1");
        server.seed("Mile", "videodetail", "{\"result\":true,\"message\":{\"id\":\"301\",\"name\":\"分数的认识\","
                + "\"video_url\":\"http://video.example/301.mp4\"}}");
        // firstPartnerPage() opens the micro-lesson tab, so no separate tab click is needed here.
        View child = firstPartnerPage();
        ListView lessons = (ListView) child.findViewById(R.id.xlist_child);
        View group = row(lessons, 0);
        assertEquals("三年级数学", ((TextView) group.findViewById(R.id.tv_weike_main_feilei)).getText().toString());
        GridView grid = (GridView) group.findViewById(R.id.gv_mile);
        // getView(0, null, grid) asks the adapter for a brand-new row view. This makes the check
        // independent of whether the grid has laid out any children yet.
        assertTrue(visibleTexts(grid.getAdapter().getView(0, null, grid)).contains("分数的认识"));

        // The fresh row view goes to performItemClick at position 0 with id 0, the same values the
        // grid's own click listener would get for the first cell.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        settle();
        // vid "301" is the id of the lesson in the seeded home group, not a value taken from the
        // detail answer.
        assertEquals("301", server.requests("Mile", "videodetail").get(0).field("vid"));
        // started() skips any screens the main tabs open on their own and returns the first
        // PlayVideoActivity intent.
        Intent play = started(PlayVideoActivity.class);
        assertEquals("http://video.example/301.mp4", play.getStringExtra("videoUrl"));
        assertEquals("301", play.getStringExtra("vid"));
    }

    /** The lesson's screen as the lesson list opens it, on Wi-Fi, its detail loaded. */
    private static PlayVideoActivity lesson(String status) throws Exception {
        // Builds the lesson screen exactly as the list would open it. Wi-Fi is set, the home is
        // seeded with the given status, and answers are seeded for detail and play. The detail
        // answer's list holds one recommendation, lesson "304", which the recommendation tests
        // tap. Its partnerId "2" is what the partner-page tests expect.
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi network before the screen is built, so the
        // screen sees Wi-Fi from its first check.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        seedHome(status);
        server.seed("Mile", "detail", "{\"result\":true,\"message\":{\"title\":\"分数的认识\",\"parentName\":\"数学\","
                + "\"childName\":\"三年级\",\"content\":\"认识几分之一\",\"view\":\"88\",\"type\":\"1\",\"list\":[{\"id\":\"304\","
                + "\"name\":\"小数的认识\",\"video_url\":\"http://video.example/304.mp4\",\"view\":\"9\"}],"
                + "\"partnerId\":\"2\",\"company\":\"同步课堂教育\"}}");
        // Answer for the play report the player sends once playback starts. The tests read its vid
        // field.
        server.seed("Mile", "play", "{\"result\":true,\"message\":\"\"}");
        // ShadowMediaPlayer plays only data sources registered through addMediaInfo. This entry
        // gives the lesson's address a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://video.example/301.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("videoUrl", "http://video.example/301.mp4");
        intent.putExtra("vid", "301");
        intent.putExtra("name", "分数的认识");
        // setup() takes the activity through create, start, resume and visible, so the detail
        // request goes out during construction.
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        settle();
        // Idling the main looper for 200 ms runs work the screen posted with a delay. The settle()
        // on either side handles whatever that work starts.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();
        return activity;
    }

    /** Taps the player's centre start button ("▶" on the controller). */
    private static void tapStart(NiceVideoPlayer player) {
        // findViewsWithText matches views whose text or content description contains "▶". get(0)
        // throws if nothing matches, which fails the test instead of silently skipping the tap.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        player.findViewsWithText(found, "▶", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        settle();
    }

    /** The view with this id that holds an adapter (the micro-lesson tab's partner pager). */
    private static View find(View v, int id) {
        // Searches depth-first in child order and returns the first match, or null if there is
        // none. A view only counts if it has the id, is a ViewPager and already has an adapter, so
        // a matching id on a pager with no adapter yet is passed over.
        if (v.getId() == id && v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            return v;
        }
        // Only ViewGroups are searched further. A leaf view that fails the check above ends this
        // branch with null.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A member (status "1") taps start. The test expects a detail request for the opened lesson,
     * its description on screen, a play report for vid "301" and a player that has left idle.
     */
    @Test
    public void aMemberPlaysTheLesson() throws Exception {
        PlayVideoActivity activity = lesson("1");
        assertEquals("301", server.requests("Mile", "detail").get(0).field("vid"));
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("认识几分之一"));

        NiceVideoPlayer player = (NiceVideoPlayer) activity.findViewById(R.id.nice_video_player);
        tapStart(player);
        // Idles one second so the steps the player posts after the tap (preparing and starting the
        // media player) run before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        settle();

        assertEquals("301", server.requests("Mile", "play").get(0).field("vid"));
        // isIdle() being false shows the tap moved the player on toward playback, rather than
        // being blocked as it is for non-members.
        assertFalse(player.isIdle());
    }

    /**
     * Checks that the picture's height follows its container. In the small window it equals the
     * box height; in full screen it equals the larger box height; after back it returns to the
     * small height.
     */
    @Test
    public void aPlayingLessonFillsTheFullScreenAndTheSmallWindowAgainOnLeavingIt() throws Exception {
        PlayVideoActivity activity = lesson("1");
        NiceVideoPlayer player = (NiceVideoPlayer) activity.findViewById(R.id.nice_video_player);
        tapStart(player);
        // Hands the player a surface directly, as the texture view would once it can draw. The
        // size 320 x 210 has no effect on the asserts below.
        player.onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 320, 210); // the picture is drawn
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        settle();
        // the decoder reports an upright video (360 x 640)
        java.lang.reflect.Field field = NiceVideoPlayer.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        android.media.MediaPlayer mp = (android.media.MediaPlayer) field.get(player);
        // Writes 360 into the shadow's videoWidth and 640 into videoHeight, so the getters give
        // the same size that the listener call below reports.
        for (String size : new String[] {"videoWidth", "videoHeight"}) {
            field = ShadowMediaPlayer.class.getDeclaredField(size);
            field.setAccessible(true);
            field.setInt(shadowOf(mp), "videoWidth".equals(size) ? 360 : 640);
        }
        // Gets the size listener the player registered on the MediaPlayer and calls it by hand
        // with 360 x 640, which is what a decoder report would do.
        field = android.media.MediaPlayer.class.getDeclaredField("mOnVideoSizeChangedListener");
        field.setAccessible(true);
        ((android.media.MediaPlayer.OnVideoSizeChangedListener) field.get(mp)).onVideoSizeChanged(mp, 360, 640);
        settle();
        // The player's first child is the box that resizes between the two modes, and the box's
        // first child is the picture.
        ViewGroup box = (ViewGroup) player.getChildAt(0);
        View picture = box.getChildAt(0);
        // Stores the small-window box height. The full-screen check compares against it, and after
        // back the picture height must match it again.
        int small = box.getHeight();
        assertEquals(small, picture.getLayoutParams().height);

        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // "⛶" marks the controller's full-screen button. As with "▶", get(0) fails the test if the
        // button is missing.
        box.findViewsWithText(found, "⛶", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        settle();
        // Full screen must both set the player's flag and make the box taller than it was in the
        // small window.
        assertTrue(player.isFullScreen() && box.getHeight() > small);
        assertEquals(box.getHeight(), picture.getLayoutParams().height);

        // Back while in full screen must leave full screen. The picture must then return to the
        // saved small height.
        activity.onBackPressed();
        settle();
        assertFalse(player.isFullScreen());
        assertEquals(small, picture.getLayoutParams().height);
    }

    /**
     * With status "0" the start tap must show the VIP offer dialog, leave the player idle and send
     * no play report.
     */
    @Test
    public void withoutVipTheLessonDoesNotPlayAndTheVipOfferShows() throws Exception {
        PlayVideoActivity activity = lesson("0");
        NiceVideoPlayer player = (NiceVideoPlayer) activity.findViewById(R.id.nice_video_player);
        tapStart(player);

        // getLatestDialog() returns the dialog shown most recently, which is the offer the start
        // tap just raised.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(offer.getWindow().getDecorView()).contains("您未开通VIP会员"));
        assertTrue(player.isIdle());
        assertEquals(0, server.requests("Mile", "play").size());
    }

    /**
     * Accepting the offer (btn_first) starts the VIP page with a payment address. Building that
     * page loads the address, and the page's JavaScript bridge then sends an order request. The
     * order answer is seeded as accepted, yet the flow ends on the payment-failed toast.
     */
    @Test
    public void theVipOfferOpensThePurchasePageWhosePaymentTheStandInLeavesUnpaid() throws Exception {
        PlayVideoActivity activity = lesson("0");
        tapStart((NiceVideoPlayer) activity.findViewById(R.id.nice_video_player));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        Intent vip = nextStarted();
        assertEquals(VIPWebViewActivity.class.getName(), vip.getComponent().getClassName());
        // The address is used as the failure message, so a failing run prints the address it got.
        assertTrue(vip.getStringExtra("url"), vip.getStringExtra("url").contains("/open/index.php/WebView/Pay/k12Pay?__api="));

        // shareKeys() runs before the page is built, and the order answer is seeded before it too,
        // so both are ready when the bridge calls.
        shareKeys();
        server.seed("NewKpay", "createNewKpayOrder", "{\"result\":true,\"message\":\"app_id=1&biz_content=vip\"}");
        VIPWebViewActivity page = Robolectric.buildActivity(VIPWebViewActivity.class, vip).setup().get();
        settle();
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // The page must load exactly the address given in the "url" extra, with nothing added.
        assertEquals(vip.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

        // the purchase page's "pay" button calls the app through its JavaScript interface
        HotJavascriptInterface js = (HotJavascriptInterface) shadowOf(web).getJavascriptInterface("WebView");
        // Of the four arguments, only the fourth ("12") is checked below: it must arrive as the
        // order request's pid.
        js.NewKpay("6756", "1001", "0", "12");
        settle();
        assertEquals("12", server.requests("NewKpay", "createNewKpayOrder").get(0).field("pid"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The search screen opens with the home's hint text, sends the typed word as keyword, and
     * lists the one lesson the server found.
     */
    @Test
    public void searchingLessonsSendsTheWordAndListsWhatIsFound() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The search answer is seeded before the tab opens, so it is already there whenever the
        // search screen asks.
        server.seed("Mile", "search", "{\"result\":true,\"message\":[{\"id\":\"301\",\"mid\":\"5\",\"name\":\"分数的认识\","
                + "\"view\":\"88\",\"partner\":{\"name\":\"同步课堂\"}}]}");
        screenKnown();
        seedHome("1");
        firstPartnerPage();
        weikeTab().findViewById(R.id.rel_search).performClick();
        Intent intent = started(SearchActivity.class);
        // "搜索课程" is the home answer's "search" field, passed on to the search screen through the
        // "search" extra.
        assertEquals("搜索课程", intent.getStringExtra("search"));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        settle();

        android.widget.EditText word = (android.widget.EditText) activity.findViewById(R.id.search_view);
        word.setText("分数");
        // Masking the EditText's IME options with IME_MASK_ACTION gives the keyboard action id,
        // which imitates pressing the keyboard's action key on the word.
        word.onEditorAction(word.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        settle();

        // Any Mile/search request with keyword "分数" passes the check, so earlier search requests
        // with other fields do not affect the result.
        boolean searched = false;
        for (schoolserver.SchoolServer.Request r : server.requests("Mile", "search")) {
            searched |= "分数".equals(r.field("keyword"));
        }
        assertTrue(searched);
        ListView found = (ListView) activity.findViewById(R.id.lv_search);
        // The adapter count is 1 because the seeded search answer holds a single lesson.
        assertEquals(1, found.getAdapter().getCount());
        assertTrue(visibleTexts(found.getAdapter().getView(0, null, found)).contains("分数的认识"));
    }

    /**
     * The search screen is built with no active network. It must show its retry button, and its
     * cancel button must finish the screen.
     */
    @Test
    public void theSearchOpenedOfflineClosesOnCancel() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        seedHome("1");
        firstPartnerPage();
        weikeTab().findViewById(R.id.rel_search).performClick();
        // The intent is captured while the network is still up. Only the construction of the
        // search screen happens offline.
        Intent opened = started(SearchActivity.class);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting a null active network info makes the app see no network at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.btn_retry).getVisibility());
        search.findViewById(R.id.tv_search_or_cancle).performClick();
        assertTrue(search.isFinishing());
    }

    /**
     * Nothing is seeded for Mile/videodetail, so each detail request gets the refusal described
     * below. The same lesson is opened from the tab grid, from a search row and from a history
     * row.
     */
    @Test
    public void aLessonWhoseDetailIsRefusedLeavesTheTabTheSearchAndTheHistoryOpen() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        seedHome("1");
        server.seed("Mile", "search", "{\"result\":true,\"message\":[{\"id\":\"301\",\"mid\":\"5\",\"name\":\"分数的认识\",\"partner\":{\"name\":\"同步课堂\"}}]}");
        server.seed("Mile", "playList", HISTORY);
        // no Mile/videodetail: the server refuses it ({"result":false,"message":"..."})
        GridView grid = (GridView) row((ListView) firstPartnerPage().findViewById(R.id.xlist_child), 0).findViewById(R.id.gv_mile);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        settle();
        weikeTab().findViewById(R.id.rel_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(SearchActivity.class)).setup().get();
        settle();
        // tap() adds the list's header count, so index 0 always means the first data row.
        tap((ListView) search.findViewById(R.id.lv_search), 0);
        weikeTab().findViewById(R.id.iv_history).performClick();
        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class, started(MyHistoryActivity.class)).setup().get();
        settle();
        tap((ListView) history.findViewById(R.id.lv_search_student), 0);

        // Three detail requests (grid, search row, history row) show that each path still asked
        // after the earlier refusals. The search and history screens must stay open after their
        // refusals.
        assertEquals(3, server.requests("Mile", "videodetail").size());
        assertFalse(search.isFinishing() || history.isFinishing());
    }

    /** The main tabs' micro-lesson tab opened; its first partner's page (a ChildFragment) with its lessons loaded. */
    private static View firstPartnerPage() throws Exception {
        // mainTabs() comes from the base class. Clicking ll_weike then switches to the
        // micro-lesson tab.
        MainTabActivity tabs = mainTabs();
        tabs.findViewById(R.id.ll_weike).performClick();
        settle();
        // Searches the whole window, because the partner pager sits inside the tab's fragment and
        // not directly in the activity layout.
        ViewPager partners = (ViewPager) find(tabs.getWindow().getDecorView(), R.id.viewpager1);
        // instantiateItem for position 0 returns that page's fragment, and getView() gives the
        // page holding the lesson list and the advert cards.
        return ((Fragment) partners.getAdapter().instantiateItem(partners, 0)).getView();
    }

    /** The micro-lesson tab's own view (title bar with search, subjects and history buttons). */
    private static View weikeTab() {
        // Every caller opens the tab through firstPartnerPage() first, so the fragment's view
        // exists by the time it is read here.
        return WeikeTestFragment.newInstance().getView();
    }

    /** The next started screen of this class (skipping others the main tabs start). */
    private static Intent started(Class<?> screen) {
        // Takes started intents one at a time until one targets the requested class. The skipped
        // intents are used up, so a later call cannot return them. Intents without a component
        // would throw here.
        Intent next = nextStarted();
        while (next != null && !screen.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted();
        }
        // Fails with the screen's simple name when the queue runs out without a match.
        assertTrue(screen.getSimpleName() + " not started", next != null);
        return next;
    }

    /** Taps a list's row the way a finger does: the listener gets the row's position and id. */
    private static void tap(ListView list, int index) {
        // A ListView's adapter positions include its header views, so the header count is added.
        // For example, with one header, index 0 becomes position 1, and the click gets that
        // position and that position's item id.
        int at = list.getHeaderViewsCount() + index;
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
        settle();
    }

    /** Taps an item of a horizontal list (it reads taps through its gesture detector). */
    private static void tap(com.belsatra.weixiao.view.customview.HorizontalListView list, int index) {
        // Idles 100 ms so the list has laid out its children before one is read. index counts the
        // laid-out children, not adapter positions.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View item = list.getChildAt(index);
        // Finds the child's centre; for example, left 200 and width 100 gives x 250. Down and up
        // land on the same point.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 20 ms after the down at the same spot, which the list's gesture detector
        // treats as a single tap. The one-second idle that follows lets any delayed handling
        // finish.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        settle();
    }

    /**
     * The level-list answer has one lesson ("302"), two versions (pid_id "9" and "10") and two
     * grades (val "" and "3"). The filter test taps the second entry of each list, so its requests
     * should carry pid_id "10" and state "3".
     */
    private static final String LEVEL = "{\"result\":true,\"message\":{\"content\":[{\"id\":\"302\",\"name\":\"分数加法\","
            + "\"video_url\":\"http://video.example/302.mp4\"}],\"conv\":[{\"pid_id\":\"9\",\"name\":\"人教版\"},"
            + "{\"pid_id\":\"10\",\"name\":\"北师大版\"}],\"state\":[{\"val\":\"\",\"name\":\"全部\"},{\"val\":\"3\",\"name\":\"三年级\"}]}}";

    /** A lesson group's "more" link on the tab, opening the group's level list. */
    private static LevelListViewActivity levelList() throws Exception {
        // Opens the first group's "more" link with LEVEL seeded and builds the level list from the
        // intent it started.
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        seedHome("1");
        server.seed("Mile", "classifys", LEVEL);
        View group = row((ListView) firstPartnerPage().findViewById(R.id.xlist_child), 0);
        group.findViewById(R.id.tv_check_more_video_list).performClick();
        Intent opened = started(LevelListViewActivity.class);
        LevelListViewActivity level = Robolectric.buildActivity(LevelListViewActivity.class, opened).setup().get();
        settle();
        return level;
    }

    @Test
    public void aLessonGroupsMoreLinkListsTheGroupsLessonsAndOpensOneToPlay() throws Exception {
        LevelListViewActivity level = levelList();
        // partnerId, pid_id and cate_id come from the seeded group. The group's pid_id "9" is sent
        // both as pid_id and as cate_id.
        schoolserver.SchoolServer.Request asked = server.requests("Mile", "classifys").get(0);
        assertEquals("2", asked.field("partnerId"));
        assertEquals("9", asked.field("pid_id"));
        assertEquals("9", asked.field("cate_id"));
        assertEquals("三年级数学", ((TextView) level.findViewById(R.id.tv_name)).getText().toString());
        ListView lessons = (ListView) level.findViewById(R.id.lv_search);
        assertTrue(visibleTexts(row(lessons, 0)).contains("分数加法"));
        // Two filter items, one for each "conv" version in LEVEL.
        assertEquals(2, ((android.widget.AdapterView<?>) level.findViewById(R.id.list_filter_one)).getAdapter().getCount());

        tap(lessons, 0);
        Intent play = started(PlayVideoActivity.class);
        assertEquals("http://video.example/302.mp4", play.getStringExtra("videoUrl"));
        assertEquals("302", play.getStringExtra("vid"));
    }

    /**
     * After the reseed, each filter tap asks again and gets an empty answer. The three requests
     * are: the first load, the version tap (pid_id "10"), and the grade tap, which keeps pid_id
     * "10" and adds state "3". The empty content must hide the list and show the no-lesson tip.
     */
    @Test
    public void aPickedFilterAsksAgainAndAnEmptyAnswerShowsTheNoLessonTip() throws Exception {
        LevelListViewActivity level = levelList();
        // This reseed replaces LEVEL only for the filter requests; the first request has already
        // been answered with LEVEL.
        server.seed("Mile", "classifys", "{\"result\":true,\"message\":{\"content\":[],\"conv\":[],\"state\":[]}}");
        tap((com.belsatra.weixiao.view.customview.HorizontalListView) level.findViewById(R.id.list_filter_one), 1);
        tap((com.belsatra.weixiao.view.customview.HorizontalListView) level.findViewById(R.id.list_filter_two), 1);

        java.util.List<schoolserver.SchoolServer.Request> asked = server.requests("Mile", "classifys");
        assertEquals(3, asked.size());
        assertEquals("10", asked.get(1).field("pid_id"));
        assertEquals("10", asked.get(2).field("pid_id"));
        assertEquals("3", asked.get(2).field("state"));
        assertEquals(View.VISIBLE, level.findViewById(R.id.tv_no_lesson).getVisibility());
        assertEquals(View.GONE, level.findViewById(R.id.lv_search).getVisibility());
    }

    /**
     * The level list is built offline, so it shows retry and sends nothing. When the network comes
     * back, retry must load the lessons and hide itself.
     */
    @Test
    public void aLessonGroupOpenedOfflineShowsItsLessonsWhenRetriedOnline() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        seedHome("1");
        server.seed("Mile", "classifys", LEVEL);
        row((ListView) firstPartnerPage().findViewById(R.id.xlist_child), 0).findViewById(R.id.tv_check_more_video_list).performClick();
        Intent opened = started(LevelListViewActivity.class);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the current network info so the same network can be restored before retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LevelListViewActivity level = Robolectric.buildActivity(LevelListViewActivity.class, opened).setup().get();
        settle();
        assertEquals(View.VISIBLE, level.findViewById(R.id.btn_retry).getVisibility());
        assertEquals(0, server.requests("Mile", "classifys").size());

        shadowOf(cm).setActiveNetworkInfo(online);
        level.findViewById(R.id.btn_retry).performClick();
        settle();
        assertEquals(View.GONE, level.findViewById(R.id.btn_retry).getVisibility());
        ListView lessons = (ListView) level.findViewById(R.id.lv_search);
        assertEquals(View.VISIBLE, lessons.getVisibility());
        assertTrue(visibleTexts(row(lessons, 0)).contains("分数加法"));
    }

    /**
     * Subject and grade choices are laid out as rows of views. Position 1 in the subject row is
     * "数学" and position 2 in the grade row is "三年级". Confirming opens the filtered video list,
     * whose back button finishes it.
     */
    @Test
    public void theSubjectButtonOpensTheSubjectAndGradeChoiceAndItsVideoList() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        seedHome("1");
        firstPartnerPage();
        weikeTab().findViewById(R.id.iv_fenlei).performClick();
        WeikeSelectSubjectActivity choice = Robolectric.buildActivity(WeikeSelectSubjectActivity.class,
                started(WeikeSelectSubjectActivity.class)).setup().get();

        // ll_subjects holds one row group, and its children are the subject choices.
        ViewGroup subjects = (ViewGroup) ((ViewGroup) choice.findViewById(R.id.ll_subjects)).getChildAt(0);
        assertEquals("数学", ((TextView) subjects.getChildAt(1)).getText().toString());
        subjects.getChildAt(1).performClick();
        ViewGroup grades = (ViewGroup) ((ViewGroup) choice.findViewById(R.id.ll_grades)).getChildAt(0);
        grades.getChildAt(2).performClick();
        assertEquals("数学", ((TextView) choice.findViewById(R.id.tv_subject)).getText().toString());
        assertEquals("三年级", ((TextView) choice.findViewById(R.id.tv_grades)).getText().toString());

        choice.findViewById(R.id.btn_check_subject).performClick();
        FilterVideoListActivity videos = Robolectric.buildActivity(FilterVideoListActivity.class,
                started(FilterVideoListActivity.class)).setup().get();
        videos.findViewById(R.id.rel_view_back).performClick();
        assertTrue(videos.isFinishing());
    }

    /**
     * One watched lesson, vid "301" with mid "5". The history tap must send both values in the
     * detail request.
     */
    private static final String HISTORY = "{\"result\":true,\"message\":[{\"dateline\":\"1700000000\",\"mid\":\"5\","
            + "\"partner_name\":\"同步课堂\",\"vid\":\"301\",\"video_name\":\"分数的认识\",\"view\":\"88\"}]}";

    @Test
    public void theHistoryButtonListsTheWatchedLessonsAndOpensOneToPlay() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        seedHome("1");
        server.seed("Mile", "playList", HISTORY);
        server.seed("Mile", "videodetail", "{\"result\":true,\"message\":{\"id\":\"301\",\"name\":\"分数的认识\","
                + "\"video_url\":\"http://video.example/301.mp4\"}}");
        firstPartnerPage();
        weikeTab().findViewById(R.id.iv_history).performClick();
        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class, started(MyHistoryActivity.class)).setup().get();
        settle();

        // A parent's history request includes student_number_id. The teacher test checks that the
        // field is left out.
        assertTrue(server.requests("Mile", "playList").get(0).fields.containsKey("student_number_id"));
        ListView watched = (ListView) history.findViewById(R.id.lv_search_student);
        String texts = visibleTexts(row(watched, 0));
        assertTrue(texts, texts.contains("分数的认识") && texts.contains("同步课堂"));
        // Tapping the watched row must request the lesson's detail with the row's vid and mid,
        // then start the player.
        tap(watched, 0);
        schoolserver.SchoolServer.Request asked = server.requests("Mile", "videodetail").get(0);
        assertEquals("301", asked.field("vid"));
        assertEquals("5", asked.field("mid"));
        assertEquals("http://video.example/301.mp4", started(PlayVideoActivity.class).getStringExtra("videoUrl"));
    }

    /**
     * A refused refresh must not empty the history list. The row shown before the refresh must
     * still open its lesson.
     */
    @Test
    public void aHistoryRefusedOnRefreshStillOpensTheLessonsItShows() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        seedHome("1");
        server.seed("Mile", "playList", HISTORY);
        firstPartnerPage();
        weikeTab().findViewById(R.id.iv_history).performClick();
        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class, started(MyHistoryActivity.class)).setup().get();
        settle();

        server.seed("Mile", "playList", "{\"result\":false,\"message\":[]}");
        ListView watched = (ListView) history.findViewById(R.id.lv_search_student);
        // The pull-to-refresh listener is private, so it is read by reflection and its onRefresh()
        // is called the way a pull down at the top of the list would.
        java.lang.reflect.Field listener = com.belsatra.weixiao.view.customview.pulltorefresh.XListView.class.getDeclaredField("mListViewListener");
        listener.setAccessible(true); // pulled down at the list's top
        ((com.belsatra.weixiao.view.customview.pulltorefresh.XListView.IXListViewListener) listener.get(watched)).onRefresh();
        settle();
        // Two requests: the first load and the refused refresh.
        assertEquals(2, server.requests("Mile", "playList").size());
        tap(watched, 0);
        assertEquals("301", server.requests("Mile", "videodetail").get(0).field("vid"));
    }

    /**
     * A teacher's history is shown in lv_search_teacher and is requested without
     * student_number_id. A detail answer with an empty id makes the app show the deleted-lesson
     * dialog.
     */
    @Test
    public void aTeachersHistoryIsTheTeachersListAndADeletedLessonIsSaidSo() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        screenKnown();
        seedHome("1");
        server.seed("Mile", "playList", HISTORY);
        // An empty id in an otherwise successful answer is how this test makes the lesson count as
        // deleted.
        server.seed("Mile", "videodetail", "{\"result\":true,\"message\":{\"id\":\"\"}}");
        firstPartnerPage();
        weikeTab().findViewById(R.id.iv_history).performClick();
        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class, started(MyHistoryActivity.class)).setup().get();
        settle();

        assertTrue(!server.requests("Mile", "playList").get(0).fields.containsKey("student_number_id"));
        ListView watched = (ListView) history.findViewById(R.id.lv_search_teacher);
        tap(watched, 0);
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该视频已删除"));
    }

    @Test
    public void aLessonsPartnerOpensItsPageWithItsClassesAndNewestLessons() throws Exception {
        // The partner button on the lesson screen opens the partner page with partnerId "2" from
        // the detail answer. Both the page's newest lessons and its class list must open further
        // screens.
        PlayVideoActivity lesson = lesson("1");
        server.seed("Mile", "personIndex", "{\"result\":true,\"message\":{\"partnerName\":\"同步课堂\",\"company\":\"同步课堂教育\","
                + "\"classes\":[{\"name\":\"三年级数学\",\"partnerId\":\"2\",\"pid_id\":\"9\"}],"
                + "\"newlist\":[{\"times\":\"本周\",\"list\":[{\"id\":\"303\",\"name\":\"小数的认识\","
                + "\"video_url\":\"http://video.example/303.mp4\",\"view\":\"5\",\"create_time\":\"1700000000\"}]}]}}");
        lesson.findViewById(R.id.btn_check_other_company).performClick();
        Intent opened = started(CompanyDetailActivity.class);
        assertEquals("2", opened.getStringExtra("partnerId"));
        CompanyDetailActivity company = Robolectric.buildActivity(CompanyDetailActivity.class, opened).setup().get();
        settle();

        assertEquals("2", server.requests("Mile", "personIndex").get(0).field("partnerId"));
        assertEquals("同步课堂教育", ((TextView) company.findViewById(R.id.tv_other_company_name2)).getText().toString());
        ListView newest = (ListView) company.findViewById(R.id.lv_new_video);
        // The lesson is both read and tapped at position 1, not 0, of the newest-lessons adapter.
        assertTrue(visibleTexts(newest.getAdapter().getView(1, null, newest)).contains("小数的认识"));
        tap(newest, 1);
        assertEquals("http://video.example/303.mp4", started(PlayVideoActivity.class).getStringExtra("videoUrl"));

        // Tapping the first class must open its level list with the class's name and pid_id.
        tap((com.belsatra.weixiao.view.customview.HorizontalListView) company.findViewById(R.id.hor_lv_lesson_all), 0);
        Intent level = started(LevelListViewActivity.class);
        assertEquals("三年级数学", level.getStringExtra("name"));
        assertEquals("9", level.getStringExtra("pid_id"));
    }

    /**
     * A refused refresh of the partner page must leave its newest list usable.
     */
    @Test
    public void aPartnersPageRefusedOnRefreshStillOpensTheLessonsItShows() throws Exception {
        PlayVideoActivity lesson = lesson("1");
        server.seed("Mile", "personIndex", "{\"result\":true,\"message\":{\"partnerName\":\"同步课堂\",\"newlist\":[{\"times\":\"本周\","
                + "\"list\":[{\"id\":\"303\",\"name\":\"小数的认识\",\"video_url\":\"http://video.example/303.mp4\","
                + "\"create_time\":\"1700000000\"}]}]}}");
        lesson.findViewById(R.id.btn_check_other_company).performClick();
        CompanyDetailActivity company = Robolectric.buildActivity(CompanyDetailActivity.class, started(CompanyDetailActivity.class)).setup().get();
        settle();

        // The refusal is seeded only after the first load, so it affects just the refresh.
        server.seed("Mile", "personIndex", "{\"result\":false,\"message\":{\"partnerName\":\"同步课堂\"}}");
        View pull = company.findViewById(R.id.swipe_refresh_child);
        long now = android.os.SystemClock.uptimeMillis();
        // A down at y 0, a move to y 1000 after 50 ms, and an up there make a long downward drag
        // on the refresh layout, enough to start a refresh. The 100 ms idle lets it run.
        pull.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 0, 0));
        pull.onTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 10, 1000, 0));
        pull.onTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 10, 1000, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        settle();
        // Two requests: the page's first load and the refused refresh.
        assertEquals(2, server.requests("Mile", "personIndex").size());

        tap((ListView) company.findViewById(R.id.lv_new_video), 1);
        assertEquals("http://video.example/303.mp4", started(PlayVideoActivity.class).getStringExtra("videoUrl"));
    }

    /**
     * A single advert card, seeded through seedHome's second argument, must open the advert page
     * with its address. That page must load the address, and its back button must finish it.
     */
    @Test
    public void anAdvertOnTheTabOpensItsPage() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        seedHome("1", "[{\"title\":\"暑期课\",\"url\":\"http://ad.example/summer\"}]");
        View page = firstPartnerPage();
        // The card pager is the first child of share_cardview. instantiateItem at the current item
        // returns the card's view, which is then clicked.
        ViewGroup cards = (ViewGroup) page.findViewById(R.id.share_cardview);
        ViewPager pager = (ViewPager) cards.getChildAt(0);
        View card = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        card.performClick();
        Intent opened = started(LoopWebViewActivity.class);
        assertEquals("http://ad.example/summer", opened.getStringExtra("advertUrl"));

        shareKeys();
        LoopWebViewActivity web = Robolectric.buildActivity(LoopWebViewActivity.class, opened).setup().get();
        assertEquals("http://ad.example/summer", shadowOf((WebView) web.findViewById(R.id.web_view_weike_loop)).getLastLoadedUrl());
        web.findViewById(R.id.rel_web_view_back).performClick();
        assertTrue(web.isFinishing());
    }

    /**
     * Tapping the first recommendation ("304" from the lesson's detail list) must load that
     * lesson's detail into the same screen and start playing its address, without opening a new
     * screen.
     */
    @Test
    public void aRecommendedLessonPlaysInPlaceOfTheCurrentOne() throws Exception {
        PlayVideoActivity activity = lesson("1");
        GridView recommended = (GridView) activity.findViewById(R.id.grid_view_tuijian_video);
        View first = recommended.getAdapter().getView(0, null, recommended);
        assertTrue(visibleTexts(first).contains("小数的认识"));

        // the tapped lesson's detail, with its own recommendations
        server.seed("Mile", "detail", "{\"result\":true,\"message\":{\"title\":\"小数的认识\",\"parentName\":\"数学\","
                + "\"childName\":\"四年级\",\"content\":\"认识小数\",\"view\":\"9\",\"type\":\"1\",\"list\":[{\"id\":\"305\","
                + "\"name\":\"小数加法\",\"video_url\":\"http://video.example/305.mp4\"}]}}");
        recommended.performItemClick(first, 0, 0);
        settle();

        // Request 0 is the detail load when the screen opened; request 1 is the tap on the
        // recommendation.
        assertEquals("304", server.requests("Mile", "detail").get(1).field("vid"));
        assertEquals("小数的认识", ((TextView) activity.findViewById(R.id.tv_introduction)).getText().toString());
        NiceVideoPlayer player = (NiceVideoPlayer) activity.findViewById(R.id.nice_video_player);
        // The player's private mUrl is read by reflection to confirm it now points at lesson 304's
        // address.
        java.lang.reflect.Field address = NiceVideoPlayer.class.getDeclaredField("mUrl"); // the address the player opens
        address.setAccessible(true);
        assertEquals("http://video.example/304.mp4", address.get(player));
        assertFalse(player.isIdle());
    }

    /**
     * A refused detail for a recommendation must not block tapping it again. Request 2 with vid
     * "304" can only exist if the second tap also asked.
     */
    @Test
    public void aRecommendedLessonRefusedCanBeTappedAgain() throws Exception {
        PlayVideoActivity activity = lesson("1");
        GridView recommended = (GridView) activity.findViewById(R.id.grid_view_tuijian_video);
        View first = recommended.getAdapter().getView(0, null, recommended);
        server.seed("Mile", "detail", "{\"result\":false,\"message\":{\"list\":[]}}");
        recommended.performItemClick(first, 0, 0);
        settle();
        recommended.performItemClick(first, 0, 0);
        settle();
        assertEquals("304", server.requests("Mile", "detail").get(2).field("vid"));
    }

    /**
     * As a non-member, the recommendation's detail loads but the VIP offer stops playback. After
     * the offer is cancelled with btn_second, the same recommendation must still ask again
     * (request 2).
     */
    @Test
    public void aRecommendedLessonLeftUnplayedWithoutVipCanBeTappedAgain() throws Exception {
        PlayVideoActivity activity = lesson("0");
        GridView recommended = (GridView) activity.findViewById(R.id.grid_view_tuijian_video);
        View first = recommended.getAdapter().getView(0, null, recommended);
        server.seed("Mile", "detail", "{\"result\":true,\"message\":{\"title\":\"小数的认识\",\"type\":\"1\",\"list\":[{\"id\":\"305\","
                + "\"name\":\"小数加法\",\"video_url\":\"http://video.example/305.mp4\"}]}}");
        recommended.performItemClick(first, 0, 0);
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_second).performClick(); // the VIP offer, cancelled
        recommended.performItemClick(first, 0, 0);
        settle();
        assertEquals("304", server.requests("Mile", "detail").get(2).field("vid"));
    }

    @Test
    public void thePartnersPagerMakesATabViewWithThePartnersTitle() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        seedHome("1");
        firstPartnerPage();
        // getTabView(0) builds the tab view for the first partner, and its read_tab_tv must show
        // the partner's title.
        ViewPagerAdapter partners = (ViewPagerAdapter) ((ViewPager) weikeTab().findViewById(R.id.viewpager1)).getAdapter();
        assertEquals("同步课堂", ((TextView) partners.getTabView(0).findViewById(R.id.read_tab_tv)).getText().toString());
    }

    /**
     * The second partner is type 1 with its own address. Selecting its tab must send an index
     * request with that partner's name, switch the pager to page 1, and load the partner address
     * there with an Id parameter joined by '&' after the address's existing query.
     */
    @Test
    public void aWebPartnersTabShowsThePartnersPage() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        shareKeys();
        server.seed("Mile", "index", "{\"result\":true,\"message\":{\"search\":\"搜索课程\",\"status\":\"1\",\"advert\":[],\"content\":[],"
                + "\"partners\":[{\"title\":\"同步课堂\",\"type\":0},{\"title\":\"名师课堂\",\"type\":1,"
                + "\"url\":\"http://partner.example/home?from=app\"}]}}");
        firstPartnerPage();
        com.androidkun.xtablayout.XTabLayout tabs = (com.androidkun.xtablayout.XTabLayout) weikeTab().findViewById(R.id.homepage_tab);
        tabs.getTabAt(1).select();
        settle();

        java.util.List<schoolserver.SchoolServer.Request> asked = server.requests("Mile", "index");
        // Only the last index request is checked, because the tab's first load also asked for
        // Mile/index.
        assertEquals("名师课堂", asked.get(asked.size() - 1).field("partnerName"));
        ViewPager partners = (ViewPager) weikeTab().findViewById(R.id.viewpager1);
        assertEquals(1, partners.getCurrentItem());
        View page = ((Fragment) partners.getAdapter().instantiateItem(partners, 1)).getView();
        // The page's WebView is read as the first child of layoutWebView, since that container
        // holds the web view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.layoutWebView)).getChildAt(0);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://partner.example/home?from=app&Id="));
    }
}
