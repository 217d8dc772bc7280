/*
 * Drives the leave screens end to end under Robolectric. Each test signs in as a teacher through
 * openLeave and seeds the AskLeave replies the screens will ask for. It then clicks through the
 * real activities and checks the fields of the requests that server recorded, along with what the
 * screens show. Activities are chained by hand: the intent an activity started is read with
 * getNextStartedActivity and used to build the next one, and results go back through
 * receiveResult. Replies are seeded before the activity that fetches them is built, and settle()
 * follows every step that talks to the server before anything that depends on the reply is read.
 */
package com.belsatra.weixiao.view.activity.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import schoolserver.SchoolServer;

/** Leave requests from the school's leave module (KEY_SCHOOL_LEAVE): apply, the lists, the detail, approval, statistics. */
public class LeaveJobsTest extends AppTestBase {

    /**
     * Smallest success reply, used for save and accept, where the tests only need the call to
     * succeed.
     */
    private static final String OK = "{\"result\":true,\"message\":\"ok\"}";

    /**
     * Signs in as a teacher and builds the leave entry screen from an intent made the way the app
     * makes it: the class mapped under KEY_SCHOOL_LEAVE in MainConfig.classHashMap, plus the title
     * extra.
     */
    private LeaveActivity openLeave() {
        signedInAs(AccountEntity.TYPE_TEACHER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_SCHOOL_LEAVE))
                .putExtra("title", "请假");
        return Robolectric.buildActivity(LeaveActivity.class, intent).setup().get();
    }

    /**
     * The right side of the sub title bar on the leave screen starts the apply form; the class is
     * asserted before the form is built from that same intent.
     */
    private LeaveApplyActivity applyForm() {
        LeaveActivity leave = openLeave();
        leave.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent apply = shadowOf(leave).getNextStartedActivity();
        assertEquals(LeaveApplyActivity.class.getName(), apply.getComponent().getClassName());
        return Robolectric.buildActivity(LeaveApplyActivity.class, apply).setup().get();
    }

    /** The start or end row: a date picker, then a time picker. */
    private static void pickTime(Activity form, int row, int month, int day, int hour, int minute) {
        // Clicking the row shows a DatePickerDialog, which ShadowDialog.getLatestDialog returns;
        // confirming through onClick with BUTTON_POSITIVE lets the form's listener read the
        // updated values.
        form.findViewById(row).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The year is fixed, and month uses DatePicker's zero-based numbering, so the 11 passed by
        // the apply test is the twelfth month, which is why its expected times are parsed with
        // month 12.
        date.updateDate(2026, month, day);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        date.dismiss();
        // The time picker is taken as the latest dialog only after the date is confirmed, so the
        // date step must come first.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        time.dismiss();
    }

    /**
     * Converts a local "yyyy-MM-dd HH:mm" time to Unix seconds, the unit the form sends for start
     * and end; SimpleDateFormat uses the default time zone, and, for example, 08:00 and 17:30 on
     * the same day come out 34200 seconds apart.
     */
    private static long seconds(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
    }

    @Test
    public void applyForLeaveSendsTheForm() throws Exception {
        LeaveApplyActivity form = applyForm();
        pickTime(form, R.id.ll_leave_start_time, 11, 15, 8, 0);
        pickTime(form, R.id.ll_leave_end_time, 11, 15, 17, 30);
        form.findViewById(R.id.ll_leave_type).performClick();
        // clickOnItem(1) picks the second leave type, and the assert below expects the request to
        // carry type "2" for it.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);

        form.findViewById(R.id.ll_leave_examine).performClick();
        // The approver row starts the leader chooser, whose contacts come from Contact/contacts;
        // that reply is seeded before the chooser is set up.
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(LeaveChooseLeaderActivity.class.getName(), chooser.getComponent().getClassName());
        server.seed("Contact", "contacts", "{\"result\":true,\"message\":[{\"name\":\"Classes\",\"data\":[]},"
                + "{\"name\":\"Bureau\",\"data\":[{\"id\":90,\"sid\":\"1\",\"name\":\"Liu Bo\"}]},"
                + "{\"name\":\"School\",\"data\":[{\"id\":31,\"sid\":\"6756\",\"name\":\"Zhou Min\"}]}]}");
        LeaveChooseLeaderActivity leaders = Robolectric.buildActivity(LeaveChooseLeaderActivity.class, chooser).setup().get();
        settle();
        ListView people = leaders.findViewById(R.id.list_view_school);
        // Position headers + 1 skips the header rows and one more row; the assert checks that this
        // row is the School person whose sid and id end up in the audit field.
        View zhou = people.getAdapter().getView(people.getHeaderViewsCount() + 1, null, people); // after the user's own row
        assertTrue(visibleTexts(zhou), visibleTexts(zhou).contains("Zhou Min"));
        zhou.findViewById(R.id.rl_member).performClick();
        // The chooser's result code and intent are handed back to the form by hand, because
        // separately built Robolectric activities do not pass results to each other.
        shadowOf(form).receiveResult(chooser, shadowOf(leaders).getResultCode(), shadowOf(leaders).getResultIntent());

        ((EditText) form.findViewById(R.id.et_day)).setText("1");
        ((EditText) form.findViewById(R.id.et_reason)).setText("Family matter");
        server.seed("AskLeave", "save", OK);
        form.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();

        // audit is sid and id joined by a colon, so the chosen person with sid 6756 and id 31
        // gives "6756:31"; day and note are sent exactly as typed.
        SchoolServer.Request sent = server.requests("AskLeave", "save").get(0);
        assertEquals(String.valueOf(seconds("2026-12-15 08:00")), sent.field("start"));
        assertEquals(String.valueOf(seconds("2026-12-15 17:30")), sent.field("end"));
        assertEquals("2", sent.field("type"));
        assertEquals("6756:31", sent.field("audit"));
        assertEquals("1", sent.field("day"));
        assertEquals("Family matter", sent.field("note"));
    }

    /**
     * Filter options for the lists, seeded with every list reply; the first option has id 0, and
     * the approval list sends that id as option.
     */
    private static final String OPTIONS = "{\"result\":true,\"message\":[{\"id\":0,\"value\":\"全部\"},{\"id\":1,\"value\":\"待审批\"}]}";

    /**
     * A one-page list reply holding a single row with lid 41, the id that the detail intent and
     * every later request must carry; only the applicant name changes between tests.
     */
    private static String leaveList(String name) {
        return "{\"result\":true,\"message\":{\"page\":0,\"hasNext\":false,\"list\":[{\"lid\":41,\"uid\":1001,\"apply_name\":\"" + name
                + "\",\"dateline\":1600000000,\"start\":1600000000,\"end\":1600030000,\"type\":{\"id\":2,\"value\":\"事假\"},"
                + "\"status\":{\"id\":0,\"value\":\"审批中\"},\"day\":1}]}}";
    }

    /**
     * Detail reply for lid 41; myAudit fills is_my_audit, which the tests pair with whether the
     * approve bar is shown, and process holds one pending step.
     */
    private static String detail(boolean myAudit) {
        return "{\"result\":true,\"message\":{\"lid\":41,\"uid\":1001,\"apply_name\":\"Wang Li\",\"start\":1600000000,\"end\":1600030000,"
                + "\"type\":{\"id\":2,\"value\":\"事假\"},\"status\":{\"id\":0,\"value\":\"审批中\"},\"note\":\"Family matter\",\"day\":1,"
                + "\"is_my_audit\":" + myAudit + ",\"process\":[{\"name\":\"Zhou Min\",\"dateline\":1600000000,\"status\":{\"id\":0,\"value\":\"待审批\"}}]}}";
    }

    /** A row of the leave module's list ("请假审批", "我的请假", "请假统计"), then the list it opens with its first item's detail. */
    private LeaveDetailActivity openFirstLeave(int entry) {
        LeaveActivity leave = openLeave();
        ListView entries = leave.findViewById(R.id.lv_list);
        // The entry position picks the list: the tests pass 0 for approval and 1 for their own
        // leaves.
        entries.performItemClick(null, entry, entry);
        Intent listIntent = shadowOf(leave).getNextStartedActivity();
        LeaveListActivity list = Robolectric.buildActivity(LeaveListActivity.class, listIntent).setup().get();
        settle();
        ListView rows = list.findViewById(R.id.lv_leave);
        // The row right after the header views is the first item; its text must show the seeded
        // type value before it is clicked.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertTrue(visibleTexts(row), visibleTexts(row).contains("事假"));
        rows.performItemClick(row, rows.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        // lid travels as a long extra, and the 0 default would make a missing extra fail this
        // check.
        assertEquals(41, detail.getLongExtra("lid", 0));
        LeaveDetailActivity activity = Robolectric.buildActivity(LeaveDetailActivity.class, detail).setup().get();
        settle();
        return activity;
    }

    @Test
    public void myLeavesListThenTheDetailAndRevoke() throws Exception {
        // My own leaves are fetched with mine, while the approval list uses leaves; both lists
        // also ask for leaveListOptions.
        server.seed("AskLeave", "leaveListOptions", OPTIONS);
        server.seed("AskLeave", "mine", leaveList("Wang Li"));
        server.seed("AskLeave", "viewLeave", detail(false));
        server.seed("AskLeave", "withdraw", "{\"result\":true,\"message\":\"revoked\"}");
        LeaveDetailActivity activity = openFirstLeave(1);
        ListView progress = activity.findViewById(R.id.lv_list);
        // The note and the process step are searched for across the first two rows of the progress
        // list together.
        String texts = visibleTexts(progress.getAdapter().getView(0, null, progress)) + visibleTexts(progress.getAdapter().getView(1, null, progress));
        assertTrue(texts, texts.contains("Family matter"));
        assertTrue(texts, texts.contains("Zhou Min"));
        assertTrue(!activity.findViewById(R.id.tv_approve_agree).isShown()); // no approving one's own leave

        // The title bar's right button opens a confirmation; its btn_first confirms, withdraw is
        // then sent with lid, and the reply's message becomes the toast.
        activity.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        assertEquals("41", server.requests("AskLeave", "withdraw").get(0).field("lid"));
        assertEquals("revoked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void approverAgreesToALeave() throws Exception {
        server.seed("AskLeave", "leaveListOptions", OPTIONS);
        server.seed("AskLeave", "leaves", leaveList("Li Na"));
        server.seed("AskLeave", "viewLeave", detail(true));
        server.seed("AskLeave", "accept", OK);
        LeaveDetailActivity activity = openFirstLeave(0);
        // The approval list asks with option "0", the id of the first entry seeded in OPTIONS.
        assertEquals("0", server.requests("AskLeave", "leaves").get(0).field("option"));
        // With is_my_audit true the approve bar is visible, and agreeing sends accept with the
        // leave's lid.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_approve).getVisibility());
        activity.findViewById(R.id.tv_approve_agree).performClick();
        settle();
        assertEquals("41", server.requests("AskLeave", "accept").get(0).field("lid"));
    }

    @Test
    public void statisticsByTypeThenThePeopleOfOneType() throws Exception {
        server.seed("AskLeave", "stats", "{\"result\":true,\"message\":[{\"type\":1,\"name\":\"病假\",\"count\":\"3\"},"
                + "{\"type\":2,\"name\":\"事假\",\"count\":\"5\"}]}");
        server.seed("AskLeave", "statsNewList", "{\"result\":true,\"message\":{\"count\":1,\"list\":[{\"uid\":7,\"count\":5,"
                + "\"days\":2,\"name\":\"Li Na\"}]}}");
        LeaveActivity leave = openLeave();
        ((ListView) leave.findViewById(R.id.lv_list)).performItemClick(null, 2, 2);
        Intent statsIntent = shadowOf(leave).getNextStartedActivity();
        LeaveStatsActivity stats = Robolectric.buildActivity(LeaveStatsActivity.class, statsIntent).setup().get();
        settle();
        ListView lv = stats.findViewById(R.id.lv_stats);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertTrue(visibleTexts(row), visibleTexts(row).contains("事假"));

        // rl_stats_1 opens the people of the row's type: type 2 from the stats reply travels as an
        // int extra and is then sent as the type field of statsNewList.
        row.findViewById(R.id.rl_stats_1).performClick();
        Intent detail = shadowOf(stats).getNextStartedActivity();
        assertEquals(2, detail.getIntExtra("type", 0));
        LeaveStatisticalDetailActivity people = Robolectric.buildActivity(LeaveStatisticalDetailActivity.class, detail).setup().get();
        settle();
        assertEquals("2", server.requests("AskLeave", "statsNewList").get(0).field("type"));
        ListView lvPeople = people.findViewById(R.id.lv_leave_statistical_detail);
        View person = lvPeople.getAdapter().getView(lvPeople.getHeaderViewsCount(), null, lvPeople);
        assertTrue(visibleTexts(person), visibleTexts(person).contains("Li Na"));
    }

    @Test
    public void redirectNeedsAPersonAndARefusedRedirectShowsTheServersMessage() throws Exception {
        server.seed("AskLeave", "leaveListOptions", OPTIONS);
        server.seed("AskLeave", "leaves", leaveList("Li Na"));
        server.seed("AskLeave", "viewLeave", detail(true));
        server.seed("AskLeave", "redirect", "{\"result\":false,\"message\":\"not your turn\"}");
        LeaveDetailActivity detail = openFirstLeave(0);
        detail.findViewById(R.id.tv_approve_transmit).performClick();
        Intent redirectIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(LeaveTrialAndDismissActivity.class.getName(), redirectIntent.getComponent().getClassName());
        LeaveTrialAndDismissActivity redirect = Robolectric.buildActivity(LeaveTrialAndDismissActivity.class, redirectIntent).setup().get();

        // Sending before a person is chosen only shows the tip, which the zero count of redirect
        // requests confirms.
        redirect.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("请选择转审人员", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("AskLeave", "redirect").size());

        redirect.findViewById(R.id.ll_lister).performClick();
        Intent chooser = shadowOf(redirect).getNextStartedActivity();
        // The chooser is never built; its result is delivered straight to the redirect screen as
        // an entity extra with sid and id set.
        ContactsPersonEntity next = new ContactsPersonEntity();
        next.id = 52;
        next.sid = "6756";
        next.name = "Sun Hao";
        shadowOf(redirect).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("entity", next));
        ((EditText) redirect.findViewById(R.id.et_audit_opinion)).setText("for the head");
        redirect.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        SchoolServer.Request sent = server.requests("AskLeave", "redirect").get(0);
        // audit is sid and id joined by a colon again, so 6756 and 52 give "6756:52"; the reply
        // has result false, and its message is still shown as the toast.
        assertEquals("6756:52", sent.field("audit"));
        assertEquals("for the head", sent.field("note"));
        assertEquals("41", sent.field("lid"));
        assertEquals("not your turn", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyApplicationGetsTheFirstMissingFieldsTip() {
        LeaveApplyActivity form = applyForm();
        // With nothing filled in, the start time is the first field checked, so its tip shows and
        // save is never requested.
        form.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("AskLeave", "save").size());
    }

    @Test
    public void theApproverSeesWhoIsInformed() throws Exception {
        server.seed("AskLeave", "leaveListOptions", OPTIONS);
        server.seed("AskLeave", "leaves", leaveList("Li Na"));
        // A carbon list is spliced in ahead of is_my_audit with a string replace, so the detail
        // header lists the informed people.
        server.seed("AskLeave", "viewLeave", detail(true).replace("\"is_my_audit\"", "\"carbon\":[{\"id\":5,\"name\":\"Sun Hao\"}],\"is_my_audit\""));
        server.seed("AskLeave", "viewCarbon", "{\"result\":true,\"message\":[{\"name\":\"Sun Hao\"},{\"name\":\"Zhou Min\"}]}");
        LeaveDetailActivity detail = openFirstLeave(0);
        ListView progress = detail.findViewById(R.id.lv_list);
        View header = progress.getAdapter().getView(0, null, progress);
        assertTrue(visibleTexts(header), visibleTexts(header).contains("Sun Hao"));
        // ll_carbon in the header opens the full list, fetched from viewCarbon with the lid; both
        // seeded names appear, the second at position 1.
        header.findViewById(R.id.ll_carbon).performClick();
        Intent informedIntent = shadowOf(detail).getNextStartedActivity();
        LeaveSeeInformThePeopleActivity informed = Robolectric.buildActivity(LeaveSeeInformThePeopleActivity.class, informedIntent).setup().get();
        settle();
        assertEquals("41", server.requests("AskLeave", "viewCarbon").get(0).field("lid"));
        ListView people = informed.findViewById(R.id.lv_inform_the_people);
        assertEquals(2, people.getAdapter().getCount());
        assertTrue(visibleTexts(people.getAdapter().getView(1, null, people)).contains("Zhou Min"));
    }
}
