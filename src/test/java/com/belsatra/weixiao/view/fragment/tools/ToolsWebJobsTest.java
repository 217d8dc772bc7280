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
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.activity.other.CityServiceActivity;
import com.belsatra.weixiao.view.activity.other.HtmlActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.activity.smallvideo.SmallVideoDetailActivity;
import com.belsatra.weixiao.view.activity.school2school.OtherSchoolNewsActivity;
import com.belsatra.weixiao.view.fragment.main.MessagePageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tools tab (message tab → 工具), web pages, tuition, the bureau's schools. */
public class ToolsWebJobsTest extends ScreensTestBase {

    private static ToolsFragmentForTeacher toolsTab() throws Exception {
        server.seed("Listen", "index", "{\"result\":true,\"message\":[]}");
        MainTabActivity activity = mainTabs();
        activity.findViewById(R.id.ll_message).performClick();
        settle();
        XTabLayout tabs = (XTabLayout) MessagePageFragment.newInstance().getView().findViewById(R.id.homepage_tab);
        tabs.getTabAt(1).select();
        settle();
        return ToolsFragmentForTeacher.newInstance();
    }

    /** The tools tab's module groups; a tap on a tool opens it (here a web page entry and a HTML module). */
    private Intent tapTool(int index) throws Exception {
        signedInAs(7);
        server.seed("NewModule", "foundModules", "{\"result\":true,\"message\":{\"modules\":[{\"title\":\"常用工具\",\"list\":["
                + "{\"id\":\"5\",\"name\":\"校园网页\",\"type\":24},"
                + "{\"id\":\"6\",\"name\":\"外链\",\"type\":23,\"newUrl\":\"" + server.baseUrl() + "/page?adduser\"},"
                + "{\"id\":\"7\",\"name\":\"同城服务\",\"type\":10004,\"extra\":\"" + server.baseUrl() + "/city\"},"
                + "{\"id\":\"8\",\"name\":\"扫一扫\",\"type\":10003}]}],"
                + "\"profile\":{\"vip\":{\"status\":1}}}}");
        ToolsFragmentForTeacher tools = toolsTab();
        ListView list = (ListView) tools.getView().findViewById(R.id.list_view);
        View group = row(list, 0);
        assertEquals("常用工具", ((TextView) group.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = (GridView) group.findViewById(R.id.gv_tools);
        assertEquals(4, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(index, null, grid);
        grid.performItemClick(cell, index, index);
        Intent started = nextStarted();
        assertNotNull(started);
        return started;
    }

    @Test
    public void toolsTabListsTheSchoolsToolsAndOpensOne() throws Exception {
        Intent started = tapTool(0);
        assertEquals(MainConfig.classHashMap.get(MainConfig.KEY_HTML).getName(), started.getComponent().getClassName());
        assertEquals(HtmlActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("校园网页", started.getStringExtra("title"));
        assertEquals(5L, started.getLongExtra("mid", 0));
    }

    @Test
    public void webPageFromTheToolsTabLoadsItsAddressWithTheUsersKey() throws Exception {
        Intent started = tapTool(1);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        shareKeys();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        settle();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.layoutWebView)).getChildAt(0);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "/page?__api=6756_1001_"));
        assertNotNull(shadowOf(web).getJavascriptInterface("WebView"));
    }

    @Test
    public void cityServiceFromTheToolsTabLoadsItsPage() throws Exception {
        Intent started = tapTool(2);
        assertEquals(MainConfig.classHashMap.get(MainConfig.KEY_CityServiceActivity).getName(), started.getComponent().getClassName());

        Activity city = Robolectric.buildActivity(CityServiceActivity.class, started).setup().get();
        String loaded = shadowOf((WebView) city.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "/city?__api=6756_1001_"));
        assertTrue(visibleTexts(city.getWindow().getDecorView()).contains("同城服务"));
    }

    @Test
    public void scanFromTheToolsTabOpensTheScanScreen() throws Exception {
        Intent started = tapTool(3);
        assertEquals(MainConfig.classHashMap.get(MainConfig.KEY_CaptureActivity).getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", 0));
    }

    @Test
    public void parentsToolsTabShowsTheClassModulesAndOpensOne() throws Exception {
        signedInAs(6);
        screenKnown();
        server.seed("NewModule", "classHome", "{\"result\":true,\"message\":{\"modules\":[{\"id\":5,\"type\":24,"
                + "\"name\":\"班级网页\"}],\"profile\":{\"admin\":false,\"number\":0},\"checkrecord\":{\"checkin\":\"07:50\",\"checkout\":\"16:30\",\"tel\":\"\",\"master\":\"\"}}}");
        MainTabActivity activity = mainTabs();
        activity.findViewById(R.id.ll_message).performClick();
        settle();
        ((XTabLayout) MessagePageFragment.newInstance().getView().findViewById(R.id.homepage_tab)).getTabAt(1).select();
        settle();

        assertEquals("12", server.requests("NewModule", "classHome").get(0).field("cid"));
        ListView list = (ListView) ToolsFragmentForParents.newInstance().getView().findViewById(R.id.list_view);
        View header = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
        assertEquals("07:50", ((TextView) header.findViewById(R.id.tv_checkin)).getText().toString());
        GridView grid = (GridView) header.findViewById(R.id.gv_tools_for_parent);
        View module = grid.getAdapter().getView(0, null, grid);
        assertTrue(visibleTexts(module).contains("班级网页"));
        grid.performItemClick(module, 0, 0);
        Intent started = nextStarted();
        assertEquals(MainConfig.classHashMap.get(MainConfig.KEY_HTML).getName(), started.getComponent().getClassName());
    }

    @Test
    public void tuitionListsTheOrdersAndAnUnpaidAnswerLeavesThemUnpaid() throws Exception {
        signedInAs(6);
        server.seed("Project", "projectList", "{\"result\":true,\"message\":[{\"id\":\"31\",\"project\":\"书本费\","
                + "\"price\":\"120.5\",\"status\":0,\"dateline\":\"1700000000\"}]}");
        server.seed("Project", "createOrder", "{\"result\":true,\"message\":\"app_id=1&biz_content=order31\"}");
        Activity activity = openModule(MainConfig.KEY_TOOL_TUITION, "学费缴纳");

        ListView list = (ListView) activity.findViewById(R.id.lv_tuition);
        View order = row(list, 0);
        assertEquals("书本费", ((TextView) order.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("120.5", ((TextView) order.findViewById(R.id.tv_money)).getText().toString());

        order.findViewById(R.id.btn_join_tip).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_first).performClick();
        settle();

        assertEquals("31", server.requests("Project", "createOrder").get(0).field("lid"));
        assertEquals(1, server.requests("Project", "projectList").size());
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    private Activity bureauSchools() {
        return openModule(MainConfig.KEY_SchoolListBureauActivity, "下属学校");
    }

    @Test
    public void bureauListsItsSchoolsAndOpensOnesNews() throws Exception {
        signedInAs(7);
        server.seed("Bureau", "schools", "{\"result\":true,\"message\":{\"module\":\"1\",\"schools\":[{\"type\":\"1\",\"name\":\"小学\","
                + "\"list\":[{\"sid\":88,\"name\":\"实验小学\",\"province\":\"江苏\"}]}]}}");
        Activity activity = bureauSchools();

        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        assertEquals("实验小学", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        int at = list.getHeaderViewsCount();
        list.performItemClick(row(list, 0), at, list.getAdapter().getItemId(at));

        Intent started = nextStarted();
        assertEquals(OtherSchoolNewsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("88", started.getStringExtra("sid"));
        assertEquals("实验小学", started.getStringExtra("title"));
    }

    @Test
    public void bureauRefusalShowsTheServersMessage() throws Exception {
        signedInAs(7);
        server.seed("Bureau", "schools", "{\"result\":false,\"message\":\"无权查看\"}");
        bureauSchools();
        assertEquals("无权查看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSmallVideoIsDownloadedForPlaying() throws Exception {
        signedInAs(7);
        screenKnown();
        byte[] clip = "clip-bytes-0123456789".getBytes("UTF-8");
        server.seedPath("video/clip1.mp4", clip);
        String url = server.baseUrl() + "/video/clip1.mp4";
        java.io.File local = new java.io.File(com.belsatra.weixiao.controller.utils.FileUtil.getVideoPathFromUrl(url));
        local.delete();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        // a clip 320x240 as the player reads it (the shadow player has no setter for the size)
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            org.robolectric.util.ReflectionHelpers.setField(shadow, "videoWidth", 320);
            org.robolectric.util.ReflectionHelpers.setField(shadow, "videoHeight", 240);
        });
        // as a video post in the circle list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallVideoDetailActivity.class);
        intent.putExtra("url", url);
        org.robolectric.android.controller.ActivityController<SmallVideoDetailActivity> screen =
                Robolectric.buildActivity(SmallVideoDetailActivity.class, intent).create().start();
        // the video surface appears as the screen shows (a device event here), then the screen resumes
        android.view.SurfaceView surface = (android.view.SurfaceView) screen.get().findViewById(R.id.video);
        for (android.view.SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        screen.resume().visible();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();

        assertTrue(local.getPath(), local.exists());
        assertEquals(clip.length, local.length());
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/video/clip1.mp4")).count());
        assertEquals(View.GONE, screen.get().findViewById(R.id.pb_progress).getVisibility());
    }
}
