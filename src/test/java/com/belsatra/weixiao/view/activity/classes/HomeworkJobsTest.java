/*
 * Robolectric tests that walk a teacher and a parent through the homework screens, from the class
 * tab or class module through the homework list, the homework's content and readers, the edit
 * form, the question bank and publishing, answering, marking and the reports. Each step seeds the
 * school server's answer before the screen or tap that sends the request. It then calls settle()
 * so the answer arrives, and laidOut() before it reads list rows. Assertions check both the views
 * and the fields of the recorded requests. Static helpers build on each other: assignHomework
 * feeds writeHomework and openQuestionBank, then questionBank, favouriteBag and chooseAQuestion,
 * while reportFromTheList feeds markingScreen. Controller/action answers use "result":true, and
 * the me2/api paths use "result":0.
 */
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
import android.content.Context;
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
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.AnswerCommitActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.AnswerQuestionActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.AnswerSituationActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.CorrectHomeworkActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.CorrectQuestionActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.HomeworkDetailActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.HomeworkPublishActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.HomeworkReportActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.LandscapeActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.ManualChooseQuestionActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.MistakeAnalysisActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.OptionActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.QuestionBankActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.QuestionDetailActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.QuestionsSelectedActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.SelectSubjectActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.SubjectStatisticsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * Homework and the question bank: the list from the class tab, its content, who has read it, writing and
 * assigning (by hand or from the question bank), answering, correcting and the reports (a tall screen, so
 * lists lay out their rows).
 */
@Config(qualifiers = "w360dp-h8000dp")
public class HomeworkJobsTest extends AppTestBase {

    /**
     * The school's answer to HomeworkTeacher/view for homework 51: a title, 30 minutes, a text
     * question with no pictures, a read history with count "2" out of 30, and no comments; the
     * content screen lists the title and the question text from it.
     */
    static final String CONTENT = "{\"result\":true,\"message\":{\"homework\":{\"tid\":51,\"uid\":2001,\"title\":\"Read chapter 3\","
            + "\"name\":\"Zhao Min\",\"dateline\":1700000000,\"times\":30,\"answer\":0},\"questions\":{\"content\":\"Pages 20 to 24\","
            + "\"pics\":[]},\"history\":{\"count\":\"2\",\"total\":30,\"list\":[]},\"comments\":{\"list\":[]}}}";

    /**
     * Runs after every test here and hands the closing of main tab screens opened by classTab() to
     * ClassesJobsTest's shared helper, so no main tab is left over for the next test.
     */
    @After
    public void closeMainTab() {
        ClassesJobsTest.closeMainTabs();
    }

    /** The content screen as a homework row of the list opens it. */
    static Intent contentOf(long tid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkContentActivity.class);
        // The ids are put as longs; cid 12 is the class id that the requests in the other tests
        // carry as the string "12".
        intent.putExtra("cid", 12L);
        intent.putExtra("tid", tid);
        intent.putExtra("title", "Homework");
        return intent;
    }

    /**
     * One list row with tid 51 and version 2, but no qids, opens the plain content screen, while
     * the row with qids in reportFromTheList opens a report instead.
     */
    @Test
    public void homeworkListFromTheClassTabOpensTheHomework() throws Exception {
        MainTabActivity tab = classTab();
        // Seeded before the tap on the class tab, since the list asks for its items while it is
        // being set up.
        server.seed("HomeworkTeacher", "items", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"tid\":51,\"uid\":2001,\"title\":\"Read chapter 3\",\"name\":\"Zhao Min\",\"dateline\":1700000000,\"version\":2}]}}");
        // The tab's third entry (R.id.ll_third) is the one that starts the homework list; only the
        // intent is captured here, and the screen is built from it below.
        Intent open = openFromClassTab(tab, R.id.ll_third);
        assertEquals(HomeworkListActivity.class.getName(), open.getComponent().getClassName());
        HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class, open).setup().get();
        settle();
        laidOut();
        ListView all = (ListView) list.findViewById(R.id.lv_all);
        String texts = visibleTexts(all);
        assertTrue(texts, texts.contains("Read chapter 3"));

        // getHeaderViewsCount() skips any header rows, so the child at that index is the first
        // data row; the tap goes to its ll_bg_all background view rather than through the
        // ListView's item click.
        all.getChildAt(all.getHeaderViewsCount()).findViewById(R.id.ll_bg_all).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(HomeworkContentActivity.class.getName(), detail.getComponent().getClassName());
        // The view answer must be in place before buildActivity, because setup() is what sends the
        // request that settle() then completes.
        server.seed("HomeworkTeacher", "view", CONTENT);
        HomeworkContentActivity content = Robolectric.buildActivity(HomeworkContentActivity.class, detail).setup().get();
        settle();
        laidOut();
        texts = visibleTexts(content.findViewById(R.id.lv_replies));
        assertTrue(texts, texts.contains("Read chapter 3"));
        assertTrue(texts, texts.contains("Pages 20 to 24"));
        // The tid of the tapped row (51) goes through the intent into the view request, where it
        // arrives as the string "51".
        assertEquals("51", server.requests("HomeworkTeacher", "view").get(0).field("tid"));
    }

    /**
     * A teacher opening the content screen directly by intent, then the list of readers behind its
     * browse row.
     */
    @Test
    public void whoHasReadTheHomework() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("HomeworkTeacher", "view", CONTENT);
        HomeworkContentActivity content = Robolectric.buildActivity(HomeworkContentActivity.class, contentOf(51)).setup().get();
        settle();
        laidOut();
        content.findViewById(R.id.ll_browse_list).performClick();
        Intent open = shadowOf(content).getNextStartedActivity();
        assertEquals(BrowseRecordListActivity.class.getName(), open.getComponent().getClassName());

        // Seeded after the tap but before BrowseRecordListActivity is built, because the readers
        // are only asked for when that screen is set up.
        server.seed("ThreadHistory", "viewList", "{\"result\":true,\"message\":[{\"uid\":2002,\"name\":\"Liu Yang\",\"dateline\":1700000000}]}");
        BrowseRecordListActivity readers = Robolectric.buildActivity(BrowseRecordListActivity.class, open).setup().get();
        settle();
        laidOut();
        String texts = visibleTexts(readers.findViewById(R.id.lv_members));
        assertTrue(texts, texts.contains("Liu Yang"));
        // The readers request carries the same tid that contentOf put in the content screen's
        // intent.
        assertEquals("51", server.requests("ThreadHistory", "viewList").get(0).field("tid"));
    }

    /** The teacher's homework list (the class module), its edit button and a choice: 0 手动布置, 1 题库选题. */
    /** The homework list as the class module opens it, its first answer in. */
    static HomeworkListActivity homeworkList() throws Exception {
        HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class,
                classModule(MainConfig.KEY_HomeWorkActivity, "Homework")).setup().get();
        settle();
        return list;
    }

    /**
     * Opens the teacher's empty homework list and taps the title bar's right button, which shows
     * an AlertDialog of two ways to set homework; choice 0 starts HomeworkEditActivity, as
     * writeHomework asserts, and choice 1 starts QuestionBankActivity, as the question bank tests
     * assert. It returns the started intent without checking its component.
     */
    static Intent assignHomework(int choice) throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("HomeworkTeacher", "items", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[]}}");
        HomeworkListActivity list = homeworkList();
        // clickOnItem needs the latest dialog to be an AlertDialog, so no other dialog may open
        // between this tap and the next line.
        list.findViewById(R.id.sub_title_bar_ll_right).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Only checks that choice 0 led to the edit form; the form is set up but not settled, and the
     * callers settle it when they send.
     */
    static HomeworkEditActivity writeHomework() throws Exception {
        Intent write = assignHomework(0);
        assertEquals(HomeworkEditActivity.class.getName(), write.getComponent().getClassName());
        return Robolectric.buildActivity(HomeworkEditActivity.class, write).setup().get();
    }

    /** Fills in the form's title, minutes and text, and sends it; the school takes it. */
    private static SchoolServer.Request sendHomework(HomeworkEditActivity edit) throws Exception {
        // Seeded first so that the upload answer is ready when the send button's request goes out.
        server.seed("HomeworkTeacher", "upload", "{\"result\":true,\"message\":{\"tid\":52,\"msg\":\"sent\"}}");
        ((EditText) edit.findViewById(R.id.et_title)).setText("Maths sheet");
        ((EditText) edit.findViewById(R.id.et_use_time)).setText("25");
        ((EditText) edit.findViewById(R.id.et_homework)).setText("Questions 1 to 10");
        // The right button of the sub title bar sends the form; settle() lets the upload finish
        // before the request is looked up.
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        // get(0) is the first upload recorded in the test, so a test that sends twice through this
        // helper gets the first request both times.
        return server.requests("HomeworkTeacher", "upload").get(0);
    }

    /**
     * The form's three inputs map to the request fields title, times (the minutes) and question
     * (the text), and the cid comes from the class the list was opened for.
     */
    @Test
    public void teacherWritesAndSendsHomework() throws Exception {
        HomeworkEditActivity edit = writeHomework();
        SchoolServer.Request sent = sendHomework(edit);
        assertEquals("12", sent.field("cid"));
        assertEquals("Maths sheet", sent.field("title"));
        assertEquals("25", sent.field("times"));
        assertEquals("Questions 1 to 10", sent.field("question"));
    }

    /** Taps the add cell of one of the form's two photo grids and picks a choice of its dialog. */
    private static void addPhoto(HomeworkEditActivity edit, int grid, int choice) {
        // The grid id picks one of the form's two photo grids; in its ll_choose_photos_parent, the
        // first cell of the first row is the one tapped, and its dialog item decides between
        // camera and album.
        ViewGroup rows = (ViewGroup) edit.findViewById(grid).findViewById(R.id.ll_choose_photos_parent);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
    }

    /**
     * Camera access is withheld while album reading is granted, so one test covers both the
     * refused camera and a picture chosen for the answers grid.
     */
    @Test
    public void aPhotoTakenWithoutTheCameraPermissionOpensNoCameraAndTheAnswersPictureStaysTheAnswers() throws Exception {
        // Only READ_EXTERNAL_STORAGE is granted; the CAMERA permission stays ungranted, so the
        // camera choice below runs without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeworkEditActivity edit = writeHomework();
        addPhoto(edit, R.id.ll_choose_photos, 0); // 拍照, while the camera is not allowed
        // Drains every intent started after the camera choice and asserts that none is an image
        // capture; the drain also empties the queue, so the next getNextStartedActivity returns
        // the album intent.
        for (Intent started; (started = shadowOf(edit).getNextStartedActivity()) != null; ) {
            assertTrue(started.toString(), !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction()));
        }

        addPhoto(edit, R.id.ll_choose_photos_answer, 1); // 从相册中选择
        Intent album = shadowOf(edit).getNextStartedActivity();
        java.io.File picture = new java.io.File(edit.getCacheDir(), "answer.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album's result is a list extra of ImageItem entries; one entry points at the 8 by 8
        // PNG written to the cache just above.
        java.util.ArrayList<com.belsatra.weixiao.controller.utils.album.ImageItem> chosen = new java.util.ArrayList<>();
        chosen.add(new com.belsatra.weixiao.controller.utils.album.ImageItem("1", picture.getPath(), new java.util.Date(), 0));
        // The picture is handed back as the result of the album intent itself, so the form treats
        // it as coming from the answers grid that started it.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("list", chosen));

        SchoolServer.Request sent = sendHomework(edit);
        // Exactly one file goes up with the upload, and its form field ang0 shows that it went out
        // as an answer picture rather than a question picture.
        assertEquals(sent.toString(), 1, sent.fileNames.size());
        assertTrue(sent.toString(), sent.fields.containsKey("ang0"));
    }

    /**
     * Walks the send button through each missing or bad field in order: title, then minutes, then
     * text. Each refusal shows its tip and sends nothing, and then the school's own refusal is
     * shown.
     */
    @Test
    public void homeworkFormTipsAndARefusal() throws Exception {
        HomeworkEditActivity edit = writeHomework();
        ((EditText) edit.findViewById(R.id.et_title)).setText(""); // the last title the teacher used comes pre-filled
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        // The tip is checked against the app's string resource, so the test follows any change to
        // its wording.
        assertEquals(edit.getString(R.string.tip_please_input_title), ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_title)).setText("Maths sheet");
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals(edit.getString(R.string.tip_please_input_use_time), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_use_time)).setText("99999999999"); // more minutes than a number holds
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        // 99999999999 is larger than 2147483647, the largest Java int, so the form rejects it with
        // the same tip as empty minutes.
        assertEquals(edit.getString(R.string.tip_please_input_use_time), ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_use_time)).setText("25");
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals(edit.getString(R.string.tip_please_input_homework), ShadowToast.getTextOfLatestToast());
        // None of the three refusals reached the school: no upload request has been recorded so
        // far.
        assertEquals(0, server.requests("HomeworkTeacher", "upload").size());

        // A refusal from the school has result false and a plain message, and the form shows that
        // message as its toast.
        server.seed("HomeworkTeacher", "upload", "{\"result\":false,\"message\":\"class is closed\"}");
        ((EditText) edit.findViewById(R.id.et_homework)).setText("Questions 1 to 10");
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        assertEquals("class is closed", ShadowToast.getTextOfLatestToast());
        // After the refusal no screen is started, so the teacher stays on the form.
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }

    /** A question-bank homework's report, opened from its row in the teacher's homework list. */
    static HomeworkReportActivity reportFromTheList() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // This row carries qids and version 9, unlike the plain row of the first test; the list
        // opens such a row in HomeworkReportActivity, as the assertion below shows.
        server.seed("HomeworkTeacher", "items", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"tid\":61,\"uid\":1001,\"title\":\"Unit test 2\",\"name\":\"Wang Li\",\"dateline\":1700000000,\"version\":9,"
                + "\"qids\":\"3316983\"}]}}");
        HomeworkListActivity list = homeworkList();
        laidOut();
        ListView all = (ListView) list.findViewById(R.id.lv_all);
        all.getChildAt(all.getHeaderViewsCount()).findViewById(R.id.ll_bg_all).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(HomeworkReportActivity.class.getName(), open.getComponent().getClassName());

        // The report's summary: alltrue 0.876, degree "3.25", done "18/30", and one question
        // 3316983 with singleTrue 0.5 in detail, which becomes the first cell of the correct-rate
        // table.
        server.seed("NewHomework", "teacherDone", "{\"result\":true,\"message\":{\"alltrue\":0.876,\"degree\":\"3.25\","
                + "\"detail\":[{\"questionId\":\"3316983\",\"singleTrue\":0.5}],\"done\":\"18/30\",\"endtime\":\"2026-12-20\","
                + "\"starttime\":\"2026-12-14\",\"subject\":\"Unit test 2\"}}");
        // The question list is served by path with raw bytes; the report asks for it by its
        // me2/api path, and success there is "result":0.
        server.seedPath("me2/api/teacher/chosenQuestionList.json", ("{\"result\":0,\"data\":[{\"id\":3316983,\"questionType\":1,"
                + "\"questionHtml\":\"<p>2+2?</p>\",\"correctAnswer\":\"B\"}]}").getBytes("UTF-8"));
        HomeworkReportActivity report = Robolectric.buildActivity(HomeworkReportActivity.class, open).setup().get();
        settle();
        laidOut();
        return report;
    }

    /**
     * The report's numbers are derived from the seeded summary; its completion row then leads to
     * the ranking screen.
     */
    @Test
    public void teacherOpensTheReportOfAQuestionBankHomework() throws Exception {
        HomeworkReportActivity report = reportFromTheList();
        assertEquals("61", server.requests("NewHomework", "teacherDone").get(0).field("tid"));
        assertEquals("Unit test 2", ((TextView) report.findViewById(R.id.tv_homework_name)).getText().toString());
        // alltrue 0.876 shows as "87%": 0.876 times 100 is 87.6, and the shown value drops the
        // fraction rather than rounding it up to 88.
        assertEquals("87%", ((TextView) report.findViewById(R.id.tv_correct_rate)).getText().toString());
        assertEquals("18/30", ((TextView) report.findViewById(R.id.tv_complete)).getText().toString());
        // degree "3.25" shows as "3.3", so the degree is given with one decimal and the half
        // rounds up.
        assertEquals("3.3", ((TextView) report.findViewById(R.id.tv_degree)).getText().toString());

        // Tapping the completion row starts AnswerSituationActivity, whose ranking is seeded below
        // before the screen is built.
        report.findViewById(R.id.rl_complete).performClick();
        Intent ranking = shadowOf(report).getNextStartedActivity();
        assertEquals(AnswerSituationActivity.class.getName(), ranking.getComponent().getClassName());
        // The ranking answer has three lists (accuracy, times and undone), and the screen shows
        // the name and accuracy from the first.
        server.seed("NewHomework", "ranking", "{\"result\":true,\"message\":{\"accuracy\":[{\"name\":\"Liu Xiao\",\"accuracy\":\"90%\"}],"
                + "\"times\":[{\"name\":\"Liu Xiao\",\"times\":\"125\"}],\"undone\":[]}}");
        AnswerSituationActivity situation = Robolectric.buildActivity(AnswerSituationActivity.class, ranking).setup().get();
        settle();
        laidOut();
        String texts = visibleTexts(situation.findViewById(R.id.lv_answer_situation));
        assertTrue(texts, texts.contains("Liu Xiao") && texts.contains("90%"));
        assertEquals("61", server.requests("NewHomework", "ranking").get(0).field("tid"));
    }

    /**
     * No question list is seeded and the summary has no detail, yet the report still opens and
     * shows the subject.
     */
    @Test
    public void aReportWithoutItsQuestionListStillOpens() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("NewHomework", "teacherDone", "{\"result\":true,\"message\":{\"alltrue\":0.5,\"degree\":\"2\","
                + "\"done\":\"0/30\",\"subject\":\"Unit test 3\"}}");
        ((com.belsatra.weixiao.MainApplication) RuntimeEnvironment.getApplication()).setCid("12"); // as the class's homework list sets it
        // The report takes its id from a homeworkId extra given as a string, here "62", instead of
        // the list's intent.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HomeworkReportActivity.class).putExtra("homeworkId", "62");
        HomeworkReportActivity report = Robolectric.buildActivity(HomeworkReportActivity.class, open).setup().get();
        settle();
        assertEquals("Unit test 3", ((TextView) report.findViewById(R.id.tv_homework_name)).getText().toString());
        // With no detail entries the homework count reads "0".
        assertEquals("0", ((TextView) report.findViewById(R.id.tv_homework_count)).getText().toString());
    }

    /** A parent's homework list from the class module, with one question-bank homework; taps it. */
    private Intent openParentsHomework(int state, String status) throws Exception {
        // A parent's list comes from the Homework controller, not HomeworkTeacher. state and
        // status choose where a row opens: (0, "progress") starts AnswerQuestionActivity and (2,
        // "end") starts AnswerCommitActivity, as the callers assert.
        signedInAs(AccountEntity.TYPE_PARENTS);
        // state is spliced into the JSON as a bare number and status as a quoted string.
        server.seed("Homework", "items", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"tid\":61,\"uid\":2001,\"title\":\"Unit test 2\",\"name\":\"Zhao Min\",\"dateline\":1700000000,\"version\":9,"
                + "\"state\":" + state + ",\"qids\":\"3316983\",\"status\":\"" + status + "\"}]}}");
        HomeworkListActivity list = homeworkList();
        laidOut();
        ListView all = (ListView) list.findViewById(R.id.lv_all);
        all.getChildAt(all.getHeaderViewsCount()).findViewById(R.id.ll_bg_all).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * A true/false question (questionType 2, correct answer "1") is answered, the answer card
     * opened, and the homework handed in through allPost.
     */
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
        // tv_right is the answer tapped; the hand-in then records it as "1" in arr.
        answer.findViewById(R.id.tv_right).performClick();
        answer.findViewById(R.id.tv_answer_card).performClick();
        settle();
        laidOut();
        // The answer card's centre button hands the homework in; settle() lets allPost and its
        // answer finish.
        answer.findViewById(R.id.tv_button_in_center).performClick();
        settle();

        SchoolServer.Request sent = server.requests("NewHomework", "allPost").get(0);
        assertEquals("61", sent.field("homeworkId"));
        // arr is a JSON text of the answers; it must name the question id and the answer "1" in
        // quotes.
        assertTrue(sent.field("arr"), sent.field("arr").contains("3316983"));
        assertTrue(sent.field("arr"), sent.field("arr").contains("\"1\""));
        // The toast shows the answer's mess field, and after it the answer card screen
        // (AnswerCommitActivity) is started.
        assertEquals("handed in", ShadowToast.getTextOfLatestToast());
        assertEquals(AnswerCommitActivity.class.getName(), shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
    }

    /** The report's first question, its answers opened and "correct" tapped: the marking screen's intent. */
    static Intent markingScreen() throws Exception {
        // From the report of homework 61, the first cell of the correct-rate table leads to
        // CorrectHomeworkActivity for question 3316983, and its centre button leads to the marking
        // screen, whose intent is returned unbuilt.
        HomeworkReportActivity report = reportFromTheList();
        LinearLayout rates = (LinearLayout) report.findViewById(R.id.ll_correct_rate);
        ((ViewGroup) ((ViewGroup) rates.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        // ll_correct_rate holds rows of cells, and the clicked view is the first child of the
        // first cell of the first row.
        Intent open = shadowOf(report).getNextStartedActivity();
        assertEquals(CorrectHomeworkActivity.class.getName(), open.getComponent().getClassName());

        // The per-question summary: 18 answered, 9 right, 3 in num, and one detail entry.
        server.seed("NewHomework", "teacherDoneSingle", "{\"result\":true,\"message\":{\"accuracy\":0.5,\"done\":18,"
                + "\"doneTrue\":9,\"num\":3,\"detail\":[{\"number\":9,\"accuracies\":0.5,\"status\":1}]}}");
        CorrectHomeworkActivity question = Robolectric.buildActivity(CorrectHomeworkActivity.class, open).setup().get();
        settle();
        assertEquals("18", ((TextView) question.findViewById(R.id.tv_answer_number)).getText().toString());
        // doneTrue 9 is shown with the suffix 人, while done 18 is shown as the bare number.
        assertEquals("9人", ((TextView) question.findViewById(R.id.tv_right_number)).getText().toString());
        assertEquals("3316983", server.requests("NewHomework", "teacherDoneSingle").get(0).field("questionId"));

        // The centre button starts the marking screen; its intent is returned so that each caller
        // can seed its own answers before building it.
        question.findViewById(R.id.tv_button_in_center).performClick();
        Intent correct = shadowOf(question).getNextStartedActivity();
        assertEquals(CorrectQuestionActivity.class.getName(), correct.getComponent().getClassName());
        return correct;
    }

    /**
     * One student with no pictures, marked right with iv_true: the marking is sent with status 1
     * and with the ids of the student, question and homework.
     */
    @Test
    public void teacherCorrectsAQuestionFromTheReport() throws Exception {
        Intent correct = markingScreen();
        // teacherRenewal lists the students to mark; student_number_id is what identifies the
        // student in the marking request.
        server.seed("NewHomework", "teacherRenewal", "{\"result\":true,\"message\":[{\"student_name\":\"Liu Xiao\","
                + "\"student_number_id\":\"3001\",\"imglist\":[]}]}");
        server.seed("NewHomework", "teacherImgPost", "{\"result\":true,\"message\":\"marked\"}");
        CorrectQuestionActivity mark = Robolectric.buildActivity(CorrectQuestionActivity.class, correct).setup().get();
        settle();
        mark.findViewById(R.id.iv_true).performClick();
        settle();

        SchoolServer.Request sent = server.requests("NewHomework", "teacherImgPost").get(0);
        // iv_true sends status "1"; the full-screen test below shows that iv_half_true sends "3".
        assertEquals("1", sent.field("status"));
        assertEquals("3001", sent.field("student_number_id"));
        assertEquals("3316983", sent.field("questionId"));
        assertEquals("61", sent.field("homeworkId"));
        assertTrue(ShadowToast.showedToast("marked"));
        // Once its only student has been marked, the screen shows tv_done.
        assertEquals(View.VISIBLE, mark.findViewById(R.id.tv_done).getVisibility()); // the only student is marked
    }

    /**
     * The question summary is refused, then the screen is opened again and closed before a broken
     * answer comes back.
     */
    @Test
    public void aQuestionsSummaryThatTheSchoolRefusesShowsATip() throws Exception {
        HomeworkReportActivity report = reportFromTheList();
        LinearLayout rates = (LinearLayout) report.findViewById(R.id.ll_correct_rate);
        ((ViewGroup) ((ViewGroup) rates.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        Intent open = shadowOf(report).getNextStartedActivity();
        // A refusal with result false fills the answer card pager with a no-data text instead of
        // answers.
        server.seed("NewHomework", "teacherDoneSingle", "{\"result\":false,\"message\":\"not marked yet\"}");
        CorrectHomeworkActivity question = Robolectric.buildActivity(CorrectHomeworkActivity.class, open).setup().get();
        settle();
        String texts = visibleTexts(question.findViewById(R.id.vp_answer_card));
        assertTrue(texts, texts.contains("暂无数据"));

        // the school is down, and the teacher has left before its answer
        server.seed("NewHomework", "teacherDoneSingle", "down for maintenance");
        // The second screen goes through setup and then straight to destroy; settle() afterwards
        // delivers the non-JSON answer to a destroyed screen, and the test passes only if that
        // throws nothing.
        Robolectric.buildActivity(CorrectHomeworkActivity.class, open).setup().pause().stop().destroy();
        settle();
        // Two requests in all, one per screen built, so the destroyed screen still sent its
        // request.
        assertEquals(2, server.requests("NewHomework", "teacherDoneSingle").size());
    }

    /**
     * The third cell of the table opens the summary for the third question, and the title shows
     * its place as 3 of 3.
     */
    @Test
    public void theMarkingScreenOpensOnTheQuestionTappedInTheReport() throws Exception {
        // The same report intent (homework 61) is reused with a new summary of three questions.
        Intent open = reportFromTheList().getIntent(); // the report, opened again for a homework of three questions
        server.seed("NewHomework", "teacherDone", "{\"result\":true,\"message\":{\"alltrue\":0.5,\"degree\":\"2\",\"done\":\"18/30\","
                + "\"subject\":\"Unit test 2\",\"detail\":[{\"questionId\":\"3316983\",\"singleTrue\":0.5},"
                + "{\"questionId\":\"3316984\",\"singleTrue\":0.5},{\"questionId\":\"3316985\",\"singleTrue\":0.5}]}}");
        server.seedPath("me2/api/teacher/chosenQuestionList.json", ("{\"result\":0,\"data\":[{\"id\":3316983,\"questionType\":1,"
                + "\"questionHtml\":\"<p>2+2?</p>\"},{\"id\":3316984,\"questionType\":1,\"questionHtml\":\"<p>3+3?</p>\"},"
                + "{\"id\":3316985,\"questionType\":1,\"questionHtml\":\"<p>4+4?</p>\"}]}").getBytes("UTF-8"));
        HomeworkReportActivity report = Robolectric.buildActivity(HomeworkReportActivity.class, open).setup().get();
        settle();
        laidOut();
        LinearLayout rates = (LinearLayout) report.findViewById(R.id.ll_correct_rate);
        ((ViewGroup) ((ViewGroup) rates.getChildAt(0)).getChildAt(2)).getChildAt(0).performClick(); // the third question

        server.seed("NewHomework", "teacherDoneSingle", "{\"result\":true,\"message\":{\"accuracy\":0.5,\"done\":18,"
                + "\"doneTrue\":9,\"num\":3,\"detail\":[]}}");
        CorrectHomeworkActivity question = Robolectric.buildActivity(CorrectHomeworkActivity.class, shadowOf(report).getNextStartedActivity()).setup().get();
        settle();
        // The cell at index 2 maps to the third question in detail, 3316985.
        assertEquals("3316985", server.requests("NewHomework", "teacherDoneSingle").get(0).field("questionId"));
        // The title is the subject followed by the question's place and the count: question 3 of 3
        // gives "Unit test 2(3/3)".
        assertEquals("Unit test 2(3/3)", ((TextView) question.findViewById(R.id.sub_title_bar_tv_title)).getText().toString());
    }

    /**
     * The question bank first needs a subject and grade: the setting screen saves them, fails once
     * without closing, and on success hands the choice back to the bank, which loads its pages.
     */
    @Test
    public void teacherSetsUpTheQuestionBankAndSeesTheWaysToChooseQuestions() throws Exception {
        // Choice 1 of the list's dialog starts the question bank.
        Intent open = assignHomework(1);
        assertEquals(QuestionBankActivity.class.getName(), open.getComponent().getClassName());
        server.seedPath("me2/api/teacher/getAssignTypeList.json", ("{\"result\":0,\"data\":{\"assignTypeList\":["
                + "{\"id\":1,\"name\":\"By chapter\"},{\"id\":2,\"name\":\"By knowledge point\"}]}}").getBytes("UTF-8"));
        QuestionBankActivity bank = Robolectric.buildActivity(QuestionBankActivity.class, open).setup().get();
        settle();
        // rl_hint is shown while no subject has been chosen; after the choice comes back, it is
        // hidden.
        assertEquals(View.VISIBLE, bank.findViewById(R.id.rl_hint).getVisibility()); // no subject chosen yet
        bank.findViewById(R.id.tv_setting).performClick();
        Intent choose = shadowOf(bank).getNextStartedActivity();
        assertEquals(SelectSubjectActivity.class.getName(), choose.getComponent().getClassName());

        server.seedPath("me2/api/teacher/editTeachInfo.json", "{\"result\":0,\"msg\":\"ok\"}".getBytes("UTF-8"));
        // The second cell of the first subject row and the third cell of the first grade row are
        // chosen; they are saved as subjectId 2 and gradeIds 3.
        SelectSubjectActivity subject = Robolectric.buildActivity(SelectSubjectActivity.class, choose).setup().get();
        ((ViewGroup) ((LinearLayout) subject.findViewById(R.id.ll_subjects)).getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) ((LinearLayout) subject.findViewById(R.id.ll_grades)).getChildAt(0)).getChildAt(2).performClick();
        // A non-JSON answer makes the save fail: the tips area shows the network error text and
        // the screen stays open.
        server.seedPath("me2/api/teacher/editTeachInfo.json", "down for maintenance".getBytes("UTF-8"));
        subject.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        assertTrue(visibleTexts(subject.findViewById(R.id.rl_tips)).contains("网络错误，请重试"));
        assertTrue(!subject.isFinishing());
        server.seedPath("me2/api/teacher/editTeachInfo.json", "{\"result\":0,\"msg\":\"ok\"}".getBytes("UTF-8"));
        subject.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        // The last recorded request is the second save; its path has no .json suffix, unlike the
        // seeded path, so the other tests filter with endsWith on the bare name.
        SchoolServer.Request saved = server.requests().get(server.requests().size() - 1);
        assertEquals("/me2/api/teacher/editTeachInfo", saved.path);
        assertEquals("2", saved.field("subjectId"));
        assertEquals("3", saved.field("gradeIds"));
        assertTrue(subject.isFinishing());

        server.seedPath("me2/api/teacher/getHomeworkSelected.json", ("{\"result\":0,\"data\":[{\"id\":\"7\",\"name\":\"Chapter 1 Numbers\","
                + "\"childList\":[{\"id\":\"71\",\"name\":\"Section 1.1 Counting\",\"childList\":[]}]}]}").getBytes("UTF-8"));
        // The bank gets the setting screen's own result intent as if that screen had returned it,
        // and the chapter tree seeded just before is then loaded.
        shadowOf(bank).receiveResult(choose, Activity.RESULT_OK, shadowOf(subject).getResultIntent());
        settle();
        assertEquals(View.GONE, bank.findViewById(R.id.rl_hint).getVisibility());
        ViewPager pages = (ViewPager) bank.findViewById(R.id.qb_dispatch_homework_vp);
        // Page titles come from assignTypeList in order: id 1 gives page 0 and id 2 gives page 1.
        assertEquals("By chapter", pages.getAdapter().getPageTitle(0).toString());
        assertEquals("By knowledge point", pages.getAdapter().getPageTitle(1).toString());
        laidOut();
        String texts = visibleTexts(pages);
        assertTrue(texts, texts.contains("Chapter 1 Numbers"));
    }

    /** A teacher's homework "Essay" (tid 53) opened, with its hand-in counts. */
    private HomeworkContentActivity teachersEssay() throws Exception {
        // A teacher's homework 53 with an answer (answer 1) and hand-in statistics state0 1,
        // state2 2 and state3 1; the finished and unfinished rows of the content screen lead to
        // the student lists.
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("HomeworkTeacher", "view", "{\"result\":true,\"message\":{\"homework\":{\"tid\":53,\"uid\":1001,"
                + "\"title\":\"Essay\",\"name\":\"Wang Li\",\"dateline\":1700000000,\"times\":40,\"answer\":1},"
                + "\"questions\":{\"content\":\"My weekend\",\"pics\":[]},\"answers\":{\"content\":\"\",\"pics\":[]},"
                + "\"statistics\":{\"state0\":1,\"state2\":2,\"state3\":1},\"history\":{\"count\":\"4\",\"list\":[]},\"comments\":{\"list\":[]}}}");
        HomeworkContentActivity content = Robolectric.buildActivity(HomeworkContentActivity.class, contentOf(53)).setup().get();
        settle();
        return content;
    }

    /**
     * The unfinished row opens the completion list, which asks the school for students in state 3
     * of homework 53.
     */
    @Test
    public void teacherSeesWhoHasNotHandedInTheHomework() throws Exception {
        HomeworkContentActivity content = teachersEssay();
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
        // The unfinished tap carries state "3" in the students request.
        assertEquals("3", asked.field("state"));
    }

    /**
     * A handed-in homework, (2, "end"), opens its answer card; question 1 with status "1" shows as
     * right in the analysis, with its type name in brackets.
     */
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
        // The answer card's grid numbers its questions from 1.
        assertTrue(visibleTexts(numbers), visibleTexts(numbers).contains("1"));
        numbers.performItemClick(numbers.getChildAt(0), 0, numbers.getItemIdAtPosition(0));
        Intent analysis = shadowOf(card).getNextStartedActivity();
        assertEquals(MistakeAnalysisActivity.class.getName(), analysis.getComponent().getClassName());

        MistakeAnalysisActivity mistakes = Robolectric.buildActivity(MistakeAnalysisActivity.class, analysis).setup().get();
        settle();
        String texts = visibleTexts(mistakes.findViewById(R.id.vp_answer_card));
        // The analysis page shows the status text for status "1" and the typeName wrapped in
        // square brackets.
        assertTrue(texts, texts.contains("正确") && texts.contains("[判断题]"));
    }

    /**
     * Two questions on the card; tapping the second one opens the analysis on question 2, a
     * fill-in question.
     */
    @Test
    public void theAnalysisOpensOnTheQuestionTappedInTheAnswerCard() throws Exception {
        Intent open = openParentsHomework(2, "end");
        server.seedPath("me2/api/teacher/chosenQuestionList.json", ("{\"result\":0,\"data\":[{\"id\":3316983,\"questionType\":2,"
                + "\"typeName\":\"判断题\",\"questionHtml\":\"<p>2+2=4</p>\",\"correctAnswer\":\"1\",\"status\":\"1\"},{\"id\":3316984,"
                + "\"questionType\":3,\"typeName\":\"填空题\",\"questionHtml\":\"<p>3+3=?</p>\",\"correctAnswer\":\"6\",\"status\":\"2\"}]}").getBytes("UTF-8"));
        AnswerCommitActivity card = Robolectric.buildActivity(AnswerCommitActivity.class, open).setup().get();
        settle();
        laidOut();
        GridView numbers = (GridView) card.findViewById(R.id.gv_answer_card);
        // performItemClick at position 1 chooses the second question, and the analysis shows its
        // number as "2" and its type in brackets.
        numbers.performItemClick(numbers.getChildAt(1), 1, numbers.getItemIdAtPosition(1));

        MistakeAnalysisActivity mistakes = Robolectric.buildActivity(MistakeAnalysisActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("2", ((TextView) mistakes.findViewById(R.id.tv_cur_num)).getText().toString());
        assertEquals("[填空题]", ((TextView) mistakes.findViewById(R.id.tv_type)).getText().toString());
    }

    /**
     * A one-chapter tree: chapter id "7" with one section whose id is "71". The section's id is
     * what the knowledge point tests send as knowledgeIds and pass as the id extra.
     */
    static final String CHAPTERS = "{\"result\":0,\"data\":[{\"id\":\"7\",\"name\":\"Chapter 1 Numbers\","
            + "\"childList\":[{\"id\":\"71\",\"name\":\"Section 1.1 Counting\",\"childList\":[]}]}]}";
    /**
     * One favourite bag with id 5; its id is sent as knowledgeId and knowledgeIds when the bag is
     * opened or used for an automatic choice.
     */
    static final String BAGS = "{\"result\":0,\"data\":[{\"id\":5,\"name\":\"Fractions bag\"}]}";

    /** The question bank as the teacher's homework list opens it, for a teacher who has chosen a subject (2) and grade (3). */
    static QuestionBankActivity questionBank() throws Exception {
        // The bank opened with the default chapters and bags, and settled and laid out so both
        // pages can be read.
        ActivityController<QuestionBankActivity> screen = openQuestionBank(CHAPTERS, BAGS);
        settle();
        laidOut();
        return screen.get();
    }

    /** The same with the school's answers for the chapter tree and the favourite bags, opened but its answers not yet in. */
    static ActivityController<QuestionBankActivity> openQuestionBank(String chapters, String bags) throws Exception {
        // Clears the app cache as signing out does, so that no automatic choice is left over from
        // an earlier test.
        MainApplication.clearCache(); // as signing out does: no automatic choice left over from an earlier test
        Intent open = assignHomework(1);
        // The subject 2 and grade 3 are written with commit() before the bank is built, so setup
        // finds them as already chosen; they return as subjectId and gradeId in autoCreateHomework
        // and as subjects and grade when publishing.
        RuntimeEnvironment.getApplication().getSharedPreferences("1001subject&grade&wayId", Context.MODE_PRIVATE).edit()
                .putInt("subjectId", 2).putInt("gradeId", 3).commit();
        // Only one assign type here, so page 0 is by chapter and page 1 is the favourites page,
        // titled by the app itself.
        server.seedPath("me2/api/teacher/getAssignTypeList.json", ("{\"result\":0,\"data\":{\"assignTypeList\":["
                + "{\"id\":1,\"name\":\"By chapter\"}]}}").getBytes("UTF-8"));
        server.seedPath("me2/api/teacher/getHomeworkSelected.json", chapters.getBytes("UTF-8"));
        server.seedPath("me2/api/teacher/getCollectBagList.json", bags.getBytes("UTF-8"));
        // The controller is returned after setup but before settle, so callers can act on it
        // before the answers arrive or replace its seeds.
        return Robolectric.buildActivity(QuestionBankActivity.class, open).setup();
    }

    /**
     * One page of questions (hasNextPage false) with one single-choice question, 3316983; its
     * typeName is shown in brackets in the lists.
     */
    static final String QUESTIONS = "{\"result\":0,\"data\":{\"hasNextPage\":false,\"list\":[{\"id\":3316983,\"degree\":\"2\","
            + "\"typeName\":\"Single choice\",\"questionHtml\":\"<p>2+2?</p>\"}]}}";

    /** The favourites tab of the question bank, its bag tapped: the bag's questions (ManualChooseQuestionActivity). */
    static ManualChooseQuestionActivity favouriteBag() throws Exception {
        // On the favourites page, tapping bag 5 opens ManualChooseQuestionActivity with the bag's
        // questions, and the knowledge point type list and question list are seeded before that
        // screen is built.
        QuestionBankActivity bank = questionBank();
        ViewPager pages = (ViewPager) bank.findViewById(R.id.qb_dispatch_homework_vp);
        // Page 1 carries the app's own favourites title, not a name from the assign types.
        assertEquals("我的收藏", pages.getAdapter().getPageTitle(1).toString());
        pages.setCurrentItem(1);
        laidOut();
        ListView bags = (ListView) bank.findViewById(R.id.lv_personal_favor);
        assertTrue(visibleTexts(bags), visibleTexts(bags).contains("Fractions bag"));
        // The bag is tapped through the ListView's item click, not a child view.
        bags.performItemClick(bags.getChildAt(0), 0, bags.getItemIdAtPosition(0));
        Intent open = shadowOf(bank).getNextStartedActivity();
        assertEquals(ManualChooseQuestionActivity.class.getName(), open.getComponent().getClassName());

        server.seedPath("me2/api/teacher/getKnowledgeQuestionTypeList.json", "{\"result\":0,\"data\":[]}".getBytes("UTF-8"));
        server.seedPath("me2/api/teacher/getKnowledgeQuestionList.json", QUESTIONS.getBytes("UTF-8"));
        ManualChooseQuestionActivity questions = Robolectric.buildActivity(ManualChooseQuestionActivity.class, open).setup().get();
        settle();
        laidOut();
        return questions;
    }

    /** The favourite bag's questions, the first one ticked, and the chosen questions opened. */
    static Intent chooseAQuestion() throws Exception {
        ManualChooseQuestionActivity questions = favouriteBag();
        ListView list = (ListView) questions.findViewById(R.id.lv_choose_question);
        assertTrue(visibleTexts(list), visibleTexts(list).contains("[Single choice]"));
        // The question list request is found by path; its knowledgeId is the bag's id 5.
        SchoolServer.Request asked = server.requests().stream().filter(r -> r.path.endsWith("getKnowledgeQuestionList"))
                .findFirst().get();
        assertEquals("5", asked.field("knowledgeId"));
        // iv_box in the first data row ticks the question; tv_center then counts the chosen
        // questions, here 1.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_box).performClick();
        TextView chosen = (TextView) questions.findViewById(R.id.tv_center);
        assertEquals("已选题目(1)", chosen.getText().toString());
        chosen.performClick();
        Intent open = shadowOf(questions).getNextStartedActivity();
        assertEquals(QuestionsSelectedActivity.class.getName(), open.getComponent().getClassName());
        // ids lists the chosen question ids, each followed by a comma: one question 3316983 gives
        // "3316983,".
        assertEquals("3316983,", open.getStringExtra("ids"));
        return open;
    }

    /**
     * The chosen question with its knowledge node 71; the publish request sends that node as
     * knowledgeIds.
     */
    static final String CHOSEN = "{\"result\":0,\"data\":[{\"id\":3316983,\"questionType\":1,\"degree\":2,"
            + "\"typeName\":\"Single choice\",\"questionHtml\":\"<p>2+2?</p>\",\"knowledgeNodes\":[{\"id\":71,\"name\":\"Counting\"}]}]}";

    /**
     * From the chosen questions to the publish screen: two classes are listed, and the request
     * carries the class, name, questions, knowledge point, subject and grade.
     */
    @Test
    public void teacherChoosesAQuestionFromAFavouriteBagAndPublishesItToAClass() throws Exception {
        Intent open = chooseAQuestion();
        server.seedPath("me2/api/teacher/chosenQuestionList.json", CHOSEN.getBytes("UTF-8"));
        QuestionsSelectedActivity chosen = Robolectric.buildActivity(QuestionsSelectedActivity.class, open).setup().get();
        settle();
        laidOut();
        String texts = visibleTexts(chosen.findViewById(R.id.lv_choose_question));
        assertTrue(texts, texts.contains("[Single choice]"));
        // tv_publish starts HomeworkPublishActivity, whose class list and post answer are seeded
        // before it is built.
        chosen.findViewById(R.id.tv_publish).performClick();
        Intent publishing = shadowOf(chosen).getNextStartedActivity();
        assertEquals(HomeworkPublishActivity.class.getName(), publishing.getComponent().getClassName());

        // The teacher's classes come from teaClass; tagid is what the post request sends as cids.
        server.seed("NewHomework", "teaClass", "{\"result\":true,\"message\":[{\"tagid\":\"12\",\"tagname\":\"Class 3\"},"
                + "{\"tagid\":\"15\",\"tagname\":\"Class 5\"}]}");
        server.seed("NewHomework", "post", "{\"result\":true,\"message\":\"published\"}");
        HomeworkPublishActivity publish = Robolectric.buildActivity(HomeworkPublishActivity.class, publishing).setup().get();
        settle();
        laidOut();
        texts = visibleTexts(publish.findViewById(R.id.lv_class));
        assertTrue(texts, texts.contains("Class 3") && texts.contains("Class 5"));
        ((EditText) publish.findViewById(R.id.et_homework_name)).setText("Counting test");
        publish.findViewById(R.id.tv_button_in_center).performClick();
        settle();

        SchoolServer.Request sent = server.requests("NewHomework", "post").get(0);
        assertEquals("12", sent.field("cids")); // the first class is chosen for the teacher
        assertEquals("Counting test", sent.field("subject"));
        // qids carries the ids without the trailing comma of the ids extra: "3316983," becomes
        // "3316983".
        assertEquals("3316983", sent.field("qids"));
        assertEquals("71", sent.field("knowledgeIds"));
        assertEquals("2", sent.field("subjects"));
        // subjects "2" and grade "3" are the values written to shared preferences by
        // openQuestionBank.
        assertEquals("3", sent.field("grade"));
        assertEquals("published", ShadowToast.getTextOfLatestToast());
        // After a successful post the homework list is started.
        assertEquals(HomeworkListActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A refused draft shows the app's network or server error (not the school's message) and
     * stays; a second save succeeds. Publishing with no class is then refused, and a refused post
     * also shows the app's error.
     */
    @Test
    public void savingTheChosenQuestionsAsADraftAndRefusals() throws Exception {
        Intent open = chooseAQuestion();
        server.seedPath("me2/api/teacher/chosenQuestionList.json", CHOSEN.getBytes("UTF-8"));
        QuestionsSelectedActivity chosen = Robolectric.buildActivity(QuestionsSelectedActivity.class, open).setup().get();
        settle();
        // The first draft answer has result false; its message "no" is not shown.
        server.seed("NewHomework", "draft", "{\"result\":false,\"message\":\"no\"}");
        chosen.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals(chosen.getString(R.string.network_or_server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(chosen).getNextStartedActivity());

        server.seed("NewHomework", "draft", "{\"result\":true,\"message\":\"saved to drafts\"}");
        chosen.findViewById(R.id.tv_save).performClick();
        settle();
        // Index 1 is the second draft request, the one that succeeded.
        SchoolServer.Request sent = server.requests("NewHomework", "draft").get(1);
        assertEquals("12", sent.field("cid"));
        // id "0" marks a new draft; a draft reopened from the list sends its own id, as the draft
        // reopening test shows with 44.
        assertEquals("0", sent.field("id"));
        assertEquals("3316983", sent.field("qids"));
        // number is the question count; it is still 1 on the second save, so the first save did
        // not add the question again.
        assertEquals("1", sent.field("number")); // the one question, on the second save too
        assertEquals("saved to drafts", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeworkListActivity.class.getName(), shadowOf(chosen).getNextStartedActivity().getComponent().getClassName());

        // publishing: a class must be chosen, and the school's refusal gets the app's error
        chosen.findViewById(R.id.tv_publish).performClick();
        // Seeded after the tap but before the publish screen is built from the intent it started.
        server.seed("NewHomework", "teaClass", "{\"result\":true,\"message\":[{\"tagid\":\"12\",\"tagname\":\"Class 3\"}]}");
        server.seed("NewHomework", "post", "{\"result\":false,\"message\":\"closed\"}");
        HomeworkPublishActivity publish = Robolectric.buildActivity(HomeworkPublishActivity.class,
                shadowOf(chosen).getNextStartedActivity()).setup().get();
        settle();
        laidOut();
        ListView classes = (ListView) publish.findViewById(R.id.lv_class);
        classes.getChildAt(0).findViewById(R.id.iv_item_switch).performClick(); // the first class unchosen
        publish.findViewById(R.id.tv_button_in_center).performClick();
        // With no class chosen, the publish button only shows a toast and sends no post.
        assertEquals("请选择发布班级", ShadowToast.getTextOfLatestToast());
        classes.getChildAt(0).findViewById(R.id.iv_item_switch).performClick();
        publish.findViewById(R.id.tv_button_in_center).performClick();
        settle();
        // A single post in all: the attempt with no class sent nothing, and the refused post was
        // the second attempt.
        assertEquals(1, server.requests("NewHomework", "post").size());
        assertEquals(publish.getString(R.string.network_or_server_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!publish.isFinishing());
    }

    /** Taps a date field of the publish screen and answers its date, then its time picker. */
    private static void pickTime(Activity screen, int field, int year, int month, int day, int hour, int minute) {
        // Taps the field, then answers the DatePickerDialog and afterwards the TimePickerDialog
        // that it leads to. The month is zero-based as in DatePickerDialog: month 5 is June, so
        // (2090, 5, 1) shows as 2090-06-01.
        screen.findViewById(field).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // settle() runs between the two dialogs before the TimePickerDialog is looked up as the
        // latest dialog.
        settle();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * A deadline before now is refused at once when it is picked; a start set after the deadline
     * is refused when the teacher publishes, and no post goes out.
     */
    @Test
    public void publishingRefusesADeadlineBeforeTheStart() throws Exception {
        Intent open = chooseAQuestion();
        server.seedPath("me2/api/teacher/chosenQuestionList.json", CHOSEN.getBytes("UTF-8"));
        QuestionsSelectedActivity chosen = Robolectric.buildActivity(QuestionsSelectedActivity.class, open).setup().get();
        settle();
        chosen.findViewById(R.id.tv_publish).performClick();
        server.seed("NewHomework", "teaClass", "{\"result\":true,\"message\":[{\"tagid\":\"12\",\"tagname\":\"Class 3\"}]}");
        server.seed("NewHomework", "post", "{\"result\":true,\"message\":\"published\"}");
        HomeworkPublishActivity publish = Robolectric.buildActivity(HomeworkPublishActivity.class,
                shadowOf(chosen).getNextStartedActivity()).setup().get();
        settle();

        // a deadline picked before now is put back to three days after the start
        pickTime(publish, R.id.tv_deadline_select, 2020, 0, 1, 10, 0);
        // The refusal happens when the date and time are picked, before the publish button is
        // pressed.
        assertEquals("截止时间不能小于发布时间", ShadowToast.getTextOfLatestToast());
        // The refused 2020 deadline is not shown in the field afterwards.
        assertTrue(!((TextView) publish.findViewById(R.id.tv_deadline_select)).getText().toString().startsWith("2020"));

        // a deadline picked, then a start a day after it: publishing refuses and sends nothing
        pickTime(publish, R.id.tv_deadline_select, 2090, 5, 1, 10, 0);
        // The start, 2090-06-02, is one day after the deadline picked just before.
        pickTime(publish, R.id.tv_publish_time_select, 2090, 5, 2, 10, 0);
        String deadline = ((TextView) publish.findViewById(R.id.tv_deadline_select)).getText().toString();
        // The field still shows the deadline as picked, and publishing is checked against that
        // shown value.
        assertTrue(deadline, deadline.startsWith("2090-06-01")); // the deadline checked is the one shown
        publish.findViewById(R.id.tv_button_in_center).performClick();
        settle();
        // The publish button refuses a deadline earlier than the start, and no post request has
        // been recorded.
        assertEquals("截止时间不能比发布时间早", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("NewHomework", "post").size());
    }

    /**
     * From a report, the questions of the homework are listed; one is opened, and its star adds it
     * to the favourites.
     */
    @Test
    public void teacherOpensTheQuestionsOfAReportAndCollectsOne() throws Exception {
        HomeworkReportActivity report = reportFromTheList();
        // rl_detail starts HomeworkDetailActivity, which asks for the chosen question list again.
        report.findViewById(R.id.rl_detail).performClick();
        Intent open = shadowOf(report).getNextStartedActivity();
        assertEquals(HomeworkDetailActivity.class.getName(), open.getComponent().getClassName());
        server.seedPath("me2/api/teacher/chosenQuestionList.json", CHOSEN.getBytes("UTF-8"));
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, open).setup().get();
        settle();
        laidOut();
        ListView questions = (ListView) detail.findViewById(R.id.lv_homework_detail);
        assertTrue(visibleTexts(questions), visibleTexts(questions).contains("[Single choice]"));
        // reduce keeps the last matching request, because the report had already asked for the
        // same list; questionIds are sent each with a trailing comma.
        assertEquals("3316983,", server.requests().stream().filter(r -> r.path.endsWith("chosenQuestionList"))
                .reduce((a, b) -> b).get().field("questionIds"));

        questions.performItemClick(questions.getChildAt(0), 0, questions.getItemIdAtPosition(0));
        Intent question = shadowOf(detail).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        QuestionDetailActivity shown = Robolectric.buildActivity(QuestionDetailActivity.class, question).setup().get();
        settle();
        server.seedPath("me2/api/teacher/collectQuestion.json", "{\"result\":0}".getBytes("UTF-8"));
        shown.findViewById(R.id.sub_title_bar_ll_right).performClick();
        settle();
        SchoolServer.Request collect = server.requests().stream().filter(r -> r.path.endsWith("collectQuestion")).findFirst().get();
        // The collect request names the question id without a comma; the toast confirms it was
        // added to the favourites.
        assertEquals("3316983", collect.field("questionIds"));
        assertEquals("", collect.field("unCollectBagIds"));
        assertEquals("添加收藏", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The way questions are chosen is saved from OptionActivity: it needs a range, then sends the
     * way, range and edition, and returns the way id to the bank.
     */
    @Test
    public void teacherSavesTheWayQuestionsAreChosen() throws Exception {
        QuestionBankActivity bank = questionBank();
        // The title bar's right button opens a popup window, whose ll_popup holds the menu rows.
        bank.findViewById(R.id.sub_title_bar_ll_right).performClick();
        // The popup is found through the application's latest PopupWindow, because it is not part
        // of the activity's view tree.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_popup);
        server.seedPath("me2/api/teacher/getTeachAssignInfo.json", ("{\"result\":0,\"data\":{\"assignWay\":[{\"id\":1,\"name\":\"By chapter\"},"
                + "{\"id\":2,\"name\":\"By knowledge point\"}],\"assignRange\":[{\"id\":\"31\",\"name\":\"Textbook exercises\"}],"
                + "\"teachVersionList\":[{\"id\":\"8\",\"name\":\"People's edition\"}]}}").getBytes("UTF-8"));
        // The second popup row starts OptionActivity; its options answer was seeded just above.
        items.getChildAt(1).performClick();
        Intent open = shadowOf(bank).getNextStartedActivity();
        assertEquals(OptionActivity.class.getName(), open.getComponent().getClassName());
        OptionActivity option = Robolectric.buildActivity(OptionActivity.class, open).setup().get();
        settle();
        laidOut();
        assertEquals("By knowledge point", ((TextView) option.findViewById(R.id.tab_right_tv)).getText().toString());
        option.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        // Saving with no range chosen shows this toast and sends nothing.
        assertEquals("出题选项至少选择一项", ShadowToast.getTextOfLatestToast());

        ListView ranges = (ListView) option.findViewById(R.id.lv_option);
        assertTrue(visibleTexts(ranges), visibleTexts(ranges).contains("Textbook exercises"));
        // The first range (id "31") is ticked, and the right tab, the second assign way with id 2,
        // is chosen before saving.
        ranges.performItemClick(ranges.getChildAt(0), 0, 0);
        option.findViewById(R.id.tab_right_tv).performClick();
        server.seedPath("me2/api/teacher/saveTeachAssignInfo.json", "{\"result\":0,\"msg\":\"saved\"}".getBytes("UTF-8"));
        option.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        SchoolServer.Request saved = server.requests().stream().filter(r -> r.path.endsWith("saveTeachAssignInfo")).findFirst().get();
        assertEquals("2", saved.field("assignWayId"));
        // rangeIds lists range ids each followed by a comma ("31,"), while editionIds carries the
        // one edition without one ("8").
        assertEquals("31,", saved.field("rangeIds"));
        assertEquals("8", saved.field("editionIds"));
        assertTrue(option.isFinishing());
        // The saved way id 2 is returned to the caller as the wayId extra.
        assertEquals(2, shadowOf(option).getResultIntent().getIntExtra("wayId", 0));
    }

    /**
     * The finished row lists one student; the student's number opens the thumbnails, and the
     * second picture opens full size at index 1.
     */
    @Test
    public void teacherSeesAStudentsHandedInPictures() throws Exception {
        HomeworkContentActivity content = teachersEssay();
        // tv_finish, the counterpart of tv_unfinish, starts HomeworkCompletionActivity.
        content.findViewById(R.id.tv_finish).performClick();
        Intent open = shadowOf(content).getNextStartedActivity();
        server.seed("HomeworkTeacher", "students", "{\"result\":true,\"message\":[{\"name\":\"Chen Bo\",\"tid\":53,\"number\":3002,"
                + "\"dateline\":1700000000}]}");
        HomeworkCompletionActivity completion = Robolectric.buildActivity(HomeworkCompletionActivity.class, open).setup().get();
        settle();
        laidOut();
        ListView students = (ListView) completion.findViewById(R.id.lv_homework_completion);
        students.performItemClick(students.getChildAt(0), 0, 0);
        Intent thumbnails = shadowOf(completion).getNextStartedActivity();
        assertEquals(HomeworkThumbnailsActivity.class.getName(), thumbnails.getComponent().getClassName());

        server.seed("HomeworkTeacher", "viewFinished", "{\"result\":true,\"message\":{\"homework\":{\"tid\":53,\"state\":2},"
                + "\"first_answers\":{\"pics\":[{\"id\":1,\"url\":\"a1.jpg\"},{\"id\":2,\"url\":\"a2.jpg\"}]},"
                + "\"second_answers\":{\"pics\":[]}}}");
        HomeworkThumbnailsActivity pictures = Robolectric.buildActivity(HomeworkThumbnailsActivity.class, thumbnails).setup().get();
        settle();
        laidOut();
        SchoolServer.Request asked = server.requests("HomeworkTeacher", "viewFinished").get(0);
        assertEquals("53", asked.field("tid"));
        // The student's number 3002 from the list row is sent as number, together with the tid 53.
        assertEquals("3002", asked.field("number"));
        GridView answers = (GridView) pictures.findViewById(R.id.gv_homework_completion_thumbnails);
        // The two first_answers pictures fill the grid, and the empty second_answers adds none.
        assertEquals(2, answers.getAdapter().getCount());
        // ll_all_right is visible when no answer was marked wrong.
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.ll_all_right).getVisibility()); // nothing was marked wrong
        // The picture at position 1 is tapped; the full-size intent carries that index and the
        // array of all the picture URLs.
        answers.performItemClick(answers.getChildAt(1), 1, 1);
        Intent big = shadowOf(pictures).getNextStartedActivity();
        assertEquals(1, big.getIntExtra("image_index", -1));
        // The URL at index 1 ends with the second picture's url, a2.jpg.
        assertTrue(big.getStringArrayExtra("image_urls")[1].endsWith("a2.jpg"));
    }

    /**
     * For a parent, tv_draft shows subject statistics instead of drafts; the one subject listed
     * opens its statistics, which are asked for by subject name and class.
     */
    @Test
    public void parentOpensTheStatisticsOfASubject() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // An empty list, so the screen's first answer has nothing to lay out before the statistics
        // tap.
        server.seed("Homework", "items", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[]}}");
        HomeworkListActivity list = homeworkList();
        server.seed("NewHomework", "StudentCount", "{\"result\":true,\"message\":{\"abilityCount\":\"88\",\"qestionNumber\":\"120\","
                + "\"subject\":\"数学\",\"url\":\"\",\"content\":[{\"subjects\":\"数学\"}]}}");
        // The StudentCount answer is seeded before the tap, since the tap sends that request.
        list.findViewById(R.id.tv_draft).performClick();
        settle();
        laidOut();
        LinearLayout subjects = (LinearLayout) list.findViewById(R.id.ll_subjects_display);
        // The content array of one entry gives one child in ll_subjects_display.
        assertEquals(1, subjects.getChildCount());
        subjects.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(SubjectStatisticsActivity.class.getName(), open.getComponent().getClassName());

        server.seed("NewHomework", "StudentSingleCount", "{\"result\":true,\"message\":[{\"grade\":\"Unit 1\",\"percent\":\"92\"}]}");
        SubjectStatisticsActivity statistics = Robolectric.buildActivity(SubjectStatisticsActivity.class, open).setup().get();
        settle();
        laidOut();
        String texts = visibleTexts(statistics.findViewById(R.id.xlv_subject));
        assertTrue(texts, texts.contains("Unit 1") && texts.contains("92"));
        SchoolServer.Request asked = server.requests("NewHomework", "StudentSingleCount").get(0);
        // The subject name is sent as it was in the answer, along with cid 12 for the class.
        assertEquals("数学", asked.field("subjects"));
        assertEquals("12", asked.field("cid"));
    }

    /**
     * Opening a chapter in the tree shows its section; the section opens its questions, and one is
     * ticked and then unticked in its detail screen, which drops the count to 0.
     */
    @Test
    public void teacherOpensAKnowledgePointOfTheChapterTreeAndUnticksAQuestionInItsDetail() throws Exception {
        QuestionBankActivity bank = questionBank();
        ListView tree = (ListView) bank.findViewById(R.id.treeview);
        assertTrue(visibleTexts(tree), visibleTexts(tree).contains("Chapter 1 Numbers"));
        // Tapping the chapter at row 0 expands it, and after laidOut() its section appears at row
        // 1.
        tree.performItemClick(tree.getChildAt(0), 0, 0);
        laidOut();
        assertTrue(visibleTexts(tree), visibleTexts(tree).contains("Section 1.1 Counting"));
        tree.performItemClick(tree.getChildAt(1), 1, 1);
        Intent open = shadowOf(bank).getNextStartedActivity();
        assertEquals(ManualChooseQuestionActivity.class.getName(), open.getComponent().getClassName());
        // The section's id "71" is passed as a string extra named id.
        assertEquals("71", open.getStringExtra("id"));

        server.seedPath("me2/api/teacher/getKnowledgeQuestionTypeList.json", "{\"result\":0,\"data\":[]}".getBytes("UTF-8"));
        server.seedPath("me2/api/teacher/getKnowledgeQuestionList.json", QUESTIONS.getBytes("UTF-8"));
        ManualChooseQuestionActivity questions = Robolectric.buildActivity(ManualChooseQuestionActivity.class, open).setup().get();
        settle();
        laidOut();
        assertEquals("Section 1.1 Counting", ((TextView) questions.findViewById(R.id.sub_title_bar_tv_title)).getText().toString());
        ListView list = (ListView) questions.findViewById(R.id.lv_choose_question);
        int row = list.getHeaderViewsCount();
        // The header count is used as the row index, so the first data row is ticked even if the
        // list has headers.
        list.getChildAt(row).findViewById(R.id.iv_box).performClick();
        assertEquals("已选题目(1)", ((TextView) questions.findViewById(R.id.tv_center)).getText().toString());
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        Intent detail = shadowOf(questions).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // isSelected tells the detail screen that the question is already ticked.
        assertTrue(detail.getBooleanExtra("isSelected", false));

        server.seedPath("me2/api/teacher/chosenQuestionList.json", CHOSEN.getBytes("UTF-8"));
        QuestionDetailActivity shown = Robolectric.buildActivity(QuestionDetailActivity.class, detail).setup().get();
        settle();
        // iv_choose_box in the detail screen unticks the question, and the title bar's back button
        // finishes the screen with a result.
        shown.findViewById(R.id.iv_choose_box).performClick();
        shown.findViewById(R.id.sub_title_bar_img_left).performClick();
        assertTrue(shown.isFinishing());
        // The detail screen's result goes back to the question list, which then counts 0 chosen
        // questions.
        shadowOf(questions).receiveResult(detail, Activity.RESULT_OK, shadowOf(shown).getResultIntent());
        assertEquals("已选题目(0)", ((TextView) questions.findViewById(R.id.tv_center)).getText().toString());
    }

    /**
     * A draft with id 44 is reopened from the teacher's drafts and saved again under id 44. It is
     * then deleted by long press, and the list is destroyed before the delete answer arrives.
     */
    @Test
    public void teacherReopensADraftAndSavesItAgain() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("HomeworkTeacher", "items", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[]}}");
        // The controller is kept, not just the screen, so the list can be destroyed at the end of
        // the test.
        ActivityController<HomeworkListActivity> screen = Robolectric.buildActivity(HomeworkListActivity.class,
                classModule(MainConfig.KEY_HomeWorkActivity, "Homework")).setup();
        HomeworkListActivity list = screen.get();
        settle();
        // For a teacher, tv_draft loads the draftList answer into lv_draft.
        server.seed("NewHomework", "draftList", "{\"result\":true,\"message\":[{\"id\":\"44\",\"subject\":\"Counting draft\","
                + "\"name\":\"Wang Li\",\"dateline\":\"1700000000\",\"qids\":\"3316983\"}]}");
        list.findViewById(R.id.tv_draft).performClick();
        settle();
        laidOut();
        ListView drafts = (ListView) list.findViewById(R.id.lv_draft);
        assertTrue(visibleTexts(drafts), visibleTexts(drafts).contains("Counting draft"));
        int row = drafts.getHeaderViewsCount();
        // Tapping the draft starts QuestionsSelectedActivity for its questions.
        drafts.performItemClick(drafts.getChildAt(row), row, drafts.getItemIdAtPosition(row));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(QuestionsSelectedActivity.class.getName(), open.getComponent().getClassName());

        server.seedPath("me2/api/teacher/chosenQuestionList.json", CHOSEN.getBytes("UTF-8"));
        server.seed("NewHomework", "draft", "{\"result\":true,\"message\":\"saved to drafts\"}");
        QuestionsSelectedActivity chosen = Robolectric.buildActivity(QuestionsSelectedActivity.class, open).setup().get();
        settle();
        laidOut();
        assertTrue(visibleTexts(chosen.findViewById(R.id.lv_choose_question)).contains("[Single choice]"));
        chosen.findViewById(R.id.tv_save).performClick();
        settle();
        SchoolServer.Request sent = server.requests("NewHomework", "draft").get(0);
        // The reopened draft is saved under its own id 44, not the 0 of a new draft.
        assertEquals("44", sent.field("id"));
        assertEquals("3316983", sent.field("qids"));

        // back on the list the draft is deleted, and the list closed before the school answers
        server.seed("NewHomework", "delete", "{\"result\":true,\"message\":\"deleted\"}");
        // The long press is called through the listener directly, and its dialog's first button
        // confirms the delete.
        drafts.getOnItemLongClickListener().onItemLongClick(drafts, drafts.getChildAt(row), row, drafts.getItemIdAtPosition(row));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        // The list goes through pause, stop and destroy before settle(), so the delete answer
        // arrives after the screen is gone.
        screen.pause().stop().destroy();
        settle();
        // The delete request was sent with the draft's id 44 before the screen was destroyed.
        assertEquals("44", server.requests("NewHomework", "delete").get(0).field("id"));
    }

    /** The question bank's favourite bags tab, switched to automatic choice. */
    private static View automaticFavourites(QuestionBankActivity bank) {
        ((ViewPager) bank.findViewById(R.id.qb_dispatch_homework_vp)).setCurrentItem(1);
        laidOut();
        // The favourites page is the parent of lv_personal_favor; its bottom bar holds the
        // automatic mode switch, the count's plus button and the next button.
        View favourites = (View) bank.findViewById(R.id.lv_personal_favor).getParent();
        favourites.findViewById(R.id.iv_bottom_left).performClick(); // to automatic choice
        laidOut();
        return favourites;
    }

    /**
     * Automatic choice from a favourite bag: next asks for a count, then for a bag, and then sends
     * bag 5, count 2, subject 2 and grade 3, and opens the picked questions.
     */
    @Test
    public void teacherHasQuestionsPickedAutomaticallyFromAFavouriteBag() throws Exception {
        QuestionBankActivity bank = questionBank();
        View favourites = automaticFavourites(bank);
        ListView bags = (ListView) favourites.findViewById(R.id.lv_personal_favor);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tv_bottom_next).getVisibility());
        favourites.findViewById(R.id.tv_bottom_next).performClick();
        // With the count still 0, next only shows a toast.
        assertEquals("请设置出题数量", ShadowToast.getTextOfLatestToast());
        // Two taps on the plus button give a count of 2, which is sent as count.
        favourites.findViewById(R.id.tv_manual_plus).performClick();
        favourites.findViewById(R.id.tv_manual_plus).performClick();
        favourites.findViewById(R.id.tv_bottom_next).performClick();
        // With a count but no bag chosen, next shows a toast asking for a type first.
        assertEquals("请先选择题型", ShadowToast.getTextOfLatestToast());

        bags.getChildAt(0).findViewById(R.id.iv_status).performClick(); // the bag chosen
        server.seedPath("me2/api/teacher/autoCreateHomework.json", "{\"result\":0,\"data\":[3316983,3316984]}".getBytes("UTF-8"));
        favourites.findViewById(R.id.tv_bottom_next).performClick();
        settle();
        SchoolServer.Request asked = server.requests().stream().filter(r -> r.path.endsWith("autoCreateHomework")).findFirst().get();
        assertEquals("5", asked.field("knowledgeIds"));
        // count "2" comes from the two plus taps; subjectId 2 and gradeId 3 come from the shared
        // preferences written in openQuestionBank.
        assertEquals("2", asked.field("count"));
        assertEquals("2", asked.field("subjectId"));
        assertEquals("3", asked.field("gradeId"));
        Intent open = shadowOf(bank).getNextStartedActivity();
        assertEquals(QuestionsSelectedActivity.class.getName(), open.getComponent().getClassName());
        // The returned ids [3316983, 3316984] become the ids extra, each id followed by a comma:
        // "3316983,3316984,".
        assertEquals("3316983,3316984,", open.getStringExtra("ids"));
    }

    /** The bank's page left for the other one and back twice, then "next" tapped: the automatic homework asked for. */
    private static SchoolServer.Request askedAfterLeavingTwice(QuestionBankActivity bank, View page, int away, int back) throws Exception {
        // Leaves the given page for the other one and comes back, twice over, then taps next on
        // that page and returns the first autoCreateHomework request recorded.
        ViewPager pages = (ViewPager) bank.findViewById(R.id.qb_dispatch_homework_vp);
        for (int i = 0; i < 2; i++) {
            pages.setCurrentItem(away);
            laidOut();
            pages.setCurrentItem(back);
            laidOut();
        }
        server.seedPath("me2/api/teacher/autoCreateHomework.json", "{\"result\":0,\"data\":[3316983]}".getBytes("UTF-8"));
        page.findViewById(R.id.tv_bottom_next).performClick();
        settle();
        // findFirst gives the first request of its kind, the one sent by the tap above.
        return server.requests().stream().filter(r -> r.path.endsWith("autoCreateHomework")).findFirst().get();
    }

    @Test
    public void aFavouriteBagIsAskedForOnceAfterLeavingItsTabTwice() throws Exception {
        QuestionBankActivity bank = questionBank();
        View favourites = automaticFavourites(bank);
        ListView bags = (ListView) favourites.findViewById(R.id.lv_personal_favor);
        bags.getChildAt(0).findViewById(R.id.iv_status).performClick(); // the bag chosen
        favourites.findViewById(R.id.tv_manual_plus).performClick();
        SchoolServer.Request asked = askedAfterLeavingTwice(bank, favourites, 0, 1);
        // knowledgeIds is exactly "5", which shows that coming back to the page did not add the
        // bag again.
        assertEquals("5", asked.field("knowledgeIds"));
        assertEquals("1", asked.field("count"));
    }

    /**
     * A parent picks a picture from the gallery for an answer; the app crops it into the output
     * file it names, and then uploads that file for question 3316983 of homework 61.
     */
    @Test
    public void parentHandsInAPhotoOfTheWorkFromTheGallery() throws Exception {
        Intent open = openParentsHomework(0, "progress");
        server.seedPath("me2/api/teacher/chosenQuestionList.json", ("{\"result\":0,\"data\":[{\"id\":3316983,\"questionType\":1,"
                + "\"typeName\":\"解答题\",\"questionHtml\":\"<p>Show 12 / 4</p>\",\"correctAnswer\":\"3\",\"degree\":2}]}").getBytes("UTF-8"));
        AnswerQuestionActivity answer = Robolectric.buildActivity(AnswerQuestionActivity.class, open).setup().get();
        settle();
        laidOut();
        // tv_choose_pic opens a dialog of picture sources in lv_dialog; the second row is the
        // gallery.
        answer.findViewById(R.id.tv_choose_pic).performClick();
        ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        ways.performItemClick(ways.getChildAt(1), 1, 1); // 相册选图
        // The gallery is started for a result with ACTION_GET_CONTENT.
        Intent gallery = shadowOf(answer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        // the gallery hands back a picture; the app has it cropped into its cache file, then uploads that
        java.io.File picture = new java.io.File(answer.getCacheDir(), "work.png");
        java.nio.file.Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // The gallery's result is given as a file Uri to the picture just written in the cache.
        shadowOf(answer).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        // The app then starts a crop, again for a result.
        Intent crop = shadowOf(answer).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's output file comes from the EXTRA_OUTPUT Uri; its folder is created and the
        // file is written, because the crop result carries no data of its own.
        android.net.Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.io.File cropped = new java.io.File(output.getPath());
        cropped.getParentFile().mkdirs();
        java.nio.file.Files.write(cropped.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        server.seed("NewHomework", "answerPostImg", "{\"result\":true,\"message\":{\"id\":\"9\",\"img\":\"w1.jpg\"}}");
        // The crop result comes back empty, and the upload then reads the output file.
        shadowOf(answer).receiveResult(crop, Activity.RESULT_OK, new Intent());
        settle();

        SchoolServer.Request sent = server.requests("NewHomework", "answerPostImg").get(0);
        assertEquals("3316983", sent.field("qid"));
        assertEquals("61", sent.field("tid"));
        assertEquals(1, sent.fileNames.size());
        // After one upload the button text changes to the remaining count, 2 more pictures.
        assertEquals("还能上传2张图片", ((TextView) answer.findViewById(R.id.tv_choose_pic)).getText().toString());
    }

    /**
     * Stands in for the device's picture store (MediaStore, authority "media"), which the marking screen
     * writes a marked picture to and asks for the picture's file: each picture is a file in the cache.
     */
    public static class PictureStore extends android.content.ContentProvider {
        /**
         * Counts the inserted pictures: the first insert gives id 1, the next 2, and so on, for as
         * long as the provider lives.
         */
        private int next;

        /**
         * Maps a picture Uri to cache/picture-<last path segment>.jpg, so id 1 is picture-1.jpg;
         * insert, query and delete all reach the same file through it.
         */
        private java.io.File file(android.net.Uri uri) {
            return new java.io.File(getContext().getCacheDir(), "picture-" + uri.getLastPathSegment() + ".jpg");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Appends the next id to the given Uri, and registers with the shadow ContentResolver
            // that writes to this new Uri go to its cache file.
            android.net.Uri picture = android.content.ContentUris.withAppendedId(uri, ++next);
            // The supplier opens the file only when the resolver is asked for an output stream.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(picture, () -> {
                try {
                    return new java.io.FileOutputStream(file(picture));
                } catch (java.io.FileNotFoundException e) {
                    // The supplier cannot throw a checked exception, so a file that cannot be
                    // opened is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            });
            return picture;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with one DATA column holding the file path for the asked Uri, whatever
            // projection or selection is given.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {file(uri).getPath()});
            return cursor;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            // Reports one row updated without changing anything.
            return 1;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            // Returns 1 if the picture's file was removed and 0 if not.
            return file(uri).delete() ? 1 : 0;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/jpeg";
        }
    }

    /**
     * With PictureStore registered under the authority "media", the teacher marks one student's
     * picture full screen. The app's marked bitmap replaces the shown picture, and a half-right
     * marking uploads it.
     */
    @Test
    public void teacherMarksUpAStudentsPictureFullScreen() throws Exception {
        // Registering the provider before the marking screen opens means that any write to the
        // authority "media" reaches PictureStore.
        Robolectric.buildContentProvider(PictureStore.class).create("media");
        Intent correct = markingScreen();
        // A 64 by 36 PNG made with the JVM's ImageIO, and served at pics/w1.png so that the
        // marking screen can download a real image.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        server.seedPath("pics/w1.png", png.toByteArray());
        // The student's imglist points at the served picture through the server's base URL.
        server.seed("NewHomework", "teacherRenewal", "{\"result\":true,\"message\":[{\"student_name\":\"Liu Xiao\","
                + "\"student_number_id\":\"3001\",\"imglist\":[{\"img\":\"" + server.baseUrl() + "/pics/w1.png\"}]}]}");
        CorrectQuestionActivity mark = Robolectric.buildActivity(CorrectQuestionActivity.class, correct).setup().get();
        settle();
        settle();
        // ll_pics holds one group per picture: child 0 is the image view and child 1 the
        // full-screen button.
        ViewGroup picture = (ViewGroup) ((ViewGroup) mark.findViewById(R.id.ll_pics)).getChildAt(0);
        TextView fullScreen = (TextView) picture.getChildAt(1);
        assertEquals("全屏批注", fullScreen.getText().toString());
        fullScreen.performClick();
        Intent open = shadowOf(mark).getNextStartedActivityForResult().intent;
        assertEquals(LandscapeActivity.class.getName(), open.getComponent().getClassName());

        LandscapeActivity landscape = Robolectric.buildActivity(LandscapeActivity.class, open).setup().get();
        View board = landscape.findViewById(R.id.sign_view);
        // A stroke from (5, 5) to (30, 20) is drawn on the sign view: down, move, then up.
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 30, 20, 0));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 30, 20, 0));
        landscape.findViewById(R.id.iv_save).performClick();
        assertTrue(landscape.isFinishing());
        // The landscape screen finishes with pos 0, the index of the picture it was opened for.
        assertEquals(0, shadowOf(landscape).getResultIntent().getIntExtra("pos", -1));
        shadowOf(mark).receiveResult(open, Activity.RESULT_OK, shadowOf(landscape).getResultIntent());
        android.graphics.drawable.BitmapDrawable shown = (android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) picture.getChildAt(0)).getDrawable();
        // After the result, the picture shows the very bitmap held by the application as
        // getCorrectBitmap.
        assertTrue(shown.getBitmap() == ((com.belsatra.weixiao.MainApplication) mark.getApplication()).getCorrectBitmap());

        server.seed("NewHomework", "teacherImgPost", "{\"result\":true,\"message\":\"marked\"}");
        mark.findViewById(R.id.iv_half_true).performClick();
        settle();
        SchoolServer.Request sent = server.requests("NewHomework", "teacherImgPost").get(0);
        // iv_half_true sends status "3", and the marked picture goes up as the one file.
        assertEquals("3", sent.field("status"));
        assertEquals(1, sent.fileNames.size()); // the marked picture goes back to the student
    }

    /**
     * Automatic choice from the chapter tree: a refusal shows the school's msg and opens nothing;
     * the retry sends section 71 with count 1 and opens the picked question.
     */
    @Test
    public void teacherHasQuestionsPickedAutomaticallyFromKnowledgePoints() throws Exception {
        QuestionBankActivity bank = questionBank();
        ListView tree = (ListView) bank.findViewById(R.id.treeview);
        View chapters = (View) tree.getParent();
        chapters.findViewById(R.id.iv_bottom_left).performClick(); // to automatic choice
        tree.performItemClick(tree.getChildAt(0), 0, 0);
        laidOut();
        tree.performItemClick(tree.getChildAt(1), 1, 1); // Section 1.1 ticked
        chapters.findViewById(R.id.tv_manual_plus).performClick();
        // result 1 is a refusal on the me2/api paths, and its msg is shown as the toast.
        server.seedPath("me2/api/teacher/autoCreateHomework.json", "{\"result\":1,\"msg\":\"not enough questions\"}".getBytes("UTF-8"));
        chapters.findViewById(R.id.tv_bottom_next).performClick();
        settle();
        assertEquals("not enough questions", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(bank).getNextStartedActivity());

        server.seedPath("me2/api/teacher/autoCreateHomework.json", "{\"result\":0,\"data\":[3316983]}".getBytes("UTF-8"));
        chapters.findViewById(R.id.tv_bottom_next).performClick();
        settle();
        // reduce keeps the last request, the successful retry.
        SchoolServer.Request asked = server.requests().stream().filter(r -> r.path.endsWith("autoCreateHomework"))
                .reduce((a, b) -> b).get();
        assertEquals("71", asked.field("knowledgeIds"));
        assertEquals("1", asked.field("count"));
        // The single picked id opens the chosen questions as "3316983,".
        assertEquals("3316983,", shadowOf(bank).getNextStartedActivity().getStringExtra("ids"));
    }

    /**
     * The same as the favourites case for the chapter page: it is left for page 1 and back twice,
     * and then the request names section 71 once with count 1.
     */
    @Test
    public void aChapterIsAskedForOnceAfterLeavingItsTabTwice() throws Exception {
        QuestionBankActivity bank = questionBank();
        ListView tree = (ListView) bank.findViewById(R.id.treeview);
        View chapters = (View) tree.getParent();
        chapters.findViewById(R.id.iv_bottom_left).performClick(); // to automatic choice
        tree.performItemClick(tree.getChildAt(0), 0, 0);
        laidOut();
        tree.performItemClick(tree.getChildAt(1), 1, 1); // Section 1.1 ticked
        chapters.findViewById(R.id.tv_manual_plus).performClick();
        SchoolServer.Request asked = askedAfterLeavingTwice(bank, chapters, 1, 0);
        assertEquals("71", asked.field("knowledgeIds"));
        assertEquals("1", asked.field("count"));
    }

    /**
     * A multiple-choice answer of A and C, looked at again from the answer card, is handed in with
     * its options and its right answer each listed once.
     */
    @Test
    public void aMultipleChoiceAnswerLookedAtAgainIsHandedInWithItsRightAnswerOnce() throws Exception {
        Intent open = openParentsHomework(0, "progress");
        server.seedPath("me2/api/teacher/chosenQuestionList.json", ("{\"result\":0,\"data\":[{\"id\":3316983,\"questionType\":5,"
                + "\"typeName\":\"多选题\",\"questionHtml\":\"<p>Even numbers?</p>\",\"correctAnswer\":\"AC\",\"degree\":2,"
                + "\"optionList\":[{\"optionName\":\"A\",\"text\":\"2\"},{\"optionName\":\"B\",\"text\":\"3\"},"
                + "{\"optionName\":\"C\",\"text\":\"4\"}]}]}").getBytes("UTF-8"));
        server.seed("NewHomework", "allPost", "{\"result\":true,\"message\":{\"mess\":\"handed in\",\"ishave\":1}}");
        AnswerQuestionActivity answer = Robolectric.buildActivity(AnswerQuestionActivity.class, open).setup().get();
        settle();
        laidOut();
        ViewGroup options = (ViewGroup) answer.findViewById(R.id.ll_options);
        // The option views at index 0 and 2 are A and C.
        options.getChildAt(0).performClick();
        options.getChildAt(2).performClick();
        answer.findViewById(R.id.tv_answer_card).performClick();
        laidOut();
        // The card marks question 1 with a view whose id is 1; tapping it goes back to that
        // question before the card is opened again.
        answer.findViewById(R.id.ll_card).findViewById(1).performClick(); // back to question 1, then to the card again
        laidOut();
        answer.findViewById(R.id.tv_answer_card).performClick();
        laidOut();
        answer.findViewById(R.id.tv_button_in_center).performClick();
        settle();

        String sent = server.requests("NewHomework", "allPost").get(0).field("arr");
        // correctAnswer "AC" is sent split into letters, as ["A","C"]; the exact lists show that
        // revisiting did not repeat the options.
        assertTrue(sent, sent.contains("\"optionList\":[\"A\",\"C\"]"));
        assertTrue(sent, sent.contains("\"trueAnswer\":[\"A\",\"C\"]"));
    }

    /**
     * An unanswered single-choice question with status "2" shows as wrong with its right answer,
     * and its options are still listed, even when the answers are not yet published.
     */
    @Test
    public void aChoiceQuestionLeftUnansweredOpensInTheAnalysis() throws Exception {
        Intent open = openParentsHomework(2, "end");
        server.seedPath("me2/api/teacher/chosenQuestionList.json", ("{\"result\":0,\"data\":[{\"id\":3316983,\"questionType\":4,"
                + "\"typeName\":\"单选题\",\"questionHtml\":\"<p>2+2?</p>\",\"correctAnswer\":\"B\",\"status\":\"2\","
                + "\"optionList\":[{\"optionName\":\"A\",\"text\":\"3\"},{\"optionName\":\"B\",\"text\":\"4\"}]}]}").getBytes("UTF-8"));
        AnswerCommitActivity card = Robolectric.buildActivity(AnswerCommitActivity.class, open).setup().get();
        settle();
        laidOut();
        GridView numbers = (GridView) card.findViewById(R.id.gv_answer_card);
        numbers.performItemClick(numbers.getChildAt(0), 0, numbers.getItemIdAtPosition(0));
        Intent analysis = shadowOf(card).getNextStartedActivity();

        MistakeAnalysisActivity mistakes = Robolectric.buildActivity(MistakeAnalysisActivity.class, analysis).setup().get();
        settle();
        // Status "2" shows this text and the right answer B, with both options listed.
        assertEquals("错误", ((TextView) mistakes.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("正确答案：B", ((TextView) mistakes.findViewById(R.id.tv_correct_answer)).getText().toString());
        assertEquals(2, ((ViewGroup) mistakes.findViewById(R.id.ll_options)).getChildCount());

        // the same before the teacher has published the answers
        MistakeAnalysisActivity unpublished = Robolectric.buildActivity(MistakeAnalysisActivity.class,
                new Intent(analysis).putExtra("status", "0")).setup().get();
        settle();
        // A copy of the intent with a status extra of "0" shows ll_nopublish_answer, and the two
        // options are still listed.
        assertEquals(View.VISIBLE, unpublished.findViewById(R.id.ll_nopublish_answer).getVisibility());
        assertEquals(2, ((ViewGroup) unpublished.findViewById(R.id.ll_options)).getChildCount());
    }

    /**
     * A failed bag list (result 1) still lets the favourites page switch to automatic choice; next
     * then asks for a type, and the mode stays after leaving the page and coming back.
     */
    @Test
    public void favouritesThatFailedToLoadStillSwitchToAutomaticChoice() throws Exception {
        ActivityController<QuestionBankActivity> screen = openQuestionBank(CHAPTERS, "{\"result\":1,\"msg\":\"bags are being sorted\"}");
        settle();
        laidOut();
        View favourites = automaticFavourites(screen.get());
        ViewPager pages = (ViewPager) screen.get().findViewById(R.id.qb_dispatch_homework_vp);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tv_bottom_next).getVisibility());
        favourites.findViewById(R.id.tv_manual_plus).performClick();
        favourites.findViewById(R.id.tv_bottom_next).performClick();
        // With no bags loaded, next after the plus tap asks for a type first, as it does when no
        // bag is chosen.
        assertEquals("请先选择题型", ShadowToast.getTextOfLatestToast());

        pages.setCurrentItem(0); // to the chapters and back: still automatic
        laidOut();
        pages.setCurrentItem(1);
        laidOut();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tv_bottom_next).getVisibility());
    }

    @Test
    public void aChapterWithoutSectionsLeavesTheOtherChaptersShown() throws Exception {
        // A first chapter with an empty childList, before a chapter with one section.
        ActivityController<QuestionBankActivity> screen = openQuestionBank("{\"result\":0,\"data\":["
                + "{\"id\":\"6\",\"name\":\"Chapter 0 Preface\",\"childList\":[]},"
                + "{\"id\":\"7\",\"name\":\"Chapter 1 Numbers\",\"childList\":[{\"id\":\"71\",\"name\":\"Section 1.1 Counting\",\"childList\":[]}]}]}", BAGS);
        settle();
        laidOut();
        ListView tree = (ListView) screen.get().findViewById(R.id.treeview);
        View chapters = (View) tree.getParent();
        assertTrue(visibleTexts(tree), visibleTexts(tree).contains("Chapter 1 Numbers"));
        // The tree still lists the later chapter, and rl_tips stays hidden.
        assertEquals(View.GONE, chapters.findViewById(R.id.rl_tips).getVisibility());
    }

    /**
     * Two leaves before the answers: the chapters reload when the bank comes back and fail after
     * it is destroyed, and two automatic requests go out from the two pages before the bank is
     * destroyed. In both cases nothing is started.
     */
    @Test
    public void teacherLeavesTheQuestionBankBeforeTheSchoolAnswers() throws Exception {
        // back in the question bank the chapters load again, and fail after the teacher has left
        ActivityController<QuestionBankActivity> screen = openQuestionBank(CHAPTERS, BAGS);
        settle();
        server.seedPath("me2/api/teacher/getHomeworkSelected.json", "down for maintenance".getBytes("UTF-8"));
        // Stopping and restarting the bank asks for the chapters a second time, with the broken
        // answer now seeded.
        screen.pause().stop().start().resume();
        // The bank is destroyed before settle(), so the failing answer arrives after it is gone.
        screen.pause().stop().destroy();
        settle();
        // Two chapter requests: one at setup and one when the bank resumed.
        assertEquals(2, server.requests().stream().filter(r -> r.path.endsWith("getHomeworkSelected")).count());

        // both tabs ask for questions picked automatically, and the teacher leaves before the answers
        screen = openQuestionBank(CHAPTERS, BAGS);
        settle();
        laidOut();
        QuestionBankActivity bank = screen.get();
        View favourites = automaticFavourites(bank);
        ListView bags = (ListView) favourites.findViewById(R.id.lv_personal_favor);
        favourites.findViewById(R.id.tv_manual_plus).performClick();
        bags.getChildAt(0).findViewById(R.id.iv_status).performClick(); // the bag chosen
        server.seedPath("me2/api/teacher/autoCreateHomework.json", "{\"result\":0,\"data\":[3316983]}".getBytes("UTF-8"));
        // The first automatic request, from the favourites page.
        favourites.findViewById(R.id.tv_bottom_next).performClick();
        ((ViewPager) bank.findViewById(R.id.qb_dispatch_homework_vp)).setCurrentItem(0); // the chapters take the bag and the count over
        ((View) bank.findViewById(R.id.treeview).getParent()).findViewById(R.id.tv_bottom_next).performClick();
        // Destroyed before settle(), so neither automatic answer reaches a live screen.
        screen.pause().stop().destroy();
        settle();
        // Both pages sent their request, and no screen was started after the answers came in.
        assertEquals(2, server.requests().stream().filter(r -> r.path.endsWith("autoCreateHomework")).count());
        assertEquals(null, shadowOf(bank).getNextStartedActivity());
    }
}
