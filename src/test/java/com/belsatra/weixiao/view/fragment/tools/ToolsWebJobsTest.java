/*
 * Robolectric tests that drive the app's tools tab, school and class web pages, tuition orders, a
 * bureau's list of schools, small video download, Me tab entries and page sharing against a local
 * school server. Each test seeds the server's answer for a controller and action before the screen
 * that asks for it is opened. It then checks the intent the tap started, the requests the server
 * received, the address a web view loaded, or the latest toast. The helpers toolsTab, tapTool,
 * meEntry and bureauSchools hold the navigation that several tests share.
 */
package com.belsatra.weixiao.view.fragment.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.activity.other.CityServiceActivity;
import com.belsatra.weixiao.controller.customInterface.HotJavascriptInterface;
import com.belsatra.weixiao.view.activity.other.HtmlActivity;
import com.belsatra.weixiao.view.activity.other.KnowledgeWebActivity;
import com.belsatra.weixiao.view.activity.other.PayWebViewActivity;
import com.belsatra.weixiao.view.activity.other.VIPWebViewActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.activity.smallvideo.SmallVideoDetailActivity;
import com.belsatra.weixiao.view.activity.school2school.OtherSchoolNewsActivity;
import com.belsatra.weixiao.view.fragment.main.MessagePageFragment;

import org.junit.Test;
import schoolserver.SchoolServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tools tab (message tab → 工具), web pages, tuition, the bureau's schools. */
public class ToolsWebJobsTest extends ScreensTestBase {

    /**
     * Opens the main tabs, switches to the message tab, selects its second tab (the tools tab) and
     * returns the teacher tools fragment whose view the callers read.
     */
    private static ToolsFragmentForTeacher toolsTab() throws Exception {
        // The main tabs ask Listen/index while opening, so this seed must be in place before
        // mainTabs runs.
        server.seed("Listen", "index", "{\"result\":true,\"message\":[]}");
        MainTabActivity activity = mainTabs();
        // The message tab is clicked first so that MessagePageFragment has a view before its tab
        // layout is looked up.
        activity.findViewById(R.id.ll_message).performClick();
        settle();
        XTabLayout tabs = (XTabLayout) MessagePageFragment.newInstance().getView().findViewById(R.id.homepage_tab);
        // Tab index 1 is the tools tab; the settle after it lets the tools fragment finish its
        // module request before callers read the list.
        tabs.getTabAt(1).select();
        settle();
        return ToolsFragmentForTeacher.newInstance();
    }

    /** The tools tab's module groups; a tap on a tool opens it (here a web page entry and a HTML module). */
    private Intent tapTool(int index) throws Exception {
        // A teacher account makes the tools tab show ToolsFragmentForTeacher, whose list comes
        // from NewModule/foundModules.
        signedInAs(AccountEntity.TYPE_TEACHER);
        // One group of four tools whose grid order gives the index callers pass: 0 is the type 24
        // HTML module with id 5, 1 the type 23 entry with newUrl, 2 the type 10004 entry with an
        // extra address, and 3 the type 10003 scan entry.
        server.seed("NewModule", "foundModules", "{\"result\":true,\"message\":{\"modules\":[{\"title\":\"常用工具\",\"list\":["
                + "{\"id\":\"5\",\"name\":\"校园网页\",\"type\":24},"
                + "{\"id\":\"6\",\"name\":\"外链\",\"type\":23,\"newUrl\":\"" + server.baseUrl() + "/page?adduser\"},"
                + "{\"id\":\"7\",\"name\":\"同城服务\",\"type\":10004,\"extra\":\"" + server.baseUrl() + "/city\"},"
                + "{\"id\":\"8\",\"name\":\"扫一扫\",\"type\":10003}]}],"
                + "\"profile\":{\"vip\":{\"status\":1}}}}");
        ToolsFragmentForTeacher tools = toolsTab();
        ListView list = (ListView) tools.getView().findViewById(R.id.list_view);
        // Row 0 of the list is the whole group: its title and the grid of its tools.
        View group = row(list, 0);
        assertEquals("常用工具", ((TextView) group.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = (GridView) group.findViewById(R.id.gv_tools);
        assertEquals(4, grid.getAdapter().getCount());
        // getView with a null convert view builds a fresh cell for the index, and that cell is
        // passed as the clicked view.
        View cell = grid.getAdapter().getView(index, null, grid);
        // The user key is stored after the list is built and before the click, so the screen the
        // click starts sees "token-1001", which the web page test folds into its key hash.
        UserConfigDao.getInstance().setUserKey("token-1001"); // the user's key as the start stores it
        // The index serves as both position and id of the clicked item.
        grid.performItemClick(cell, index, index);
        // The intent the tap started; assertNotNull makes a tap that starts nothing fail here
        // instead of in the caller.
        Intent started = nextStarted();
        assertNotNull(started);
        return started;
    }

    @Test
    public void toolsTabListsTheSchoolsToolsAndOpensOne() throws Exception {
        Intent started = tapTool(0);
        // Both checks together tie the class registered under MainConfig.KEY_HTML to HtmlActivity.
        assertEquals(MainConfig.classHashMap.get(MainConfig.KEY_HTML).getName(), started.getComponent().getClassName());
        assertEquals(HtmlActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("校园网页", started.getStringExtra("title"));
        // The module id "5", a string in the JSON, must arrive as the long 5 under "mid".
        assertEquals(5L, started.getLongExtra("mid", 0));

        // the module's page, as the school wrote it
        server.seed("News", "innerLinkModule", "{\"result\":true,\"message\":{\"message\":\"<p>百年老校，欢迎参观</p>\"}}");
        // The HTML page is built from the started intent only after innerLinkModule is seeded,
        // because it asks for its content while being set up.
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, started).setup().get();
        settle();
        // The page names its module by the module's title and sends the current school's id as
        // "sid".
        SchoolServer.Request asked = server.requests("News", "innerLinkModule").get(0);
        assertEquals("校园网页", asked.field("module"));
        assertEquals(MainConfig.sid, asked.field("sid"));
        // The school's HTML arrives through loadDataWithBaseURL rather than a URL load, so the
        // test checks the last data passed in.
        String shown = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("百年老校，欢迎参观"));
    }

    @Test
    public void webPageFromTheToolsTabLoadsItsAddressWithTheUsersKey() throws Exception {
        // Tool 1 is the type 23 entry, which opens WebViewActivity for its newUrl.
        Intent started = tapTool(1);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        shareKeys();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        settle();
        // The web view is reached as the first child of layoutWebView rather than by an id of its
        // own.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.layoutWebView)).getChildAt(0);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The loaded address keeps the tool's host and path, and its query starts with an __api
        // value whose fixed prefix is checked; the rest of that value varies.
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "/page?__api=6756_1001_"));
        // Pulls the love parameter out of the whole address: for "...&love=ab12&key=..." the regex
        // matches the full string and leaves "ab12".
        String love = loaded.replaceAll(".*[?&]love=([^&]*).*", "$1");
        // The key must be the MD5 of "1001", the school id, the love value and the stored user
        // key, in that order; the & on both sides makes it a whole parameter value.
        assertTrue(loaded, loaded.contains("&key=" + StringUtil.getMD5Str("1001" + MainConfig.sid + love + "token-1001") + "&"));
        // The page also exposes a JavaScript interface under the name "WebView".
        assertNotNull(shadowOf(web).getJavascriptInterface("WebView"));
    }

    @Test
    public void cityServiceFromTheToolsTabLoadsItsPage() throws Exception {
        Intent started = tapTool(2);
        // The type 10004 entry starts the class registered under KEY_CityServiceActivity.
        assertEquals(MainConfig.classHashMap.get(MainConfig.KEY_CityServiceActivity).getName(), started.getComponent().getClassName());

        Activity city = Robolectric.buildActivity(CityServiceActivity.class, started).setup().get();
        String loaded = shadowOf((WebView) city.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The address comes from the entry's "extra" field and gets the same __api prefix as the
        // web page entry.
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "/city?__api=6756_1001_"));
        // The entry's name, 同城服务, is shown on the opened screen.
        assertTrue(visibleTexts(city.getWindow().getDecorView()).contains("同城服务"));
    }

    @Test
    public void scanFromTheToolsTabOpensTheScanScreen() throws Exception {
        Intent started = tapTool(3);
        // The scan entry opens the capture screen with the int extra "type" set to 1.
        assertEquals(MainConfig.classHashMap.get(MainConfig.KEY_CaptureActivity).getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", 0));
    }

    @Test
    public void parentsToolsTabShowsTheClassModulesAndOpensOne() throws Exception {
        // A parent account makes the tools tab show ToolsFragmentForParents, which loads from
        // NewModule/classHome instead of foundModules.
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        // The classHome answer carries the class modules and the check-in record; the check-in
        // time is what the list header later shows.
        server.seed("NewModule", "classHome", "{\"result\":true,\"message\":{\"modules\":[{\"id\":5,\"type\":24,"
                + "\"name\":\"班级网页\"}],\"profile\":{\"admin\":false,\"number\":0},\"checkrecord\":{\"checkin\":\"07:50\",\"checkout\":\"16:30\",\"tel\":\"\",\"master\":\"\"}}}");
        MainTabActivity activity = mainTabs();
        activity.findViewById(R.id.ll_message).performClick();
        settle();
        ((XTabLayout) MessagePageFragment.newInstance().getView().findViewById(R.id.homepage_tab)).getTabAt(1).select();
        settle();

        // The class id "12" is in no seed of this test, so it comes from the signed-in parent's
        // account.
        assertEquals("12", server.requests("NewModule", "classHome").get(0).field("cid"));
        ListView list = (ListView) ToolsFragmentForParents.newInstance().getView().findViewById(R.id.list_view);
        // The last header row (position header count minus 1) holds both the check-in times and
        // the parents' module grid.
        View header = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
        assertEquals("07:50", ((TextView) header.findViewById(R.id.tv_checkin)).getText().toString());
        GridView grid = (GridView) header.findViewById(R.id.gv_tools_for_parent);
        View module = grid.getAdapter().getView(0, null, grid);
        assertTrue(visibleTexts(module).contains("班级网页"));
        // A parent's type 24 module opens the same KEY_HTML class as the teacher's HTML tool.
        grid.performItemClick(module, 0, 0);
        Intent started = nextStarted();
        assertEquals(MainConfig.classHashMap.get(MainConfig.KEY_HTML).getName(), started.getComponent().getClassName());
    }

    @Test
    public void tuitionListsTheOrdersAndAnUnpaidAnswerLeavesThemUnpaid() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // One unpaid order (status 0) with id 31 and price 120.5, seeded before openModule builds
        // the screen that asks for the list.
        server.seed("Project", "projectList", "{\"result\":true,\"message\":[{\"id\":\"31\",\"project\":\"书本费\","
                + "\"price\":\"120.5\",\"status\":0,\"dateline\":\"1700000000\"}]}");
        // A successful createOrder answer carries an order string for the payment step.
        server.seed("Project", "createOrder", "{\"result\":true,\"message\":\"app_id=1&biz_content=order31\"}");
        Activity activity = openModule(MainConfig.KEY_TOOL_TUITION, "学费缴纳");

        ListView list = (ListView) activity.findViewById(R.id.lv_tuition);
        View order = row(list, 0);
        assertEquals("书本费", ((TextView) order.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("120.5", ((TextView) order.findViewById(R.id.tv_money)).getText().toString());

        // The pay button of the row opens a confirmation dialog, whose first button sends
        // createOrder.
        order.findViewById(R.id.btn_join_tip).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_first).performClick();
        settle();

        // The order's id "31" is sent as the "lid" field.
        assertEquals("31", server.requests("Project", "createOrder").get(0).field("lid"));
        // projectList was asked only once, so the order flow does not reload the list.
        assertEquals(1, server.requests("Project", "projectList").size());
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tuitionOrderThatCannotBeMadeShowsWhyAndStartsNoPayment() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("Project", "projectList", "{\"result\":true,\"message\":[{\"id\":\"31\",\"project\":\"书本费\","
                + "\"price\":\"120.5\",\"status\":0,\"dateline\":\"1700000000\"}]}");
        // A refused order's message is shown as a toast.
        server.seed("Project", "createOrder", "{\"result\":false,\"message\":\"缴费已截止\"}");
        Activity activity = openModule(MainConfig.KEY_TOOL_TUITION, "学费缴纳");
        View order = row((ListView) activity.findViewById(R.id.lv_tuition), 0);
        order.findViewById(R.id.btn_join_tip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        assertEquals("缴费已截止", ShadowToast.getTextOfLatestToast());

        // a broken answer: no order, the app's own failure shows
        server.seed("Project", "createOrder", "<html>502 Bad Gateway</html>");
        // The re-seed replaces the createOrder answer with a non-JSON body; the same row view is
        // tapped again.
        order.findViewById(R.id.btn_join_tip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        // Two createOrder requests show that both taps reached the server.
        assertEquals(2, server.requests("Project", "createOrder").size());
        // An answer that cannot be read shows the app's network_or_server_error string rather than
        // the body.
        assertEquals(activity.getString(R.string.network_or_server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedTuitionListShowsTheServersMessage() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // A refused list puts the server's message in the tips text instead of a toast.
        server.seed("Project", "projectList", "{\"result\":false,\"message\":\"暂未开通缴费\"}");
        Activity activity = openModule(MainConfig.KEY_TOOL_TUITION, "学费缴纳");
        assertEquals("暂未开通缴费", ((TextView) activity.findViewById(R.id.tv_tips_text)).getText().toString());
    }

    /**
     * Opens the bureau's school list module; callers seed Bureau/schools first because the screen
     * asks for it at once.
     */
    private Activity bureauSchools() {
        return openModule(MainConfig.KEY_SchoolListBureauActivity, "下属学校");
    }

    @Test
    public void bureauListsItsSchoolsAndOpensOnesNews() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // One group "小学" holding one school whose sid 88 is a JSON number.
        server.seed("Bureau", "schools", "{\"result\":true,\"message\":{\"module\":\"1\",\"schools\":[{\"type\":\"1\",\"name\":\"小学\","
                + "\"list\":[{\"sid\":88,\"name\":\"实验小学\",\"province\":\"江苏\"}]}]}}");
        Activity activity = bureauSchools();

        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        assertEquals("实验小学", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        // The click position is shifted by the header count so that it lands on the first school
        // row, with the id the adapter gives for that position.
        int at = list.getHeaderViewsCount();
        list.performItemClick(row(list, 0), at, list.getAdapter().getItemId(at));

        Intent started = nextStarted();
        assertEquals(OtherSchoolNewsActivity.class.getName(), started.getComponent().getClassName());
        // The numeric sid 88 arrives as the string "88", and the school's name becomes the title.
        assertEquals("88", started.getStringExtra("sid"));
        assertEquals("实验小学", started.getStringExtra("title"));
    }

    @Test
    public void bureauRefusalShowsTheServersMessage() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // Unlike tuition, the bureau list shows a refusal as a toast.
        server.seed("Bureau", "schools", "{\"result\":false,\"message\":\"无权查看\"}");
        bureauSchools();
        assertEquals("无权查看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSmallVideoIsDownloadedForPlaying() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        screenKnown();
        // The clip is 21 bytes, a length the download check compares against.
        byte[] clip = "clip-bytes-0123456789".getBytes("UTF-8");
        server.seedPath("video/clip1.mp4", clip);
        String url = server.baseUrl() + "/video/clip1.mp4";
        // The local path is derived from the URL; deleting it first means the existence check
        // proves this run downloaded the file.
        java.io.File local = new java.io.File(com.belsatra.weixiao.controller.utils.FileUtil.getVideoPathFromUrl(url));
        local.delete();
        // Every media source the shadow player opens reports a duration of 3000 ms and no
        // preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        // a clip 320x240 as the player reads it (the shadow player has no setter for the size)
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Sets the size fields on each shadow player as it is created, so the screen reads a
            // 320x240 clip.
            org.robolectric.util.ReflectionHelpers.setField(shadow, "videoWidth", 320);
            org.robolectric.util.ReflectionHelpers.setField(shadow, "videoHeight", 240);
        });
        // as a video post in the circle list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallVideoDetailActivity.class);
        // The screen is only created and started so the surface can be created before it resumes.
        intent.putExtra("url", url);
        org.robolectric.android.controller.ActivityController<SmallVideoDetailActivity> screen =
                Robolectric.buildActivity(SmallVideoDetailActivity.class, intent).create().start();
        // the video surface appears as the screen shows (a device event here), then the screen resumes
        android.view.SurfaceView surface = (android.view.SurfaceView) screen.get().findViewById(R.id.video);
        // The shadow surface raises no surfaceCreated itself, so each registered callback is
        // called by hand.
        for (android.view.SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The screen resumes after the surface exists, matching the order on a device.
        screen.resume().visible();
        // Runs main looper work scheduled within the next 20 ms before the final settle.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();

        // The file exists and its length equals the 21 bytes served.
        assertTrue(local.getPath(), local.exists());
        assertEquals(clip.length, local.length());
        // Exactly one request for the clip's path: it was downloaded once.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/video/clip1.mp4")).count());
        // The progress bar is hidden once the download is done.
        assertEquals(View.GONE, screen.get().findViewById(R.id.pb_progress).getVisibility());
    }

    /** A teacher's Me tab (bottom bar) and the screen its entry with this text opens. */
    private static Intent meEntry(String text) throws Exception {
        // Opens a teacher's Me tab, clicks the entry whose text matches and returns the intent
        // that click started.
        signedInAs(AccountEntity.TYPE_TEACHER);
        // Clears MeFragment so that no state from an earlier test carries over.
        com.belsatra.weixiao.view.fragment.main.MeFragment.clear();
        MainTabActivity activity = mainTabs();
        activity.findViewById(R.id.ll_me).performClick();
        settle();
        ListView list = (ListView) com.belsatra.weixiao.view.fragment.main.MeFragment.newInstance().getView().findViewById(R.id.list_view);
        // The entry texts come from the me_fragment_list resource array in list order.
        String[] entries = activity.getResources().getStringArray(R.array.me_fragment_list);
        // Drains intents the main tabs started themselves, so the one returned below belongs to
        // the entry.
        while (nextStarted() != null) {
            // screens the main tabs started on their own
        }
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].equals(text)) {
                // Position i + 1 with id i: the list is taken to have one row ahead of its first
                // entry; if no text matches, nothing is clicked.
                list.performItemClick(null, i + 1, i);
            }
        }
        return nextStarted();
    }

    @Test
    public void myKnowledgeBaseFromTheMeTabLoadsTheUsersConsole() throws Exception {
        Intent started = meEntry("我的知识库");
        assertEquals(KnowledgeWebActivity.class.getName(), started.getComponent().getClassName());
        KnowledgeWebActivity page = Robolectric.buildActivity(KnowledgeWebActivity.class, started).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_view);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The console address on the server, with the same __api prefix as the other signed pages.
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "/open/index.php/WebView/Knowledge/myConsole?__api=6756_1001_"));

        // a link of the console opens in a new page of the same kind
        String detail = server.baseUrl() + "/open/index.php/WebView/Knowledge/detail?kid=3";
        ((HotJavascriptInterface) shadowOf(web).getJavascriptInterface("WebView")).openOtherWeb(detail);
        // A console link sent through the page's JavaScript interface starts a new
        // KnowledgeWebActivity carrying the link under "url".
        Intent next = nextStarted();
        assertEquals(KnowledgeWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(detail, next.getStringExtra("url"));
    }

    @Test
    public void theVipPagesAlipayLinkOpensThePaymentPageWhichClosesWhenAlipayReturns() throws Exception {
        Intent vip = meEntry("VIP专区");
        assertEquals(VIPWebViewActivity.class.getName(), vip.getComponent().getClassName());
        shareKeys();
        VIPWebViewActivity page = Robolectric.buildActivity(VIPWebViewActivity.class, vip).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // The payment host name sits inside this address's path on the local server, which is
        // enough for the VIP page to route it to the payment screen.
        String pay = server.baseUrl() + "/alipay.com/service/pay?order=77";
        // The client is called directly, as when the page tries to navigate to the link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay);
        Intent payIntent = nextStarted();
        assertEquals(PayWebViewActivity.class.getName(), payIntent.getComponent().getClassName());

        PayWebViewActivity payPage = Robolectric.buildActivity(PayWebViewActivity.class, payIntent).setup().get();
        WebView payWeb = (WebView) payPage.findViewById(R.id.web_view);
        // The payment page loads the link unchanged.
        assertEquals(pay, shadowOf(payWeb).getLastLoadedUrl());
        // Navigating to the callback address finishes the payment page.
        shadowOf(payWeb).getWebViewClient().shouldOverrideUrlLoading(payWeb, server.baseUrl() + "/weixiao/alipay/call_back_url.php?order=77");
        assertTrue(payPage.isFinishing());

        // back on the VIP page, which asks its own page again for what the order now is
        shadowOf(page).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
        // After the payment screen's result comes back, the VIP page reloads its own starting
        // address.
        assertEquals(vip.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aSchoolWebPageIsSharedThroughTheShareService() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("Listen", "index", "{\"result\":true,\"message\":[]}");
        // One school module of type 23 whose "url" is the page to open.
        server.seed("NewModule", "schoolHome", "{\"result\":true,\"message\":{\"modules\":[{\"id\":305,\"type\":23,"
                + "\"name\":\"校园网站\",\"url\":\"" + server.baseUrl() + "/site\"}],\"news\":{\"hasNext\":false,\"list\":[]}}}");
        com.belsatra.weixiao.view.fragment.main.SchoolFragmentV3.clear(); // a new app process: no home page kept from another test
        mainTabs();
        // The school home shows its modules in a ViewPager; page 0 holds the first module.
        android.support.v4.view.ViewPager grid = (android.support.v4.view.ViewPager) com.belsatra.weixiao.view.fragment.main.SchoolFragmentV3
                .newInstance().getView().findViewById(R.id.vp_school_moudle);
        // Drains intents the main tabs started themselves, so the next one comes from the module
        // tap.
        while (nextStarted() != null) {
            // screens the main tabs started on their own
        }
        ((View) grid.getAdapter().instantiateItem(grid, 0)).findViewById(R.id.ll_bg_first).performClick();
        Intent started = nextStarted();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        shareKeys();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.layoutWebView)).getChildAt(0);
        // Unlike the tools tab's signed pages, this module's address is loaded exactly as given,
        // with no __api parameter.
        assertEquals(server.baseUrl() + "/site", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "实验小学官网"); // the page's title, once loaded
        settle();

        // The right button of the title bar opens the share popup.
        page.findViewById(R.id.sub_title_bar_ll_right).performClick();
        android.widget.PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picks the first share target, which hands the page to the share service.
        share.getContentView().findViewById(R.id.weixin_friend_layout).performClick();
        settle();
        // the share service of this build (umeng stand-in) reports the share as cancelled
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        // The popup is dismissed once a target has been chosen.
        assertTrue(!share.isShowing());
    }

    @Test
    public void aRefusedHtmlModuleShowsTheServersMessage() throws Exception {
        // Reuses the HTML tool tap; only the module's content answer is changed to a refusal.
        Intent started = tapTool(0);
        server.seed("News", "innerLinkModule", "{\"result\":false,\"message\":\"页面已下线\"}");
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, started).setup().get();
        settle();
        // The refusal text goes to the tips view rather than the web view.
        assertEquals("页面已下线", ((TextView) page.findViewById(R.id.tv_tips_text)).getText().toString());
        // The loading view is hidden even when the content was refused.
        assertEquals(View.GONE, page.findViewById(R.id.rl_loading).getVisibility());
    }
}
