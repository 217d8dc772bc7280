/*
 * Exercises the check-in module the way the tools tab opens it, with the status entity's card and
 * authority values deciding what the screen offers. A status with a card shows a month pager that
 * loads teacherRecords and lets a record take a note. A status with no card shows the card-binding
 * form instead, and authority 1 adds the list of teachers, its search and one teacher's calendar.
 * The parent and teacher manage screens load the current card, toggle notifications and change the
 * card number after a confirmation dialog. Every test seeds the Checkin actions it needs and then
 * reads back the recorded request fields.
 */
package com.belsatra.weixiao.view.activity.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.CheckInStatusEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import schoolserver.SchoolServer;

/** Check-in (KEY_CHECK_IN from the tools tab): the month's records, a note on one, the teachers' list, card binding. */
public class CheckInJobsTest extends AppTestBase {

    /**
     * The school is always 1 here. card 0 puts the screen in binding mode, while authority 1 gives
     * the manager's teacher list.
     */
    private static CheckInStatusEntity status(int card, int authority) {
        CheckInStatusEntity status = new CheckInStatusEntity();
        status.school = 1;
        status.card = card;
        status.authority = authority;
        return status;
    }

    /** As the tools tab opens the module: its title, its check-in state and the explore tab. */
    private CheckInActivity openCheckIn(CheckInStatusEntity status) {
        signedInAs(AccountEntity.TYPE_TEACHER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_CHECK_IN))
                .putExtra("title", "考勤").putExtra("status", status).putExtra("tab", CheckInActivity.TYPE_CHECK_IN_EXPLORE);
        CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class, intent).setup().get();
        // settle() runs after setup(), so the pager's record requests have been made before the
        // test reads them.
        settle();
        return activity;
    }

    @Test
    public void theMonthsRecordsThenANoteOnToday() throws Exception {
        // The record is dated today with a current timestamp, so that it falls into the month the
        // pager opens on.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        long now = System.currentTimeMillis() / 1000;
        server.seed("Checkin", "teacherRecords", "{\"result\":true,\"message\":{\"count\":1,\"records\":[{\"date\":\"" + today
                + "\",\"status\":1,\"list\":[{\"id\":88,\"flag\":0,\"dateline\":" + now + "}]}]}}");
        CheckInActivity activity = openCheckIn(status(1, 0));

        String thisMonth = new SimpleDateFormat("yyyyMM").format(new Date());
        boolean askedThisMonth = false;
        for (SchoolServer.Request asked : server.requests("Checkin", "teacherRecords")) { // the pager also loads the months beside it
            // The flag is OR-accumulated because neighbouring months are also requested. The test
            // passes only if at least one request asked for this yyyyMM month for teacher 1001.
            askedThisMonth |= thisMonth.equals(asked.field("month")) && "1001".equals(asked.field("teacher"));
        }
        assertTrue(askedThisMonth);
        ViewPager pager = activity.findViewById(R.id.pager);
        View month = findCurrent(pager);
        assertTrue(visibleTexts(month), visibleTexts(month).contains("本月迟到/早退1天"));
        ListView records = month.findViewById(R.id.lv_sign_in_record);
        // The row view is built straight from the adapter at position 0, without waiting for the
        // ListView to lay it out.
        View record = records.getAdapter().getView(0, null, records);
        assertTrue(visibleTexts(record), visibleTexts(record).contains("入校"));

        record.findViewById(R.id.tv_add_note).performClick();
        Intent noteIntent = shadowOf(activity).getNextStartedActivity();
        // The note screen gets the record's id, 88, from the seeded list entry, and that id is
        // sent back as the note's id.
        assertEquals(88, noteIntent.getLongExtra("id", 0));
        CheckInAddNoteActivity note = Robolectric.buildActivity(CheckInAddNoteActivity.class, noteIntent).setup().get();
        ((EditText) note.findViewById(R.id.et_add_note)).setText("Doctor visit");
        server.seed("Checkin", "addNote", "{\"result\":true,\"message\":\"ok\"}");
        note.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        SchoolServer.Request sent = server.requests("Checkin", "addNote").get(0);
        assertEquals("88", sent.field("id"));
        assertEquals("Doctor visit", sent.field("note"));
    }

    /** The pager's page for the current month. */
    private static View findCurrent(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            String texts = visibleTexts(page);
            if (texts.contains(new SimpleDateFormat("yyyy年M月").format(new Date()))) {
                return page;
            }
        }
        return pager.getChildAt(0);
    }

    @Test
    public void aManagerSeesTheTeachersAndOneTeachersMonth() throws Exception {
        // authority 1 makes the list entry available. The teachers reply has one row, Zhao Lei
        // with uid 7.
        server.seed("Checkin", "teachers", "{\"result\":true,\"message\":[{\"name\":\"Zhao Lei\",\"uid\":7,\"count\":2,\"card\":1,\"first\":{\"dateline\":0},\"last\":{\"dateline\":0}}]}");
        server.seed("Checkin", "teacherRecords", "{\"result\":true,\"message\":{\"count\":0,\"records\":[]}}");
        CheckInActivity activity = openCheckIn(status(1, 1));
        activity.findViewById(R.id.ll_check_in_list).performClick();
        Intent listIntent = shadowOf(activity).getNextStartedActivity();
        CheckInTeachersListActivity list = Robolectric.buildActivity(CheckInTeachersListActivity.class, listIntent).setup().get();
        settle();
        ListView teachers = list.findViewById(R.id.list_view);
        // Adapter positions count the list's header views, so the first teacher sits at
        // getHeaderViewsCount() rather than 0.
        View row = teachers.getAdapter().getView(teachers.getHeaderViewsCount(), null, teachers);
        assertTrue(visibleTexts(row), visibleTexts(row).contains("Zhao Lei"));

        teachers.performItemClick(row, teachers.getHeaderViewsCount(), 0);
        Intent calendarIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(CheckInTeacherRecordCalendarActivity.class.getName(), calendarIntent.getComponent().getClassName());
        // The reset drops the requests recorded so far, so get(0) below is the calendar's own
        // request. seedLookup is re-run because the reset also clears seeds.
        server.reset();
        seedLookup(server);
        server.seed("Checkin", "teacherRecords", "{\"result\":true,\"message\":{\"count\":0,\"records\":[]}}");
        Robolectric.buildActivity(CheckInTeacherRecordCalendarActivity.class, calendarIntent).setup();
        settle();
        // The calendar asks for the chosen teacher's records by that teacher's uid, 7, as a
        // string.
        assertEquals("7", server.requests("Checkin", "teacherRecords").get(0).field("teacher"));
    }

    @Test
    public void bindingACardChecksItsLengthThenSendsIt() throws Exception {
        CheckInActivity activity = openCheckIn(status(0, 0));
        EditText card = activity.findViewById(R.id.et_card);
        // Five digits fail the ten-digit check. The toast appears without any request or dialog.
        card.setText("12345");
        activity.findViewById(R.id.btn_bind).performClick();
        assertEquals("请您输入正确的十位卡号", ShadowToast.getTextOfLatestToast());

        server.seed("Checkin", "bindCard2Number", "{\"result\":true,\"message\":\"bound\"}");
        server.seed("Checkin", "teacherRecords", "{\"result\":true,\"message\":{\"count\":0,\"records\":[]}}");
        // A ten-digit number, with its leading zero kept because it is sent as text.
        card.setText("0123456789");
        activity.findViewById(R.id.btn_bind).performClick();
        // The bind is sent only after the confirmation dialog's first button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        assertEquals("0123456789", server.requests("Checkin", "bindCard2Number").get(0).field("card"));
        assertEquals("bound", ShadowToast.getTextOfLatestToast());
        // After a successful bind the month pager becomes visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_check_in_view_pager).getVisibility());
    }

    @Test
    public void aParentManagesTheChildsCardAndItsNotifications() throws Exception {
        server.seed("Checkin", "teacherRecords", "{\"result\":true,\"message\":{\"count\":0,\"records\":[]}}");
        // The card reply carries the child's current card and notification 0, and both of these
        // drive the manage screen.
        server.seed("Checkin", "card", "{\"result\":true,\"message\":{\"card\":\"0011223344\",\"notification\":0}}");
        server.seed("Checkin", "notificationConfig", "{\"result\":true,\"message\":\"ok\"}");
        server.seed("Checkin", "changeCard", "{\"result\":true,\"message\":\"changed\"}");
        // A parent session takes the title bar's right button to the student manage screen rather
        // than the teacher one.
        signedInAs(AccountEntity.TYPE_PARENTS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_CHECK_IN))
                .putExtra("title", "考勤").putExtra("status", status(1, 0)).putExtra("tab", CheckInActivity.TYPE_CHECK_IN_EXPLORE);
        CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class, intent).setup().get();
        settle();
        activity.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        Intent manageIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckInStudentManageActivity.class.getName(), manageIntent.getComponent().getClassName());
        CheckInStudentManageActivity manage = Robolectric.buildActivity(CheckInStudentManageActivity.class, manageIntent).setup().get();
        settle();
        assertTrue(visibleTexts(manage.getWindow().getDecorView()).contains("0011223344"));

        manage.findViewById(R.id.iv_push_notification).performClick();
        settle();
        // With notification at 0 when loaded, the switch sends config "1".
        assertEquals("1", server.requests("Checkin", "notificationConfig").get(0).field("config"));

        manage.findViewById(R.id.ll_change_card_number).performClick();
        Intent changeIntent = shadowOf(manage).getNextStartedActivity();
        CheckInStudentChangeActivity change = Robolectric.buildActivity(CheckInStudentChangeActivity.class, changeIntent).setup().get();
        ((EditText) change.findViewById(R.id.et_card)).setText("9988776655");
        change.findViewById(R.id.btn_bind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        SchoolServer.Request sent = server.requests("Checkin", "changeCard").get(0);
        // oldCard comes from the loaded card reply and newCard from the typed field.
        assertEquals("0011223344", sent.field("oldCard"));
        assertEquals("9988776655", sent.field("newCard"));
    }

    @Test
    public void aManagerSearchesTheTeachersByName() throws Exception {
        server.seed("Checkin", "teachers", "{\"result\":true,\"message\":[{\"name\":\"Zhao Lei\",\"uid\":7,\"card\":1,\"first\":{\"dateline\":0},"
                + "\"last\":{\"dateline\":0}},{\"name\":\"Sun Hao\",\"uid\":8,\"card\":1,\"first\":{\"dateline\":0},\"last\":{\"dateline\":0}}]}");
        CheckInActivity activity = openCheckIn(status(1, 1));
        activity.findViewById(R.id.ll_check_in_list).performClick();
        CheckInTeachersListActivity list = Robolectric.buildActivity(CheckInTeachersListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        ListView teachers = list.findViewById(R.id.list_view);
        // Position 0 is a header row that holds the search entry. That is why the teachers
        // themselves start after the header count.
        teachers.getAdapter().getView(0, null, teachers).findViewById(R.id.ll_search).performClick();
        CheckInSearchContactsActivity search = Robolectric.buildActivity(CheckInSearchContactsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        ((EditText) search.findViewById(R.id.edit_text)).setText("Sun");
        ListView found = search.findViewById(R.id.list_view);
        // Filtering happens locally as the text changes: "Sun" matches one of the two loaded names
        // and no request is made.
        assertEquals(1, found.getAdapter().getCount());
        // The search results have no header, so position 0 is the first match.
        found.performItemClick(null, 0, 0);
        // Picking Sun Hao passes that teacher's uid, 8, on to the next screen.
        assertEquals(8, shadowOf(search).getNextStartedActivity().getLongExtra("uid", 0));

        ((EditText) search.findViewById(R.id.edit_text)).setText("Qian");
        assertEquals(0, found.getAdapter().getCount());
        // A filter that matches nothing empties the list and shows the no-result text.
        assertTrue(visibleTexts(search.getWindow().getDecorView()).contains("未搜索到相关人员"));
    }

    @Test
    public void aTeacherChangesTheirCard() throws Exception {
        server.seed("Checkin", "teacherRecords", "{\"result\":true,\"message\":{\"count\":0,\"records\":[]}}");
        server.seed("Checkin", "card", "{\"result\":true,\"message\":{\"card\":\"5566778899\",\"notification\":1}}");
        CheckInActivity activity = openCheckIn(status(1, 0));
        activity.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        Intent manageIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckInTeacherManageActivity.class.getName(), manageIntent.getComponent().getClassName());
        CheckInTeacherManageActivity manage = Robolectric.buildActivity(CheckInTeacherManageActivity.class, manageIntent).setup().get();
        settle();
        EditText card = manage.findViewById(R.id.edit_input_card_number);
        // The field is prefilled from the card reply.
        assertEquals("5566778899", card.getText().toString());

        card.setText("12345");
        manage.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        // This screen's length toast is worded differently from the bind form's, so each is
        // asserted as written.
        assertEquals("请输入正确的10位卡号", ShadowToast.getTextOfLatestToast());
        server.seed("Checkin", "changeCard", "{\"result\":true,\"message\":\"changed\"}");
        card.setText("1122334455");
        manage.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        SchoolServer.Request sent = server.requests("Checkin", "changeCard").get(0);
        // As on the parent's screen, the old card is the loaded one and the new card is the typed
        // one.
        assertEquals("5566778899", sent.field("oldCard"));
        assertEquals("1122334455", sent.field("newCard"));
    }
}
