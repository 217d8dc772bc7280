/*
 * Robolectric tests walk the education inspection screens as a teacher, parent or inspector. Each
 * test seeds a SchoolServer action before the tap that needs it, then checks the fields of the
 * recorded request and what the screens show. openEduin() signs in with a role, seeds the
 * interractions reply and builds the module's home screen; next() follows each started intent into
 * the following activity, so every flow is a chain of taps and next() calls. INTERACTIONS supplies
 * the single inspector, uid 21, whose id reappears in the profile and question requests. Two tests
 * start instead from the entrance screen reached through KEY_EDUIN_FIND, and one flips the static
 * MainConfig.isBureau, restoring it afterwards.
 */
package com.belsatra.weixiao.view.activity.eduin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.album.ImageItem;
import com.belsatra.weixiao.model.dao.ConfigDao;

import com.belsatra.weixiao.model.jentity.AccountEntity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

import schoolserver.SchoolServer;

/** Education inspection (KEY_EduinActivity): the inspectors, their records, questions and notices. */
public class EduinJobsTest extends AppTestBase {

    /**
     * One inspector (uid 21, shown in the header pager) and one answered interaction (id 61),
     * seeded on every open; the keys keep the interractions spelling of the action.
     */
    private static final String INTERACTIONS = "{\"result\":true,\"message\":{\"interractions\":{\"list\":[{\"id\":61,\"uid\":1001,"
            + "\"message\":\"When is the next visit?\",\"answer\":\"Next Monday\",\"updatetime\":1600000000}]},"
            + "\"inspectors\":[{\"uid\":21,\"name\":\"Qian Hua\",\"job\":\"Inspector\",\"company\":\"City Bureau\"}]}}";

    /** role 7 is a teacher (not yet approved), 6 a parent of class 12, 2 an inspector. */
    private EduinActivity openEduin(int role) throws Exception {
        // The role goes straight to signedInAs, so callers pass the raw numbers listed above
        // rather than AccountEntity constants.
        signedInAs(role);
        server.seed("Eduinspector", "interractions", INTERACTIONS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_EduinActivity))
                .putExtra("title", "督学").putExtra("mid", 11L);
        // setup() takes the activity through create, start and resume before settle() runs.
        EduinActivity activity = Robolectric.buildActivity(EduinActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once. If nothing was started, it returns null and getComponent() fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names catches a tap that opened the wrong screen before that screen is
        // built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void theInspectorsHeaderOpensAnInspectorsProfile() throws Exception {
        EduinActivity eduin = openEduin(7);
        ViewPager header = eduin.findViewById(R.id.eduin_header_viewpager);
        View page = header.getChildAt(0);
        // Page 0 of the header pager is the one inspector from INTERACTIONS, shown with the name
        // label.
        assertTrue(visibleTexts(page), visibleTexts(page).contains("姓名：Qian Hua"));

        server.seed("Eduinspector", "profile", "{\"result\":true,\"message\":{\"name\":\"Qian Hua\",\"job\":\"Inspector\","
                + "\"company\":\"City Bureau\",\"tel\":\"555-0101\",\"duty\":\"Primary schools\"}}");
        page.performClick();
        EduinProfileActivity profile = next(eduin, EduinProfileActivity.class);
        // Tapping that page asks for the inspector's profile by uid 21.
        assertEquals("21", server.requests("Eduinspector", "profile").get(0).field("uid"));
        String texts = visibleTexts(profile.getWindow().getDecorView());
        assertTrue(texts, texts.contains("电话: 555-0101"));
        assertTrue(texts, texts.contains("Primary schools"));
    }

    @Test
    public void patrolRecordsThenOneVisitThenDeleteOne() throws Exception {
        EduinActivity eduin = openEduin(2);
        server.seed("Inspector", "classPatrolList", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[{\"id\":71,\"name\":\"Qian Hua\","
                + "\"title\":\"Grade 3 maths\",\"class_teacher\":\"Li Na\",\"class_name\":\"Class 3\",\"course_name\":\"Maths\",\"dateline\":1600000000}]}}");
        eduin.findViewById(R.id.ll_patrol_record).performClick();
        EduinRecordActivity records = next(eduin, EduinRecordActivity.class);
        ListView list = records.findViewById(R.id.lv_record);
        // The ListView's adapter wraps the row adapter behind header views, so position
        // getHeaderViewsCount() is the first record row; clicks below use the same offset.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(visibleTexts(row), visibleTexts(row).contains("主讲教师: Li Na"));

        server.seed("Inspector", "classPatrolView", "{\"result\":true,\"message\":{\"id\":71,\"class_name\":\"Class 3\",\"course_name\":\"Maths\","
                + "\"class_teacher\":\"Li Na\",\"course_number\":2,\"class_time\":1600000000,\"dateline\":1600000000,\"message\":\"Lively lesson\"}}");
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        EduinClassDetailActivity visit = next(records, EduinClassDetailActivity.class);
        // The visit id 71 from the list goes to classPatrolView as "pid".
        assertEquals("71", server.requests("Inspector", "classPatrolView").get(0).field("pid"));
        ListView detail = visit.findViewById(R.id.lv_list);
        // The course number 2 shows as 第2节课 in one of the first two detail rows, so both rows are
        // rendered and their texts joined.
        String texts = visibleTexts(detail.getAdapter().getView(0, null, detail)) + visibleTexts(detail.getAdapter().getView(1, null, detail));
        assertTrue(texts, texts.contains("第2节课"));
        // a reply to a visit whose detail came without a comments block
        server.seed("Inspector", "addClassPatrolComment", "{\"result\":true,\"message\":{\"pid\":902,\"uid\":1001,\"name\":\"Wang Li\",\"message\":\"Well taught\",\"dateline\":1600000000}}");
        ((EditText) visit.findViewById(R.id.et_reply)).setText("Well taught");
        visit.findViewById(R.id.btn_send).performClick();
        settle();
        assertEquals("Well taught", server.requests("Inspector", "addClassPatrolComment").get(0).field("message"));

        server.seed("Inspector", "delClassPatrol", "{\"result\":true,\"message\":\"deleted\"}");
        // The long-click listener is called directly with the same row and position, and the
        // confirmation dialog it opens is accepted with btn_first.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getHeaderViewsCount(), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        // Deletion names the same visit as "tid", not "pid".
        assertEquals("71", server.requests("Inspector", "delClassPatrol").get(0).field("tid"));
        assertEquals("deleted", ShadowToast.getTextOfLatestToast());
        // The wrapped adapter, which leaves out the header views, holds no rows once the only
        // record is deleted.
        assertEquals(0, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void aParentAsksAnInspectorAQuestionThenReadsTheAnswers() throws Exception {
        EduinActivity eduin = openEduin(6);
        eduin.findViewById(R.id.ll_req_question).performClick();
        EduinCommitActivity ask = next(eduin, EduinCommitActivity.class);
        ask.findViewById(R.id.btn_req_question).performClick();
        // An empty question is refused with a toast; the first interraction request recorded
        // afterwards is the typed one.
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());

        server.seed("Eduinspector", "interraction", "{\"result\":true,\"message\":\"sent\"}");
        ((EditText) ask.findViewById(R.id.et_reply_txt)).setText("Is the canteen checked?");
        ask.findViewById(R.id.btn_req_question).performClick();
        settle();
        SchoolServer.Request sent = server.requests("Eduinspector", "interraction").get(0);
        assertEquals("Is the canteen checked?", sent.field("message"));
        // aid is the uid of the only inspector in INTERACTIONS, 21; the asker never picks an
        // inspector here.
        assertEquals("21", sent.field("aid"));

        eduin.findViewById(R.id.ll_eduin_question).performClick();
        // The question list shows interaction 61 from the reply seeded at open, since nothing new
        // is seeded for it.
        EduinQuestionList questions = next(eduin, EduinQuestionList.class);
        String texts = visibleTexts(questions.getWindow().getDecorView());
        assertTrue(texts, texts.contains("When is the next visit?"));
    }

    @Test
    public void anInspectorReadsTheNotices() throws Exception {
        EduinActivity eduin = openEduin(2);
        server.seed("InspectorMessage", "messageList", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[{\"id\":81,\"fid\":810,"
                + "\"title\":\"Spring inspection plan\",\"dateline\":1600000000}]}}");
        eduin.findViewById(R.id.ll_notification_message).performClick();
        EduinNotificationMessageActivity notices = next(eduin, EduinNotificationMessageActivity.class);
        ListView list = notices.findViewById(R.id.lv_notification_message);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(visibleTexts(row), visibleTexts(row).contains("Spring inspection plan"));

        server.seed("InspectorMessage", "messageView", "{\"result\":true,\"message\":{\"title\":\"Spring inspection plan\","
                + "\"name\":\"City Bureau\",\"message\":\"<p>Visits start in March</p>\",\"updatetime\":1600000000}}");
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        EduinNewsDetailActivity notice = next(notices, EduinNewsDetailActivity.class);
        // The notice detail is requested by fid 810, not by its list id 81.
        assertEquals("810", server.requests("InspectorMessage", "messageView").get(0).field("fid"));
        // The publisher line is filled from the view reply's name field.
        assertTrue(visibleTexts(notice.getWindow().getDecorView()).contains("发布者:City Bureau"));
    }

    @Test
    public void aTeacherNotYetApprovedCannotAskAQuestion() throws Exception {
        EduinActivity eduin = openEduin(7);
        eduin.findViewById(R.id.ll_req_question).performClick();
        // Role 7 gets the power_message_teacher toast, and no screen starts, as the null next
        // intent shows.
        assertEquals(eduin.getString(R.string.power_message_teacher), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(eduin).getNextStartedActivity());
    }

    @Test
    public void thePeopleSortedByPinyinThenOnesSchools() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // The people arrive as uid 31, 32, 33. Only uid 32 has schools, and its one school gives
        // sid as the string "901".
        server.seed("InspectorUser", "userListGroupBySchool", "{\"result\":true,\"message\":[{\"uid\":31,\"name\":\"王芳\"},"
                + "{\"uid\":32,\"name\":\"李娜\",\"schools\":[{\"sid\":\"901\",\"name\":\"East Primary\"}]},{\"uid\":33,\"name\":\"Adams\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_EDUIN_FIND)).putExtra("title", "发现");
        EduinEntranceActivity entrance = Robolectric.buildActivity(EduinEntranceActivity.class, intent).setup().get();
        ((ListView) entrance.findViewById(R.id.lv_eduin_entrance)).performItemClick(null, 1, 1);
        EduinPersonnelListActivity people = next(entrance, EduinPersonnelListActivity.class);

        ListView list = people.findViewById(R.id.eduin_list);
        StringBuilder order = new StringBuilder();
        // Only data rows are read, from the first position after the headers up to the count minus
        // the footers.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            order.append(visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        String texts = order.toString();
        // Sorted order puts the Latin-alphabet name (uid 33) first, then uid 32 before uid 31,
        // whose pinyin start with L and W. This is the reverse of the seeded order.
        assertTrue(texts, texts.indexOf("Adams") < texts.indexOf("李娜") && texts.indexOf("李娜") < texts.indexOf("王芳"));

        ((EditText) people.findViewById(R.id.edit_text)).setText("李");
        assertEquals(1, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        EduinChooseSchoolActivity schools = next(people, EduinChooseSchoolActivity.class);
        ListView schoolList = schools.findViewById(R.id.lv_choose_school);
        assertTrue(visibleTexts(schoolList.getAdapter().getView(0, null, schoolList)).contains("East Primary"));
    }

    @Test
    public void anInspectorSendsAnAttendanceCheckWithAPictureAndThePlace() throws Exception {
        // The GPS provider is enabled and given a last known fix of 31.23, 121.47 before the form
        // opens. The latitude check right after opening shows that the form takes its place at
        // start.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        EduinActivity eduin = openEduin(2);
        server.seed("Attendance", "getRecordList", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[]}}");
        eduin.findViewById(R.id.ll_steering_attendance).performClick();
        EduinRecordActivity records = next(eduin, EduinRecordActivity.class);
        records.findViewById(R.id.sub_title_bar_ll_right).performClick();
        EduinCheckonSendActivity form = next(records, EduinCheckonSendActivity.class);
        // The text tv_position shows is kept, to compare later with the sent location field.
        String place = ((TextView) form.findViewById(R.id.tv_position)).getText().toString();
        // ConfigDao holds the latitude as the string "31.23" once the form has read the fix.
        assertEquals("31.23", ConfigDao.getInstance().getLatitude());

        ViewGroup photoRows = form.findViewById(R.id.ll_choose_photos_parent);
        ((ViewGroup) photoRows.getChildAt(0)).getChildAt(0).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent album = shadowOf(form).getNextStartedActivity();
        // An 8x8 PNG is actually written to the cache, so the chosen path points to an existing
        // image file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gate.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageItem> chosen = new ArrayList<>();
        chosen.add(new ImageItem("1", picture.getPath(), new Date(), 0));
        // The album's answer is an ArrayList of ImageItem under "list", holding that single
        // picture.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("list", chosen));

        ((EditText) form.findViewById(R.id.et_title)).setText("Morning gate check");
        ((EditText) form.findViewById(R.id.et_name)).setText("Qian Hua");
        ((EditText) form.findViewById(R.id.et_comment)).setText("All on time");
        server.seed("Attendance", "addRecord", "{\"result\":true,\"message\":\"ok\"}");
        form.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        SchoolServer.Request sent = server.requests("Attendance", "addRecord").get(0);
        assertEquals("Morning gate check", sent.field("title"));
        assertEquals("All on time", sent.field("content"));
        assertEquals(place, sent.field("location"));
        // The picture goes up as the record's one file.
        assertEquals(1, sent.fileNames.size());
    }

    @Test
    public void anInspectorAnswersAnOpenQuestion() throws Exception {
        EduinActivity eduin = openEduin(2);
        // The title bar's right button shows a popup menu. The unanswered list is seeded before
        // its item is tapped, because the list screen is built as soon as that item is clicked.
        eduin.findViewById(R.id.sub_title_bar_ll_right).performClick();
        server.seed("SchoolInspector", "unansweredQuestions", "{\"result\":true,\"message\":[{\"id\":62,\"uid\":1005,"
                + "\"message\":\"Are the toilets cleaned daily?\",\"updatetime\":1600000000}]}");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_answer_questions).performClick();
        EduInspectorAnswerListActivity open = next(eduin, EduInspectorAnswerListActivity.class);
        ListView list = open.findViewById(R.id.lv_eduin);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(visibleTexts(row), visibleTexts(row).contains("Are the toilets cleaned daily?"));

        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        EduinQuestionAnswerActivity answer = next(open, EduinQuestionAnswerActivity.class);
        answer.findViewById(R.id.btn_send).performClick();
        // An empty answer gets tip_please_input_answer; the first answer request recorded
        // afterwards is the typed one.
        assertEquals(answer.getString(R.string.tip_please_input_answer), ShadowToast.getTextOfLatestToast());
        server.seed("SchoolInspector", "answer", "{\"result\":true,\"message\":\"answered\"}");
        ((EditText) answer.findViewById(R.id.et_reply)).setText("Yes, twice a day");
        answer.findViewById(R.id.btn_send).performClick();
        settle();
        SchoolServer.Request sent = server.requests("SchoolInspector", "answer").get(0);
        // rid is the question's id, 62 from the unanswered list.
        assertEquals("62", sent.field("rid"));
        assertEquals("Yes, twice a day", sent.field("message"));
        // The answer screen sets a result intent whose action is 已回答.
        assertEquals("已回答", shadowOf(answer).getResultIntent().getAction());
    }

    @Test
    public void moreOpensAnInspectionModuleAsAPage() throws Exception {
        EduinActivity eduin = openEduin(7);
        server.seed("Eduinspector", "information", "{\"result\":true,\"message\":[{\"title\":\"督学流程\",\"message\":\"<p>Step one</p>\"}]}");
        eduin.findViewById(R.id.ll_eduin_more).performClick();
        EduinMoreModelActivity more = next(eduin, EduinMoreModelActivity.class);
        ListView list = more.findViewById(R.id.lv_eduin);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(visibleTexts(row), visibleTexts(row).contains("督学流程"));

        // This list is read without a header offset, so row 0 is the first item.
        list.performItemClick(row, 0, 0);
        Intent page = shadowOf(more).getNextStartedActivity();
        // The page receives the item's HTML message through EXTRA_MODEL_DATA, and its decor also
        // shows the item's title.
        assertEquals("<p>Step one</p>", page.getStringExtra(EduinModelActivity.EXTRA_MODEL_DATA));
        EduinModelActivity model = Robolectric.buildActivity(EduinModelActivity.class, page).setup().get();
        assertTrue(visibleTexts(model.getWindow().getDecorView()).contains("督学流程"));
    }

    @Test
    public void anInspectorEditsTheDutiesOnTheProfile() throws Exception {
        EduinActivity eduin = openEduin(2);
        server.seed("Eduinspector", "profile", "{\"result\":true,\"message\":{\"name\":\"Wang Li\",\"duty\":\"Primary schools\"}}");
        eduin.findViewById(R.id.sub_title_bar_ll_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_set_profile).performClick();
        EduInspectorEditActivity edit = next(eduin, EduInspectorEditActivity.class);
        // Opening the profile editor loads the signed-in inspector's own profile, uid 1001.
        assertEquals("1001", server.requests("Eduinspector", "profile").get(0).field("uid"));

        ListView fields = edit.findViewById(R.id.lv_contact_info);
        // Position 6 of the contact list opens the duty editor, which is prefilled from the loaded
        // profile.
        fields.performItemClick(null, 6, 6);
        EduinEditEduinDutyActivity duty = next(edit, EduinEditEduinDutyActivity.class);
        EditText text = duty.findViewById(R.id.class_intro);
        assertEquals("Primary schools", text.getText().toString());
        text.setText("Primary and middle schools");
        server.seed("SchoolInspector", "updateProfile", "{\"result\":true,\"message\":\"saved\"}");
        duty.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        // The edited duty goes to SchoolInspector updateProfile, a different module from the
        // Eduinspector profile load.
        assertEquals("Primary and middle schools", server.requests("SchoolInspector", "updateProfile").get(0).field("duty"));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aParentRepliesToAVisitAndLikesIt() throws Exception {
        EduinActivity eduin = openEduin(6);
        server.seed("Inspector", "classPatrolList", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[{\"id\":71,\"name\":\"Qian Hua\","
                + "\"title\":\"Grade 3 maths\",\"class_teacher\":\"Li Na\",\"dateline\":1600000000}]}}");
        // This view reply has 4 likes, loved 0 and an empty comments block, unlike the earlier
        // visit test, whose detail had no comments block at all.
        server.seed("Inspector", "classPatrolView", "{\"result\":true,\"message\":{\"id\":71,\"class_name\":\"Class 3\",\"course_name\":\"Maths\","
                + "\"course_number\":2,\"loves\":4,\"loved\":0,\"comments\":{\"count\":0,\"hasNext\":false,\"list\":[]}}}");
        eduin.findViewById(R.id.ll_patrol_record).performClick();
        EduinRecordActivity records = next(eduin, EduinRecordActivity.class);
        ListView list = records.findViewById(R.id.lv_record);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        EduinClassDetailActivity visit = next(records, EduinClassDetailActivity.class);

        server.seed("Inspector", "addClassPatrolComment", "{\"result\":true,\"message\":{\"pid\":901,\"uid\":1001,\"name\":\"Wang Li\",\"message\":\"Thank you\",\"dateline\":1600000000}}");
        ((EditText) visit.findViewById(R.id.et_reply)).setText("Thank you");
        visit.findViewById(R.id.btn_send).performClick();
        settle();
        SchoolServer.Request reply = server.requests("Inspector", "addClassPatrolComment").get(0);
        // A parent's reply names the visit as "tid" 71.
        assertEquals("71", reply.field("tid"));
        assertEquals("Thank you", reply.field("message"));

        server.seed("Inspector", "loveClassPatrolHistory", "{\"result\":true,\"message\":\"liked\"}");
        ListView detail = visit.findViewById(R.id.lv_list);
        View header = detail.getAdapter().getView(detail.getHeaderViewsCount() - 1, null, detail); // the visit's header, after the pull-to-refresh one
        header.findViewById(R.id.ll_love).performClick();
        settle();
        assertEquals("71", server.requests("Inspector", "loveClassPatrolHistory").get(0).field("tid"));
        // The like count on the same header view goes from the seeded 4 to 5 after the request.
        assertEquals("5", ((TextView) header.findViewById(R.id.tv_love)).getText().toString());
    }

    @Test
    public void aLessonCheckWithoutAClassGetsItsTip() throws Exception {
        EduinActivity eduin = openEduin(2);
        server.seed("Inspector", "classPatrolList", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[]}}");
        eduin.findViewById(R.id.ll_patrol_record).performClick();
        EduinRecordActivity records = next(eduin, EduinRecordActivity.class);
        records.findViewById(R.id.sub_title_bar_ll_right).performClick();
        EduinCheckLessonSendActivity form = next(records, EduinCheckLessonSendActivity.class);
        form.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        // An empty class name is the first thing the form refuses.
        assertEquals("请输入班级名称", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requests("Inspector", null).size()); // only the record list was asked for
    }

    @Test
    public void theBureauSendsANotice() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // isBureau is static and outlives this test, so the finally block sets it back for the
        // tests that follow.
        MainConfig.isBureau = true; // a bureau account: notices are written here
        try {
            server.seed("InspectorMessage", "messageList", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[]}}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_EDUIN_FIND)).putExtra("title", "发现");
            EduinEntranceActivity entrance = Robolectric.buildActivity(EduinEntranceActivity.class, intent).setup().get();
            ((ListView) entrance.findViewById(R.id.lv_eduin_entrance)).performItemClick(null, 0, 0);
            EduinNotificationMessageActivity notices = next(entrance, EduinNotificationMessageActivity.class);
            notices.findViewById(R.id.sub_title_bar_ll_right).performClick();
            EduinMessageEditActivity edit = next(notices, EduinMessageEditActivity.class);

            edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
            // The title is checked first on an empty form.
            assertEquals(edit.getString(R.string.tip_please_input_title), ShadowToast.getTextOfLatestToast());
            ((EditText) edit.findViewById(R.id.et_title)).setText("Autumn inspection");
            ((EditText) edit.findViewById(R.id.et_thread)).setText("Schools prepare their records by Friday.");
            server.seed("InspectorMessage", "addMessage", "{\"result\":true,\"message\":\"sent\"}");
            edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
            settle();
            SchoolServer.Request sent = server.requests("InspectorMessage", "addMessage").get(0);
            assertEquals("Autumn inspection", sent.field("title"));
            // The body typed into et_thread is sent as "content".
            assertEquals("Schools prepare their records by Friday.", sent.field("content"));
            assertEquals("sent", ShadowToast.getTextOfLatestToast());
        } finally {
            MainConfig.isBureau = false;
        }
    }
}
