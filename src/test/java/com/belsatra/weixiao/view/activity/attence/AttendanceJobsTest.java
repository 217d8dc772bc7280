/*
 * Robolectric tests walking the class-check screens with a seeded test server: the records list,
 * one record's detail and revoke, a new check with type, class, score and related persons, and the
 * class ranking with its condition chooser. Each screen is built from the intent the previous one
 * started, read off its shadow, and chooser results are handed back with receiveResult, since
 * separately built activities do not pass results on their own. Replies are seeded before the
 * screen that asks for them is set up, and assertions read both screens and recorded requests.
 */
package com.belsatra.weixiao.view.activity.attence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.model.jentity.RelatedPersonEntity;

import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

/** Class attendance checks (KEY_CLAZZ_EXAMINE): the records, one record and its revoke, a new check. */
public class AttendanceJobsTest extends AppTestBase {

    /**
     * One day holding one record, id "301" for Class 3; tests find it by the class name and expect
     * its id in the detail request.
     */
    private static final String RECORDS = "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":{\"status\":1,\"list\":[{\"dateline\":\"2026-12-14\","
            + "\"content\":[{\"id\":\"301\",\"className\":\"Class 3\",\"score\":\"-2\",\"check_tag\":\"Hygiene\",\"check_uid\":\"Wang Li\",\"time\":\"08:10\"}]}]}}}";

    /**
     * Seeds the records and two check types, Hygiene then Discipline, an order checkOfClass3
     * relies on, and opens the screen MainConfig maps to KEY_CLAZZ_EXAMINE.
     */
    private ExamineResultListActivity openRecords() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("ClassCheck", "classList", RECORDS);
        server.seed("ClassCheck", "classCheckList", "{\"result\":true,\"message\":[{\"tag\":\"Hygiene\"},{\"tag\":\"Discipline\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_CLAZZ_EXAMINE));
        ExamineResultListActivity activity = Robolectric.buildActivity(ExamineResultListActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void recordsThenOneRecordAndItsRevoke() throws Exception {
        ExamineResultListActivity records = openRecords();
        ListView list = records.findViewById(R.id.lv_attence_record);
        // The first position past the headers is the single record row.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(visibleTexts(row), visibleTexts(row).contains("Class 3"));

        // The detail intent carries the record's id under the "cid" key.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Intent detailIntent = shadowOf(records).getNextStartedActivity();
        assertEquals("301", detailIntent.getStringExtra("cid"));
        // Seeded before the detail screen is set up, because setup sends the detail request at
        // once.
        server.seed("ClassCheck", "classCheckDetail", "{\"result\":true,\"message\":{\"id\":\"301\",\"className\":\"Class 3\",\"score\":\"-2\","
                + "\"check_tag\":\"Hygiene\",\"check_uid\":\"Wang Li\",\"time\":\"08:10\",\"note\":\"Messy desks\",\"status\":\"1\"}}");
        server.seed("ClassCheck", "delete", "{\"result\":true,\"message\":\"删除成功\"}");
        ExamineDetailActivity detail = Robolectric.buildActivity(ExamineDetailActivity.class, detailIntent).setup().get();
        settle();
        String texts = visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Messy desks"));
        assertEquals("301", server.requests("ClassCheck", "classCheckDetail").get(0).field("id"));

        // The right title button asks for confirmation; the dialog's first button confirms the
        // revoke.
        detail.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        // Runs main-thread work posted up to half a second ahead, which the finishing check below
        // needs.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("301", server.requests("ClassCheck", "delete").get(0).field("id"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A successful delete shows the server's message and closes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void noRecordsYetShowsTheTip() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // A list object with no inner records yields the empty-records tip.
        server.seed("ClassCheck", "classList", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":{\"status\":1}}}");
        ExamineResultListActivity records = Robolectric.buildActivity(ExamineResultListActivity.class).setup().get();
        settle();
        String texts = visibleTexts(records.getWindow().getDecorView());
        assertTrue(texts, texts.contains("暂无考核记录"));
    }

    /** A new check from the records screen: the "Discipline" type, then "Class 3" in the class chooser. */
    private ExamineActivity checkOfClass3() throws Exception {
        ExamineResultListActivity records = openRecords();
        // The button opens a popup of the types from the classCheckList reply; child 1 is the
        // second type.
        records.findViewById(R.id.ll_go_attence).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup tags = types.getContentView().findViewById(R.id.flow_layout);
        assertEquals("Discipline", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        // Picking a type starts the check screen directly.
        Intent checkIntent = shadowOf(records).getNextStartedActivity();
        assertEquals(ExamineActivity.class.getName(), checkIntent.getComponent().getClassName());
        ExamineActivity check = Robolectric.buildActivity(ExamineActivity.class, checkIntent).setup().get();

        // The class chooser asks for its classes when set up, so the reply is seeded first; row 1
        // is Class 3 with tag id 12, which later requests send as cid.
        server.seed("Class", "getClasses", "{\"result\":true,\"message\":[{\"tagid\":11,\"tagname\":\"Class 2\"},{\"tagid\":12,\"tagname\":\"Class 3\"}]}");
        chooseClass(check, 1);
        assertEquals("Class 3", ((TextView) check.findViewById(R.id.choose_class_tv)).getText().toString());
        return check;
    }

    /** The check's class chooser, its row'th class picked. */
    private static void chooseClass(ExamineActivity check, int row) {
        check.findViewById(R.id.choose_class_tv).performClick();
        Intent chooseClass = shadowOf(check).getNextStartedActivity();
        assertEquals(ChooseClazzActivity.class.getName(), chooseClass.getComponent().getClassName());
        ChooseClazzActivity classes = Robolectric.buildActivity(ChooseClazzActivity.class, chooseClass).setup().get();
        settle();
        ListView classList = classes.findViewById(R.id.choose_clazz_lv);
        // No view is passed; the position is offset by the header count while the id is the bare
        // row, so row 1 picks the second class.
        classList.performItemClick(null, classList.getHeaderViewsCount() + row, row);
        // Forwards the chooser's result code and data to the check screen by hand.
        shadowOf(check).receiveResult(chooseClass, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
    }

    @Test
    public void takeAttendanceOfAClassSendsTheCheck() throws Exception {
        ExamineActivity check = checkOfClass3();
        // The plus control opens a score popup; position 2 is picked, which the request below
        // expects as score "3".
        check.findViewById(R.id.examine_input_plus_ll).performClick();
        ListView scores = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_score_lv);
        scores.performItemClick(null, 2, 2);

        // a refused check stays open and can be sent again
        server.seed("ClassCheck", "classCheckInsert", "{\"result\":false,\"message\":\"请稍后再试\"}");
        check.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        assertEquals("请稍后再试", ShadowToast.getTextOfLatestToast());
        server.seed("ClassCheck", "classCheckInsert", "{\"result\":true,\"message\":\"保存成功\"}");
        check.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        // Both sends reached the server; the fields are checked on the first, refused one.
        assertEquals(2, server.requests("ClassCheck", "classCheckInsert").size());
        SchoolServer.Request sent = server.requests("ClassCheck", "classCheckInsert").get(0);
        // Class 3's tag id, the chosen type and the score all go with the request.
        assertEquals("12", sent.field("cid"));
        assertEquals("Discipline", sent.field("check_tag"));
        assertEquals("3", sent.field("score"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relatedPersonsOfTheClassGoWithTheCheck() throws Exception {
        ExamineActivity check = checkOfClass3();
        check.findViewById(R.id.choose_related_person_tv).performClick();
        Intent chooseRelated = shadowOf(check).getNextStartedActivity();
        assertEquals(ChooseRelatedPersonActivity.class.getName(), chooseRelated.getComponent().getClassName());
        server.seed("ClassCheck", "getMembers", "{\"result\":true,\"message\":[{\"uid\":2001,\"name\":\"Teacher Sun\",\"enable\":true},"
                + "{\"uid\":2002,\"name\":\"Teacher Ma\",\"enable\":true}]}");
        ChooseRelatedPersonActivity related = Robolectric.buildActivity(ChooseRelatedPersonActivity.class, chooseRelated).setup().get();
        settle();
        // The persons chooser asks for the members of the chosen class, tag id 12.
        assertEquals("12", server.requests("ClassCheck", "getMembers").get(0).field("cid"));
        ListView people = related.findViewById(R.id.list_view_school);
        // Two persons past the headers, matching the seeded reply.
        assertEquals(2, people.getAdapter().getCount() - people.getHeaderViewsCount());
        // Position headers + 1 is the second person, uid 2002.
        View row = people.getAdapter().getView(people.getHeaderViewsCount() + 1, null, people);
        assertTrue(visibleTexts(row), visibleTexts(row).contains("Teacher Ma"));
        row.findViewById(R.id.rl_member).performClick();
        // One selected person shows a count of one in the done label.
        assertEquals("完成(1)", ((TextView) related.findViewById(R.id.sub_title_bar_btn_right)).getText().toString());
        related.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertTrue(related.isFinishing());
        // The chooser's result must be forwarded before the check screen's label shows the chosen
        // person.
        shadowOf(check).receiveResult(chooseRelated, shadowOf(related).getResultCode(), shadowOf(related).getResultIntent());
        assertEquals("Teacher Ma", ((TextView) check.findViewById(R.id.choose_related_person_tv)).getText().toString());

        check.findViewById(R.id.examine_input_plus_ll).performClick();
        ListView scores = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_score_lv);
        scores.performItemClick(null, 2, 2);
        server.seed("ClassCheck", "classCheckInsert", "{\"result\":true,\"message\":\"保存成功\"}");
        check.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        // The persons part is MainConfig.sid and the uid joined by a colon.
        assertEquals(MainConfig.sid + ":2002", server.requests("ClassCheck", "classCheckInsert").get(0).field("student_number_id"));
    }

    @Test
    public void anotherClassChosenAfterThePersonsSendsNoneOfThem() throws Exception {
        ExamineActivity check = checkOfClass3();
        check.findViewById(R.id.choose_related_person_tv).performClick();
        Intent chooseRelated = shadowOf(check).getNextStartedActivity();
        server.seed("ClassCheck", "getMembers", "{\"result\":true,\"message\":[{\"uid\":2002,\"name\":\"Teacher Ma\",\"enable\":true}]}");
        ChooseRelatedPersonActivity related = Robolectric.buildActivity(ChooseRelatedPersonActivity.class, chooseRelated).setup().get();
        settle();
        ListView people = related.findViewById(R.id.list_view_school);
        people.getAdapter().getView(people.getHeaderViewsCount(), null, people).findViewById(R.id.rl_member).performClick();
        related.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        shadowOf(check).receiveResult(chooseRelated, shadowOf(related).getResultCode(), shadowOf(related).getResultIntent());
        assertEquals("Teacher Ma", ((TextView) check.findViewById(R.id.choose_related_person_tv)).getText().toString());

        // Class 2 instead: Class 3's persons are dropped
        chooseClass(check, 0);
        check.findViewById(R.id.examine_input_plus_ll).performClick();
        ListView scores = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_score_lv);
        scores.performItemClick(null, 2, 2);
        server.seed("ClassCheck", "classCheckInsert", "{\"result\":true,\"message\":\"保存成功\"}");
        check.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        SchoolServer.Request sent = server.requests("ClassCheck", "classCheckInsert").get(0);
        // The request goes for Class 2, tag id 11, and carries none of Class 3's persons.
        assertEquals("11", sent.field("cid"));
        assertEquals("0", sent.field("student_number_id")); // no persons' part: the address's own value only
    }

    @Test
    public void removingAKeptPersonWhenChoosingAgain() throws Exception {
        // Opens the persons chooser straight from an intent, without the records path.
        signedInAs(AccountEntity.TYPE_TEACHER);
        // the choice the chooser kept the first time: Teacher Ma
        RelatedPersonEntity kept = JsonUtils.jsonToBean("{\"message\":[{\"uid\":2001,\"name\":\"Teacher Sun\",\"enable\":true},"
                + "{\"uid\":2002,\"name\":\"Teacher Ma\",\"enable\":true,\"selected\":true}]}", RelatedPersonEntity.class);
        ((MainApplication) RuntimeEnvironment.getApplication()).setKeepRelated(new ArrayList<>(kept.getMessage()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseRelatedPersonActivity.class)
                .putExtra("cid", 12L).putExtra("isGoingOn", true);
        ChooseRelatedPersonActivity related = Robolectric.buildActivity(ChooseRelatedPersonActivity.class, intent).setup().get();
        // The kept selection already counts one before anything is tapped.
        assertEquals("完成(1)", ((TextView) related.findViewById(R.id.sub_title_bar_btn_right)).getText().toString());
        AdapterView<?> chips = related.findViewById(R.id.hlv_add_list);
        chips.getAdapter().getView(0, null, chips).findViewById(R.id.iv_avatar).performClick(); // Teacher Ma's chip
        // Removing the only kept person leaves the label without a count.
        assertEquals("完成", ((TextView) related.findViewById(R.id.sub_title_bar_btn_right)).getText().toString());
    }

    @Test
    public void classRanksUnderTheChosenGradeAndType() throws Exception {
        ExamineResultListActivity records = openRecords();
        // The records screen's right title button opens the ranks screen.
        records.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        Intent rankIntent = shadowOf(records).getNextStartedActivity();
        assertEquals(ClassRankActivity.class.getName(), rankIntent.getComponent().getClassName());
        server.seed("ClassCheck", "gradeAndTag", "{\"result\":true,\"message\":{\"grade\":[{\"yeargrade\":\"2020\"}],"
                + "\"check_tag\":[{\"id\":\"5\",\"tag\":\"Hygiene\"}]}}");
        server.seed("ClassCheck", "Line", "{\"result\":true,\"message\":[{\"className\":\"Class 3\",\"allscore\":\"98\"},"
                + "{\"className\":\"Class 1\",\"allscore\":\"90\"}]}");
        ClassRankActivity rank = Robolectric.buildActivity(ClassRankActivity.class, rankIntent).setup().get();
        // With no condition saved, the ranks screen starts the condition chooser as soon as it is
        // set up.
        Intent conditionIntent = shadowOf(rank).getNextStartedActivity();
        assertEquals(RankConditionActivity.class.getName(), conditionIntent.getComponent().getClassName());
        RankConditionActivity condition = Robolectric.buildActivity(RankConditionActivity.class, conditionIntent).setup().get();
        settle();
        // Confirming with nothing chosen shows a toast instead of returning a result.
        condition.findViewById(R.id.confirm_condition).performClick();
        assertEquals("需要选择年级和考核类型，才能提交！", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) condition.findViewById(R.id.grade_flow)).getChildAt(0).performClick();
        ((ViewGroup) condition.findViewById(R.id.type_flow)).getChildAt(0).performClick();
        condition.findViewById(R.id.confirm_condition).performClick();

        // With a grade and a type chosen, the chooser returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(condition).getResultCode());

        // the chosen grade and type are kept: the ranks screen opened again goes straight to them
        server.reset();
        seedLookup(server);
        server.seed("ClassCheck", "Line", "{\"result\":true,\"message\":[{\"className\":\"Class 3\",\"allscore\":\"98\"},"
                + "{\"className\":\"Class 1\",\"allscore\":\"90\"}]}");
        ClassRankActivity again = Robolectric.buildActivity(ClassRankActivity.class, rankIntent).setup().get();
        settle();
        // No started activity shows the saved grade and type were used without the chooser.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        ListView ranks = again.findViewById(R.id.rank_lv);
        String texts = visibleTexts(ranks.getAdapter().getView(0, null, ranks));
        assertTrue(texts, texts.contains("Class 3") && texts.contains("总分 98"));
        SchoolServer.Request asked = server.requests("ClassCheck", "Line").get(0);
        // The request carries the chosen grade and the type's id "5" from the gradeAndTag reply.
        assertEquals("2020", asked.field("yeargrade"));
        assertEquals("5", asked.field("tagid"));
    }

    @Test
    public void aRankReplyWithoutAListLeavesTheScreenWorking() throws Exception {
        Intent rankIntent = rankIntent();
        // A reply with result true but no list; the screen must still send the next tab's request.
        server.seed("ClassCheck", "Line", "{\"result\":true}");
        ActivityController<ClassRankActivity> rank = Robolectric.buildActivity(ClassRankActivity.class, rankIntent).setup();
        settle();
        server.seed("ClassCheck", "Line", "{\"result\":false,\"message\":\"no ranking yet\"}");
        rank.get().findViewById(R.id.month_rank_tv).performClick();
        settle();
        rank.pause().stop();
        // Both requests reached the server, the second after the odd first reply, and pausing and
        // stopping did not throw.
        assertEquals(2, server.requests("ClassCheck", "Line").size());
    }

    /** The ranks screen's intent from the records, with grade 2020 / Hygiene already chosen. */
    private Intent rankIntent() throws Exception {
        ExamineResultListActivity records = openRecords();
        records.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        Intent rankIntent = shadowOf(records).getNextStartedActivity();
        // Writes a saved condition into the preferences named by the user's UID, so the ranks
        // screen opens without the condition chooser; type id "5" is what later requests send as
        // tagid.
        RuntimeEnvironment.getApplication().getSharedPreferences(String.valueOf(ConfigDao.getInstance().getUID()), 0).edit()
                .putString("condition_grade", "2020").putString("condition_type", "Hygiene").putString("condition_typeId", "5")
                .putString("sid", MainConfig.sid).commit();
        return rankIntent;
    }

    /** The ranks screen opened from the records with grade 2020 / Hygiene already chosen; five classes ranked. */
    private ActivityController<ClassRankActivity> ranksOfFiveClasses() throws Exception {
        Intent rankIntent = rankIntent();
        server.seed("ClassCheck", "Line", "{\"result\":true,\"message\":[{\"className\":\"Class 3\",\"allscore\":\"98\"},"
                + "{\"className\":\"Class 1\",\"allscore\":\"90\"},{\"className\":\"Class 2\",\"allscore\":\"85\"},"
                + "{\"className\":\"Class 4\",\"allscore\":\"80\"},{\"className\":\"Class 5\",\"allscore\":\"75\"}]}");
        // Set up but not settled, so each caller decides when the first Line reply is handled.
        return Robolectric.buildActivity(ClassRankActivity.class, rankIntent).setup();
    }

    @Test
    public void quickTabSwitchesListEachClassOnce() throws Exception {
        ClassRankActivity rank = ranksOfFiveClasses().get();
        // Two tab switches before any reply is handled; the rows past the headers must come out at
        // 2, with no class listed twice.
        rank.findViewById(R.id.month_rank_tv).performClick();
        rank.findViewById(R.id.week_rank_tv).performClick();
        settle();
        ListView ranks = rank.findViewById(R.id.rank_lv);
        assertEquals(2, ranks.getAdapter().getCount() - ranks.getHeaderViewsCount());
    }

    @Test
    public void leavingTheRanksBeforeTheyArriveClosesCleanly() throws Exception {
        ActivityController<ClassRankActivity> rank = ranksOfFiveClasses();
        settle();
        // The month request is still pending while the screen closes; settle handles its reply
        // after destroy.
        rank.get().findViewById(R.id.month_rank_tv).performClick();
        rank.get().findViewById(R.id.title_bar_back).performClick();
        rank.pause().stop().destroy();
        settle();
        // The second Line request, sent by the month tab, carries cycle "2".
        assertEquals("2", server.requests("ClassCheck", "Line").get(1).field("cycle"));
    }
}
