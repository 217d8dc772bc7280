/*
 * Drives the growth-space screens end to end under Robolectric against a scripted school server.
 * Each test signs a user in as a parent or a teacher and seeds the server's reply for each
 * controller and action it will hit. It then opens a screen through the intent or click the app
 * itself uses, calls settle(), and checks both the fields the screen sent and what it shows or
 * starts next. Helpers build the recurring entry points (the parent's growth tab, the scores page,
 * the body-record add form, the body page), so deeper screens are reached by following the intent
 * each earlier screen started. A reply must be seeded before the screen that asks for it is built
 * or clicked, because the tests read requests right after setup or the click. The chart test reads
 * back what was drawn from a recorded canvas rather than from pixels.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.activity.classes.ClassThreadActivity;
import com.belsatra.weixiao.view.customview.HorizontalListView;
import com.belsatra.weixiao.view.customview.charting.charts.LineChart;
import com.belsatra.weixiao.view.fragment.main.GrowthMainV2Fragment;
import com.belsatra.weixiao.view.fragment.tools.ScreensTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import schoolserver.SchoolServer;

/** Growth space: the growth tab of a parent, body records, scores, comments, footprints, the space feed. */
public class GrowthJobsTest extends ScreensTestBase {

    /** The growth page, the main tabs' fourth tab for a parent. */
    private static View growthTab() throws Exception {
        // Opens the main tabs and clicks the ll_me tab before asking the pager for position 3, the
        // fourth page. A fragment whose view was never created would return null from getView(),
        // which is why the click and settle() come first.
        MainTabActivity activity = mainTabs();
        activity.findViewById(R.id.ll_me).performClick();
        settle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView();
    }

    /** The growth page of a parent whose child (number 501) has a body record, one exam and the given VIP state. */
    private static View growthTabOfAChild(int vip) throws Exception {
        // Stores child number 501 before the tab is built. The tab's request and the number extras
        // it puts on later intents come from this stored id; the first test reads 501 back as the
        // scores intent's long extra.
        signedInAs(AccountEntity.TYPE_PARENTS);
        ConfigDao.getInstance().setStudentNumberId(501);
        // The single infos reply holds body height 121 and weight 25.5, which the first test reads
        // back. It also holds one exam with id 5, which the exam card later opens. The vip value
        // is spliced in: tests pass 2 where changing the child's look must go through and 0 where
        // it must be refused.
        server.seed("GrowthSpace", "infos", "{\"result\":true,\"message\":{\"condition\":{\"height\":\"121\",\"weight\":\"25.5\","
                + "\"right\":\"5.0\",\"left\":\"4.9\",\"sex\":1,\"image_num\":0},\"grading\":[{\"exam_name\":\"期中考试\","
                + "\"score\":\"95\",\"class_sort\":\"3\",\"school_sort\":\"10\",\"update_date\":\"2026-11-01\",\"id\":5}],"
                + "\"tip\":\"加油\",\"vip\":" + vip + "}}");
        return growthTab();
    }

    @Test
    public void growthTabShowsTheChildsBodyAndScoresAndOpensTheScores() throws Exception {
        // Height and weight are compared with the seeded strings unchanged, so the tab must show
        // them as given, with no added decimals or units.
        View tab = growthTabOfAChild(2);
        assertEquals("121", ((TextView) tab.findViewById(R.id.tv_body_height)).getText().toString());
        assertEquals("25.5", ((TextView) tab.findViewById(R.id.tv_body_weight)).getText().toString());
        assertTrue(visibleTexts(tab).contains("期中考试"));

        // The score-detail link must carry the child number as a long. getLongExtra with default 0
        // returns 0 when the extra is missing or was put with another type, so a wrong type fails
        // here.
        tab.findViewById(R.id.tv_check_score_detail).performClick();
        Intent started = nextStarted();
        assertEquals(ScoreMainV2Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(501L, started.getLongExtra("number", 0));

        // the exam's card opens that exam's detail
        tab.findViewById(R.id.rl_score_bg).performClick();
        // examID 5 is the grading entry's id in the seeded reply, so the card must hand over the
        // id of the exam it shows.
        Intent exam = nextStarted();
        assertEquals(TotalScoreDetailActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(5L, exam.getLongExtra("examID", 0));
    }

    /**
     * Exam reply shared by the scores tests. It describes exam 5 with a total of 285, one course
     * (id 3, score 95), class rank 3, school rank 10 and one existing comment. The detail test
     * counts that comment as the first reply row.
     */
    static final String EXAM = "{\"result\":true,\"message\":{\"status\":1,\"rule\":{\"rule\":1},\"exam\":{\"profile\":{\"id\":5,"
            + "\"name\":\"期中考试\",\"score\":\"285\",\"dateline\":1700000000},\"courses\":[{\"id\":3,\"name\":\"语文\",\"score\":\"95\"}],"
            + "\"clazz\":{\"max\":\"98\",\"avg\":\"80\",\"rank\":{\"val\":\"3\",\"grd\":\"A\",\"ord\":\"gt\"}},"
            + "\"school\":{\"max\":\"99\",\"avg\":\"78\",\"rank\":{\"val\":\"10\",\"grd\":\"A\",\"ord\":\"eq\"}},"
            + "\"comments\":{\"list\":[{\"uid\":7,\"name\":\"王老师\",\"message\":\"继续努力\",\"pid\":1}]}}}}";

    /**
     * One trend chart with three points, marks 70, 95 and 80, on a 0..100 axis. The list tests
     * expect one row with three entries; the drawing test derives its spacing ratio from these
     * marks.
     */
    static final String CHARTS = "{\"result\":true,\"message\":[{\"options\":{\"title\":\"语文走势\",\"y\":{\"min\":0,\"max\":100}},"
            + "\"data\":[{\"x\":\"期初\",\"y\":\"70\"},{\"x\":\"期中\",\"y\":\"95\"},{\"x\":\"期末\",\"y\":\"80\"}]}]}";

    /** The scores page as the growth tab's "score detail" opens it for child 501. */
    private static ScoreMainV2Activity scoresPage() {
        screenKnown();
        // Mirrors the intent the growth tab starts: number 501 as a long extra, which the page's
        // exam request then sends as the string field "501".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreMainV2Activity.class).putExtra("number", 501L);
        // setup() takes the activity through create, start, resume and visible, so its first
        // requests are queued before settle() runs.
        ScoreMainV2Activity page = Robolectric.buildActivity(ScoreMainV2Activity.class, intent).setup().get();
        settle();
        return page;
    }

    /** Lays a view out at a phone's width, as the window would. */
    private static void layOut(View view, int height) {
        // Exact specs force a 1080-pixel-wide layout of the given height. A view built outside a
        // window has zero size until it is measured and laid out, so without this its children
        // would have no bounds and any drawing would be empty.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    @Test
    public void scoresPageShowsTheExamDrawsItsChartAndOpensACourse() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("GrowingSpace", "exam", EXAM);
        server.seed("GrowingSpace", "scoreCharts", CHARTS);
        // The course reply lists one exam of course 3 with class rank 2. That differs from the
        // exam's class rank 3, so the single-course list's rank cannot pass by showing the scores
        // page's value.
        server.seed("GrowingSpace", "course", "{\"result\":true,\"message\":{\"rule\":{\"rule\":1},\"hasNext\":false,\"list\":[{\"profile\":{\"id\":5,"
                + "\"name\":\"期中语文\",\"score\":\"95\",\"dateline\":1700000000},\"clazz\":{\"max\":\"98\",\"avg\":\"80\",\"rank\":{\"val\":\"2\",\"grd\":\"A\"}},"
                + "\"school\":{\"max\":\"99\",\"avg\":\"78\",\"rank\":{\"val\":\"9\",\"grd\":\"A\"}}}]}}");
        ScoreMainV2Activity page = scoresPage();
        // The page's first exam request must carry the child number it was opened with.
        assertEquals("501", server.requests("GrowingSpace", "exam").get(0).field("number"));
        assertEquals("285", ((TextView) page.findViewById(R.id.tv_total_score)).getText().toString());
        assertEquals("3", ((TextView) page.findViewById(R.id.tv_class_rank)).getText().toString());

        // the trend chart: one row, a line through the three marks
        LinearLayout charts = (LinearLayout) page.findViewById(R.id.ll_chart);
        // One chart row per element of CHARTS' message array, which holds exactly one.
        assertEquals(1, charts.getChildCount());
        assertTrue(visibleTexts(charts).contains("语文走势"));
        LineChart chart =
                (LineChart) charts.getChildAt(0).findViewById(R.id.lc_chart);
        // The three data points of that chart become three entries in its line data.
        assertEquals(3, chart.getData().getEntryCount());

        // a course of the exam opens that course's scores
        HorizontalListView courses =
                (HorizontalListView) page.findViewById(R.id.hlv_scores);
        // The list is laid out at 1080 by 300 so that its first child exists and has real bounds
        // for the tap to aim at.
        layOut(courses, 300);
        View course = courses.getChildAt(0);
        // Simulates a real tap at the centre of the first course tile: down and up 50 ms apart at
        // the same point. The events are dispatched to the list itself rather than through
        // performItemClick, so the list's own touch handling decides what counts as a click.
        long t = SystemClock.uptimeMillis();
        float x = course.getLeft() + course.getWidth() / 2f, y = course.getTop() + course.getHeight() / 2f;
        courses.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        courses.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles the main looper for 500 ms so anything the tap posted with a delay runs before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent single = nextStarted();
        assertEquals(SingleScoreActivity.class.getName(), single.getComponent().getClassName());
        // Course id 3 comes from the exam's courses array, so the tapped tile must hand over its
        // course id as a long.
        assertEquals(3L, single.getLongExtra("course", 0));

        // Follows the started intent into SingleScoreActivity. Its course request must name course
        // 3, and its first row must show the seeded course exam with that reply's own class rank,
        // 2.
        Activity scores = Robolectric.buildActivity(SingleScoreActivity.class, single).setup().get();
        settle();
        assertEquals("3", server.requests("GrowingSpace", "course").get(0).field("course"));
        ListView list = (ListView) scores.findViewById(R.id.lv_list);
        assertEquals("期中语文", ((TextView) row(list, 0).findViewById(R.id.tv_exam_title)).getText().toString());
        assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.tv_class_rank)).getText().toString());
    }

    @Test
    public void scoresPageSiftsACourseAndShowsItsChart() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("GrowingSpace", "exam", EXAM);
        server.seed("GrowingSpace", "scoreCharts", CHARTS);
        // Two courses, ids 3 and 4; the test picks the second, id 4, and expects the chart screen
        // to ask for it.
        server.seed("GrowingSpace", "courses", "{\"result\":true,\"message\":[{\"id\":3,\"name\":\"语文\"},{\"id\":4,\"name\":\"数学\"}]}");
        ScoreMainV2Activity page = scoresPage();
        page.findViewById(R.id.tv_sift).performClick();
        Intent siftIntent = nextStarted();
        assertEquals(ScoreChartSiftActivity.class.getName(), siftIntent.getComponent().getClassName());

        Activity sift = Robolectric.buildActivity(ScoreChartSiftActivity.class, siftIntent).setup().get();
        settle();
        ListView courses = (ListView) sift.findViewById(R.id.lv_list);
        assertEquals(2, courses.getAdapter().getCount());
        // getView(1) builds the second course's row, id 4, to pass as the clicked view. Position
        // and id both 1 address that adapter entry.
        View math = courses.getAdapter().getView(1, null, courses);
        assertEquals("数学", ((TextView) math.findViewById(R.id.tv_name)).getText().toString());
        courses.performItemClick(math, 1, 1);
        Intent chartIntent = nextStarted();
        assertEquals(ScoreChartActivity.class.getName(), chartIntent.getComponent().getClassName());

        Activity chart = Robolectric.buildActivity(ScoreChartActivity.class, chartIntent).setup().get();
        settle();
        // The scores page already asked scoreCharts once while loading. The chart screen's request
        // is therefore the last one in the log, and it must name course 4.
        List<SchoolServer.Request> asked = server.requests("GrowingSpace", "scoreCharts");
        assertEquals("4", asked.get(asked.size() - 1).field("course"));
        ListView charts = (ListView) chart.findViewById(R.id.lv_list);
        // The same CHARTS reply answers every scoreCharts request whatever its fields. The chart
        // screen therefore shows that single chart even for course 4.
        assertEquals(1, charts.getAdapter().getCount());
        assertTrue(visibleTexts(charts.getAdapter().getView(0, null, charts)).contains("语文走势"));
    }

    @Test
    public void theOverallChartsSiftHandsTheCourseBackToThatChart() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        server.seed("GrowingSpace", "scoreCharts", CHARTS);
        server.seed("GrowingSpace", "courses", "{\"result\":true,\"message\":[{\"id\":3,\"name\":\"语文\"},{\"id\":4,\"name\":\"数学\"}]}");
        // as the older scores page's chart entry opens it, for class 12 and child 501
        Intent trend = new Intent(RuntimeEnvironment.getApplication(), ScoreChartActivity.class).putExtra("cid", 12L).putExtra("number", 501L);
        Activity chart = Robolectric.buildActivity(ScoreChartActivity.class, trend).setup().get();
        settle();
        // The title bar's right button opens the sift screen for a result. Its intent is therefore
        // read with getNextStartedActivityForResult, not from the plain started-activity queue.
        chart.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        Intent siftIntent = shadowOf(chart).getNextStartedActivityForResult().intent;
        Activity sift = Robolectric.buildActivity(ScoreChartSiftActivity.class, siftIntent).setup().get();
        // Robolectric does not link two activities built separately, so the chart is set as the
        // sift's caller. The sift's result and finishing state are then read from its shadow.
        shadowOf(sift).setCallingActivity(chart.getComponentName());
        settle();
        ListView courses = (ListView) sift.findViewById(R.id.lv_list);
        // Picking the second course, id 4, must end the sift screen instead of starting another
        // one.
        courses.performItemClick(courses.getAdapter().getView(1, null, courses), 1, 1);
        assertTrue(sift.isFinishing());

        // Hands the sift's result code and data back to the chart, as the system does once a
        // result-returning screen finishes. The chart must then ask for course 4 and take a title
        // built from that course's name.
        shadowOf(chart).receiveResult(siftIntent, shadowOf(sift).getResultCode(), shadowOf(sift).getResultIntent());
        settle();
        List<SchoolServer.Request> asked = server.requests("GrowingSpace", "scoreCharts");
        assertEquals("4", asked.get(asked.size() - 1).field("course"));
        assertEquals("数学成绩走势", ((TextView) chart.findViewById(R.id.sub_title_bar_tv_title)).getText().toString());
    }

    @Test
    public void totalScoresListTheExamsAndTheDetailTakesAReply() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("GrowingSpace", "exam", EXAM);
        server.seed("GrowingSpace", "scoreCharts", CHARTS);
        // The exams list reply holds exam 5 only. The comment reply is what the server answers to
        // a posted reply, and is echoed into the list.
        server.seed("GrowingSpace", "exams", "{\"result\":true,\"message\":{\"rule\":{\"rule\":1},\"hasNext\":false,\"list\":[{\"profile\":{\"id\":5,"
                + "\"name\":\"期中考试\",\"score\":\"285\",\"dateline\":1700000000},\"clazz\":{\"rank\":{\"val\":\"3\",\"grd\":\"A\"}},"
                + "\"school\":{\"rank\":{\"val\":\"10\",\"grd\":\"A\"}}}]}}");
        server.seed("GrowingSpace", "comment", "{\"result\":true,\"message\":{\"uid\":1001,\"name\":\"Wang Li\",\"message\":\"谢谢老师\",\"pid\":2}}");
        ScoreMainV2Activity page = scoresPage();
        page.findViewById(R.id.tv_total).performClick();
        Intent listIntent = nextStarted();
        assertEquals(TotalScoreListActivity.class.getName(), listIntent.getComponent().getClassName());

        Activity exams = Robolectric.buildActivity(TotalScoreListActivity.class, listIntent).setup().get();
        settle();
        ListView list = (ListView) exams.findViewById(R.id.lv_list);
        View exam = row(list, 0);
        assertEquals("期中考试", ((TextView) exam.findViewById(R.id.tv_exam_title)).getText().toString());
        // The list carries header views, so the first data row sits at the header count. Passing
        // that position and the adapter's id for it matches a real tap on row 0.
        int at = list.getHeaderViewsCount();
        list.performItemClick(exam, at, list.getAdapter().getItemId(at));
        Intent detailIntent = nextStarted();
        assertEquals(TotalScoreDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(5L, detailIntent.getLongExtra("examID", 0));

        TotalScoreDetailActivity detail = Robolectric.buildActivity(TotalScoreDetailActivity.class, detailIntent).setup().get();
        settle();
        // The scores page requested exam first, so the detail screen's request is the last one and
        // must name exam 5.
        List<SchoolServer.Request> asked = server.requests("GrowingSpace", "exam");
        assertEquals("5", asked.get(asked.size() - 1).field("exam"));
        ListView replies = (ListView) detail.findViewById(R.id.lv_list);
        // Adapter position 0 of the reply list is its header, the exam summary with total 285.
        // row(replies, 0) is the first data row, which holds the seeded comment.
        View header = replies.getAdapter().getView(0, null, replies);
        assertEquals("285", ((TextView) header.findViewById(R.id.tv_total_score)).getText().toString());
        assertTrue(((TextView) row(replies, 0).findViewById(R.id.tv_reply)).getText().toString().contains("继续努力"));

        ((EditText) detail.findViewById(R.id.et_reply)).setText("谢谢老师");
        // Sending posts the typed text with rid set to the exam id, 5.
        detail.findViewById(R.id.btn_send).performClick();
        settle();
        SchoolServer.Request reply = server.requests("GrowingSpace", "comment").get(0);
        assertEquals("谢谢老师", reply.field("message"));
        assertEquals("5", reply.field("rid"));
        // Data rows after sending are the seeded comment plus the posted reply: adapter count
        // minus header views gives 2.
        assertEquals(2, replies.getAdapter().getCount() - replies.getHeaderViewsCount());
    }

    @Test
    public void footprintsListTheChildsPostsAndFilterByTag() throws Exception {
        View tab = growthTabOfAChild(2);
        // Seeded after the tab exists but before the footprints screen is built, which is when
        // streams is first asked. The reply carries one tag (id 4) and one post (tid 31, id 8).
        server.seed("GrowingPath", "streams", "{\"result\":true,\"message\":{\"tags\":[{\"id\":4,\"name\":\"运动\"}],"
                + "\"data\":{\"hasNext\":false,\"list\":[{\"tid\":31,\"id\":8,\"message\":\"第一次跳绳\",\"dateline\":1700000000}]}}}");
        tab.findViewById(R.id.tv_check_growup_detail).performClick();
        Intent intent = nextStarted();
        assertEquals(FootprintsActivity.class.getName(), intent.getComponent().getClassName());

        FootprintsActivity footprints = Robolectric.buildActivity(FootprintsActivity.class, intent).setup().get();
        settle();
        // The first streams request carries the child number handed over from the tab.
        assertEquals("501", server.requests("GrowingPath", "streams").get(0).field("number"));
        ListView list = (ListView) footprints.findViewById(R.id.lv_list);
        assertEquals("第一次跳绳", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());

        // the "sift" button's tags ask again for the chosen tag
        footprints.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        // The sift button shows a popup window, not an activity. Its tag list is therefore reached
        // through the application shadow's latest popup.
        ListView tags = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popup);
        tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
        settle();
        // Picking the first tag sends a second streams request; the request at index 1 must carry
        // tag 4.
        assertEquals("4", server.requests("GrowingPath", "streams").get(1).field("tag"));

        int at = list.getHeaderViewsCount();
        list.performItemClick(row(list, 0), at, list.getAdapter().getItemId(at));
        Intent post = nextStarted();
        // Opening a post hands over its tid, 31, not the list entry's id 8.
        assertEquals(31L, post.getLongExtra("tid", 0));
    }

    @Test
    public void childStyleSavesTheChosenLook() throws Exception {
        View tab = growthTabOfAChild(2);
        // change answers the style screen's first load with look 0; save answers the set button.
        server.seed("GrowthSpace", "change", "{\"result\":true,\"message\":{\"sex\":1,\"image_num\":0}}");
        server.seed("GrowthSpace", "save", "{\"result\":true,\"message\":\"已保存\"}");
        tab.findViewById(R.id.iv_student_style).performClick();
        Intent intent = nextStarted();
        assertEquals(ChooseChildrenStyleActivity.class.getName(), intent.getComponent().getClassName());

        screenKnown();
        Activity style = Robolectric.buildActivity(ChooseChildrenStyleActivity.class, intent).setup().get();
        settle();
        // The style screen asks for the child's current look with the stored student number, 501.
        assertEquals("501", server.requests("GrowthSpace", "change").get(0).field("student_number_id"));
        LinearLayout looks = (LinearLayout) style.findViewById(R.id.ll_choose_style);
        // Five look options are children of ll_choose_style. Choosing the one at index 2 must be
        // saved as image_num 2.
        assertEquals(5, looks.getChildCount());
        looks.getChildAt(2).findViewById(R.id.ll_choose_bg).performClick();
        settle();
        // After a look other than the current one (0) is chosen, the set button shows its set
        // label. Once the save succeeds, the same button switches to the current-look label.
        assertEquals("设为我的形象", ((TextView) style.findViewById(R.id.tv_set_style)).getText().toString());
        style.findViewById(R.id.tv_set_style).performClick();
        settle();
        SchoolServer.Request saved = server.requests("GrowthSpace", "save").get(0);
        assertEquals("2", saved.field("image_num"));
        assertEquals("当前形象", ((TextView) style.findViewById(R.id.tv_set_style)).getText().toString());
    }

    @Test
    public void theStyleImageOpensNothingWhileTheChildsDataFailedToLoad() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        ConfigDao.getInstance().setStudentNumberId(502); // a child with nothing stored yet
        View tab = growthTab(); // GrowthSpace/infos is not seeded: the server refuses it
        tab.findViewById(R.id.iv_student_style).performClick();
        // Relies on nextStarted() returning null when nothing was started. The style image must
        // start no screen while the child's data never loaded.
        assertNull(nextStarted());
    }

    @Test
    public void aParentsGrowthTabShowsTheChildAfterTheMainScreenIsRecreated() throws Exception {
        // Seeds and loads the child's data through the tab, then closes those tabs. A fresh
        // MainTabActivity is built and recreated, and its growth tab must still show height 121.
        growthTabOfAChild(2);
        closeMainTabs();
        org.robolectric.android.controller.ActivityController<MainTabActivity> screen = Robolectric.buildActivity(MainTabActivity.class).setup();
        settle();
        screen.recreate(); // as turning the device does
        settle();
        screen.get().findViewById(R.id.ll_me).performClick();
        settle();
        ViewPager pager = (ViewPager) screen.get().findViewById(R.id.pager);
        View tab = ((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView();
        assertEquals("121", ((TextView) tab.findViewById(R.id.tv_body_height)).getText().toString());
        // Takes the recreated screen through pause, stop and destroy so its lifecycle ends inside
        // the test.
        screen.pause().stop().destroy();
    }

    @Test
    public void childStyleWithoutVipAsksToOpenItAndSavesNothing() throws Exception {
        // With vip 0 the style screen shows the open-VIP strip and must refuse to save.
        View tab = growthTabOfAChild(0);
        server.seed("GrowthSpace", "change", "{\"result\":true,\"message\":{\"sex\":1,\"image_num\":0}}");
        tab.findViewById(R.id.iv_student_style).performClick();
        screenKnown();
        Activity style = Robolectric.buildActivity(ChooseChildrenStyleActivity.class, nextStarted()).setup().get();
        settle();
        assertEquals(View.VISIBLE, style.findViewById(R.id.ll_open_vip).getVisibility());
        ((LinearLayout) style.findViewById(R.id.ll_choose_style)).getChildAt(1).findViewById(R.id.ll_choose_bg).performClick();
        style.findViewById(R.id.tv_set_style).performClick();
        settle();
        // No save request goes out; instead the latest dialog is showing and carries the
        // not-yet-VIP message.
        assertEquals(0, server.requests("GrowthSpace", "save").size());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(visibleTexts(ask.getWindow().getDecorView()).contains("您还未开通VIP,暂不能换肤哦"));
    }

    @Test
    public void spaceStatusListsThePayItemsAndPaysTheChosenOne() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The items reply has status 3 and content text, which is shown as the status line. It
        // lists two pay items, amounts 10 and 100, each with its own pay url.
        server.seed("GrowingSpace", "items", "{\"result\":true,\"message\":{\"status\":3,\"content\":\"已过期\",\"dateline\":{\"expired\":1700000000},"
                + "\"space\":{\"title\":\"成长空间\",\"discount\":\"\"},\"items\":[{\"title\":\"一个月\",\"amount\":\"10\",\"url\":\"http://pay/1\"},"
                + "{\"title\":\"一年\",\"amount\":\"100\",\"url\":\"http://pay/12\"}]}}");
        // as a class join with an expired space opens it (StudentJoinClassActivity.checkSpace)
        Activity joining = Robolectric.buildActivity(Activity.class).setup().get();
        // Calls renewSpace directly on a bare Activity with class 12 and 0 as arguments. The
        // SpaceStatusActivity intent it starts is read from that activity's shadow.
        new GrowthController().renewSpace(joining, 12L, 0);
        Intent intent = shadowOf(joining).getNextStartedActivity();
        assertEquals(SpaceStatusActivity.class.getName(), intent.getComponent().getClassName());

        SpaceStatusActivity status = Robolectric.buildActivity(SpaceStatusActivity.class, intent).setup().get();
        settle();
        // The status screen asks for items with class 12, handed on from renewSpace's class
        // argument.
        assertEquals("12", server.requests("GrowingSpace", "items").get(0).field("cid"));
        assertEquals("已过期", ((TextView) status.findViewById(R.id.tv_space_status)).getText().toString());
        LinearLayout items = (LinearLayout) status.findViewById(R.id.ll_items);
        assertEquals(2, items.getChildCount());
        // The amount string 100 is shown with a yuan sign before it.
        assertTrue(visibleTexts(items).contains("¥100"));

        // Chooses the second item and ticks the agreement box before paying. The pay screen must
        // then receive the second item's url as its url extra.
        items.getChildAt(1).performClick();
        ((CheckBox) status.findViewById(R.id.cb_agree)).setChecked(true);
        status.findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(status).getNextStartedActivity();
        assertEquals("http://pay/12", pay.getStringExtra("url"));
    }

    @Test
    public void spaceStatusShowsTheRefusal() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("GrowingSpace", "items", "{\"result\":false,\"message\":\"班级未开通成长空间\"}");
        // Opened directly with cid 12. A result:false reply's message string must appear as the
        // tip text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpaceStatusActivity.class).putExtra("cid", 12L);
        SpaceStatusActivity status = Robolectric.buildActivity(SpaceStatusActivity.class, intent).setup().get();
        settle();
        assertEquals("班级未开通成长空间", ((TextView) status.findViewById(R.id.tv_tips_text)).getText().toString());
    }

    /** The body-record screen as the growth tab opens it (ll_body), then its "edit" button: the add form. */
    private static BodyAddActivity bodyAddForm() {
        screenKnown();
        Intent body = new Intent(RuntimeEnvironment.getApplication(), GrowthBodyRecoreActivity.class);
        // Of these extras only cid 12 is checked later, as the add request's cid. The body entity
        // comes from its no-argument constructor.
        body.putExtra("number", 0L);
        body.putExtra("cid", 12L);
        body.putExtra("data", new com.belsatra.weixiao.model.jentity.GrowthMainV2BodyEntity());
        GrowthBodyRecoreActivity records = Robolectric.buildActivity(GrowthBodyRecoreActivity.class, body).setup().get();
        settle();
        // The records screen's right title-bar area opens the add form. The form is built from
        // that started intent, so it receives whatever extras the records screen puts on it.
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
        // Both fields are set before the right title button is clicked, so each submission reads
        // the two values together. settle() after the click lets the request and any toast finish
        // before the caller checks them.
        form.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
    }

    @Test
    public void bodyRecordSendsTheTypedHeightAndWeight() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("Physical", "addCondition", "{\"result\":true,\"message\":\"已保存\"}");
        BodyAddActivity form = bodyAddForm();
        ((EditText) form.findViewById(R.id.et_say)).setText("长高了");
        // Values go out as typed: 121.5 keeps its decimal and 25 has none added. The note field
        // carries the et_say text.
        submitBody(form, "121.5", "25");

        SchoolServer.Request sent = server.requests("Physical", "addCondition").get(0);
        assertEquals("121.5", sent.field("height"));
        assertEquals("25", sent.field("weight"));
        assertEquals("12", sent.field("cid"));
        assertEquals("长高了", sent.field("note"));
    }

    @Test
    public void bodyRecordChecksTheFieldsAndShowsARefusal() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("Physical", "addCondition", "{\"result\":false,\"message\":\"空间未开通\"}");
        BodyAddActivity form = bodyAddForm();
        // Empty height and weight are caught on the form: a toast appears and no request is made.
        submitBody(form, "", "");
        assertEquals("请正确填写身高、体重数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("Physical", "addCondition").size());

        // Valid values reach the server, and its result:false message is shown as the toast.
        submitBody(form, "121", "25");
        assertEquals("空间未开通", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherWritesACommentOnAChild() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("GrowthSpace", "publish", "{\"result\":true,\"message\":{\"message\":\"评价成功\",\"diamond\":false}}");
        // as the growth page's "评价" button opens it for a teacher outside an evaluation period
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherCommentActivity.class);
        intent.putExtra("cid", 12L);
        intent.putExtra("studentNumberId", 501L);
        // The student id comes from the studentNumberId long extra and is sent as
        // student_number_id. contents is checked by containment, since the typed text may sit
        // inside a larger value.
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
    public void aPassiveCommentsDraftOutlivesAFailedTagList() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // A saved draft for child 501 exists before the passive-comment screen opens.
        UserConfigDao.getInstance().setTeacherComment(501L, "[\"上课认真\"]");
        // nothing seeded for GrowthSpace/evaluation: the tag list fails
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherCommentActivity.class);
        intent.putExtra("cid", 12L);
        intent.putExtra("studentNumberId", 501L);
        intent.putExtra("type", TeacherCommentActivity.PASSIVE_COMMENT);
        org.robolectric.android.controller.ActivityController<TeacherCommentActivity> screen =
                Robolectric.buildActivity(TeacherCommentActivity.class, intent).setup();
        settle();
        // Runs the full close sequence, including saving instance state, after the tag list failed
        // to load. The screen's exit must leave the stored draft for 501 exactly as it was.
        screen.pause().saveInstanceState(new android.os.Bundle()).stop().destroy();

        assertEquals("[\"上课认真\"]", UserConfigDao.getInstance().getTeacherComment(501L));
    }

    @Test
    public void aChildsGrowthPageShowsOnceAfterTheScreenIsRecreated() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // Teacher side of the same page: infos is seeded with an empty grading list and the same
        // body record.
        server.seed("GrowthSpace", "infos", "{\"result\":true,\"message\":{\"condition\":{\"height\":\"121\",\"weight\":\"25.5\","
                + "\"right\":\"5.0\",\"left\":\"4.9\",\"sex\":1,\"image_num\":0},\"grading\":[],\"tip\":\"加油\",\"vip\":2}}");
        // as the space list opens a child's page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrowthMainV2Activity.class)
                .putExtra("cid", 12L).putExtra("number", 501L).putExtra("name", "李小明").putExtra("type", GrowthMainV2Fragment.FROM_ACTIVITY);
        org.robolectric.android.controller.ActivityController<GrowthMainV2Activity> screen =
                Robolectric.buildActivity(GrowthMainV2Activity.class, intent).setup();
        settle();
        // recreate() rebuilds the activity, and its fragment manager restores the fragments it
        // held. Counting GrowthMainV2Fragment instances therefore catches a second page added on
        // top of the restored one.
        screen.recreate();
        settle();

        int pages = 0;
        for (Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof GrowthMainV2Fragment) {
                pages++;
                assertEquals("121", ((TextView) page.getView().findViewById(R.id.tv_body_height)).getText().toString());
            }
        }
        // Exactly one growth page must exist after the recreate, and it must show the seeded
        // height.
        assertEquals(1, pages);
    }

    @Test
    public void commentsListTheTeachersWordsAndAParentInvitesATeacher() throws Exception {
        View tab = growthTabOfAChild(2);
        // evaluationDetails lists one comment by one teacher with one tag. invitation lists one
        // teacher (uid 7) whose tag 1 has one child tag, 21. invitationSave answers the send.
        server.seed("GrowthSpace", "evaluationDetails", "{\"result\":true,\"message\":{\"status\":1,\"vip\":2,\"number\":2,"
                + "\"now_evaluation\":false,\"evaluation\":[{\"teacher_name\":\"王老师\",\"time\":\"2026-11-01\","
                + "\"contents\":[{\"parent_name\":\"学习习惯\",\"parent_tag_id\":1}]}]}}");
        server.seed("GrowthSpace", "invitation", "{\"result\":true,\"message\":{\"status\":{\"sureStatus\":true,\"selectNumber\":2},"
                + "\"teacher\":[{\"uid\":7,\"teacher_name\":\"王老师\",\"evaluationNumber\":3,\"tag\":[{\"tag_id\":1,"
                + "\"tag_name\":\"学习习惯\",\"child\":[{\"tag_id\":21,\"parent_tag_id\":1,\"tag_name\":\"认真听讲\"}]}]}]}}");
        server.seed("GrowthSpace", "invitationSave", "{\"result\":true,\"message\":\"邀请已发送\"}");
        tab.findViewById(R.id.tv_go_evaluate_detail).performClick();
        Intent intent = nextStarted();
        assertEquals(TeacherCommentListActivity.class.getName(), intent.getComponent().getClassName());

        Activity comments = Robolectric.buildActivity(TeacherCommentListActivity.class, intent).setup().get();
        settle();
        // The comments list asks evaluationDetails with the child's stored number.
        assertEquals("501", server.requests("GrowthSpace", "evaluationDetails").get(0).field("student_number_id"));
        ListView list = (ListView) comments.findViewById(R.id.lv_list);
        // The first row's visible text must include both the teacher's name and the tag name from
        // the seeded comment.
        String comment = visibleTexts(list.getAdapter().getView(0, null, list));
        assertTrue(comment, comment.contains("王老师") && comment.contains("学习习惯"));

        comments.findViewById(R.id.tv_invite).performClick();
        Intent select = shadowOf(comments).getNextStartedActivity();
        assertEquals(SelectingTeacherActivity.class.getName(), select.getComponent().getClassName());
        SelectingTeacherActivity teachers = Robolectric.buildActivity(SelectingTeacherActivity.class, select).setup().get();
        settle();
        ListView teacherList = (ListView) teachers.findViewById(R.id.lv_list);
        View teacher = teacherList.getAdapter().getView(0, null, teacherList);
        assertEquals("王老师", ((TextView) teacher.findViewById(R.id.tv_name)).getText().toString());
        // the first teacher comes chosen; the invitation goes once one of the teacher's points is picked
        teachers.findViewById(R.id.tv_invite).performClick();
        assertEquals(0, server.requests("GrowthSpace", "invitationSave").size());
        TextView point = (TextView) teacher.findViewById(R.id.tv_button_first);
        assertEquals("认真听讲", point.getText().toString());
        point.performClick();
        teachers.findViewById(R.id.tv_invite).performClick();
        settle();
        // The tags field is a JSON string. The teacher's uid appears as the string "7" and the
        // picked child tag as a number inside an array, so both are matched literally.
        String sent = server.requests("GrowthSpace", "invitationSave").get(0).field("tags");
        assertTrue(sent, sent.contains("\"teacherId\":\"7\"") && sent.contains("\"tagId\":[21]"));
    }

    @Test
    public void spaceListShowsTheClassesChildrenAndOpensOnesGrowthPage() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // One group with status "1" that lists one child, number 501.
        server.seed("GrowingSpace", "students", "{\"result\":true,\"message\":[{\"status\":\"1\",\"list\":["
                + "{\"name\":\"李小明\",\"number\":501,\"type\":1}]}]}");
        Activity activity = openModule(MainConfig.KEY_SpaceListActivity, "成长空间");

        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("李小明", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(row(list, 0), 0, 0);

        Intent started = nextStarted();
        assertEquals(GrowthMainV2Activity.class.getName(), started.getComponent().getClassName());
        // The child's number goes to the growth page as a long extra and the name as a string
        // extra.
        assertEquals(501L, started.getLongExtra("number", 0));
        assertEquals("李小明", started.getStringExtra("name"));
    }

    @Test
    public void classPickerListsTheTeachersClassesAndOpensTheCameraOfOne() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // Two classes, tagids 12 and 15; only the second is opened.
        server.seed("Class", "getMyClass", "{\"result\":true,\"message\":{\"grade\":1,\"list\":[{\"tagid\":12,\"tagname\":\"Class 3\"},"
                + "{\"tagid\":15,\"tagname\":\"Class 5\"}]}}");
        // as the teacher's tools open it for an opened camera (ToolsFragmentForTeacher, type 41)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_SpaceSelectClassListActivity))
                .putExtra("title", "视频监控").putExtra("classType", MainConfig.KEY_CAMERA);
        Activity picker = Robolectric.buildActivity(SpaceSelectClassListActivity.class, intent).setup().get();
        settle();
        ListView list = (ListView) picker.findViewById(R.id.switch_class_list);
        // The list has header and footer views, so the number of classes is the adapter count
        // minus both.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View second = row(list, 1);
        assertEquals("Class 5", ((TextView) second.findViewById(R.id.tv_class_name)).getText().toString());
        // The second class row sits one position past the headers.
        int at = list.getHeaderViewsCount() + 1;
        list.performItemClick(second, at, list.getAdapter().getItemId(at));
        Intent camera = nextStarted();
        assertEquals(MainConfig.classHashMap.get(MainConfig.KEY_CAMERA).getName(), camera.getComponent().getClassName());
        // The camera screen gets the chosen class's tagid, 15, as cid and its tagname as
        // className.
        assertEquals(15L, camera.getLongExtra("cid", 0));
        assertEquals("Class 5", camera.getStringExtra("className"));
    }

    @Test
    public void spaceListWithoutChildrenShowsTheTip() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // An empty students array must show the no-students tip instead of rows.
        server.seed("GrowingSpace", "students", "{\"result\":true,\"message\":[]}");
        Activity activity = openModule(MainConfig.KEY_SpaceListActivity, "成长空间");
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("您的班级还没有学生认证信息"));
    }

    @Test
    public void physicalTestsListTheChildsTestsAndOpenOne() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        // scores lists one test with pid 77; score describes that test with one course.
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
        // Position of the first data row, after any headers, as in the other lists.
        int at = list.getHeaderViewsCount();
        list.performItemClick(test, at, list.getAdapter().getItemId(at));
        Intent detail = nextStarted();
        assertEquals(PhysicalDetailActivity.class.getName(), detail.getComponent().getClassName());
        // pid 77 goes to the detail screen, which must ask score with the same pid.
        assertEquals(77L, detail.getLongExtra("pid", 0));

        PhysicalDetailActivity shown = Robolectric.buildActivity(PhysicalDetailActivity.class, detail).setup().get();
        settle();
        assertEquals("77", server.requests("Physical", "score").get(0).field("pid"));
        ListView detailList = (ListView) shown.findViewById(R.id.lv_list);
        // Position 0 of the detail list is its header, which holds the test's title and score.
        View header = detailList.getAdapter().getView(0, null, detailList);
        assertEquals("秋季体测", ((TextView) header.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("92", ((TextView) header.findViewById(R.id.tv_score)).getText().toString());
    }

    @Test
    public void growthSpaceModuleShowsTheLatestExamAndOpensTheBodyRecords() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The mine reply holds the latest exam, score 95 and class rank 3, shown in the module's
        // first row.
        server.seed("GrowingSpace", "mine", "{\"result\":true,\"message\":{\"profile\":{\"uid\":501},\"rule\":{\"rule\":1},"
                + "\"exam\":{\"profile\":{\"name\":\"期中考试\",\"score\":\"95\"},\"clazz\":{\"rank\":{\"val\":\"3\","
                + "\"grd\":\"A\",\"ord\":\"gt\"}}}}}");
        Activity activity = openModule(MainConfig.KEY_GrowthSpaceActivity, "成长空间");

        ListView list = (ListView) activity.findViewById(R.id.lv_growth);
        String[] modules = activity.getResources().getStringArray(R.array.growth_space);
        // The module list shows one row per entry of the growth_space string array.
        assertEquals(modules.length, list.getAdapter().getCount());
        View scores = list.getAdapter().getView(0, null, list);
        assertEquals("期中考试", ((TextView) scores.findViewById(R.id.tv_exam_title)).getText().toString());
        assertEquals("3", ((TextView) scores.findViewById(R.id.tv_rank)).getText().toString());

        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_title).performClick();
        Intent body = nextStarted();
        assertEquals(BodyMainActivity.class.getName(), body.getComponent().getClassName());
        // The body row's intent carries the module id as a long, so the int constant is widened
        // for the comparison.
        assertEquals((long) MainConfig.KEY_BodyModule, body.getLongExtra("mid", 0));

        // the class topics row opens the class's topics; the last row, drawn on the body row's view, opens nothing
        list.getAdapter().getView(3, null, list).findViewById(R.id.ll_title).performClick();
        assertEquals(ClassThreadActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Row 4 is built on a recycled view from row 1, the body row. Clicking its title must
        // start nothing, so the click must not keep the body row's target.
        list.getAdapter().getView(4, list.getAdapter().getView(1, null, list), list).findViewById(R.id.ll_title).performClick();
        assertNull(nextStarted());
    }

    /**
     * One body record, pid 41: height 121, weight 25.5, left eye 4.9, right eye 5.0, with a note.
     * It is reused as the index reply's latest condition, the history's only row and the detail
     * reply.
     */
    static final String RECORD = "{\"pid\":41,\"dateline\":1700000000,\"height\":\"121\",\"weight\":\"25.5\","
                + "\"vision\":{\"left\":\"4.9\",\"right\":\"5.0\"},\"remark\":\"正常\",\"status\":1,\"note\":\"长高了\",\"username\":\"王老师\"}";

    /** The body page as the growth space's body row opens it (GrowthMainAdapter), for class 12, its latest record seeded. */
    private static Activity bodyPage() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The index reply wraps RECORD as the latest condition, with score pid 0 and profile
        // number 501.
        server.seed("Physical", "index", "{\"result\":true,\"message\":{\"condition\":" + RECORD
                + ",\"score\":{\"pid\":0},\"rule\":{\"rule\":1},\"profile\":{\"number\":501}}}");
        // cid 12 and number 501 go as longs; the page's index request must name class 12.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BodyMainActivity.class)
                .putExtra("cid", 12L).putExtra("number", 501L).putExtra("mid", (long) MainConfig.KEY_BodyModule);
        Activity body = Robolectric.buildActivity(BodyMainActivity.class, intent).setup().get();
        settle();
        return body;
    }

    @Test
    public void bodyPageShowsTheLatestRecordAndItsHistoryOpensARecord() throws Exception {
        Activity body = bodyPage();
        // Seeded after the page exists but before the history and detail screens that ask for
        // them.
        server.seed("Physical", "conditions", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[" + RECORD + "]}}");
        server.seed("Physical", "condition", "{\"result\":true,\"message\":" + RECORD + "}");
        assertEquals("12", server.requests("Physical", "index").get(0).field("cid"));
        assertEquals("121", ((TextView) body.findViewById(R.id.tv_height)).getText().toString());
        // The left-eye value comes from the record's vision.left.
        assertEquals("4.9", ((TextView) body.findViewById(R.id.tv_left_eye)).getText().toString());

        body.findViewById(R.id.ll_body_history).performClick();
        Intent history = nextStarted();
        assertEquals(BodyListActivity.class.getName(), history.getComponent().getClassName());
        Activity records = Robolectric.buildActivity(BodyListActivity.class, history).setup().get();
        settle();
        assertEquals("501", server.requests("Physical", "conditions").get(0).field("number"));
        ListView list = (ListView) records.findViewById(R.id.lv_list);
        View first = row(list, 0);
        assertEquals("25.5", ((TextView) first.findViewById(R.id.tv_kg)).getText().toString());
        int at = list.getHeaderViewsCount();
        list.performItemClick(first, at, list.getAdapter().getItemId(at));
        Intent open = nextStarted();
        assertEquals(BodyDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(BodyDetailActivity.class, open).setup().get();
        settle();
        // pid is compared after trim(), so whitespace around the sent field is tolerated.
        assertEquals("41", server.requests("Physical", "condition").get(0).field("pid").trim());
        ListView replies = (ListView) detail.findViewById(R.id.lv_list);
        View header = replies.getAdapter().getView(0, null, replies);
        assertEquals("121", ((TextView) header.findViewById(R.id.tv_cm)).getText().toString());
        assertEquals("长高了", ((TextView) header.findViewById(R.id.tv_note)).getText().toString());

        // the record came without replies: a parent's reply is listed
        server.seed("Physical", "commentCondition", "{\"result\":true,\"message\":{\"uid\":1001,\"name\":\"Wang Li\",\"message\":\"谢谢老师\",\"pid\":2}}");
        ((EditText) detail.findViewById(R.id.et_reply)).setText("谢谢老师");
        // The record came with no replies, so after the send the first data row must be the new
        // reply.
        detail.findViewById(R.id.btn_send).performClick();
        settle();
        assertTrue(visibleTexts(row(replies, 0)), visibleTexts(row(replies, 0)).contains("谢谢老师"));
    }

    @Test
    public void bodyPagesGrowthCurveDrawsTheRecordsTrend() throws Exception {
        Activity body = bodyPage();
        // Three height points, 118, 120 and 121, on a 0..200 axis. The chart screen's request must
        // name class 12 and its row must hold three entries.
        server.seed("Physical", "conditionTendencyChart", "{\"result\":true,\"message\":[{\"title\":\"身高\",\"unit\":\"cm\",\"min\":0,"
                + "\"max\":200,\"data\":[{\"x\":\"9月\",\"y\":\"118\"},{\"x\":\"10月\",\"y\":\"120\"},{\"x\":\"11月\",\"y\":\"121\"}]}]}");
        body.findViewById(R.id.ll_body_chart).performClick();
        Intent intent = nextStarted();
        assertEquals(BodyChartActivity.class.getName(), intent.getComponent().getClassName());
        Activity chart = Robolectric.buildActivity(BodyChartActivity.class, intent).setup().get();
        settle();
        assertEquals("12", server.requests("Physical", "conditionTendencyChart").get(0).field("cid"));
        ListView list = (ListView) chart.findViewById(R.id.lv_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("身高", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, ((LineChart) row.findViewById(R.id.lc_chart)).getData().getEntryCount());
    }

    @Test
    public void growthTabsStudyCentreOpensTheKnowledgePageOfTheChild() throws Exception {
        View tab = growthTabOfAChild(2);
        tab.findViewById(R.id.ll_study_center).performClick();
        Intent intent = nextStarted();
        assertEquals(KnowledgeActivity.class.getName(), intent.getComponent().getClassName());
        Activity knowledge = Robolectric.buildActivity(KnowledgeActivity.class, intent).setup().get();
        // The knowledge screen loads a web page, and the WebView shadow records the last URL
        // loaded. That URL must start with the server's base URL and the page path, and must carry
        // child number 501 as a query parameter.
        String url = shadowOf((android.webkit.WebView) knowledge.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/open/index.php/WebView/Vip/index?") && url.contains("student_number_id=501"));
    }

    @Test
    public void growthTabsBodyRecordsDrawTheChildsGrowthCurve() throws Exception {
        View tab = growthTabOfAChild(2);
        server.seed("Physical", "conditionTendencyChart", "{\"result\":true,\"message\":[{\"title\":\"体重\",\"unit\":\"kg\",\"min\":0,"
                + "\"max\":60,\"data\":[{\"x\":\"9月\",\"y\":\"24\"},{\"x\":\"11月\",\"y\":\"25.5\"}]}]}");
        // ll_body opens the body-record screen, whose first pager page is the tendency curve. That
        // curve's request must carry the child's number, 501.
        tab.findViewById(R.id.ll_body).performClick();
        Intent intent = nextStarted();
        assertEquals(GrowthBodyRecoreActivity.class.getName(), intent.getComponent().getClassName());
        screenKnown();
        Activity records = Robolectric.buildActivity(GrowthBodyRecoreActivity.class, intent).setup().get();
        settle();
        assertEquals("501", server.requests("Physical", "conditionTendencyChart").get(0).field("number"));
        ViewPager pages = (ViewPager) records.findViewById(R.id.vp_body);
        // Instantiating page 0 of vp_body returns its fragment; its curve holds the two seeded
        // points.
        View curve = ((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView();
        assertTrue(visibleTexts(curve).contains("体重"));
        assertEquals(2, ((LineChart) curve.findViewById(R.id.lc_chart)).getData().getEntryCount());
    }

    @Test
    public void growthTabsBodyRecordsWithoutPointsShowEmptyCharts() throws Exception {
        View tab = growthTabOfAChild(2);
        // Neither chart reply has a data array. The curve must still be built with zero entries,
        // and the compare page must still show its title.
        server.seed("Physical", "conditionTendencyChart", "{\"result\":true,\"message\":[{\"title\":\"体重\",\"unit\":\"kg\",\"min\":0,\"max\":60}]}");
        server.seed("Physical", "conditionCompareChart", "{\"result\":true,\"message\":[{\"title\":\"身高\",\"unit\":\"cm\",\"min\":0,\"max\":200}]}");
        tab.findViewById(R.id.ll_body).performClick();
        Intent intent = nextStarted();
        screenKnown();
        Activity records = Robolectric.buildActivity(GrowthBodyRecoreActivity.class, intent).setup().get();
        settle();
        // The records screen asks the compare chart exactly once when it opens.
        assertEquals(1, server.requests("Physical", "conditionCompareChart").size());
        ViewPager pages = (ViewPager) records.findViewById(R.id.vp_body);
        View curve = ((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView();
        assertTrue(visibleTexts(curve).contains("体重"));
        assertEquals(0, ((LineChart) curve.findViewById(R.id.lc_chart)).getData().getEntryCount());
        View compare = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView();
        assertTrue(visibleTexts(compare).contains("身高"));
    }

    @Test
    public void growthSpaceModuleOpensTheOlderScoresPageWithTheSeededExam() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("GrowingSpace", "mine", "{\"result\":true,\"message\":{\"profile\":{\"uid\":501},\"rule\":{\"rule\":1},"
                + "\"exam\":{\"profile\":{\"name\":\"期中考试\",\"score\":\"95\"},\"clazz\":{\"rank\":{\"val\":\"3\",\"grd\":\"A\",\"ord\":\"gt\"}}}}}");
        server.seed("GrowingSpace", "exam", EXAM);
        // as the class page's module grid opens it, for class 12
        Intent grid = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_GrowthSpaceActivity));
        // cid 12 goes on the module intent and is handed on to the older scores page's exam
        // request.
        Activity module = Robolectric.buildActivity(GrowthMainActivity.class, grid.putExtra("cid", 12L)).setup().get();
        settle();
        ListView modules = (ListView) module.findViewById(R.id.lv_growth);
        modules.getAdapter().getView(0, null, modules).findViewById(R.id.ll_title).performClick();
        Intent open = nextStarted();
        assertEquals(ScoreMainActivity.class.getName(), open.getComponent().getClassName());

        Activity scores = Robolectric.buildActivity(ScoreMainActivity.class, open).setup().get();
        settle();
        assertEquals("12", server.requests("GrowingSpace", "exam").get(0).field("cid"));
        assertEquals("285", ((TextView) scores.findViewById(R.id.tv_total_score)).getText().toString());
        assertEquals("期中考试", ((TextView) scores.findViewById(R.id.tv_exam_title)).getText().toString());
        assertEquals("3", ((TextView) scores.findViewById(R.id.tv_class_rank)).getText().toString());
        android.widget.GridView courses = (android.widget.GridView) scores.findViewById(R.id.gv_scores);
        // The exam has one course, so the grid shows one cell with score 95.
        assertEquals(1, courses.getAdapter().getCount());
        assertEquals("95", ((TextView) courses.getAdapter().getView(0, null, courses).findViewById(R.id.tv_score)).getText().toString());
        // a parent's first visit: the tip masks all but the first course's row
        assertEquals(View.VISIBLE, scores.findViewById(R.id.rl_tip).getVisibility());
    }

    /** A chart of a list row, laid out and drawn onto a bitmap's canvas; the canvas keeps what was drawn. */
    private static ShadowCanvas drawn(ListView list) {
        // Row 0's view is built outside the list and laid out at 1080 by 700, the same size as the
        // bitmap it is drawn into.
        View row = list.getAdapter().getView(0, null, list);
        layOut(row, 700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the chart's 750 ms animation
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 700,
                Bitmap.Config.ARGB_8888));
        // Line charts sit under lc_chart and bar charts under bc_chart; whichever the row holds is
        // drawn.
        View chart = row.findViewById(R.id.lc_chart) != null ? row.findViewById(R.id.lc_chart) : row.findViewById(R.id.bc_chart);
        chart.draw(canvas);
        // The canvas shadow keeps a history of the circles, paths and rects drawn.
        return shadowOf(canvas);
    }

    /**
     * Legacy graphics mode keeps Robolectric's recording canvas and path shadows, which this test
     * reads back; the cast to ShadowLegacyPath depends on it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void chartsDrawALineThroughTheMarksAndABarPerRecord() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        screenKnown();
        // a course's score trend (70, 95, 80 out of 0..100), as the sift list opens it
        server.seed("GrowingSpace", "scoreCharts", CHARTS);
        Intent trend = new Intent(RuntimeEnvironment.getApplication(), ScoreChartActivity.class).putExtra("course", 3L).putExtra("name", "语文");
        Activity scores = Robolectric.buildActivity(ScoreChartActivity.class, trend).setup().get();
        settle();
        ShadowCanvas line = drawn((ListView) scores.findViewById(R.id.lv_list));
        // One circle per point: three marks give three circles.
        assertEquals(3, line.getCirclePaintHistoryCount());
        float[] x = new float[3], y = new float[3];
        for (int i = 0; i < 3; i++) {
            x[i] = line.getDrawnCircle(i).centerX;
            y[i] = line.getDrawnCircle(i).centerY;
        }
        // Circle centres move left to right in equal steps, within one pixel, as the three
        // categories are spread evenly.
        assertTrue(x[0] < x[1] && x[1] < x[2]);
        assertEquals(x[1] - x[0], x[2] - x[1], 1f);
        // the first chart's axis is upside down (rank-like: higher marks lower); distances follow the marks
        assertEquals(25f / 10f, (y[1] - y[0]) / (y[2] - y[0]), 0.01f);
        List<ShadowPath.Point> points =
                ((ShadowLegacyPath) shadowOf(line.getDrawnPath(0))).getPoints();
        // The line's first path passes through the same three points as the circle centres, within
        // 0.01 pixel.
        assertEquals(3, points.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(x[i], points.get(i).getX(), 0.01f);
            assertEquals(y[i], points.get(i).getY(), 0.01f);
        }

        // the body comparison (121 cm against 118 cm on 0..200), as the body page's "compare" opens it
        server.seed("Physical", "conditionCompareChart", "{\"result\":true,\"message\":[{\"title\":\"身高\",\"unit\":\"cm\",\"min\":0,\"max\":200,"
                + "\"data\":[{\"x\":\"我\",\"y\":\"121\"},{\"x\":\"同龄\",\"y\":\"118\"}]}]}");
        // cid 12 and number 501 as longs, as the body page's compare entry opens it.
        Intent compare = new Intent(RuntimeEnvironment.getApplication(), BodyCompareChartActivity.class).putExtra("cid", 12L).putExtra("number", 501L);
        Activity body = Robolectric.buildActivity(BodyCompareChartActivity.class, compare).setup().get();
        settle();
        ShadowCanvas bars = drawn((ListView) body.findViewById(R.id.lv_list));
        // One rect per bar: two data points give two rects.
        assertEquals(2, bars.getRectPaintHistoryCount());
        ShadowCanvas.RectPaintHistoryEvent mine = bars.getDrawnRect(0), peers = bars.getDrawnRect(1);
        assertTrue(mine.left < peers.left);
        assertEquals(mine.bottom, peers.bottom, 0.01f);
        // Both bars share a bottom on the 0..200 axis, so their heights scale with the values:
        // 121/118 ≈ 1.025, matched to within 0.01.
        assertEquals(121f / 118f, (mine.bottom - mine.top) / (peers.bottom - peers.top), 0.01f);
    }
}
