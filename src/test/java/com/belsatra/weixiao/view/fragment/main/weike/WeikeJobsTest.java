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
        server.seed("Mile", "index", "{\"result\":true,\"message\":{\"search\":\"搜索课程\",\"status\":\"" + status + "\","
                + "\"partners\":[{\"title\":\"同步课堂\",\"type\":0}],\"advert\":[],"
                + "\"content\":[{\"name\":\"三年级数学\",\"partnerId\":\"2\",\"pid_id\":\"9\",\"list\":["
                + "{\"id\":\"301\",\"mid\":\"5\",\"name\":\"分数的认识\",\"view\":\"88\"}]}]}}");
    }

    @Test
    public void microLessonTabListsTheLessonsAndOpensOneToPlay() throws Exception {
        signedInAs(6);
        screenKnown();
        seedHome("1");
        server.seed("Mile", "videodetail", "{\"result\":true,\"message\":{\"id\":\"301\",\"name\":\"分数的认识\","
                + "\"video_url\":\"http://video.example/301.mp4\"}}");
        MainTabActivity tabs = mainTabs();
        tabs.findViewById(R.id.ll_weike).performClick();
        settle();

        ViewPager partners = (ViewPager) find(tabs.getWindow().getDecorView(), R.id.viewpager1);
        View child = ((Fragment) partners.getAdapter().instantiateItem(partners, 0)).getView();
        ListView lessons = (ListView) child.findViewById(R.id.xlist_child);
        View group = row(lessons, 0);
        assertEquals("三年级数学", ((TextView) group.findViewById(R.id.tv_weike_main_feilei)).getText().toString());
        GridView grid = (GridView) group.findViewById(R.id.gv_mile);
        assertTrue(visibleTexts(grid.getAdapter().getView(0, null, grid)).contains("分数的认识"));

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        settle();
        assertEquals("301", server.requests("Mile", "videodetail").get(0).field("vid"));
        Intent play = nextStarted();
        while (play != null && !PlayVideoActivity.class.getName().equals(play.getComponent().getClassName())) {
            play = nextStarted();
        }
        assertEquals("http://video.example/301.mp4", play.getStringExtra("videoUrl"));
        assertEquals("301", play.getStringExtra("vid"));
    }

    /** The lesson's screen as the lesson list opens it, on Wi-Fi, its detail loaded. */
    private static PlayVideoActivity lesson(String status) throws Exception {
        signedInAs(6);
        screenKnown();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        seedHome(status);
        server.seed("Mile", "detail", "{\"result\":true,\"message\":{\"title\":\"分数的认识\",\"parentName\":\"数学\","
                + "\"childName\":\"三年级\",\"content\":\"认识几分之一\",\"view\":\"88\",\"type\":\"1\",\"list\":[]}}");
        server.seed("Mile", "play", "{\"result\":true,\"message\":\"\"}");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://video.example/301.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("videoUrl", "http://video.example/301.mp4");
        intent.putExtra("vid", "301");
        intent.putExtra("name", "分数的认识");
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        settle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();
        return activity;
    }

    /** Taps the player's centre start button ("▶" on the controller). */
    private static void tapStart(NiceVideoPlayer player) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        player.findViewsWithText(found, "▶", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        settle();
    }

    /** The view with this id that holds an adapter (the micro-lesson tab's partner pager). */
    private static View find(View v, int id) {
        if (v.getId() == id && v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            return v;
        }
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

    @Test
    public void aMemberPlaysTheLesson() throws Exception {
        PlayVideoActivity activity = lesson("1");
        assertEquals("301", server.requests("Mile", "detail").get(0).field("vid"));
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("认识几分之一"));

        NiceVideoPlayer player = (NiceVideoPlayer) activity.findViewById(R.id.nice_video_player);
        tapStart(player);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        settle();

        assertEquals("301", server.requests("Mile", "play").get(0).field("vid"));
        assertFalse(player.isIdle());
    }

    @Test
    public void withoutVipTheLessonDoesNotPlayAndTheVipOfferShows() throws Exception {
        PlayVideoActivity activity = lesson("0");
        NiceVideoPlayer player = (NiceVideoPlayer) activity.findViewById(R.id.nice_video_player);
        tapStart(player);

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(offer.getWindow().getDecorView()).contains("您未开通VIP会员"));
        assertTrue(player.isIdle());
        assertEquals(0, server.requests("Mile", "play").size());
    }

    @Test
    public void theVipOfferOpensThePurchasePageWhosePaymentTheStandInLeavesUnpaid() throws Exception {
        PlayVideoActivity activity = lesson("0");
        tapStart((NiceVideoPlayer) activity.findViewById(R.id.nice_video_player));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        Intent vip = nextStarted();
        assertEquals(VIPWebViewActivity.class.getName(), vip.getComponent().getClassName());
        assertTrue(vip.getStringExtra("url"), vip.getStringExtra("url").contains("/open/index.php/WebView/Pay/k12Pay?__api="));

        shareKeys();
        server.seed("NewKpay", "createNewKpayOrder", "{\"result\":true,\"message\":\"app_id=1&biz_content=vip\"}");
        VIPWebViewActivity page = Robolectric.buildActivity(VIPWebViewActivity.class, vip).setup().get();
        settle();
        WebView web = (WebView) page.findViewById(R.id.web_view);
        assertEquals(vip.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

        // the purchase page's "pay" button calls the app through its JavaScript interface
        HotJavascriptInterface js = (HotJavascriptInterface) shadowOf(web).getJavascriptInterface("WebView");
        js.NewKpay("6756", "1001", "0", "12");
        settle();
        assertEquals("12", server.requests("NewKpay", "createNewKpayOrder").get(0).field("pid"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchingLessonsSendsTheWordAndListsWhatIsFound() throws Exception {
        signedInAs(6);
        server.seed("Mile", "search", "{\"result\":true,\"message\":[{\"id\":\"301\",\"mid\":\"5\",\"name\":\"分数的认识\","
                + "\"view\":\"88\",\"partner\":{\"name\":\"同步课堂\"}}]}");
        // as the micro-lesson tab's search bar opens it, with the bar's suggestion
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("search", "搜索课程");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        settle();

        android.widget.EditText word = (android.widget.EditText) activity.findViewById(R.id.search_view);
        word.setText("分数");
        word.onEditorAction(word.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        settle();

        boolean searched = false;
        for (schoolserver.SchoolServer.Request r : server.requests("Mile", "search")) {
            searched |= "分数".equals(r.field("keyword"));
        }
        assertTrue(searched);
        ListView found = (ListView) activity.findViewById(R.id.lv_search);
        assertEquals(1, found.getAdapter().getCount());
        assertTrue(visibleTexts(found.getAdapter().getView(0, null, found)).contains("分数的认识"));
    }
}
