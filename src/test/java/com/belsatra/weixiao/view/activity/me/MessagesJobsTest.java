/*
 * Drives the messages module end to end under Robolectric, against the `server` the base class
 * provides. Each test seeds an answer per endpoint, builds the screen, and calls settle() after
 * every step that sends a request. It then reads back the fields sent with server.requests() and
 * checks what the screen shows. The main tabs are built through mainTabs(), which keeps their
 * controller in a field so the @After method can destroy them. Statics the tabs share are reset
 * before a test that depends on them.
 */
package com.belsatra.weixiao.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.MsgV1Controller;
import com.belsatra.weixiao.controller.custom.PushController;
import com.belsatra.weixiao.controller.receiver.AlarmTaskReceiver;
import com.belsatra.weixiao.controller.service.CommonIntentService;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.MessageChatEntity;
import com.belsatra.weixiao.model.jentity.MessageEntity;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.activity.contacts.MessageActivity;
import com.belsatra.weixiao.view.activity.news.NewsDetailActivity;
import com.belsatra.weixiao.view.fragment.main.MessageFragmentV3;
import com.belsatra.weixiao.view.fragment.main.MessagePageFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The messages module: the messages tab, the Me entry "我的消息" (system messages) with its detail screens,
 * a pushed notice, and the background work and report alarm the main tabs start.
 */
public class MessagesJobsTest extends AppTestBase {

    /**
     * A two-row inbox. Row mid 9 is an apply_teacher message whose action_message carries two
     * actions, both with params ac=Apply and id 77, one with op agree and one with op refuse. Row
     * mid 8 has action_command none. The top-level last is 9, which the clear request is expected
     * to echo back.
     */
    private static final String INBOX = "{\"result\":true,\"message\":{\"page\":0,\"count\":2,\"size\":20,\"hasNext\":false,\"last\":9,"
            + "\"list\":[{\"mid\":9,\"uid\":1001,\"subject\":\"Teacher application\",\"message\":\"Zhao asks to join\",\"dateline\":1600000000,"
            + "\"proc_flag\":0,\"action_command\":\"open\",\"action_source\":\"apply_teacher\",\"action_message\":{\"action\":\"x\","
            + "\"title\":\"Join request\",\"username\":\"Zhao\",\"message\":\"please\",\"dateline\":1600000000,"
            + "\"actions\":[{\"title\":\"同意\",\"params\":{\"ac\":\"Apply\",\"op\":\"agree\",\"id\":\"77\"}},"
            + "{\"title\":\"不同意\",\"params\":{\"ac\":\"Apply\",\"op\":\"refuse\",\"id\":\"77\"}}]}},"
            + "{\"mid\":8,\"uid\":1001,\"subject\":\"Welcome\",\"message\":\"Hello from school\",\"dateline\":1600000000,"
            + "\"proc_flag\":0,\"action_command\":\"none\",\"action_result\":\"done\"}]}}";

    /** The main tabs of a signed-in user (the question-bank sign-in and feedback answer nothing to do); destroyed after the test. */
    private MainTabActivity mainTabs() throws Exception {
        // The question-bank sign-in that the main tabs start is answered with result 1, so that
        // call has an answer and does not fail.
        server.seedPath("me2/api/mobile/outsideLogin.json", "{\"result\":1}".getBytes("UTF-8"));
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[]}");
        // setup() takes the activity through create, start and resume. The controller is kept so
        // that closeMainTabs can tear the activity down after the test.
        mainTabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        settle();
        return mainTabs.get();
    }

    /**
     * Stays null unless a test calls mainTabs(), so only those tests reach the teardown below.
     */
    private ActivityController<MainTabActivity> mainTabs;

    @After
    public void closeMainTabs() {
        // Tearing down in pause, stop, destroy order runs the activity's onDestroy. Per the note
        // in the messages-tab test, onDestroy clears the static tab fragments, so they do not leak
        // into the next test.
        if (mainTabs != null) {
            mainTabs.pause().stop().destroy();
        }
    }

    /**
     * Signs in as a teacher, seeds INBOX, and opens the system-message list with the same title
     * extra the Me entry passes. It settles so the inbox answer is on screen before the method
     * returns.
     */
    private SystemMessageActivity openFromMe() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("MessageCenter", "inbox", INBOX);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemMessageActivity.class).putExtra("title", "我的消息");
        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void systemMessagesListThenAgreeInTheDetail() throws Exception {
        SystemMessageActivity activity = openFromMe();
        ListView list = activity.findViewById(R.id.lv_message);
        // The list has header views, so getAdapter() returns a HeaderViewListAdapter. Counting its
        // wrapped adapter gives the two inbox rows with the headers left out.
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        String texts = visibleTexts(list);
        assertTrue(texts, texts.contains("Teacher application"));

        // Position 1 is the first row past the single header, the mid 9 application. Its open
        // command leads to SystemMessageDetailActivity rather than a plain read.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SystemMessageDetailActivity.class.getName(), detail.getComponent().getClassName());

        // Seeded before the detail screen is built, so the agree request the left button sends
        // already has an answer.
        server.seed("Apply", "agree", "{\"result\":true,\"message\":\"agreed\"}");
        SystemMessageDetailActivity detailActivity = Robolectric.buildActivity(SystemMessageDetailActivity.class, detail).setup().get();
        assertTrue(visibleTexts(detailActivity.getWindow().getDecorView()).contains("Zhao"));
        // The left button carries the first action. Its params route the request to Apply/agree
        // with id 77, which the next assertion reads back.
        detailActivity.findViewById(R.id.btn_left).performClick();
        settle();
        assertEquals("77", server.requests("Apply", "agree").get(0).field("id"));
        // After the server accepts, the detail finishes with RESULT_OK. The result intent's action
        // is set to the chosen action's title.
        assertEquals(Activity.RESULT_OK, shadowOf(detailActivity).getResultCode());
        assertEquals("同意", shadowOf(detailActivity).getResultIntent().getAction());
    }

    /**
     * Clicks the first button of the newest dialog, which is the confirmation, then settles so the
     * request it sends is answered before the caller asserts.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
    }

    @Test
    public void deleteOneThenClearAll() throws Exception {
        SystemMessageActivity activity = openFromMe();
        ListView list = activity.findViewById(R.id.lv_message);
        server.seed("MessageCenter", "delete", "{\"result\":true,\"message\":\"ok\"}");
        // The long-click listener is called directly at position 1 (mid 9). The view argument is
        // null, so the handler must work from the position alone. Confirming sends delete with mid
        // 9 and drops that row, leaving 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        confirm();
        assertEquals("9", server.requests("MessageCenter", "delete").get(0).field("mid"));
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        server.seed("MessageCenter", "clear", "{\"result\":true,\"message\":\"ok\"}");
        // The title bar's right button clears the whole inbox. The request carries last=9, taken
        // from the inbox answer, and the list ends with 0 rows.
        activity.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        confirm();
        assertEquals("9", server.requests("MessageCenter", "clear").get(0).field("last"));
        assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void aRefusedInboxShowsTheServersMessage() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // A result of false makes the screen show the server's message text as a toast instead of
        // listing rows.
        server.seed("MessageCenter", "inbox", "{\"result\":false,\"message\":\"no inbox\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemMessageActivity.class).putExtra("title", "我的消息");
        Robolectric.buildActivity(SystemMessageActivity.class, intent).setup();
        settle();
        assertEquals("no inbox", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesTabListsConversationsAndOpensOne() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // A conversation with friend 2002 is stored locally under the current sid, so the messages
        // tab can list it without a server answer. unreadCount 2 gives the row an unread state.
        MessageChatEntity chat = new MessageChatEntity();
        chat.friend = 2002;
        chat.sid = MainConfig.sid;
        chat.latestMsg = "See you at eight";
        chat.updateTime = 1600000000;
        chat.unreadCount = 2;
        MsgChatV1Controller.getInstance().insert(chat);
        // the tab fragments are kept in statics that the main tabs' onDestroy clears; another test's main tabs may be left
        MessagePageFragment.clear();
        MessageFragmentV3.clear();
        MainTabActivity activity = mainTabs();
        activity.findViewById(R.id.ll_message).performClick();
        settle();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the tab hands its loaded rows over 100 ms later
        ListView list = activity.findViewById(R.id.lv_chat);
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // Building the row at index getHeaderViewsCount() through the adapter gets the first data
        // row whether or not the list has been laid out.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(visibleTexts(row), visibleTexts(row).contains("See you at eight"));

        // Clicking the conversation opens MessageActivity. The row's friend id 2002 is passed as
        // the long extra extra_user_id.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Intent chatScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chatScreen.getComponent().getClassName());
        assertEquals(2002, chatScreen.getLongExtra("extra_user_id", 0));
    }

    @Test
    public void pushRegistersWithTheSchoolsKeyAndANoticeBecomesANotification() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // The getKey answer carries the school's push key. startWork stores it in ConfigDao, where
        // the next assertion reads it.
        server.seed("PushService", "getKey", "{\"result\":true,\"message\":{\"api_key\":\"k-123\"}}");
        PushController.getInstance().startWork();
        settle();
        assertEquals("k-123", ConfigDao.getInstance().getBaiduApiKey());

        // A school_announce push with a null second argument. Its description becomes the
        // notification text, and its tid 5 becomes the newsId extra of the intent that opens
        // NewsDetailActivity.
        PushController.getInstance().onMessage("{\"method\":\"school_announce\",\"title\":\"Sports day\",\"description\":\"On Friday\","
                + "\"tid\":5,\"mid\":6}", null);
        settle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = null;
        // Other notifications may already be posted, so the loop picks the one whose EXTRA_TEXT
        // equals the push's description. If several match, the last one wins.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("On Friday".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                posted = n;
            }
        }
        // On failure, the message lists every posted notification, to show what was posted
        // instead.
        assertNotNull(shadowOf(manager).getAllNotifications().toString(), posted);
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NewsDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(5, opens.getLongExtra("newsId", 0));
    }

    @Test
    public void backgroundWorkGoesToTheServiceAndTheReportAlarmReachesItsReceiver() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // Two cached files sit at the paths FileUtil derives from their URLs. The old one is
        // backdated 40 days, which is 40 × 24 × 3600 × 1000 = 3,456,000,000 ms. That is computed
        // as long because it exceeds the int maximum of 2,147,483,647.
        File old = new File(FileUtil.getPathFromUrl("http://files.example/old.amr"));
        File fresh = new File(FileUtil.getPathFromUrl("http://files.example/new.amr"));
        Files.write(old.toPath(), new byte[]{1});
        Files.write(fresh.toPath(), new byte[]{1});
        old.setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        MainTabActivity activity = mainTabs();

        // Opening the main tabs queues a CommonIntentService start. Running that intent
        // synchronously with handleIntent removes the 40-day-old file and keeps the fresh one.
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CommonIntentService.class.getName(), work.getComponent().getClassName());
        Robolectric.buildIntentService(CommonIntentService.class, work).handleIntent();
        assertTrue(fresh.exists());
        assertTrue(!old.exists());

        // addReportTask schedules an alarm. Its PendingIntent's saved intent must reach
        // AlarmTaskReceiver carrying REPORT_ACTION.
        UsageReportManager.getInstance().addReportTask();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent fires = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmTaskReceiver.class.getName(), fires.getComponent().getClassName());
        assertEquals(UsageReportManager.REPORT_ACTION, fires.getAction());
    }

    @Test
    public void refusingAsksForAReasonAndARefusedActionShowsTheServersMessage() throws Exception {
        SystemMessageActivity list = openFromMe();
        ListView lv = list.findViewById(R.id.lv_message);
        // A click with a null view at position 1 still reaches the item-click listener and opens
        // the mid 9 detail.
        lv.performItemClick(null, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        // Refusal answers result false, so the refuse flow hits the failure branch.
        server.seed("Apply", "refuse", "{\"result\":false,\"message\":\"already handled\"}");
        SystemMessageDetailActivity activity = Robolectric.buildActivity(SystemMessageDetailActivity.class, detail).setup().get();

        // The right button is refuse. It opens a dialog that asks for a reason, and its second
        // button submits what is typed.
        activity.findViewById(R.id.btn_right).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.edit_multi_msg)).setText("no papers");
        reason.findViewById(R.id.btn_second).performClick();
        settle();

        // The typed reason is sent as the reason field. The server's refusal is shown as a toast,
        // and the detail stays open because the action did not succeed.
        assertEquals("no papers", server.requests("Apply", "refuse").get(0).field("reason"));
        assertEquals("already handled", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void anApplicationsResultOpensItsReadOnlyDetail() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // A one-row inbox whose action_source is apply_teacher_result. That source routes the
        // click to SystemExaminMessageDetailActivity, a screen with no actions. The expected
        // placeholder text is not in this action_message, so the screen must supply it itself.
        server.seed("MessageCenter", "inbox", "{\"result\":true,\"message\":{\"hasNext\":false,\"last\":12,\"list\":[{\"mid\":12,\"uid\":1001,"
                + "\"subject\":\"Your application\",\"dateline\":1600000000,\"proc_flag\":0,\"action_command\":\"open\","
                + "\"action_source\":\"apply_teacher_result\",\"action_message\":{\"applicant\":\"Wang Li\",\"subject\":\"Teacher of Class 3\","
                + "\"auditor\":\"Principal Zhou\",\"result\":\"通过\"}}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemMessageActivity.class).putExtra("title", "我的消息");
        SystemMessageActivity list = Robolectric.buildActivity(SystemMessageActivity.class, intent).setup().get();
        settle();
        ((ListView) list.findViewById(R.id.lv_message)).performItemClick(null, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(SystemExaminMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        SystemExaminMessageDetailActivity result = Robolectric.buildActivity(SystemExaminMessageDetailActivity.class, detail).setup().get();
        String texts = visibleTexts(result.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Principal Zhou") && texts.contains("通过") && texts.contains("暂无"));
    }

    @Test
    public void aMessageRedeliveredToOneAccountLeavesTheOtherAccountsCopy() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER); // 1001 gets 2002's message 77
        // Message 77 sent from uid 2002 to friend 1001, the signed-in teacher, delivered once
        // while 1001 is the current user.
        MessageEntity msg = JsonUtils.jsonToBean("{\"msgid\":77,\"uid\":2002,\"friend\":1001,\"message\":\"See you at eight\","
                + "\"type\":0,\"sid\":\"" + MainConfig.sid + "\"}", MessageEntity.class);
        MsgV1Controller messages = MsgV1Controller.getInstance();
        messages.onReceiveMsg(msg, 0);
        ConfigDao.getInstance().setUID(2002); // the sender signs in on the same phone, and the message comes again
        // Delivered twice more under uid 2002, so duplicate receipt under the other account is
        // covered too.
        messages.onReceiveMsg(msg, 0);
        messages.onReceiveMsg(msg, 0);
        // Switching back to 1001 before reading makes getMsg(77) look at the teacher's copy. That
        // copy must survive the deliveries made under 2002.
        ConfigDao.getInstance().setUID(1001);
        assertNotNull(messages.getMsg(77));
    }
}
