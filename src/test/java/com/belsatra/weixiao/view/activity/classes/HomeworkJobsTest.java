package com.belsatra.weixiao.view.activity.classes;

import static com.belsatra.weixiao.view.activity.classes.ClassesJobsTest.classModule;
import static com.belsatra.weixiao.view.activity.classes.ClassesJobsTest.classTab;
import static com.belsatra.weixiao.view.activity.classes.ClassesJobsTest.laidOut;
import static com.belsatra.weixiao.view.activity.classes.ClassesJobsTest.openFromClassTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.AnswerCommitActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.AnswerQuestionActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.AnswerSituationActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.CorrectHomeworkActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.CorrectQuestionActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.HomeworkReportActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.MistakeAnalysisActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.QuestionBankActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.SelectSubjectActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Homework: the list from the class tab, its content, who has read it (a tall screen, so lists lay out their rows). */
@Config(qualifiers = "w360dp-h8000dp")
public class HomeworkJobsTest extends AppTestBase {

    static final String CONTENT = "{\"result\":true,\"message\":{\"homework\":{\"tid\":51,\"uid\":2001,\"title\":\"Read chapter 3\","
            + "\"name\":\"Zhao Min\",\"dateline\":1700000000,\"times\":30,\"answer\":0},\"questions\":{\"content\":\"Pages 20 to 24\","
            + "\"pics\":[]},\"history\":{\"count\":\"2\",\"total\":30,\"list\":[]},\"comments\":{\"list\":[]}}}";

    @After
    public void closeMainTab() {
        ClassesJobsTest.closeMainTabs();
    }

    /** The content screen as a homework row of the list opens it. */
    static Intent contentOf(long tid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkContentActivity.class);
        intent.putExtra("cid", 12L);
        intent.putExtra("tid", tid);
        intent.putExtra("title", "Homework");
        return intent;
    }

    @Test
    public void homeworkListFromTheClassTabOpensTheHomework() throws Exception {
        MainTabActivity tab = classTab();
        server.seed("HomeworkTeacher", "items", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"tid\":51,\"uid\":2001,\"title\":\"Read chapter 3\",\"name\":\"Zhao Min\",\"dateline\":1700000000,\"version\":2}]}}");
        Intent open = openFromClassTab(tab, R.id.ll_third);
        assertEquals(HomeworkListActivity.class.getName(), open.getComponent().getClassName());
        HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class, open).setup().get();
        settle();
        laidOut();
        ListView all = (ListView) list.findViewById(R.id.lv_all);
        String texts = visibleTexts(all);
        assertTrue(texts, texts.contains("Read chapter 3"));

        all.getChildAt(all.getHeaderViewsCount()).findViewById(R.id.ll_bg_all).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(HomeworkContentActivity.class.getName(), detail.getComponent().getClassName());
        server.seed("HomeworkTeacher", "view", CONTENT);
        HomeworkContentActivity content = Robolectric.buildActivity(HomeworkContentActivity.class, detail).setup().get();
        settle();
        laidOut();
        texts = visibleTexts(content.findViewById(R.id.lv_replies));
        assertTrue(texts, texts.contains("Read chapter 3"));
        assertTrue(texts, texts.contains("Pages 20 to 24"));
        assertEquals("51", server.requests("HomeworkTeacher", "view").get(0).field("tid"));
    }

    @Test
    public void whoHasReadTheHomework() throws Exception {
        signedInAs(7);
        server.seed("HomeworkTeacher", "view", CONTENT);
        HomeworkContentActivity content = Robolectric.buildActivity(HomeworkContentActivity.class, contentOf(51)).setup().get();
        settle();
        laidOut();
        content.findViewById(R.id.ll_browse_list).performClick();
        Intent open = shadowOf(content).getNextStartedActivity();
        assertEquals(BrowseRecordListActivity.class.getName(), open.getComponent().getClassName());

        server.seed("ThreadHistory", "viewList", "{\"result\":true,\"message\":[{\"uid\":2002,\"name\":\"Liu Yang\",\"dateline\":1700000000}]}");
        BrowseRecordListActivity readers = Robolectric.buildActivity(BrowseRecordListActivity.class, open).setup().get();
        settle();
        laidOut();
        String texts = visibleTexts(readers.findViewById(R.id.lv_members));
        assertTrue(texts, texts.contains("Liu Yang"));
        assertEquals("51", server.requests("ThreadHistory", "viewList").get(0).field("tid"));
    }

    /** The teacher's homework list (the class module), its edit button and a choice: 0 手动布置, 1 题库选题. */
    static Intent assignHomework(int choice) throws Exception {
        signedInAs(7);
        server.seed("HomeworkTeacher", "items", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[]}}");
        HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class,
                classModule(MainConfig.KEY_HomeWorkActivity, "Homework")).setup().get();
        settle();
        list.findViewById(R.id.sub_title_bar_ll_right).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
        return shadowOf(list).getNextStartedActivity();
    }

    static HomeworkEditActivity writeHomework() throws Exception {
        Intent write = assignHomework(0);
        assertEquals(HomeworkEditActivity.class.getName(), write.getComponent().getClassName());
        return Robolectric.buildActivity(HomeworkEditActivity.class, write).setup().get();
    }

    @Test
    public void teacherWritesAndSendsHomework() throws Exception {
        HomeworkEditActivity edit = writeHomework();
        server.seed("HomeworkTeacher", "upload", "{\"result\":true,\"message\":{\"tid\":52,\"msg\":\"sent\"}}");
        ((EditText) edit.findViewById(R.id.et_title)).setText("Maths sheet");
        ((EditText) edit.findViewById(R.id.et_use_time)).setText("25");
        ((EditText) edit.findViewById(R.id.et_homework)).setText("Questions 1 to 10");
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();

        SchoolServer.Request sent = server.requests("HomeworkTeacher", "upload").get(0);
        assertEquals("12", sent.field("cid"));
        assertEquals("Maths sheet", sent.field("title"));
        assertEquals("25", sent.field("times"));
        assertEquals("Questions 1 to 10", sent.field("question"));
    }

    @Test
    public void homeworkFormTipsAndARefusal() throws Exception {
        HomeworkEditActivity edit = writeHomework();
        ((EditText) edit.findViewById(R.id.et_title)).setText(""); // the last title the teacher used comes pre-filled
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals(edit.getString(R.string.tip_please_input_title), ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_title)).setText("Maths sheet");
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals(edit.getString(R.string.tip_please_input_use_time), ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_use_time)).setText("25");
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals(edit.getString(R.string.tip_please_input_homework), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("HomeworkTeacher", "upload").size());

        server.seed("HomeworkTeacher", "upload", "{\"result\":false,\"message\":\"class is closed\"}");
        ((EditText) edit.findViewById(R.id.et_homework)).setText("Questions 1 to 10");
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        assertEquals("class is closed", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }

    /** A question-bank homework's report, opened from its row in the teacher's homework list. */
    static HomeworkReportActivity reportFromTheList() throws Exception {
        signedInAs(7);
        server.seed("HomeworkTeacher", "items", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"tid\":61,\"uid\":1001,\"title\":\"Unit test 2\",\"name\":\"Wang Li\",\"dateline\":1700000000,\"version\":9,"
                + "\"qids\":\"3316983\"}]}}");
        HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class,
                classModule(MainConfig.KEY_HomeWorkActivity, "Homework")).setup().get();
        settle();
        laidOut();
        ListView all = (ListView) list.findViewById(R.id.lv_all);
        all.getChildAt(all.getHeaderViewsCount()).findViewById(R.id.ll_bg_all).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(HomeworkReportActivity.class.getName(), open.getComponent().getClassName());

        server.seed("NewHomework", "teacherDone", "{\"result\":true,\"message\":{\"alltrue\":0.876,\"degree\":\"3.25\","
                + "\"detail\":[{\"questionId\":\"3316983\",\"singleTrue\":0.5}],\"done\":\"18/30\",\"endtime\":\"2026-12-20\","
                + "\"starttime\":\"2026-12-14\",\"subject\":\"Unit test 2\"}}");
        server.seedPath("me2/api/teacher/chosenQuestionList.json", ("{\"result\":0,\"data\":[{\"id\":3316983,\"questionType\":1,"
                + "\"questionHtml\":\"<p>2+2?</p>\",\"correctAnswer\":\"B\"}]}").getBytes("UTF-8"));
        HomeworkReportActivity report = Robolectric.buildActivity(HomeworkReportActivity.class, open).setup().get();
        settle();
        laidOut();
        return report;
    }

    @Test
    public void teacherOpensTheReportOfAQuestionBankHomework() throws Exception {
        HomeworkReportActivity report = reportFromTheList();
        assertEquals("61", server.requests("NewHomework", "teacherDone").get(0).field("tid"));
        assertEquals("Unit test 2", ((TextView) report.findViewById(R.id.tv_homework_name)).getText().toString());
        assertEquals("87%", ((TextView) report.findViewById(R.id.tv_correct_rate)).getText().toString());
        assertEquals("18/30", ((TextView) report.findViewById(R.id.tv_complete)).getText().toString());
        assertEquals("3.3", ((TextView) report.findViewById(R.id.tv_degree)).getText().toString());

        report.findViewById(R.id.rl_complete).performClick();
        Intent ranking = shadowOf(report).getNextStartedActivity();
        assertEquals(AnswerSituationActivity.class.getName(), ranking.getComponent().getClassName());
        server.seed("NewHomework", "ranking", "{\"result\":true,\"message\":{\"accuracy\":[{\"name\":\"Liu Xiao\",\"accuracy\":\"90%\"}],"
                + "\"times\":[{\"name\":\"Liu Xiao\",\"times\":\"125\"}],\"undone\":[]}}");
        AnswerSituationActivity situation = Robolectric.buildActivity(AnswerSituationActivity.class, ranking).setup().get();
        settle();
        laidOut();
        String texts = visibleTexts(situation.findViewById(R.id.lv_answer_situation));
        assertTrue(texts, texts.contains("Liu Xiao") && texts.contains("90%"));
        assertEquals("61", server.requests("NewHomework", "ranking").get(0).field("tid"));
    }

    /** A parent's homework list from the class module, with one question-bank homework; taps it. */
    private Intent openParentsHomework(int state, String status) throws Exception {
        signedInAs(6);
        server.seed("Homework", "items", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"tid\":61,\"uid\":2001,\"title\":\"Unit test 2\",\"name\":\"Zhao Min\",\"dateline\":1700000000,\"version\":9,"
                + "\"state\":" + state + ",\"qids\":\"3316983\",\"status\":\"" + status + "\"}]}}");
        HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class,
                classModule(MainConfig.KEY_HomeWorkActivity, "Homework")).setup().get();
        settle();
        laidOut();
        ListView all = (ListView) list.findViewById(R.id.lv_all);
        all.getChildAt(all.getHeaderViewsCount()).findViewById(R.id.ll_bg_all).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void parentAnswersAQuestionBankHomeworkAndHandsItIn() throws Exception {
        Intent open = openParentsHomework(0, "progress");
        assertEquals(AnswerQuestionActivity.class.getName(), open.getComponent().getClassName());

        server.seedPath("me2/api/teacher/chosenQuestionList.json", ("{\"result\":0,\"data\":[{\"id\":3316983,\"questionType\":2,"
                + "\"typeName\":\"判断题\",\"questionHtml\":\"<p>2+2=4</p>\",\"correctAnswer\":\"1\",\"degree\":2}]}").getBytes("UTF-8"));
        server.seed("NewHomework", "allPost", "{\"result\":true,\"message\":{\"mess\":\"handed in\",\"ishave\":1}}");
        AnswerQuestionActivity answer = Robolectric.buildActivity(AnswerQuestionActivity.class, open).setup().get();
        settle();
        laidOut();
        answer.findViewById(R.id.tv_right).performClick();
        answer.findViewById(R.id.tv_answer_card).performClick();
        settle();
        laidOut();
        answer.findViewById(R.id.tv_button_in_center).performClick();
        settle();

        SchoolServer.Request sent = server.requests("NewHomework", "allPost").get(0);
        assertEquals("61", sent.field("homeworkId"));
        assertTrue(sent.field("arr"), sent.field("arr").contains("3316983"));
        assertTrue(sent.field("arr"), sent.field("arr").contains("\"1\""));
        assertEquals("handed in", ShadowToast.getTextOfLatestToast());
        assertEquals(AnswerCommitActivity.class.getName(), shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teacherCorrectsAQuestionFromTheReport() throws Exception {
        HomeworkReportActivity report = reportFromTheList();
        LinearLayout rates = (LinearLayout) report.findViewById(R.id.ll_correct_rate);
        ((ViewGroup) ((ViewGroup) rates.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        Intent open = shadowOf(report).getNextStartedActivity();
        assertEquals(CorrectHomeworkActivity.class.getName(), open.getComponent().getClassName());

        server.seed("NewHomework", "teacherDoneSingle", "{\"result\":true,\"message\":{\"accuracy\":0.5,\"done\":18,"
                + "\"doneTrue\":9,\"num\":3,\"detail\":[{\"number\":9,\"accuracies\":0.5,\"status\":1}]}}");
        CorrectHomeworkActivity question = Robolectric.buildActivity(CorrectHomeworkActivity.class, open).setup().get();
        settle();
        assertEquals("18", ((TextView) question.findViewById(R.id.tv_answer_number)).getText().toString());
        assertEquals("9人", ((TextView) question.findViewById(R.id.tv_right_number)).getText().toString());
        assertEquals("3316983", server.requests("NewHomework", "teacherDoneSingle").get(0).field("questionId"));

        question.findViewById(R.id.tv_button_in_center).performClick();
        Intent correct = shadowOf(question).getNextStartedActivity();
        assertEquals(CorrectQuestionActivity.class.getName(), correct.getComponent().getClassName());
        server.seed("NewHomework", "teacherRenewal", "{\"result\":true,\"message\":[{\"student_name\":\"Liu Xiao\","
                + "\"student_number_id\":\"3001\",\"imglist\":[]}]}");
        server.seed("NewHomework", "teacherImgPost", "{\"result\":true,\"message\":\"marked\"}");
        CorrectQuestionActivity mark = Robolectric.buildActivity(CorrectQuestionActivity.class, correct).setup().get();
        settle();
        mark.findViewById(R.id.iv_true).performClick();
        settle();

        SchoolServer.Request sent = server.requests("NewHomework", "teacherImgPost").get(0);
        assertEquals("1", sent.field("status"));
        assertEquals("3001", sent.field("student_number_id"));
        assertEquals("3316983", sent.field("questionId"));
        assertEquals("61", sent.field("homeworkId"));
        assertTrue(ShadowToast.showedToast("marked"));
        assertEquals(View.VISIBLE, mark.findViewById(R.id.tv_done).getVisibility()); // the only student is marked
    }

    @Test
    public void teacherSetsUpTheQuestionBankAndSeesTheWaysToChooseQuestions() throws Exception {
        Intent open = assignHomework(1);
        assertEquals(QuestionBankActivity.class.getName(), open.getComponent().getClassName());
        server.seedPath("me2/api/teacher/getAssignTypeList.json", ("{\"result\":0,\"data\":{\"assignTypeList\":["
                + "{\"id\":1,\"name\":\"By chapter\"},{\"id\":2,\"name\":\"By knowledge point\"}]}}").getBytes("UTF-8"));
        QuestionBankActivity bank = Robolectric.buildActivity(QuestionBankActivity.class, open).setup().get();
        settle();
        assertEquals(View.VISIBLE, bank.findViewById(R.id.rl_hint).getVisibility()); // no subject chosen yet
        bank.findViewById(R.id.tv_setting).performClick();
        Intent choose = shadowOf(bank).getNextStartedActivity();
        assertEquals(SelectSubjectActivity.class.getName(), choose.getComponent().getClassName());

        server.seedPath("me2/api/teacher/editTeachInfo.json", "{\"result\":0,\"msg\":\"ok\"}".getBytes("UTF-8"));
        SelectSubjectActivity subject = Robolectric.buildActivity(SelectSubjectActivity.class, choose).setup().get();
        ((ViewGroup) ((LinearLayout) subject.findViewById(R.id.ll_subjects)).getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) ((LinearLayout) subject.findViewById(R.id.ll_grades)).getChildAt(0)).getChildAt(2).performClick();
        subject.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        SchoolServer.Request saved = server.requests().get(server.requests().size() - 1);
        assertEquals("/me2/api/teacher/editTeachInfo", saved.path);
        assertEquals("2", saved.field("subjectId"));
        assertEquals("3", saved.field("gradeIds"));
        assertTrue(subject.isFinishing());

        server.seedPath("me2/api/teacher/getHomeworkSelected.json", ("{\"result\":0,\"data\":[{\"id\":\"7\",\"name\":\"Chapter 1 Numbers\","
                + "\"childList\":[{\"id\":\"71\",\"name\":\"Section 1.1 Counting\",\"childList\":[]}]}]}").getBytes("UTF-8"));
        shadowOf(bank).receiveResult(choose, Activity.RESULT_OK, shadowOf(subject).getResultIntent());
        settle();
        assertEquals(View.GONE, bank.findViewById(R.id.rl_hint).getVisibility());
        ViewPager pages = (ViewPager) bank.findViewById(R.id.qb_dispatch_homework_vp);
        assertEquals("By chapter", pages.getAdapter().getPageTitle(0).toString());
        assertEquals("By knowledge point", pages.getAdapter().getPageTitle(1).toString());
        laidOut();
        String texts = visibleTexts(pages);
        assertTrue(texts, texts.contains("Chapter 1 Numbers"));
    }

    @Test
    public void teacherSeesWhoHasNotHandedInTheHomework() throws Exception {
        signedInAs(7);
        server.seed("HomeworkTeacher", "view", "{\"result\":true,\"message\":{\"homework\":{\"tid\":53,\"uid\":1001,"
                + "\"title\":\"Essay\",\"name\":\"Wang Li\",\"dateline\":1700000000,\"times\":40,\"answer\":1},"
                + "\"questions\":{\"content\":\"My weekend\",\"pics\":[]},\"answers\":{\"content\":\"\",\"pics\":[]},"
                + "\"statistics\":{\"state0\":1,\"state2\":2,\"state3\":1},\"history\":{\"count\":\"4\",\"list\":[]},\"comments\":{\"list\":[]}}}");
        HomeworkContentActivity content = Robolectric.buildActivity(HomeworkContentActivity.class, contentOf(53)).setup().get();
        settle();
        content.findViewById(R.id.tv_unfinish).performClick();
        Intent open = shadowOf(content).getNextStartedActivity();
        assertEquals(HomeworkCompletionActivity.class.getName(), open.getComponent().getClassName());

        server.seed("HomeworkTeacher", "students", "{\"result\":true,\"message\":[{\"name\":\"Chen Bo\",\"dateline\":0}]}");
        HomeworkCompletionActivity completion = Robolectric.buildActivity(HomeworkCompletionActivity.class, open).setup().get();
        settle();
        laidOut();
        String texts = visibleTexts(completion.findViewById(R.id.lv_homework_completion));
        assertTrue(texts, texts.contains("Chen Bo"));
        SchoolServer.Request asked = server.requests("HomeworkTeacher", "students").get(0);
        assertEquals("53", asked.field("tid"));
        assertEquals("3", asked.field("state"));
    }

    @Test
    public void parentReviewsTheMarkedAnswersOfAHandedInHomework() throws Exception {
        Intent open = openParentsHomework(2, "end");
        assertEquals(AnswerCommitActivity.class.getName(), open.getComponent().getClassName());

        server.seedPath("me2/api/teacher/chosenQuestionList.json", ("{\"result\":0,\"data\":[{\"id\":3316983,\"questionType\":2,"
                + "\"typeName\":\"判断题\",\"questionHtml\":\"<p>2+2=4</p>\",\"correctAnswer\":\"1\",\"status\":\"1\"}]}").getBytes("UTF-8"));
        AnswerCommitActivity card = Robolectric.buildActivity(AnswerCommitActivity.class, open).setup().get();
        settle();
        laidOut();
        assertEquals("Unit test 2", ((TextView) card.findViewById(R.id.tv_homework_name)).getText().toString());
        GridView numbers = (GridView) card.findViewById(R.id.gv_answer_card);
        assertTrue(visibleTexts(numbers), visibleTexts(numbers).contains("1"));
        numbers.performItemClick(numbers.getChildAt(0), 0, numbers.getItemIdAtPosition(0));
        Intent analysis = shadowOf(card).getNextStartedActivity();
        assertEquals(MistakeAnalysisActivity.class.getName(), analysis.getComponent().getClassName());

        MistakeAnalysisActivity mistakes = Robolectric.buildActivity(MistakeAnalysisActivity.class, analysis).setup().get();
        settle();
        String texts = visibleTexts(mistakes.findViewById(R.id.vp_answer_card));
        assertTrue(texts, texts.contains("正确") && texts.contains("[判断题]"));
    }
}
