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
import com.belsatra.weixiao.view.activity.other.VideoActivity;
import com.belsatra.weixiao.view.fragment.tools.ScreensTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import schoolserver.SchoolServer;

/** The flipped classroom: the subjects, a subject's video lessons, a lesson with its replies, replying. */
public class OverturnJobsTest extends ScreensTestBase {

    private static final String SUBJECTS = "{\"result\":true,\"message\":[{\"id\":1,\"subject_id\":3,\"subject_name\":\"数学\","
            + "\"grade_id\":5,\"grade_name\":\"三年级\",\"school_id\":88}]}";

    private static final String LESSON = "{\"result\":true,\"message\":{\"thread\":{\"tid\":600,\"subject\":\"分数的认识\","
            + "\"message\":\"http://video.example/v41.mp4\"},\"video\":{\"teacher_name\":\"张老师\",\"name\":\"数学\",\"video_time\":\"12:00\"},"
            + "\"posts\":{\"count\":1,\"list\":[{\"pid\":7,\"uid\":3003,\"username\":\"小红\",\"message\":\"听懂了\",\"num\":1}]}}}";

    /** The lesson's detail as the subject's lesson list opens it for a member (replies allowed). */
    private static OverturnClassDetailActivity lesson(Intent opened) {
        OverturnClassDetailActivity detail = Robolectric.buildActivity(OverturnClassDetailActivity.class, opened).setup().get();
        settle();
        return detail;
    }

    private static Intent lessonOfTheSubject() throws Exception {
        signedInAs(6);
        server.seed("FlippedClassroom", "myCourses", SUBJECTS);
        server.seed("FlippedClassroom", "videos", "{\"result\":true,\"message\":[{\"id\":41,\"name\":\"分数\",\"subject\":\"分数的认识\","
                + "\"teacher_name\":\"张老师\",\"video_time\":\"12:00\"}]}");
        server.seed("FlippedClassroom", "view", LESSON);
        Activity school = openModule(MainConfig.KEY_OverturnSchoolActivity, "翻转校园");

        ListView subjects = (ListView) school.findViewById(R.id.list_view);
        assertEquals("数学", ((TextView) row(subjects, 0).findViewById(R.id.tv_subject)).getText().toString());
        subjects.performItemClick(row(subjects, 0), 0, 0);
        Intent classes = nextStarted();
        assertEquals(OverturnClassListActivity.class.getName(), classes.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(OverturnClassListActivity.class, classes).setup().get();
        settle();
        SchoolServer.Request asked = server.requests("FlippedClassroom", "videos").get(0);
        assertEquals("3", asked.field("course"));

        ListView lessons = (ListView) list.findViewById(R.id.list_view);
        assertEquals("分数", ((TextView) row(lessons, 0).findViewById(R.id.tv_name)).getText().toString());
        lessons.performItemClick(row(lessons, 0), lessons.getHeaderViewsCount(), 0);
        Intent detail = nextStarted();
        assertEquals(OverturnClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @Test
    public void flippedSchoolOpensASubjectsLessonWithItsReplies() throws Exception {
        OverturnClassDetailActivity detail = lesson(lessonOfTheSubject());

        assertEquals("41", server.requests("FlippedClassroom", "view").get(0).field("vid"));
        assertEquals("分数的认识", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("张老师", ((TextView) detail.findViewById(R.id.tv_teacher)).getText().toString());
        ListView replies = (ListView) detail.findViewById(R.id.list_view);
        assertTrue(visibleTexts(row(replies, 0)).contains("小红"));
    }

    @Test
    public void aReplyToTheLessonSendsTheTypedText() throws Exception {
        OverturnClassDetailActivity detail = lesson(lessonOfTheSubject());
        server.seed("FlippedClassroom", "comment", "{\"result\":true,\"message\":{\"pid\":8,\"uid\":1001,\"username\":\"wang\","
                + "\"message\":\"老师讲得好\"}}");
        ((EditText) detail.findViewById(R.id.et_reply)).setText("老师讲得好");
        detail.findViewById(R.id.btn_send).performClick();
        settle();

        SchoolServer.Request sent = server.requests("FlippedClassroom", "comment").get(0);
        assertEquals("600", sent.field("tid"));
        assertEquals("0", sent.field("pid"));
        assertEquals("老师讲得好", sent.field("message"));
    }

    @Test
    public void anEmptyReplyGetsTheTip() throws Exception {
        OverturnClassDetailActivity detail = lesson(lessonOfTheSubject());
        detail.findViewById(R.id.btn_send).performClick();
        assertEquals(detail.getString(R.string.tip_please_input_reply), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("FlippedClassroom", "comment").size());
    }

    @Test
    public void refusedSubjectsShowTheServersMessage() throws Exception {
        signedInAs(6);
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
        assertEquals("http://video.example/v41.mp4", shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getPrevVideoState());
    }

    @Test
    public void aVideoWithoutAnAddressIsRefused() {
        Intent video = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoActivity.class);
        video.putExtra("start", true);
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).create().get();
        assertEquals("无效播放地址", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void joiningASchoolListsTheFlippedSchoolsAndOpensOnesGrades() throws Exception {
        signedInAs(6);
        server.seed("FlippedClassroom", "myCourses", SUBJECTS);
        server.seed("FlippedClassroom", "schools", "{\"result\":true,\"message\":[{\"id\":88,\"name\":\"实验小学\","
                + "\"intro\":\"翻转课堂示范校\"}]}");
        Activity school = openModule(MainConfig.KEY_OverturnSchoolActivity, "翻转校园");
        school.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent join = nextStarted();
        assertEquals(JoinInvertedSchoolListActivity.class.getName(), join.getComponent().getClassName());

        Activity schools = Robolectric.buildActivity(JoinInvertedSchoolListActivity.class, join).setup().get();
        settle();
        ListView list = (ListView) schools.findViewById(R.id.lv_schools);
        assertEquals("实验小学", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(row(list, 0), 0, 0);
        Intent grades = nextStarted();
        assertEquals(InvertedGradesActivity.class.getName(), grades.getComponent().getClassName());
        assertEquals(88L, grades.getLongExtra("school", 0));
    }
}
