package com.belsatra.weixiao.view.activity.contacts;

import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.settleAndDraw;
import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.startMeasured;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** The address book: the school's contacts by class, a contact's profile. */
public class ContactsJobsTest extends AppTestBase {

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** The address book keeps its tabs as shared fragments until its screen is destroyed: close each screen opened. */
    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    private ContactsActivity openContacts(Intent intent) {
        org.robolectric.android.controller.ActivityController<ContactsActivity> screen = Robolectric.buildActivity(ContactsActivity.class, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** A teacher whose identity the school has approved (role.checked 1, stored at sign-in). */
    static void approvedTeacher() {
        signedInAs(7);
        ConfigDao.getInstance().setUserChecked(1);
        startMeasured();
    }

    @Test
    public void contactsTabListsClassesAndOpensAContact() throws Exception {
        approvedTeacher();
        server.seed("Contact", "contacts", "{\"result\":true,\"message\":[{\"node\":\"leaf\",\"name\":\"Class 3\",\"count\":1,"
                + "\"data\":[{\"node\":\"person\",\"id\":2002,\"uid\":2002,\"name\":\"Zhao Min\"}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_ContactsActivity))
                .putExtra("title", "通讯录");
        ContactsActivity activity = openContacts(intent);
        settleAndDraw();
        activity.findViewById(R.id.tv_title_right).performClick();
        settleAndDraw();

        ListView list = activity.findViewById(R.id.lv_list);
        String texts = visibleTexts(list);
        assertTrue(texts, texts.contains("Class 3"));
        list.getChildAt(1).findViewById(R.id.ll_bg).performClick();
        settleAndDraw();
        texts = visibleTexts(list);
        assertTrue(texts, texts.contains("Zhao Min"));

        list.getChildAt(2).findViewById(R.id.ll_bg).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2002L, open.getLongExtra("extra_uid_prifile", 0));
    }

    @Test
    public void groupChatSettingsShowTheMembers() throws Exception {
        approvedTeacher();
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("gid", 71L);
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, chat).setup().get();
        settle();
        message.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent open = shadowOf(message).getNextStartedActivity();
        assertEquals(GroupChatSettingActivity.class.getName(), open.getComponent().getClassName());

        server.seed("GroupChat", "getGroupProfile", "{\"result\":true,\"message\":{\"profile\":{\"gid\":71,\"name\":\"Class 3 parents\","
                + "\"member\":2,\"uid\":1001},\"members\":[{\"uid\":1001,\"name\":\"Wang Li\"},{\"uid\":2002,\"name\":\"Zhao Min\"}]}}");
        GroupChatSettingActivity settings = Robolectric.buildActivity(GroupChatSettingActivity.class, open).setup().get();
        settleAndDraw();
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

        server.seed("Contact", "groupContacts", "{\"result\":true,\"message\":[{\"node\":\"leaf\",\"name\":\"Class 3\",\"data\":["
                + "{\"node\":\"person\",\"id\":2002,\"sid\":\"6756\",\"name\":\"Zhao Min\"},"
                + "{\"node\":\"person\",\"id\":2003,\"sid\":\"6756\",\"name\":\"Qian Yu\"}]}]}");
        SetupGroupActivity setup = Robolectric.buildActivity(SetupGroupActivity.class, open).setup().get();
        settleAndDraw();
        ListView list = setup.findViewById(R.id.lv_list);
        list.getChildAt(0).findViewById(R.id.ll_bg).performClick();
        settleAndDraw();
        list.getChildAt(1).findViewById(R.id.ll_bg).performClick();
        list.getChildAt(2).findViewById(R.id.ll_bg).performClick();
        settleAndDraw();

        server.seed("GroupChat", "setup", "{\"result\":true,\"message\":{\"gid\":72,\"name\":\"Zhao Min, Qian Yu\"}}");
        setup.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        assertEquals("6756:2002,6756:2003", server.requests("GroupChat", "setup").get(0).field("members"));
        Intent chat = shadowOf(setup).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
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
        ((EditText) message.findViewById(R.id.et_reply)).setText("See you at nine");
        message.findViewById(R.id.btn_send).performClick();
        settleAndDraw();
        settleAndDraw();

        SchoolServer.Request sent = server.requests("Message", "send").get(0);
        assertEquals("See you at nine", sent.field("message"));
        assertEquals("6756:2002", sent.field("friend"));
        android.widget.ListView list = message.findViewById(R.id.list_view);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(rows.toString(), rows.toString().contains("See you at nine"));
    }
}
