/*
 * Robolectric tests that walk the flipped-classroom screens against a seeded fake server. The
 * subject list leads to a subject's lessons, and a lesson's detail shows its video, teacher and
 * replies and accepts a reply. A second path runs through the school list, grades and courses,
 * then the unsubscribed-course picker and the subscription form. Helpers chain screens by tapping
 * a row, taking the Intent from nextStarted, asserting its target class and building that activity
 * from it, so every step needs the one before it. Answers are seeded before a screen is built, and
 * settle runs before its requests or views are read.
 */
package com.belsatra.weixiao.view.activity.overturn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.other.VideoActivity;
import com.belsatra.weixiao.view.fragment.tools.ScreensTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import schoolserver.SchoolServer;

/** The flipped classroom: the subjects, a subject's video lessons, a lesson with its replies, replying. */
public class OverturnJobsTest extends ScreensTestBase {

    /**
     * The single subject row: subject_id 3 and school_id 88 are the values later asserted as the
     * course and school fields sent onward.
     */
    private static final String SUBJECTS = "{\"result\":true,\"message\":[{\"id\":1,\"subject_id\":3,\"subject_name\":\"数学\","
            + "\"grade_id\":5,\"grade_name\":\"三年级\",\"school_id\":88}]}";

    /**
     * thread.tid 600 is what a reply must send as tid, and thread.message is the address the video
     * screen must play. The one post supplies the username the reply list must show.
     */
    private static final String LESSON = "{\"result\":true,\"message\":{\"thread\":{\"tid\":600,\"subject\":\"分数的认识\","
            + "\"message\":\"http://video.example/v41.mp4\"},\"video\":{\"teacher_name\":\"张老师\",\"name\":\"数学\",\"video_time\":\"12:00\"},"
            + "\"posts\":{\"count\":1,\"list\":[{\"pid\":7,\"uid\":3003,\"username\":\"小红\",\"message\":\"听懂了\",\"num\":1}]}}}";

    /** The lesson's detail as the subject's lesson list opens it for a member (replies allowed). */
    private static OverturnClassDetailActivity lesson(Intent opened) {
        OverturnClassDetailActivity detail = Robolectric.buildActivity(OverturnClassDetailActivity.class, opened).setup().get();
        // Settling lets the seeded view answer fill the screen before callers read its views.
        settle();
        return detail;
    }

    /**
     * This returns the detail Intent without building the detail, so a caller can reseed the view
     * answer first, as the failed-load test does.
     */
    private static Intent lessonOfTheSubject() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("FlippedClassroom", "myCourses", SUBJECTS);
        server.seed("FlippedClassroom", "videos", "{\"result\":true,\"message\":[{\"id\":41,\"name\":\"分数\",\"subject\":\"分数的认识\","
                + "\"teacher_name\":\"张老师\",\"video_time\":\"12:00\"}]}");
        server.seed("FlippedClassroom", "view", LESSON);
        Activity school = openModule(MainConfig.KEY_OverturnSchoolActivity, "翻转校园");

        ListView subjects = (ListView) school.findViewById(R.id.list_view);
        assertEquals("数学", ((TextView) row(subjects, 0).findViewById(R.id.tv_subject)).getText().toString());
        // Position 0 is passed straight in here, whereas the lesson list below offsets its
        // position by its header count.
        subjects.performItemClick(row(subjects, 0), 0, 0);
        Intent classes = nextStarted();
        assertEquals(OverturnClassListActivity.class.getName(), classes.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(OverturnClassListActivity.class, classes).setup().get();
        settle();
        SchoolServer.Request asked = server.requests("FlippedClassroom", "videos").get(0);
        // The course field carries the subject's subject_id, 3 in SUBJECTS, not the row's id of 1.
        assertEquals("3", asked.field("course"));

        ListView lessons = (ListView) list.findViewById(R.id.list_view);
        assertEquals("分数", ((TextView) row(lessons, 0).findViewById(R.id.tv_name)).getText().toString());
        // Shifting by the header count makes the click land on the first lesson rather than on a
        // header row.
        lessons.performItemClick(row(lessons, 0), lessons.getHeaderViewsCount(), 0);
        Intent detail = nextStarted();
        assertEquals(OverturnClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @Test
    public void flippedSchoolOpensASubjectsLessonWithItsReplies() throws Exception {
        OverturnClassDetailActivity detail = lesson(lessonOfTheSubject());

        // vid 41 is the tapped lesson row's id, carried to the detail through the Intent.
        assertEquals("41", server.requests("FlippedClassroom", "view").get(0).field("vid"));
        assertEquals("分数的认识", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("张老师", ((TextView) detail.findViewById(R.id.tv_teacher)).getText().toString());
        ListView replies = (ListView) detail.findViewById(R.id.list_view);
        assertTrue(visibleTexts(row(replies, 0)).contains("小红"));
    }

    @Test
    public void aReplyToTheLessonSendsTheTypedText() throws Exception {
        OverturnClassDetailActivity detail = lesson(lessonOfTheSubject());
        // This answer is seeded only after the lesson has loaded, because only the send step asks
        // for it.
        server.seed("FlippedClassroom", "comment", "{\"result\":true,\"message\":{\"pid\":8,\"uid\":1001,\"username\":\"wang\","
                + "\"message\":\"老师讲得好\"}}");
        ((EditText) detail.findViewById(R.id.et_reply)).setText("老师讲得好");
        detail.findViewById(R.id.btn_send).performClick();
        settle();

        SchoolServer.Request sent = server.requests("FlippedClassroom", "comment").get(0);
        // tid is the loaded thread's 600, and pid goes out as 0 because no existing reply was
        // picked before sending.
        assertEquals("600", sent.field("tid"));
        assertEquals("0", sent.field("pid"));
        assertEquals("老师讲得好", sent.field("message"));
    }

    @Test
    public void aReplyWhileTheLessonFailedToLoadSendsNothingAndTheScreenStays() throws Exception {
        Intent opened = lessonOfTheSubject();
        // Seeding after the walk means the detail built next gets this refusal in place of LESSON.
        server.seed("FlippedClassroom", "view", "{\"result\":false,\"message\":\"课程已删除\"}");
        OverturnClassDetailActivity detail = lesson(opened);
        ((EditText) detail.findViewById(R.id.et_reply)).setText("老师讲得好");
        detail.findViewById(R.id.btn_send).performClick();
        settle();
        // With the load refused no reply is sent, and, unlike the notice detail, this screen stays
        // open.
        assertEquals(0, server.requests("FlippedClassroom", "comment").size());
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void anEmptyReplyGetsTheTip() throws Exception {
        OverturnClassDetailActivity detail = lesson(lessonOfTheSubject());
        // Nothing was typed, so the empty-reply tip shows and no comment request is made.
        detail.findViewById(R.id.btn_send).performClick();
        assertEquals(detail.getString(R.string.tip_please_input_reply), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("FlippedClassroom", "comment").size());
    }

    @Test
    public void refusedSubjectsShowTheServersMessage() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The subject list's refusal uses the same result-false shape, and its message must become
        // the toast.
        server.seed("FlippedClassroom", "myCourses", "{\"result\":false,\"message\":\"学校未开通翻转课堂\"}");
        openModule(MainConfig.KEY_OverturnSchoolActivity, "翻转校园");
        assertEquals("学校未开通翻转课堂", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLessonsVideoPlaysInTheVideoScreen() throws Exception {
        OverturnClassDetailActivity detail = lesson(lessonOfTheSubject());
        detail.findViewById(R.id.iv_video).performClick();
        Intent video = nextStarted();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());

        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        ShadowVideoView shadow = shadowOf((VideoView) player.findViewById(R.id.video_view));
        // The player receives the thread's message as its URI and is started at once. START as the
        // previous state shows that start was called.
        assertEquals("http://video.example/v41.mp4", shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getPrevVideoState());
    }

    @Test
    public void aVideoWithoutAnAddressIsRefused() {
        Intent video = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoActivity.class);
        // There is only the start flag and no address. Running create alone is enough for the
        // player to toast and finish.
        video.putExtra("start", true);
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).create().get();
        assertEquals("无效播放地址", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    /** The flipped schools' list as the subjects screen's join button opens it, one school seeded. */
    private static Activity joinList() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("FlippedClassroom", "myCourses", SUBJECTS);
        // School id 88 matches SUBJECTS' school_id and is what the grades and courses requests are
        // checked against.
        server.seed("FlippedClassroom", "schools", "{\"result\":true,\"message\":[{\"id\":88,\"name\":\"实验小学\","
                + "\"intro\":\"翻转课堂示范校\"}]}");
        Activity school = openModule(MainConfig.KEY_OverturnSchoolActivity, "翻转校园");
        // The subject screen's right title-bar button is the join entry, and it must start the
        // school list.
        school.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent join = nextStarted();
        assertEquals(JoinInvertedSchoolListActivity.class.getName(), join.getComponent().getClassName());
        Activity schools = Robolectric.buildActivity(JoinInvertedSchoolListActivity.class, join).setup().get();
        settle();
        return schools;
    }

    /** Taps a list's row (after its header rows) and returns the screen it starts. */
    private static Intent tapRow(ListView list, int index) {
        // The view is taken by adapter index while the position adds the header count, so the tap
        // hits the intended item whether or not the list has headers.
        list.performItemClick(row(list, index), list.getHeaderViewsCount() + index, 0);
        return nextStarted();
    }

    /** Join list → the school's grades → grade 三年级's courses: 数学 (subscribed) and 英语 (not). */
    private static InvertedCoursesActivity coursesOfAGrade(String courses) throws Exception {
        // The courses answer is a parameter so the same walk serves both the mixed course list and
        // the all-subscribed one.
        Activity schools = joinList();
        ListView list = (ListView) schools.findViewById(R.id.lv_schools);
        assertEquals("实验小学", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        Intent grades = tapRow(list, 0);
        assertEquals(InvertedGradesActivity.class.getName(), grades.getComponent().getClassName());

        // Grades and courses are both seeded before either screen is built, since each asks for
        // its list during setup.
        server.seed("FlippedClassroom", "grades", "{\"result\":true,\"message\":[{\"id\":5,\"name\":\"三年级\"}]}");
        server.seed("FlippedClassroom", "courses", courses);
        Activity gradeList = Robolectric.buildActivity(InvertedGradesActivity.class, grades).setup().get();
        settle();
        // The grades request carries the tapped school's id 88.
        assertEquals("88", server.requests("FlippedClassroom", "grades").get(0).field("school"));
        ListView gradeRows = (ListView) gradeList.findViewById(R.id.list_view);
        assertEquals("三年级", ((TextView) row(gradeRows, 0).findViewById(R.id.tv_name)).getText().toString());
        Intent opened = tapRow(gradeRows, 0);
        assertEquals(InvertedCoursesActivity.class.getName(), opened.getComponent().getClassName());
        InvertedCoursesActivity coursesScreen = Robolectric.buildActivity(InvertedCoursesActivity.class, opened).setup().get();
        settle();
        return coursesScreen;
    }

    /**
     * One course is subscribed (subscribe 1) and one is not (subscribe 0). The picker must list
     * only the second one.
     */
    private static final String COURSES = "{\"result\":true,\"message\":[{\"id\":3,\"name\":\"数学\",\"subscribe\":1},"
            + "{\"id\":4,\"name\":\"英语\",\"subscribe\":0}]}";

    @Test
    public void aJoinedSchoolsGradeListsItsCoursesAndOpensASubscribedCoursesLessons() throws Exception {
        InvertedCoursesActivity courses = coursesOfAGrade(COURSES);
        SchoolServer.Request asked = server.requests("FlippedClassroom", "courses").get(0);
        assertEquals("88", asked.field("school"));
        // The courses request combines the school 88 from the first tap with the grade 5 from the
        // second.
        assertEquals("5", asked.field("grade"));

        ListView list = (ListView) courses.findViewById(R.id.list_view);
        // A subscribed course shows its name next to the subscribed label.
        assertEquals("数学: 已订阅", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText() + ": "
                + ((TextView) row(list, 0).findViewById(R.id.tv_subscribe)).getText());
        Intent lessons = tapRow(list, 0);
        assertEquals(OverturnClassListActivity.class.getName(), lessons.getComponent().getClassName());
        // The lesson list receives subject, grade and school as long extras.
        assertEquals(3L, lessons.getLongExtra("subject_id", 0));
        assertEquals(5L, lessons.getLongExtra("grade_id", 0));
        assertEquals(88L, lessons.getLongExtra("school_id", 0));
        // The default of true makes this fail if isReadOnly is missing, so a subscribed course
        // must open lessons that can be replied to.
        assertTrue(!lessons.getBooleanExtra("isReadOnly", true));
    }

    @Test
    public void subscribingTheCheckedUnsubscribedCoursesSendsTheApplication() throws Exception {
        InvertedCoursesActivity courses = coursesOfAGrade(COURSES);
        courses.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent choose = nextStarted();
        assertEquals(UnSubscribedCoursesActivity.class.getName(), choose.getComponent().getClassName());

        Activity unsubscribed = Robolectric.buildActivity(UnSubscribedCoursesActivity.class, choose).setup().get();
        ListView list = (ListView) unsubscribed.findViewById(R.id.list_view);
        // Only 英语 (subscribe 0) appears, so the picker's count is 1.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("英语", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(row(list, 0), 0, 0);
        // Tapping a row marks its tick as selected, which is the picker's record of checked
        // courses.
        assertTrue(row(list, 0).findViewById(R.id.iv_tick).isSelected());
        unsubscribed.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent form = nextStarted();
        assertEquals(SubscribeCourseActivity.class.getName(), form.getComponent().getClassName());

        // The profile answer is seeded because the form asks for the school's profile to build its
        // heading.
        server.seed("School", "profile", "{\"result\":true,\"message\":{\"id\":88,\"name\":\"实验小学\",\"logo\":\"\"}}");
        server.seed("FlippedClassroom", "subscribe", "{\"result\":true,\"message\":\"已提交订阅申请\"}");
        Activity subscribe = Robolectric.buildActivity(SubscribeCourseActivity.class, form).setup().get();
        settle();
        assertEquals("88", server.requests("School", "profile").get(0).field("sid"));
        // The heading is the school name followed by the apply_table string.
        assertEquals("实验小学" + subscribe.getString(R.string.apply_table),
                ((TextView) subscribe.findViewById(R.id.tv_inverted_school)).getText().toString());
        assertEquals("英语", ((TextView) subscribe.findViewById(R.id.tv_courses)).getText().toString());
        ((EditText) subscribe.findViewById(R.id.et_contact)).setText("13800138000");
        ((EditText) subscribe.findViewById(R.id.et_reason)).setText("孩子想预习英语");
        subscribe.findViewById(R.id.btn_done).performClick();
        settle();

        // The application combines school 88, grade 5 and the picked course 4 with the typed phone
        // number and reason.
        SchoolServer.Request sent = server.requests("FlippedClassroom", "subscribe").get(0);
        assertEquals("88", sent.field("school"));
        assertEquals("5", sent.field("grade"));
        assertEquals("4", sent.field("course"));
        assertEquals("13800138000", sent.field("mobile"));
        assertEquals("孩子想预习英语", sent.field("reason"));
        // The server's message shows in a dialog and is found among the visible texts of its decor
        // view.
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已提交订阅申请"));
    }

    @Test
    public void choosingCoursesNeedsAnUnsubscribedCourseAndOneChecked() throws Exception {
        InvertedCoursesActivity courses = coursesOfAGrade(COURSES);
        courses.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Activity unsubscribed = Robolectric.buildActivity(UnSubscribedCoursesActivity.class, nextStarted()).setup().get();
        unsubscribed.findViewById(R.id.sub_title_bar_ll_right).performClick();
        // Confirming with nothing ticked shows check_one_at_least, and nextStarted returns null
        // because no form was started.
        assertEquals(unsubscribed.getString(R.string.check_one_at_least), ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());

        // A second walk in the same test uses a list with every course subscribed. There the join
        // button stops at the all_subscribed tip.
        InvertedCoursesActivity allSubscribed = coursesOfAGrade("{\"result\":true,\"message\":[{\"id\":3,\"name\":\"数学\",\"subscribe\":1}]}");
        allSubscribed.findViewById(R.id.sub_title_bar_ll_right).performClick();
        assertEquals(allSubscribed.getString(R.string.all_subscribed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());
    }

    @Test
    public void theSubscriptionFormChecksThePhoneAndTheReason() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // a course not subscribed yet, as the grade's course list opens its lessons (read-only)
        Intent opened = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OverturnClassListActivity.class);
        opened.putExtra("school_id", 88L);
        opened.putExtra("grade_id", 5L);
        opened.putExtra("subject_id", 4L);
        opened.putExtra("courseName", "英语");
        // An empty lesson list is enough, since this test only uses the title-bar button.
        server.seed("FlippedClassroom", "videos", "{\"result\":true,\"message\":[]}");
        Activity lessons = Robolectric.buildActivity(OverturnClassListActivity.class, opened).setup().get();
        settle();
        lessons.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent form = nextStarted();
        // subject_id 4L reaches the form as the string extra "4".
        assertEquals("4", form.getStringExtra("course"));
        server.seed("School", "profile", "{\"result\":true,\"message\":{\"id\":88,\"name\":\"实验小学\",\"logo\":\"\"}}");
        Activity subscribe = Robolectric.buildActivity(SubscribeCourseActivity.class, form).setup().get();
        settle();
        EditText phone = (EditText) subscribe.findViewById(R.id.et_contact);
        EditText reason = (EditText) subscribe.findViewById(R.id.et_reason);

        // The checks run in order: an empty phone, then a phone in the wrong format, then an empty
        // reason. Each stops the send with its own tip.
        phone.setText("");
        subscribe.findViewById(R.id.btn_done).performClick();
        assertEquals(subscribe.getString(R.string.tip_please_input_phone), ShadowToast.getTextOfLatestToast());
        // A five-digit number passes the empty check but fails the format check.
        phone.setText("12345");
        subscribe.findViewById(R.id.btn_done).performClick();
        assertEquals(subscribe.getString(R.string.tip_please_input_ok_phone), ShadowToast.getTextOfLatestToast());
        phone.setText("13800138000");
        reason.setText("");
        subscribe.findViewById(R.id.btn_done).performClick();
        assertEquals(subscribe.getString(R.string.tip_commit), ShadowToast.getTextOfLatestToast());
        settle();
        // None of the three refused taps sent a subscribe request.
        assertEquals(0, server.requests("FlippedClassroom", "subscribe").size());
    }

    @Test
    public void siftingTheSchoolsByACityListsThatCitysSchools() throws Exception {
        Activity schools = joinList();
        // The regions answer nests one city (1001) inside one province (10).
        server.seed("FlippedClassroom", "regions", "{\"result\":true,\"message\":[{\"id\":10,\"name\":\"江苏省\","
                + "\"list\":[{\"id\":1001,\"name\":\"南京市\"}]}]}");
        schools.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        Intent sift = nextStarted();
        assertEquals(SiftSchoolsActivity.class.getName(), sift.getComponent().getClassName());
        Activity provinces = Robolectric.buildActivity(SiftSchoolsActivity.class, sift).setup().get();
        settle();
        ListView provinceRows = (ListView) provinces.findViewById(R.id.list_view);
        assertEquals("江苏省", ((TextView) row(provinceRows, 0).findViewById(R.id.tv_name)).getText().toString());
        // The province row opens SiftSchoolsActivity again, this time as the city level.
        Intent citiesIntent = tapRow(provinceRows, 0);
        Activity cities = Robolectric.buildActivity(SiftSchoolsActivity.class, citiesIntent).setup().get();
        ListView cityRows = (ListView) cities.findViewById(R.id.list_view);
        assertEquals("南京市", ((TextView) row(cityRows, 0).findViewById(R.id.tv_name)).getText().toString());
        cityRows.performItemClick(row(cityRows, 0), 0, 0);
        // Picking a city finishes that screen, leaving its choice as the screen's result.
        assertTrue(cities.isFinishing());

        // each level hands its choice back to the screen that opened it
        shadowOf(provinces).receiveResult(citiesIntent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The province screen finishes as soon as it gets the city's result, which passes the
        // choice up one more level.
        assertTrue(provinces.isFinishing());
        // The new schools answer must be seeded before the school list receives the result,
        // because receiving it triggers a reload.
        server.seed("FlippedClassroom", "schools", "{\"result\":true,\"message\":[{\"id\":90,\"name\":\"南京外国语学校\"}]}");
        shadowOf(schools).receiveResult(sift, shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
        settle();

        java.util.List<SchoolServer.Request> asked = server.requests("FlippedClassroom", "schools");
        // The first schools request used region 0, and the last one carries the chosen city's
        // 1001.
        assertEquals("0", asked.get(0).field("region"));
        assertEquals("1001", asked.get(asked.size() - 1).field("region"));
        ListView list = (ListView) schools.findViewById(R.id.lv_schools);
        assertEquals("南京外国语学校", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void refusedGradesShowTheServersMessage() throws Exception {
        Activity schools = joinList();
        Intent grades = tapRow((ListView) schools.findViewById(R.id.lv_schools), 0);
        server.seed("FlippedClassroom", "grades", "{\"result\":false,\"message\":\"该校暂未开放年级\"}");
        Activity gradeList = Robolectric.buildActivity(InvertedGradesActivity.class, grades).setup().get();
        settle();
        assertEquals("该校暂未开放年级", ShadowToast.getTextOfLatestToast());
        // On a refusal no adapter is ever set on the grade list.
        assertEquals(null, ((ListView) gradeList.findViewById(R.id.list_view)).getAdapter());
    }
}
