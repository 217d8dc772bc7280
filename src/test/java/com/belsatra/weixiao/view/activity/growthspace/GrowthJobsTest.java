package com.belsatra.weixiao.view.activity.growthspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.fragment.main.GrowthMainV2Fragment;
import com.belsatra.weixiao.view.fragment.tools.ScreensTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Growth space: the growth tab of a parent, body records, scores, comments, footprints, the space feed. */
public class GrowthJobsTest extends ScreensTestBase {

    /** The growth page, the main tabs' fourth tab for a parent. */
    private static View growthTab() throws Exception {
        MainTabActivity activity = mainTabs();
        activity.findViewById(R.id.ll_me).performClick();
        settle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView();
    }

    @Test
    public void growthTabShowsTheChildsBodyAndScoresAndOpensTheScores() throws Exception {
        signedInAs(6);
        server.seed("GrowthSpace", "infos", "{\"result\":true,\"message\":{\"condition\":{\"height\":\"121\",\"weight\":\"25.5\","
                + "\"right\":\"5.0\",\"left\":\"4.9\",\"sex\":1,\"image_num\":0},\"grading\":[{\"exam_name\":\"期中考试\","
                + "\"score\":\"95\",\"class_sort\":\"3\",\"school_sort\":\"10\",\"update_date\":\"2026-11-01\",\"id\":5}],"
                + "\"tip\":\"加油\",\"vip\":2}}");
        View tab = growthTab();
        assertEquals("121", ((TextView) tab.findViewById(R.id.tv_body_height)).getText().toString());
        assertEquals("25.5", ((TextView) tab.findViewById(R.id.tv_body_weight)).getText().toString());
        assertTrue(visibleTexts(tab).contains("期中考试"));

        tab.findViewById(R.id.tv_check_score_detail).performClick();
        Intent started = nextStarted();
        assertEquals(ScoreMainV2Activity.class.getName(), started.getComponent().getClassName());
    }

    /** The body-record screen as the growth tab opens it (ll_body), then its "edit" button: the add form. */
    private static BodyAddActivity bodyAddForm() {
        screenKnown();
        Intent body = new Intent(RuntimeEnvironment.getApplication(), GrowthBodyRecoreActivity.class);
        body.putExtra("number", 0L);
        body.putExtra("cid", 12L);
        body.putExtra("data", new com.belsatra.weixiao.model.jentity.GrowthMainV2BodyEntity());
        GrowthBodyRecoreActivity records = Robolectric.buildActivity(GrowthBodyRecoreActivity.class, body).setup().get();
        settle();
        records.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent add = nextStarted();
        assertEquals(BodyAddActivity.class.getName(), add.getComponent().getClassName());
        BodyAddActivity form = Robolectric.buildActivity(BodyAddActivity.class, add).setup().get();
        settle();
        return form;
    }

    private static void submitBody(BodyAddActivity form, String cm, String kg) {
        ((EditText) form.findViewById(R.id.et_cm)).setText(cm);
        ((EditText) form.findViewById(R.id.et_kg)).setText(kg);
        form.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
    }

    @Test
    public void bodyRecordSendsTheTypedHeightAndWeight() throws Exception {
        signedInAs(6);
        server.seed("Physical", "addCondition", "{\"result\":true,\"message\":\"已保存\"}");
        BodyAddActivity form = bodyAddForm();
        ((EditText) form.findViewById(R.id.et_say)).setText("长高了");
        submitBody(form, "121.5", "25");

        SchoolServer.Request sent = server.requests("Physical", "addCondition").get(0);
        assertEquals("121.5", sent.field("height"));
        assertEquals("25", sent.field("weight"));
        assertEquals("12", sent.field("cid"));
        assertEquals("长高了", sent.field("note"));
    }

    @Test
    public void bodyRecordChecksTheFieldsAndShowsARefusal() throws Exception {
        signedInAs(6);
        server.seed("Physical", "addCondition", "{\"result\":false,\"message\":\"空间未开通\"}");
        BodyAddActivity form = bodyAddForm();
        submitBody(form, "", "");
        assertEquals("请正确填写身高、体重数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("Physical", "addCondition").size());

        submitBody(form, "121", "25");
        assertEquals("空间未开通", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherWritesACommentOnAChild() throws Exception {
        signedInAs(7);
        server.seed("GrowthSpace", "publish", "{\"result\":true,\"message\":{\"message\":\"评价成功\",\"diamond\":false}}");
        // as the growth page's "评价" button opens it for a teacher outside an evaluation period
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherCommentActivity.class);
        intent.putExtra("cid", 12L);
        intent.putExtra("studentNumberId", 501L);
        intent.putExtra("type", TeacherCommentActivity.INITIATIVE_COMMENT);
        TeacherCommentActivity activity = Robolectric.buildActivity(TeacherCommentActivity.class, intent).setup().get();
        settle();

        ((EditText) activity.findViewById(R.id.et_invite)).setText("上课认真");
        activity.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();

        SchoolServer.Request sent = server.requests("GrowthSpace", "publish").get(0);
        assertEquals("501", sent.field("student_number_id"));
        assertEquals("1", sent.field("type"));
        assertTrue(sent.field("contents"), sent.field("contents").contains("上课认真"));
    }

    @Test
    public void spaceListShowsTheClassesChildrenAndOpensOnesGrowthPage() throws Exception {
        signedInAs(7);
        server.seed("GrowingSpace", "students", "{\"result\":true,\"message\":[{\"status\":\"1\",\"list\":["
                + "{\"name\":\"李小明\",\"number\":501,\"type\":1}]}]}");
        Activity activity = openModule(MainConfig.KEY_SpaceListActivity, "成长空间");

        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("李小明", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(row(list, 0), 0, 0);

        Intent started = nextStarted();
        assertEquals(GrowthMainV2Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(501L, started.getLongExtra("number", 0));
        assertEquals("李小明", started.getStringExtra("name"));
    }

    @Test
    public void spaceListWithoutChildrenShowsTheTip() throws Exception {
        signedInAs(7);
        server.seed("GrowingSpace", "students", "{\"result\":true,\"message\":[]}");
        Activity activity = openModule(MainConfig.KEY_SpaceListActivity, "成长空间");
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("您的班级还没有学生认证信息"));
    }

    @Test
    public void physicalTestsListTheChildsTestsAndOpenOne() throws Exception {
        signedInAs(6);
        screenKnown();
        server.seed("Physical", "scores", "{\"result\":true,\"message\":{\"hasNext\":false,\"rule\":{\"rule\":1},\"list\":[{\"pid\":77,"
                + "\"title\":\"秋季体测\",\"score\":\"92\",\"dateline\":1700000000,\"rank\":{\"grade\":3,\"level\":\"优秀\"}}]}}");
        server.seed("Physical", "score", "{\"result\":true,\"message\":{\"pid\":77,\"title\":\"秋季体测\",\"score\":\"92\","
                + "\"dateline\":1700000000,\"status\":1,\"rank\":{\"grade\":3,\"level\":\"优秀\"},\"rule\":{\"rule\":1},\"courses\":[{\"name\":\"跳绳\",\"value\":\"95\",\"cid\":3}]}}");
        // as the scores page's "physical history" opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhysicalListActivity.class);
        intent.putExtra("cid", 12L);
        intent.putExtra("number", 501L);
        Activity activity = Robolectric.buildActivity(PhysicalListActivity.class, intent).setup().get();
        settle();
        assertEquals("501", server.requests("Physical", "scores").get(0).field("number"));

        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        View test = row(list, 0);
        assertEquals("秋季体测", ((TextView) test.findViewById(R.id.tv_title)).getText().toString());
        int at = list.getHeaderViewsCount();
        list.performItemClick(test, at, list.getAdapter().getItemId(at));
        Intent detail = nextStarted();
        assertEquals(PhysicalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(77L, detail.getLongExtra("pid", 0));

        PhysicalDetailActivity shown = Robolectric.buildActivity(PhysicalDetailActivity.class, detail).setup().get();
        settle();
        assertEquals("77", server.requests("Physical", "score").get(0).field("pid"));
        ListView detailList = (ListView) shown.findViewById(R.id.lv_list);
        View header = detailList.getAdapter().getView(0, null, detailList);
        assertEquals("秋季体测", ((TextView) header.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("92", ((TextView) header.findViewById(R.id.tv_score)).getText().toString());
    }

    @Test
    public void growthSpaceModuleShowsTheLatestExamAndOpensTheBodyRecords() throws Exception {
        signedInAs(6);
        server.seed("GrowingSpace", "mine", "{\"result\":true,\"message\":{\"profile\":{\"uid\":501},\"rule\":{\"rule\":1},"
                + "\"exam\":{\"profile\":{\"name\":\"期中考试\",\"score\":\"95\"},\"clazz\":{\"rank\":{\"val\":\"3\","
                + "\"grd\":\"A\",\"ord\":\"gt\"}}}}}");
        Activity activity = openModule(MainConfig.KEY_GrowthSpaceActivity, "成长空间");

        ListView list = (ListView) activity.findViewById(R.id.lv_growth);
        String[] modules = activity.getResources().getStringArray(R.array.growth_space);
        assertEquals(modules.length, list.getAdapter().getCount());
        View scores = list.getAdapter().getView(0, null, list);
        assertEquals("期中考试", ((TextView) scores.findViewById(R.id.tv_exam_title)).getText().toString());
        assertEquals("3", ((TextView) scores.findViewById(R.id.tv_rank)).getText().toString());

        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_title).performClick();
        Intent body = nextStarted();
        assertEquals(BodyMainActivity.class.getName(), body.getComponent().getClassName());
        assertEquals((long) MainConfig.KEY_BodyModule, body.getLongExtra("mid", 0));
    }
}
