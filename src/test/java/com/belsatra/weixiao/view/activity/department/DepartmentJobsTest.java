/*
 * Runs bureau-facing screens as a signed-in teacher: a department's detail, and the approval and
 * notice rows of the messages tab together with the lists they open. Each test seeds the answer
 * for the endpoint a screen calls, builds and settles the screen, then checks request fields,
 * shown text and started intents. The notice tests fetch notifications through MsgV1Controller
 * before messagesTab builds the main tabs, so the row already exists when the tab loads. mainTabs
 * keeps that screen so closeMainTabs can destroy it after each test.
 */
package com.belsatra.weixiao.view.activity.department;

import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.settleAndDraw;
import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.startMeasured;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.cloudstorage.DocumentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A department of the education bureau, as the bureau's class list opens it (type 1). */
public class DepartmentJobsTest extends AppTestBase {

    /**
     * Signs in and seeds the answer before setup, so the department's first request gets it. It
     * then opens cid 88 as type 1 with an empty picture.
     */
    private DepartMentDetailActivity openDepartment(String answer) throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        startMeasured();
        server.seed("Bureau", "department", answer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartMentDetailActivity.class)
                .putExtra("cid", 88L).putExtra("title", "Teaching office").putExtra("type", 1).putExtra("pic", "");
        DepartMentDetailActivity activity = Robolectric.buildActivity(DepartMentDetailActivity.class, intent).setup().get();
        settleAndDraw();
        return activity;
    }

    @Test
    public void departmentShowsItsMembersAndOpensItsFiles() throws Exception {
        // The answer gives members count 3, which the screen shows as "3人".
        DepartMentDetailActivity department = openDepartment("{\"result\":true,\"message\":{\"group\":{\"gid\":91},"
                + "\"members\":{\"count\":3,\"manager\":false,\"list\":[{\"avatar\":\"\"},{\"avatar\":\"\"},{\"avatar\":\"\"}]}}}");
        // The intent's long cid 88 is sent as the string "88".
        assertEquals("88", server.requests("Bureau", "department").get(0).field("cid"));
        assertEquals("3人", ((TextView) department.findViewById(R.id.tv_department_member)).getText().toString());

        // The documents entry opens DocumentActivity with the department's cid 88.
        department.findViewById(R.id.ll_department_document).performClick();
        Intent files = shadowOf(department).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), files.getComponent().getClassName());
        assertEquals(88L, files.getLongExtra("cid", 0));
    }

    @Test
    public void refusedDepartmentShowsTheMessageAndTheErrorTip() throws Exception {
        // A refused answer: its message becomes the toast, and rl_tips shows the
        // network_or_server_error string.
        DepartMentDetailActivity department = openDepartment("{\"result\":false,\"message\":\"no such department\"}");
        assertEquals("no such department", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String tips = visibleTexts(department.findViewById(R.id.rl_tips));
        assertTrue(tips, tips.contains(department.getString(R.string.network_or_server_error)));
    }
    /**
     * Set by messagesTab and left null in tests that never open the tabs, which is why
     * closeMainTabs checks it.
     */
    private org.robolectric.android.controller.ActivityController<com.belsatra.weixiao.view.activity.MainTabActivity> mainTabs;

    @org.junit.After
    public void closeMainTabs() {
        if (mainTabs != null) {
            mainTabs.pause().stop().destroy();
        }
    }

    /** The messages tab of the main tabs, its rows loaded. */
    private android.widget.ListView messagesTab() throws Exception {
        // Both answers are seeded before the main tabs are built.
        server.seedPath("me2/api/mobile/outsideLogin.json", "{\"result\":1}".getBytes("UTF-8"));
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[]}");
        // The static state of both message fragments is cleared, so the tab builds its rows
        // afresh.
        com.belsatra.weixiao.view.fragment.main.MessagePageFragment.clear();
        com.belsatra.weixiao.view.fragment.main.MessageFragmentV3.clear();
        mainTabs = Robolectric.buildActivity(com.belsatra.weixiao.view.activity.MainTabActivity.class).setup();
        settle();
        mainTabs.get().findViewById(R.id.ll_message).performClick();
        settle();
        // A further 100 ms of main-looper time lets the tab's delayed work run before its list is
        // read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        return mainTabs.get().findViewById(R.id.lv_chat);
    }

    @Test
    public void anAuditNoticeIsAMessagesRowWithItsUnreadCountThatOpensTheApprovals() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        startMeasured();
        // An audits notice of type 11 with size 2. The size shows as the row's unread badge "2".
        server.seed("Message", "notifications", "{\"result\":true,\"message\":{\"audits\":{\"type\":11,\"title\":\"审批消息\","
                + "\"message\":\"Zhao Min asks for leave\",\"size\":2,\"timestamp\":1700000000}}}");
        // the app's message poll (MsgV1Controller's handler, and each push) asks the school for its notices
        com.belsatra.weixiao.controller.custom.MsgV1Controller.getInstance().getSystemMessage();
        settle();
        android.widget.ListView list = messagesTab();
        // The notice is the first data row, at the header count.
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        String texts = visibleTexts(row);
        assertTrue(texts, texts.contains("审批消息") && texts.contains("Zhao Min asks for leave"));
        assertEquals("2", ((TextView) row.findViewById(R.id.iv_chat_new)).getText().toString());

        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(mainTabs.get()).getNextStartedActivity();
        assertEquals(com.belsatra.weixiao.view.activity.bureauchatnotify.BureauExaminMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("审批消息", open.getStringExtra("title"));
        // After opening the row, the chat stored under -11 has no unread messages left.
        assertEquals(0, com.belsatra.weixiao.controller.custom.MsgChatV1Controller.getInstance().getChat(-11, 0, com.belsatra.weixiao.MainConfig.sid).unreadCount);
    }

    @Test
    public void approvalsListTheApplicationsAndOpenOneToExamine() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        startMeasured();
        server.seed("Message", "audits", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[{\"id\":301,\"apply\":0,"
                + "\"name\":\"Zhao Min\",\"title\":\"Leave on Friday\",\"status\":\"待审批\",\"dateline\":1700000000,\"data\":[\"Two days\"]}]}}");
        // as the messages tab's 审批消息 row opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.belsatra.weixiao.view.activity.bureauchatnotify.BureauExaminMessageActivity.class)
                .putExtra("type", 11L).putExtra("title", "审批消息");
        com.belsatra.weixiao.view.activity.bureauchatnotify.BureauExaminMessageActivity approvals =
                Robolectric.buildActivity(com.belsatra.weixiao.view.activity.bureauchatnotify.BureauExaminMessageActivity.class, intent).setup().get();
        settleAndDraw();
        // The first load asks with audit "0". The title's right button reloads with audit "1".
        assertEquals("0", server.requests("Message", "audits").get(0).field("audit"));
        android.widget.ListView list = approvals.findViewById(R.id.lv_list);
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(visibleTexts(row), visibleTexts(row).contains("Leave on Friday"));

        list.performItemClick(row, list.getHeaderViewsCount(), list.getAdapter().getItemId(list.getHeaderViewsCount()));
        Intent detail = shadowOf(approvals).getNextStartedActivity();
        assertEquals(com.belsatra.weixiao.view.activity.leave.LeaveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The application's id 301 is passed on as lid.
        assertEquals(301L, detail.getLongExtra("lid", 0));

        // The reload gets a refusal, which surfaces as a toast.
        server.seed("Message", "audits", "{\"result\":false,\"message\":\"no approvals for you\"}");
        approvals.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        assertEquals("1", server.requests("Message", "audits").get(1).field("audit"));
        assertEquals("no approvals for you", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBureauNoticesRowOpensTheNoticesAndOneOfThem() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        startMeasured();
        // A threads notice of type 12, so its row opens the notices list and not the approvals.
        server.seed("Message", "notifications", "{\"result\":true,\"message\":{\"threads\":{\"type\":12,\"title\":\"公告通知\","
                + "\"message\":\"Exams move to June\",\"size\":1,\"timestamp\":1700000000}}}");
        com.belsatra.weixiao.controller.custom.MsgV1Controller.getInstance().getSystemMessage();
        settle();
        android.widget.ListView rows = messagesTab();
        // Clicking the first data row, after the headers, opens BureauNewsNotifyListActivity.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Intent open = shadowOf(mainTabs.get()).getNextStartedActivity();
        assertEquals(com.belsatra.weixiao.view.activity.bureauchatnotify.BureauNewsNotifyListActivity.class.getName(), open.getComponent().getClassName());

        server.seed("Message", "threads", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[{\"id\":401,\"cid\":0,\"mid\":9,"
                + "\"name\":\"City Bureau\",\"title\":\"Exams move to June\",\"message\":\"See the timetable\",\"dateline\":1700000000}]}}");
        com.belsatra.weixiao.view.activity.bureauchatnotify.BureauNewsNotifyListActivity notices =
                Robolectric.buildActivity(com.belsatra.weixiao.view.activity.bureauchatnotify.BureauNewsNotifyListActivity.class, open).setup().get();
        settleAndDraw();
        android.widget.ListView list = notices.findViewById(R.id.lv_edu_news);
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(visibleTexts(row), visibleTexts(row).contains("Exams move to June"));

        list.performItemClick(row, list.getHeaderViewsCount(), list.getAdapter().getItemId(list.getHeaderViewsCount()));
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(com.belsatra.weixiao.view.activity.news.NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The notice's id 401 is passed on as newsId.
        assertEquals(401L, detail.getLongExtra("newsId", 0));
    }
}
