/*
 * Robolectric tests that drive the address book and its chats end to end. Each test first signs in
 * a teacher and seeds the server's JSON replies, then opens screens, clicks, and runs the main
 * looper. The tests check what is drawn and what is requested, started or shown as a toast.
 * Screens registered in `opened` are torn down after each test. Two static helpers are shared: one
 * checks that a sent text sits in a readable bubble, and one computes WCAG luminance for that
 * contrast check.
 */
package com.belsatra.weixiao.view.activity.contacts;

import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.settleAndDraw;
import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.startMeasured;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** The address book: the school's contacts by class, a contact's profile. */
public class ContactsJobsTest extends AppTestBase {

    /**
     * Controllers for screens that must be torn down after the test. Only controllers added here
     * are closed by closeScreens; a controller a test destroys itself is left out, so it is not
     * destroyed twice.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** The address book keeps its tabs as shared fragments until its screen is destroyed: close each screen opened. */
    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) {
            // setup() left each screen resumed, so it is walked back in lifecycle order: pause,
            // then stop, then destroy.
            screen.pause().stop().destroy();
        }
    }

    private ContactsActivity openContacts(Intent intent) {
        // setup() runs create, start, postCreate and resume, and makes the screen visible before
        // the test touches it.
        org.robolectric.android.controller.ActivityController<ContactsActivity> screen = Robolectric.buildActivity(ContactsActivity.class, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Builds the screen and closes it after the test, so its receivers leave with it. */
    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** A teacher whose identity the school has approved (role.checked 1, stored at sign-in). */
    static void approvedTeacher() {
        // The check flag is set after sign-in and before startMeasured runs.
        // aBureauTeacherAwaitingApprovalPullsTheContactsDown repeats these three steps with the
        // flag at 0 instead.
        signedInAs(AccountEntity.TYPE_TEACHER);
        ConfigDao.getInstance().setUserChecked(1);
        startMeasured();
    }

    @Test
    public void contactsTabListsClassesAndOpensAContact() throws Exception {
        approvedTeacher();
        // One class leaf, "Class 3", holding a single person, uid 2002. The clicks below expand
        // this class and open that person.
        server.seed("Contact", "contacts", "{\"result\":true,\"message\":[{\"node\":\"leaf\",\"name\":\"Class 3\",\"count\":1,"
                + "\"data\":[{\"node\":\"person\",\"id\":2002,\"uid\":2002,\"name\":\"Zhao Min\"}]}]}");
        // The screen class is looked up through MainConfig.classHashMap, so the test follows the
        // same mapping the rest of the app uses to reach this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_ContactsActivity))
                .putExtra("title", "通讯录");
        ContactsActivity activity = openContacts(intent);
        settleAndDraw();
        // The address book opens on its chat list. The title's right button switches to the
        // contacts tab, as theAddressBookShowsItsChatsOnceAfterTheScreenIsRecreated shows by
        // checking both sides.
        activity.findViewById(R.id.tv_title_right).performClick();
        settleAndDraw();

        ListView list = activity.findViewById(R.id.lv_list);
        String texts = visibleTexts(list);
        assertTrue(texts, texts.contains("Class 3"));
        // Row 1 is the class, and clicking its ll_bg expands it. Its person then appears as row 2,
        // which the next click opens.
        list.getChildAt(1).findViewById(R.id.ll_bg).performClick();
        settleAndDraw();
        texts = visibleTexts(list);
        assertTrue(texts, texts.contains("Zhao Min"));

        list.getChildAt(2).findViewById(R.id.ll_bg).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), open.getComponent().getClassName());
        // The profile screen gets the contact's uid (2002) under the extra key extra_uid_prifile,
        // exactly as spelled.
        assertEquals(2002L, open.getLongExtra("extra_uid_prifile", 0));
    }

    @Test
    public void theAddressBookShowsItsChatsOnceAfterTheScreenIsRecreated() throws Exception {
        approvedTeacher();
        com.belsatra.weixiao.model.jentity.MessageChatEntity group = new com.belsatra.weixiao.model.jentity.MessageChatEntity();
        group.gid = 71;
        group.sid = MainConfig.sid;
        group.latestMsg = "Trip on Friday";
        com.belsatra.weixiao.controller.custom.MsgChatV1Controller.getInstance().insert(group);
        server.seed("Contact", "contacts", "{\"result\":true,\"message\":[]}");
        // This test builds the controller itself because it needs the controller to call
        // recreate(). It still registers it in `opened` for teardown.
        org.robolectric.android.controller.ActivityController<ContactsActivity> screen = Robolectric.buildActivity(ContactsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class)).setup();
        opened.add(screen);
        screen.recreate(); // as turning the device does
        settleAndDraw();
        // the chat list is read on a worker thread and handed back 100 ms later
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        String texts = visibleTexts(screen.get().findViewById(R.id.contact_fragment_container));
        assertTrue(texts, texts.contains("Trip on Friday") && !texts.contains("创建群聊"));
        // The first and last index of the text are equal only if it occurs exactly once. This
        // catches a recreated screen showing the same chat twice.
        assertEquals(texts, texts.indexOf("Trip on Friday"), texts.lastIndexOf("Trip on Friday"));
        screen.get().findViewById(R.id.tv_title_right).performClick();
        settleAndDraw();
        texts = visibleTexts(screen.get().findViewById(R.id.contact_fragment_container));
        // After the switch, the contacts tab with its create-group entry is shown, and the chat
        // row is gone.
        assertTrue(texts, texts.contains("创建群聊") && !texts.contains("Trip on Friday"));
    }

    @Test
    public void groupChatSettingsShowTheMembers() throws Exception {
        approvedTeacher();
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("gid", 71L);
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, chat).setup().get();
        settle();
        // In a chat opened with a gid, the title bar's right side leads to the group's settings.
        // chatSettingsClearTheHistoryWithAContact shows that a one-to-one chat reaches
        // MsgSettingActivity instead.
        message.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent open = shadowOf(message).getNextStartedActivity();
        assertEquals(GroupChatSettingActivity.class.getName(), open.getComponent().getClassName());

        // The profile reply is seeded before the settings screen is built, because that screen
        // asks for it while being set up.
        server.seed("GroupChat", "getGroupProfile", "{\"result\":true,\"message\":{\"profile\":{\"gid\":71,\"name\":\"Class 3 parents\","
                + "\"member\":2,\"uid\":1001},\"members\":[{\"uid\":1001,\"name\":\"Wang Li\"},{\"uid\":2002,\"name\":\"Zhao Min\"}]}}");
        GroupChatSettingActivity settings = Robolectric.buildActivity(GroupChatSettingActivity.class, open).setup().get();
        settleAndDraw();
        // Request fields are read back as strings, so gid 71 is compared as "71".
        assertEquals("71", server.requests("GroupChat", "getGroupProfile").get(0).field("gid"));
        String texts = visibleTexts(settings.findViewById(R.id.list_view));
        assertTrue(texts, texts.contains("Wang Li") && texts.contains("Zhao Min"));
    }

    @Test
    public void teacherCreatesAGroupChatFromTheAddressBook() throws Exception {
        approvedTeacher();
        server.seed("Contact", "contacts", "{\"result\":true,\"message\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_ContactsActivity));
        ContactsActivity contacts = openContacts(intent);
        settle();
        contacts.findViewById(R.id.tv_title_right).performClick();
        settleAndDraw();
        contacts.findViewById(R.id.tv_creat_group).performClick();
        Intent open = shadowOf(contacts).getNextStartedActivity();
        assertEquals(SetupGroupActivity.class.getName(), open.getComponent().getClassName());

        // Each person carries a school sid, here "6756". The create request combines it with the
        // person's id.
        server.seed("Contact", "groupContacts", "{\"result\":true,\"message\":[{\"node\":\"leaf\",\"name\":\"Class 3\",\"data\":["
                + "{\"node\":\"person\",\"id\":2002,\"sid\":\"6756\",\"name\":\"Zhao Min\"},"
                + "{\"node\":\"person\",\"id\":2003,\"sid\":\"6756\",\"name\":\"Qian Yu\"}]}]}");
        SetupGroupActivity setup = Robolectric.buildActivity(SetupGroupActivity.class, open).setup().get();
        settleAndDraw();
        ListView list = setup.findViewById(R.id.lv_list);
        // Row 0 is the class; clicking it expands the class. After drawing, rows 1 and 2 are the
        // two people, and each click selects one of them.
        list.getChildAt(0).findViewById(R.id.ll_bg).performClick();
        settleAndDraw();
        list.getChildAt(1).findViewById(R.id.ll_bg).performClick();
        list.getChildAt(2).findViewById(R.id.ll_bg).performClick();
        settleAndDraw();

        server.seed("GroupChat", "setup", "{\"result\":true,\"message\":{\"gid\":72,\"name\":\"Zhao Min, Qian Yu\"}}");
        setup.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        // Members are sent as sid:id pairs joined by commas, in the order picked: Zhao Min
        // (6756:2002) first, then Qian Yu (6756:2003).
        assertEquals("6756:2002,6756:2003", server.requests("GroupChat", "setup").get(0).field("members"));
        Intent chat = shadowOf(setup).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        // The new chat opens with the gid from the setup reply (72), not one known beforehand.
        assertEquals(72L, chat.getLongExtra("gid", 0));
    }

    @Test
    public void textMessageToAContactIsSentAndShown() throws Exception {
        approvedTeacher();
        // a contact's profile opens the chat with them ("发消息")
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("extra_user_id", 2002L).putExtra("sid", "6756");
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, chat).setup().get();
        settle();
        server.seed("Message", "send", "{\"result\":true,\"message\":{\"msgid\":501,\"message\":\"See you at nine\",\"type\":1,"
                + "\"uid\":1001,\"friend\":2002,\"timestamp\":1700000000,\"fsid\":\"6756\",\"fname\":\"Wang Li\",\"url\":\"\"}}");
        typeAndSend(message, "See you at nine");

        SchoolServer.Request sent = server.requests("Message", "send").get(0);
        assertEquals("See you at nine", sent.field("message"));
        // The friend field joins sid and uid: "6756" and 2002 give "6756:2002".
        assertEquals("6756:2002", sent.field("friend"));
        android.widget.ListView list = message.findViewById(R.id.list_view);
        StringBuilder rows = new StringBuilder();
        // Rows are built through the adapter for every position, not only the children laid out. A
        // message below the visible part of the list is still found.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(rows.toString(), rows.toString().contains("See you at nine"));
        assertSentTextShowsInItsBubble(list, "See you at nine");
    }

    /**
     * A sent text's row: the text sits in its bubble (ll_text_out), readable on the bubble's colour,
     * with no voice horn beside it.
     */
    static void assertSentTextShowsInItsBubble(ListView list, String text) {
        // Only rows currently laid out are scanned. The first row whose shown tv_msg text equals
        // the given text exactly is checked; the test fails if no row matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            TextView msg = row.findViewById(R.id.tv_msg);
            if (msg == null || !msg.isShown() || !text.equals(msg.getText().toString())) {
                continue;
            }
            android.view.View bubble = row.findViewById(R.id.ll_text_out);
            // The text view must be a direct child of the bubble, and its height must be positive,
            // which shows it was actually laid out.
            assertTrue("the text sits in its bubble", msg.getParent() == bubble && msg.getHeight() > 0);
            // The bubble's background must be a GradientDrawable, or this cast throws. Its fill's
            // default colour is taken as the colour behind the text.
            int back = ((android.graphics.drawable.GradientDrawable) bubble.getBackground()).getColor().getDefaultColor();
            double a = luminance(msg.getCurrentTextColor()), b = luminance(back);
            // WCAG contrast ratio, (lighter + 0.05) / (darker + 0.05), must be at least 3. For
            // example, white on black gives (1 + 0.05) / (0 + 0.05) = 21, and equal colours give
            // 1.
            assertTrue("the text reads on its bubble", (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05) >= 3);
            assertFalse("a text has no voice horn", row.findViewById(R.id.icon_recive_horn_nor_top).isShown());
            return;
        }
        org.junit.Assert.fail("no row shows " + text);
    }

    /** The relative luminance of a colour (WCAG). */
    private static double luminance(int color) {
        double sum = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] parts = {android.graphics.Color.red(color), android.graphics.Color.green(color), android.graphics.Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            double c = parts[i] / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    /** Types a text in the chat's send bar and sends it. */
    private static void typeAndSend(MessageActivity message, String text) {
        ((EditText) message.findViewById(R.id.et_reply)).setText(text);
        // The text is set before the click, so the send button finds it in the reply box.
        message.findViewById(R.id.btn_send).performClick();
        settleAndDraw();
        // The screen is settled and drawn twice, so work queued during the first round is also run
        // and drawn before the caller reads the list.
        settleAndDraw();
    }

    @Test
    public void groupChatShowsTheGroupsNameAndTheSentText() throws Exception {
        approvedTeacher();
        // The title needs both the group's avatar and its profile, so both are seeded with
        // GROUP_71.
        server.seed("GroupChat", "check", "{\"result\":true,\"message\":\"\"}");
        server.seed("GroupChat", "getGroupAvatar", GROUP_71);
        server.seed("GroupChat", "getGroupProfile", GROUP_71);
        MessageActivity message = open(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("gid", 71L));
        settle();
        // The title is the group name followed by its member count from GROUP_71 (3) in
        // parentheses.
        assertEquals("Class 3 parents(3)", ((TextView) message.findViewById(R.id.sub_title_bar_tv_title)).getText().toString());

        server.seed("Message", "send", "{\"result\":true,\"message\":{\"msgid\":502,\"message\":\"Trip on Friday\",\"type\":0,"
                + "\"uid\":1001,\"gid\":71,\"timestamp\":1700000000,\"fname\":\"Wang Li\",\"url\":\"\"}}");
        typeAndSend(message, "Trip on Friday");
        assertSentTextShowsInItsBubble(message.findViewById(R.id.list_view), "Trip on Friday");
    }

    @Test
    public void theChatsCameraButtonOpensNoCameraWithoutItsPermission() throws Exception {
        approvedTeacher();
        // Only storage reading is granted, not the camera. The loop then drains every started
        // intent and fails if any of them is an image capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        server.seed("GroupChat", "getGroupProfile", GROUP_71);
        MessageActivity message = open(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("gid", 71L));
        settle();
        message.findViewById(R.id.btn_camera).performClick();
        for (Intent started; (started = shadowOf(message).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction()));
        }
    }

    /**
     * Group 71, "Class 3 parents", with owner uid 1001 and three members, Wang Li (1001), Zhao Min
     * (2002) and Qian Yu (2003). The settings, camera, mention and class-chat tests share it.
     */
    private static final String GROUP_71 = "{\"result\":true,\"message\":{\"profile\":{\"gid\":71,\"name\":\"Class 3 parents\","
            + "\"member\":3,\"uid\":1001},\"members\":[{\"uid\":1001,\"name\":\"Wang Li\"},{\"uid\":2002,\"name\":\"Zhao Min\"},"
            + "{\"uid\":2003,\"name\":\"Qian Yu\"}]}}";

    @Test
    public void typingAtInAGroupChatPicksAMemberToMention() throws Exception {
        approvedTeacher();
        server.seed("GroupChat", "getGroupProfile", GROUP_71);
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("gid", 71L);
        MessageActivity message = open(MessageActivity.class, chat);
        settle();
        EditText reply = message.findViewById(R.id.et_reply);
        reply.setText("Hello ");
        // The caret is placed at 6, the end of "Hello ", and "@" is inserted there. Typing the @
        // is what starts the member picker with the group's gid.
        reply.setSelection(6);
        reply.getText().insert(6, "@");
        Intent open = shadowOf(message).getNextStartedActivity();
        assertEquals(AtSomebodyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(71L, open.getLongExtra("gid", 0));

        AtSomebodyActivity picker = open(AtSomebodyActivity.class, open);
        settleAndDraw();
        ListView list = picker.findViewById(R.id.lv_list);
        String texts = com.belsatra.weixiao.view.activity.news.NewsJobsTest.rowTexts(list);
        // Wang Li, uid 1001, must not be offered in the list, while the other two members must be.
        assertTrue(texts, texts.contains("Zhao Min") && texts.contains("Qian Yu") && !texts.contains("Wang Li"));
        ((EditText) picker.findViewById(R.id.et_search)).setText("zhao");
        settleAndDraw();
        assertEquals(1, list.getAdapter().getCount());
        // Clicking position 0 (with no view) picks that member. The picker then finishes with
        // RESULT_OK.
        list.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result is handed back to the chat under the same intent that started the
        // picker. The chat then replaces the typed @ with "@Zhao Min " followed by a space.
        shadowOf(message).receiveResult(open, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Hello @Zhao Min ", reply.getText().toString());
    }

    @Test
    public void chatSettingsClearTheHistoryWithAContact() throws Exception {
        approvedTeacher();
        // A stored message from 2002 to 1001. Checking that getMsg(601) finds it shows that the
        // later null comes from clearing it, not from it never being saved.
        com.belsatra.weixiao.model.jentity.MessageEntity old = new com.belsatra.weixiao.model.jentity.MessageEntity();
        old.msgid = 601;
        old.message = "Is the trip still on?";
        old.uid = 2002;
        old.friend = 1001;
        old.sid = MainConfig.sid;
        old.timestamp = 1700000100;
        com.belsatra.weixiao.controller.custom.MsgV1Controller.getInstance().onReceiveMsg(old, 0);
        org.junit.Assert.assertNotNull(com.belsatra.weixiao.controller.custom.MsgV1Controller.getInstance().getMsg(601));
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("extra_user_id", 2002L).putExtra("sid", MainConfig.sid);
        MessageActivity message = open(MessageActivity.class, chat);
        settle();
        message.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent open = shadowOf(message).getNextStartedActivity();
        assertEquals(MsgSettingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2002L, open.getLongExtra("friendId", 0));

        MsgSettingActivity settings = open(MsgSettingActivity.class, open);
        settings.findViewById(R.id.ll_clear_data).performClick();
        // Clearing asks for confirmation first. btn_first on the latest dialog confirms it before
        // the success toast appears.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        assertEquals("清除成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, com.belsatra.weixiao.controller.custom.MsgV1Controller.getInstance().getMsg(601));
    }

    @Test
    public void classGroupChatModuleListsTheClassChatsAndOpensOne() throws Exception {
        approvedTeacher();
        com.belsatra.weixiao.model.jentity.MessageChatEntity group = new com.belsatra.weixiao.model.jentity.MessageChatEntity();
        group.gid = 71;
        // The chat belongs to class 12. Opening the module with cid 12 must list exactly this one
        // chat.
        group.cid = 12;
        group.position = 2;
        group.sid = MainConfig.sid;
        group.latestMsg = "Trip on Friday";
        group.updateTime = 1700000000;
        com.belsatra.weixiao.controller.custom.MsgChatV1Controller.getInstance().insert(group);
        server.seed("GroupChat", "getGroupProfile", GROUP_71);
        // as a class's module grid opens it (ClassDetailView.startMyActivity)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_ClassGroupActivity))
                .putExtra("title", "班级群聊").putExtra("cid", 12L);
        GroupChatActivity groups = open(GroupChatActivity.class, intent);
        settleAndDraw();
        ListView list = groups.findViewById(R.id.lv_list);
        assertEquals(1, list.getAdapter().getCount());
        String texts = visibleTexts(list);
        assertTrue(texts, texts.contains("Trip on Friday"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(71L, chat.getLongExtra("gid", 0));
        // Opening a class chat passes the class id on with the gid.
        assertEquals(12L, chat.getLongExtra("cid", 0));
    }

    @Test
    public void bureauContactsTabListsItsGroupChatsAndOpensOne() throws Exception {
        approvedTeacher();
        // isBureau is static and shared between tests. It is reset in finally so that later tests
        // run as the non-bureau app even if this test fails.
        MainConfig.isBureau = true;
        try {
            server.seed("Contact", "chatGroupContacts", "{\"result\":true,\"message\":[{\"node\":\"leaf\",\"name\":\"群聊\",\"data\":["
                    + "{\"node\":\"group\",\"id\":81,\"name\":\"Principals\"},{\"node\":\"group\",\"id\":82,\"name\":\"Inspectors\"}]}]}");
            // Cleared before the tab screen is built, so the bureau contacts fragment left over
            // from an earlier test is not reused.
            com.belsatra.weixiao.view.fragment.main.ContactsFragmentBureau.clear();
            org.robolectric.android.controller.ActivityController<com.belsatra.weixiao.view.activity.BureauMainTabActivity> tabs =
                    Robolectric.buildActivity(com.belsatra.weixiao.view.activity.BureauMainTabActivity.class).setup();
            opened.add(tabs);
            settle();
            tabs.get().findViewById(R.id.ll_group_chat_list_edu).performClick();
            Intent open = shadowOf(tabs.get()).getNextStartedActivity();
            assertEquals(GroupChatListBureauActivity.class.getName(), open.getComponent().getClassName());

            GroupChatListBureauActivity groups = open(GroupChatListBureauActivity.class, open);
            settleAndDraw();
            ListView list = groups.findViewById(R.id.lv_list);
            // Adapter positions include any header rows, so the two groups are counted from the
            // first position after the headers, with footers excluded from the count.
            int first = list.getHeaderViewsCount();
            assertEquals(first + 2, list.getAdapter().getCount() - list.getFooterViewsCount());
            assertTrue(visibleTexts(list.getAdapter().getView(first, null, list)).contains("Principals"));
            assertTrue(visibleTexts(list.getAdapter().getView(first + 1, null, list)).contains("Inspectors"));
            // The click carries the adapter's own item id for that position. The second group
            // opens, and its id 82 becomes the chat's gid.
            list.performItemClick(null, first + 1, list.getAdapter().getItemId(first + 1));
            Intent chat = shadowOf(groups).getNextStartedActivity();
            assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(82L, chat.getLongExtra("gid", 0));
        } finally {
            MainConfig.isBureau = false;
        }
    }

    /** Pulls the list down with a finger, as pull-to-refresh asks. */
    private static void pullDown(ListView list) {
        // The gesture goes down at y = 10, moves through y = 100, 300, 500 and 700 at now + 10,
        // 30, 50 and 70 ms, and lifts at y = 700 at now + 80 ms. That is a steady 690-pixel drag.
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 100; y <= 700; y += 200) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + y / 10, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 80, android.view.MotionEvent.ACTION_UP, 100, 700, 0));
    }

    @Test
    public void aBureauTeacherAwaitingApprovalPullsTheContactsDown() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // Same steps as approvedTeacher, except the check flag is 0, so this teacher is still
        // awaiting approval.
        ConfigDao.getInstance().setUserChecked(0);
        startMeasured();
        MainConfig.isBureau = true;
        try {
            com.belsatra.weixiao.view.fragment.main.ContactsFragmentBureau.clear();
            org.robolectric.android.controller.ActivityController<com.belsatra.weixiao.view.activity.BureauMainTabActivity> tabs =
                    Robolectric.buildActivity(com.belsatra.weixiao.view.activity.BureauMainTabActivity.class).setup();
            opened.add(tabs);
            settleAndDraw();
            // The view is read from the instance newInstance returns. The test relies on that
            // being the fragment the tab screen shows.
            android.view.View contacts = com.belsatra.weixiao.view.fragment.main.ContactsFragmentBureau.newInstance().getView();
            ListView list = contacts.findViewById(R.id.lv_list);
            pullDown(list);
            settle();
            // Pulling the list down as an unapproved teacher shows the approval tip in rl_tips.
            assertTrue(visibleTexts(contacts.findViewById(R.id.rl_tips)).contains("请耐心等待审批。"));
        } finally {
            MainConfig.isBureau = false;
        }
    }

    @Test
    public void bureauContactsFailingAfterTheUserLeftAreDropped() throws Exception {
        approvedTeacher();
        MainConfig.isBureau = true;
        try {
            // A reply that is not JSON makes every contacts request fail.
            server.seed("Contact", "bureau", "not an answer"); // the contacts request fails
            com.belsatra.weixiao.view.fragment.main.ContactsFragmentBureau.clear();
            org.robolectric.android.controller.ActivityController<com.belsatra.weixiao.view.activity.BureauMainTabActivity> tabs =
                    Robolectric.buildActivity(com.belsatra.weixiao.view.activity.BureauMainTabActivity.class).setup();
            settleAndDraw();
            ListView list = com.belsatra.weixiao.view.fragment.main.ContactsFragmentBureau.newInstance().getView().findViewById(R.id.lv_list);
            pullDown(list);
            // The screen is destroyed before the looper runs the pulled-down request's failure.
            // Settling afterwards must not throw.
            tabs.pause().stop().destroy(); // the user leaves while the pulled-down request is pending
            settle();
            // Two requests: one made when the tab opened, and one from the pull, both of which
            // still reached the server.
            assertEquals(2, server.requests("Contact", "bureau").size());
        } finally {
            MainConfig.isBureau = false;
        }
    }

    @Test
    public void refusedOrEmptyGroupListsShowTheAppsTips() throws Exception {
        approvedTeacher();
        // With result false, the reply's message text is what the toast shows.
        server.seed("GroupChat", "getGroupProfile", "{\"result\":false,\"message\":\"not a member\"}");
        open(AtSomebodyActivity.class, new Intent(RuntimeEnvironment.getApplication(), AtSomebodyActivity.class).putExtra("gid", 71L));
        settle();
        assertEquals("not a member", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        server.seed("Contact", "chatGroupContacts", "{\"result\":false,\"message\":\"no groups here\"}");
        GroupChatListBureauActivity groups = open(GroupChatListBureauActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupChatListBureauActivity.class));
        settle();
        assertEquals("no groups here", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A refused group list shows both the server's message as a toast and the list's own empty
        // tip.
        assertTrue(visibleTexts(groups.findViewById(R.id.rl_tips)).contains("您还没有加入群里哦~"));

        GroupChatActivity classChats = open(GroupChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class).putExtra("cid", 99L));
        // The class with no chats shows its empty tip straight after opening, checked without
        // settling first.
        assertTrue(visibleTexts(classChats.findViewById(R.id.rl_tips)).contains("本班还没有群聊哦~"));
    }
}
