package com.belsatra.weixiao.view.activity.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.fragment.tools.ScreensTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The wiki: its home (lessons, teachers), a lesson's detail, thanks, the shop for a paid lesson. */
public class WikiJobsTest extends ScreensTestBase {

    private static String lesson(long kid, String title, boolean free) {
        return "{\"kid\":" + kid + ",\"uid\":2002,\"title\":\"" + title + "\",\"name\":\"王老师\",\"school\":\"实验小学\","
                + "\"dateline\":1700000000,\"free\":" + free + ",\"payment\":\"9.9元\",\"good\":12,\"bad\":1,\"content\":\"<p>内容</p>\"}";
    }

    /** The wiki home as the home grid opens it (KEY_WikiActivity), with the lessons given. */
    private static Activity wikiHome(String lessons) throws Exception {
        signedInAs(6);
        screenKnown();
        server.seed("Wiki", "home", "{\"result\":true,\"message\":{\"subscribedWikiCount\":0,\"subscriberCount\":3,"
                + "\"items\":{\"list\":[" + lessons + "]},\"teachers\":{\"list\":[{\"uid\":2002,\"name\":\"王老师\",\"school\":\"实验小学\"}]},"
                + "\"tags\":{\"list\":[]}}}");
        return openModule(MainConfig.KEY_WikiActivity, "掌上学霸");
    }

    /** Taps the i-th lesson row of the wiki home and returns the screen it opens. */
    private static Intent tapLesson(Activity home, int i) {
        LinearLayout lessons = (LinearLayout) home.findViewById(R.id.lv_classes);
        lessons.getChildAt(i).findViewById(R.id.ll_wiki_class).performClick();
        return nextStarted();
    }

    private WikiDetailActivity lessonDetail() throws Exception {
        Activity home = wikiHome(lesson(71, "分数的加法", true));
        server.seed("Wiki", "wikiItem", "{\"result\":true,\"message\":{\"item\":" + lesson(71, "分数的加法", true) + ",\"comment_count\":0}}");
        Intent detail = tapLesson(home, 0);
        assertEquals(WikiDetailActivity.class.getName(), detail.getComponent().getClassName());
        WikiDetailActivity activity = Robolectric.buildActivity(WikiDetailActivity.class, detail).setup().get();
        settle();
        return activity;
    }

    @Test
    public void wikiHomeListsLessonsAndTeachersAndALessonShowsItsDetail() throws Exception {
        WikiDetailActivity detail = lessonDetail();

        assertEquals("71", server.requests("Wiki", "wikiItem").get(0).field("kid"));
        assertEquals("分数的加法", ((TextView) detail.findViewById(R.id.tv_wiki_detail_title)).getText().toString());
        assertEquals("王老师", ((TextView) detail.findViewById(R.id.tv_wiki_detail_name)).getText().toString());
        assertEquals("12", ((TextView) detail.findViewById(R.id.tv_wd_thanks)).getText().toString());
    }

    @Test
    public void wikiHomeShowsItsTeachers() throws Exception {
        Activity home = wikiHome(lesson(71, "分数的加法", true));
        LinearLayout teachers = (LinearLayout) home.findViewById(R.id.lv_teachers);
        assertEquals(1, teachers.getChildCount());
        assertTrue(visibleTexts(teachers).contains("实验小学"));
    }

    @Test
    public void thanksForALessonIsSentAndCounted() throws Exception {
        WikiDetailActivity detail = lessonDetail();
        server.seed("MyWiki", "reviewWiki", "{\"result\":true,\"message\":\"感谢成功\"}");
        detail.findViewById(R.id.ll_detail_ths).performClick();
        settle();

        SchoolServer.Request sent = server.requests("MyWiki", "reviewWiki").get(0);
        assertEquals("71", sent.field("kid"));
        assertEquals("1", sent.field("review"));
        assertEquals("感谢成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13", ((TextView) detail.findViewById(R.id.tv_wd_thanks)).getText().toString());
    }

    @Test
    public void aPaidLessonNotBoughtOpensTheShop() throws Exception {
        Activity home = wikiHome(lesson(72, "几何入门", false));
        assertTrue(visibleTexts(home.findViewById(R.id.lv_classes)).contains("9.9元"));
        Intent shop = tapLesson(home, 0);
        assertEquals(WikiShopTeacherActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(72L, shop.getLongExtra("kid", 0));
        assertEquals(2002L, shop.getLongExtra("tid", 0));
    }

    @Test
    public void shopOrderPaidOutsideIsCheckedAndAnUnpaidOrderStaysOpen() throws Exception {
        signedInAs(6);
        server.seed("WikiShop", "order", "{\"result\":true,\"message\":{\"order\":{\"oid\":901,\"item\":\"几何入门\","
                + "\"price\":\"9.9\",\"pay_status\":1},\"payment\":[{\"pid\":1,\"name\":\"支付宝\",\"url\":\""
                + server.baseUrl() + "/pay/901\"}]}}");
        server.seed("WikiShop", "check", "{\"result\":true,\"message\":{\"order\":{\"oid\":901,\"item\":\"几何入门\","
                + "\"price\":\"9.9\",\"pay_status\":1,\"status\":false}}}");
        // as the teacher's shop opens an item's order
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WikiShopOrderActivity.class);
        intent.putExtra("iid", 31L);
        intent.putExtra("tid", 2002L);
        org.robolectric.android.controller.ActivityController<WikiShopOrderActivity> order =
                Robolectric.buildActivity(WikiShopOrderActivity.class, intent).setup();
        settle();
        WikiShopOrderActivity activity = order.get();
        assertEquals("31", server.requests("WikiShop", "order").get(0).field("iid"));
        assertEquals("几何入门", ((TextView) activity.findViewById(R.id.tv_item)).getText().toString());
        assertEquals("9.9", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
        android.widget.ListView payments = (android.widget.ListView) activity.findViewById(R.id.lv_wiki);
        assertEquals("支付宝", ((TextView) row(payments, 0).findViewById(R.id.tv_name)).getText().toString());

        activity.findViewById(R.id.btn_play).performClick();
        Intent pay = nextStarted();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(server.baseUrl() + "/pay/901", pay.getDataString());

        order.pause().resume();
        settle();
        assertEquals("901", server.requests("WikiShop", "check").get(0).field("oid"));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                || !visibleTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付成功"));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void myWikiFromTheHomeShowsMyCounts() throws Exception {
        Activity home = wikiHome(lesson(71, "分数的加法", true));
        server.seed("MyWiki", "home", "{\"result\":true,\"message\":{\"subscribedWikiCount\":4,\"subscriberCount\":0}}");
        home.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent mine = nextStarted();
        assertEquals(WikiMineActivity.class.getName(), mine.getComponent().getClassName());

        WikiMineActivity activity = Robolectric.buildActivity(WikiMineActivity.class, mine).setup().get();
        settle();
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.lv_my_wiki);
        String[] labels = activity.getResources().getStringArray(R.array.my_wiki_list_student);
        assertEquals(labels.length, list.getAdapter().getCount());
        String first = visibleTexts(list.getAdapter().getView(0, null, list));
        assertTrue(first, first.contains(labels[0]) && first.contains("4"));
    }

    private static Activity teacherList(Activity home) {
        home.findViewById(R.id.ll_teachers).performClick();
        Intent teachers = nextStarted();
        assertEquals(WikiTeacherListActivity.class.getName(), teachers.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(WikiTeacherListActivity.class, teachers).setup().get();
        settle();
        return activity;
    }

    @Test
    public void teacherSearchFindsATeacherAndOpensTheirSpace() throws Exception {
        Activity home = wikiHome(lesson(71, "分数的加法", true));
        server.seed("Wiki", "teachers", "{\"result\":true,\"message\":{\"list\":[{\"uid\":2002,\"name\":\"王老师\","
                + "\"school\":\"实验小学\"}]}}");
        Activity activity = teacherList(home);
        ((EditText) activity.findViewById(R.id.et_wiki_search)).setText("王老师");
        activity.findViewById(R.id.iv_wiki_search_btn).performClick();
        settle();

        boolean searched = false;
        for (SchoolServer.Request r : server.requests("Wiki", "teachers")) {
            searched |= "王老师".equals(r.field("keyword"));
        }
        assertTrue(searched);
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.lv_wiki);
        View teacher = row(list, 0);
        assertEquals("王老师", ((TextView) teacher.findViewById(R.id.tv_name)).getText().toString());
        teacher.performClick();
        Intent space = nextStarted();
        assertEquals(WikiTeacherSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(2002L, space.getLongExtra("tid", 0));
    }

    @Test
    public void teacherSearchNeedsTwoCharacters() throws Exception {
        Activity activity = teacherList(wikiHome(lesson(71, "分数的加法", true)));
        int asked = server.requests("Wiki", "teachers").size();
        activity.findViewById(R.id.iv_wiki_search_btn).performClick();
        assertEquals("请输入教师姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_wiki_search)).setText("王");
        activity.findViewById(R.id.iv_wiki_search_btn).performClick();
        assertEquals("请至少输入2个字", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.requests("Wiki", "teachers").size());
    }
}
