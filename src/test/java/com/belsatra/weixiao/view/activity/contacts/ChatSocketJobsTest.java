package com.belsatra.weixiao.view.activity.contacts;

import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.settleAndDraw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.MsgV1Controller;
import com.belsatra.weixiao.socketio.SocketController;
import com.belsatra.weixiao.socketio.manager.SocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import schoolserver.ChatServer;

/** One-to-one chat over the chat socket server (stubs/schoolserver/ChatServer): sent and received messages. */
public class ChatSocketJobsTest extends AppTestBase {

    /**
     * One chat server serves the whole class; port 0 lets it take any free port, and it is started
     * on first use only.
     */
    private static ChatServer chat;
    private ActivityController<MessageActivity> screen;

    /** The chat stand-in, and the school lookup naming it as the school's socketUrl. */
    @Before
    public void startChatServer() throws IOException {
        if (chat == null) {
            chat = ChatServer.start(0);
        }
        // Clears what earlier tests recorded, so chats().isEmpty() and a count of 1 hold within
        // each test.
        chat.reset();
        String base = server.baseUrl();
        // The school lookup names this server as socketUrl, with the school server for both apiurl
        // and weburl.
        server.seed("Url", "index", "{\"result\":true,\"message\":{\"apiurl\":\"" + base + "\",\"weburl\":\"" + base
                + "\",\"socketUrl\":\"" + chat.baseUrl() + "\"}}");
    }

    @After
    public void closeChat() {
        if (screen != null) {
            // The chat screen is closed before the socket is dropped below.
            screen.pause().stop().destroy();
        }
        // SocketManager is one shared instance, so a connection made in one test would otherwise
        // carry into the next.
        SocketManager.getInstance().dissConnect();
    }

    /** A signed-in teacher whose app has joined the chat server the way MainTabActivity does on start. */
    private static void connectedTeacher() {
        ContactsJobsTest.approvedTeacher();
        // Sets the socket address directly, since this path does not run the school lookup seeded
        // above.
        MainConfig.socketUrl = chat.baseUrl();
        SocketController.getInstance().registerIMToken();
        // Waits at most 10 rounds; if the socket never connects, the loop just ends and the
        // asserts fail.
        for (int i = 0; i < 10 && !SocketManager.getInstance().isConnected(); i++) {
            settle();
        }
    }

    /** The chat with Zhao Min (2002) as the address book's "发消息" opens it. */
    private MessageActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("extra_user_id", 2002L).putExtra("sid", "6756");
        screen = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        settle();
        return screen.get();
    }

    private static String rows(MessageActivity message) {
        ListView list = message.findViewById(R.id.list_view);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }

    @Test
    public void sentTextNotifiesTheAddresseeOverTheChatServer() throws Exception {
        connectedTeacher();
        MessageActivity message = openChat();
        send(message, "See you at nine");
        // At most 5 rounds, stopping once the chat server has recorded an event.
        for (int i = 0; i < 5 && chat.chats().isEmpty(); i++) {
            settle();
        }

        assertEquals("See you at nine", server.requests("Message", "send").get(0).field("message"));
        List<Map<String, Object>> chats = chat.chats();
        assertEquals(1, chats.size());
        // Addresses are "sid:uid": the sid 6756 from the intent with the contact 2002, and the
        // teacher 1001 as sender.
        assertEquals("6756:2002", chats.get(0).get("to_user"));
        assertEquals("6756:1001", chats.get(0).get("from_user"));
        assertEquals("message", chats.get(0).get("type"));
        assertEquals("send_message", chats.get(0).get("action"));
        // 501 is the msgid in the seeded send reply, so that stored message is the one checked.
        assertEquals(MsgV1Controller.S_SUCCESS, MsgV1Controller.getInstance().getMsg(501).status);
    }

    /** Types the text in the open chat and sends it; the school answers with the stored message 501. */
    private static void send(MessageActivity message, String text) throws IOException {
        // Seeded before the click, which makes the request. The text goes into the JSON unescaped,
        // so it must hold no quote or backslash.
        server.seed("Message", "send", "{\"result\":true,\"message\":{\"msgid\":501,\"message\":\"" + text + "\",\"type\":0,"
                + "\"uid\":1001,\"friend\":2002,\"timestamp\":1700000000,\"fsid\":\"6756\",\"fname\":\"Wang Li\",\"url\":\"\"}}");
        ((EditText) message.findViewById(R.id.et_reply)).setText(text);
        message.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void messageAnnouncedByTheChatServerShowsInTheOpenChat() throws Exception {
        connectedTeacher();
        MessageActivity message = openChat();
        // The event below carries no text. The row's words can only come from this seeded history,
        // so it must be in place before the emit.
        server.seed("Message", "messagesWithLastID", "{\"result\":true,\"message\":{\"last\":9,\"list\":[{\"mid\":9,"
                + "\"msgid\":601,\"message\":\"Is the trip still on?\",\"type\":0,\"uid\":2002,\"friend\":1001,"
                + "\"timestamp\":1700000100,\"sid\":\"6756\",\"fsid\":\"6756\",\"fname\":\"Zhao Min\"}]}}");
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("to_user", "6756:1001");
        event.put("from_user", "6756:2002");
        event.put("type", "message");
        event.put("action", "send_message");
        // The event is sent to the teacher's own address, and the test stops here if emit reports
        // false.
        assertTrue(chat.emit("6756:1001", event));
        // At most 5 draws, stopping as soon as a row shows the text.
        for (int i = 0; i < 5 && !rows(message).contains("Is the trip still on?"); i++) {
            settleAndDraw();
        }

        assertTrue(rows(message), rows(message).contains("Is the trip still on?"));
    }

    @Test
    public void withoutTheChatServerTheTextIsStillSentToTheSchool() throws Exception {
        // registerIMToken is never called, so the app never joins the chat server. The send to the
        // school must still succeed, with no chat event recorded.
        ContactsJobsTest.approvedTeacher();
        MainConfig.socketUrl = chat.baseUrl();
        MessageActivity message = openChat();
        send(message, "Running late");
        settle();

        assertEquals("Running late", server.requests("Message", "send").get(0).field("message"));
        assertEquals(MsgV1Controller.S_SUCCESS, MsgV1Controller.getInstance().getMsg(501).status);
        assertTrue(chat.chats().isEmpty());
    }
    @Test
    public void messageAnnouncedWhileNoChatIsOpenIsCountedUnreadInTheMessagesTab() throws Exception {
        ContactsJobsTest.approvedTeacher();
        MainConfig.socketUrl = chat.baseUrl();
        // Replies to requests the main tabs may make on start.
        server.seedPath("me2/api/mobile/outsideLogin.json", "{\"result\":1}".getBytes("UTF-8"));
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[]}");
        // Resets both messages fragments before the tabs build them, so rows from earlier tests
        // don't show.
        com.belsatra.weixiao.view.fragment.main.MessagePageFragment.clear();
        com.belsatra.weixiao.view.fragment.main.MessageFragmentV3.clear();
        // the main tabs join the chat server on start
        ActivityController<com.belsatra.weixiao.view.activity.MainTabActivity> tabs =
                Robolectric.buildActivity(com.belsatra.weixiao.view.activity.MainTabActivity.class).setup();
        try {
            for (int i = 0; i < 10 && !SocketManager.getInstance().isConnected(); i++) {
                settle();
            }
            tabs.get().findViewById(R.id.ll_message).performClick();
            // a frame passes, so that the messages page is laid out and shown
            settleAndDraw();
            // Uses MainConfig.sid rather than 6756: the tabs listen on the signed-in school's
            // address, which the emit below targets.
            server.seed("Message", "messagesWithLastID", "{\"result\":true,\"message\":{\"last\":9,\"list\":[{\"mid\":9,"
                    + "\"msgid\":602,\"message\":\"Bring the forms\",\"type\":0,\"uid\":2004,\"friend\":1001,"
                    + "\"timestamp\":1700000200,\"sid\":\"" + MainConfig.sid + "\",\"fsid\":\"" + MainConfig.sid + "\",\"fname\":\"Sun Yi\"}]}}");
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("to_user", MainConfig.sid + ":1001");
            event.put("from_user", MainConfig.sid + ":2004");
            event.put("type", "message");
            event.put("action", "send_message");
            assertTrue(chat.emit(MainConfig.sid + ":1001", event));
            ListView list = tabs.get().findViewById(R.id.lv_chat);
            android.view.View row = null;
            for (int i = 0; i < 5 && row == null; i++) {
                settle();
                // Starts past the header rows; each row is rebuilt from the adapter rather than
                // read from the screen.
                for (int p = list.getHeaderViewsCount(); p < list.getAdapter().getCount(); p++) {
                    android.view.View r = list.getAdapter().getView(p, null, list);
                    if (visibleTexts(r).contains("Bring the forms")) {
                        row = r;
                    }
                }
            }

            assertTrue(row != null);
            // A single announced message gives an unread count of "1".
            assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.iv_chat_new)).getText().toString());
            // and the messages tab's red dot
            assertEquals(android.view.View.VISIBLE, tabs.get().findViewById(R.id.iv_message_new).getVisibility());
        } finally {
            // Done in finally, so the tabs are destroyed even when an assert fails.
            tabs.pause().stop().destroy();
        }
    }
}
