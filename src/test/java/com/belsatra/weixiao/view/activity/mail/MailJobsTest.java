/*
 * Drives the headmaster's mailbox screens end to end against the test server: each test seeds the
 * JSON answer for an "Email" action before the tap or screen start that asks for it, then checks
 * both the request fields the screen sent and what it shows. openMailbox signs in with a role,
 * seeds the mail list and builds MailActivity through the same class map the app uses, and every
 * later screen is built from the intent the previous one started. openMailForm and send layer on
 * top of it for the sending form, and the last test reaches the deletion notice from the message
 * centre instead.
 */
package com.belsatra.weixiao.view.activity.mail;

import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.settleAndDraw;
import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.startMeasured;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;

import com.belsatra.weixiao.model.jentity.AccountEntity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The headmaster's mailbox: the mail list, a mail with its replies, sending a mail, deleting one. */
public class MailJobsTest extends AppTestBase {

    /**
     * Signs in with the given role id, then seeds the list answer before the activity is built so
     * the list is already waiting when the screen loads. Roles 7 (with "president":1) and 6 (with
     * "president":0) are the two cases used below.
     */
    private MailActivity openMailbox(int roleId, String answer) throws Exception {
        signedInAs(roleId);
        startMeasured();
        server.seed("Email", "lists", answer);
        // The target class comes from MainConfig.classHashMap under KEY_SCHOOLMASTER_MAIL rather
        // than MailActivity.class, so the test follows whatever class the app registers for that
        // key; "mid" is passed as a long 0.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                MainConfig.classHashMap.get(MainConfig.KEY_SCHOOLMASTER_MAIL))
                .putExtra("title", "校长信箱").putExtra("mid", 0L);
        MailActivity activity = Robolectric.buildActivity(MailActivity.class, intent).setup().get();
        // Settling and drawing before returning lays out the list rows, which visibleTexts and
        // performItemClick below depend on.
        settleAndDraw();
        return activity;
    }

    @Test
    public void mailOpensWithItsRepliesAndTheHeadmasterReplies() throws Exception {
        // One mail, id 51, whose title and content must both appear as visible text in the list.
        MailActivity mailbox = openMailbox(7, "{\"result\":true,\"message\":{\"president\":1,\"hasNext\":false,\"list\":["
                + "{\"id\":51,\"uid\":2002,\"title\":\"Lunch menu\",\"content\":\"More fruit please\",\"name\":\"Zhao\",\"dateline\":1700000000}]}}");
        ListView list = mailbox.findViewById(R.id.lv_headmaster_mail_all);
        String texts = visibleTexts(list);
        assertTrue(texts, texts.contains("Lunch menu") && texts.contains("More fruit please"));

        // Position 1 is the first and only mail here, so the list is expected to hold one row
        // ahead of the mails.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(mailbox).getNextStartedActivity();
        assertEquals(MailDetailActivity.class.getName(), open.getComponent().getClassName());
        // The mail id travels to the detail screen as a long extra "mailId"; 0 is the default used
        // if the extra were missing.
        assertEquals(51L, open.getLongExtra("mailId", 0));

        // Seeded before the detail screen is built, because building it sends the "view" request;
        // the answer holds two replies.
        server.seed("Email", "view", "{\"result\":true,\"message\":{\"id\":51,\"uid\":2002,\"title\":\"Lunch menu\","
                + "\"content\":\"More fruit please\",\"name\":\"Zhao\",\"pictures\":[],"
                + "\"reply\":{\"hasNext\":false,\"list\":[{\"id\":1,\"content\":\"Done from Monday\",\"name\":\"Headmaster\"},"
                + "{\"id\":2,\"content\":\"And on Fridays\",\"name\":\"Headmaster\"}]}}}");
        MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, open).setup().get();
        settleAndDraw();
        // The detail screen turns the long extra 51 into the string field "id"="51" in its "view"
        // request.
        assertEquals("51", server.requests("Email", "view").get(0).field("id"));
        String detailTexts = visibleTexts(detail.findViewById(R.id.lv_mail));
        assertTrue(detailTexts, detailTexts.contains("More fruit please") && detailTexts.contains("Done from Monday"));

        // The reply answer is seeded before the send tap; it returns the new reply with id 3.
        server.seed("Email", "reply", "{\"result\":true,\"message\":{\"id\":3,\"content\":\"New bulbs ordered\",\"name\":\"Headmaster\"}}");
        ((EditText) detail.findViewById(R.id.et_reply)).setText("New bulbs ordered");
        detail.findViewById(R.id.btn_send).performClick();
        settleAndDraw();
        // The first "reply" request must carry the mail id from the intent and the typed text as
        // "content".
        SchoolServer.Request reply = server.requests("Email", "reply").get(0);
        assertEquals("51", reply.field("id"));
        assertEquals("New bulbs ordered", reply.field("content"));
        detailTexts = visibleTexts(detail.findViewById(R.id.lv_mail));
        // Both the earlier second reply and the new one must be visible, so the sent reply is
        // added to the rows rather than replacing them.
        assertTrue(detailTexts, detailTexts.contains("And on Fridays") && detailTexts.contains("New bulbs ordered"));
    }

    /**
     * Opens an empty mailbox as role 6 and taps the title bar's right area, which must start
     * MailSendActivity; the form is built from that very intent.
     */
    private MailSendActivity openMailForm() throws Exception {
        MailActivity mailbox = openMailbox(6, "{\"result\":true,\"message\":{\"president\":0,\"hasNext\":false,\"list\":[]}}");
        mailbox.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent open = shadowOf(mailbox).getNextStartedActivity();
        assertEquals(MailSendActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MailSendActivity.class, open).setup().get();
    }

    /**
     * Fills both fields and taps the send button, then settles so any request and toast have
     * finished before the caller asserts.
     */
    private static void send(MailSendActivity form, String title, String content) {
        ((EditText) form.findViewById(R.id.et_title)).setText(title);
        ((EditText) form.findViewById(R.id.et_content)).setText(content);
        // The send button is sub_title_bar_ll_btn_right, a different view from the
        // sub_title_bar_ll_right area that opened the form.
        form.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
    }

    @Test
    public void parentSendsAMail() throws Exception {
        MailSendActivity form = openMailForm();
        server.seed("Email", "apply", "{\"result\":true,\"message\":\"sent\"}");
        send(form, "Bus stop", "Please move the bus stop");

        SchoolServer.Request sent = server.requests("Email", "apply").get(0);
        assertEquals("Bus stop", sent.field("title"));
        assertEquals("Please move the bus stop", sent.field("content"));
        // Besides title and content, the form always sends "status"="0" in this flow.
        assertEquals("0", sent.field("status"));
        // A successful send ends the form with RESULT_OK for the mailbox that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void mailFormChecksItsFieldsAndShowsARefusal() throws Exception {
        MailSendActivity form = openMailForm();
        // An empty title is refused first, with a toast and no request.
        send(form, "", "text");
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        // With a title but empty content the content check fires; both refusals happen before any
        // "apply" request.
        send(form, "Bus stop", "");
        assertEquals("请填正文", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("Email", "apply").size());

        // A refusing answer: the form shows the server's message text as the toast.
        server.seed("Email", "apply", "{\"result\":false,\"message\":\"mailbox closed\"}");
        send(form, "Bus stop", "Please move the bus stop");
        assertEquals("mailbox closed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headmasterDeletesAMailWithAReason() throws Exception {
        // One mail, id 52, to delete as the headmaster (role 7, "president":1).
        MailActivity mailbox = openMailbox(7, "{\"result\":true,\"message\":{\"president\":1,\"hasNext\":false,\"list\":["
                + "{\"id\":52,\"uid\":2002,\"title\":\"Spam offer\",\"content\":\"Buy now\",\"name\":\"X\"}]}}");
        ListView list = mailbox.findViewById(R.id.lv_headmaster_mail_all);
        shadowOf(list).performItemClick(1);
        server.seed("Email", "view", "{\"result\":true,\"message\":{\"id\":52,\"title\":\"Spam offer\",\"content\":\"Buy now\","
                + "\"pictures\":[],\"reply\":{\"hasNext\":false,\"list\":[]}}}");
        // The detail screen is built from the intent the list tap started, after its "view" answer
        // is seeded.
        MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, shadowOf(mailbox).getNextStartedActivity()).setup().get();
        settle();
        // On the detail screen, the right title-bar button must start DelMailActivity.
        detail.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(DelMailActivity.class.getName(), open.getComponent().getClassName());
        DelMailActivity delete = Robolectric.buildActivity(DelMailActivity.class, open).setup().get();

        ((EditText) delete.findViewById(R.id.et_note)).setText(" ");
        // A note of one space is refused like an empty one, so the reason is checked after
        // trimming and no "delete" request goes out.
        delete.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("请填写删除理由", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("Email", "delete").size());

        server.seed("Email", "delete", "{\"result\":true,\"message\":\"deleted\"}");
        ((EditText) delete.findViewById(R.id.et_note)).setText("advertising");
        delete.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settleAndDraw();
        // The delete request carries the mail id as "id"="52" and the typed reason as "note".
        SchoolServer.Request sent = server.requests("Email", "delete").get(0);
        assertEquals("52", sent.field("id"));
        assertEquals("advertising", sent.field("note"));
        assertTrue(delete.isFinishing());
        // After deleting, the delete screen finishes and the mailbox list no longer shows the
        // deleted mail's title.
        assertTrue(visibleTexts(list), !visibleTexts(list).contains("Spam offer"));
    }

    @Test
    public void mailDeletionNoticeOpensFromMyMessages() throws Exception {
        // A parent's message centre: one inbox entry whose action_source is "email", with
        // action_message carrying the deleted mail's title and the reason.
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("MessageCenter", "inbox", "{\"result\":true,\"message\":{\"page\":0,\"count\":1,\"size\":20,\"hasNext\":false,"
                + "\"last\":9,\"list\":[{\"mid\":9,\"uid\":1001,\"subject\":\"Mail deleted\",\"message\":\"Your mail was deleted\","
                + "\"dateline\":1600000000,\"proc_flag\":0,\"action_command\":\"forward\",\"action_source\":\"email\","
                + "\"action_message\":{\"title\":\"Bus stop\",\"message\":\"advertising\"}}]}}");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.belsatra.weixiao.view.activity.me.SystemMessageActivity.class).putExtra("title", "我的消息");
        com.belsatra.weixiao.view.activity.me.SystemMessageActivity messages = Robolectric.buildActivity(
                com.belsatra.weixiao.view.activity.me.SystemMessageActivity.class, intent).setup().get();
        settle();
        ListView list = messages.findViewById(R.id.lv_message);
        // Position 1 is the single message, so this list also has one row ahead of its entries;
        // the row view itself is passed as the clicked view.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent open = shadowOf(messages).getNextStartedActivity();
        // An inbox entry with action_source "email" must open MailDelMessageActivity.
        assertEquals(MailDelMessageActivity.class.getName(), open.getComponent().getClassName());

        MailDelMessageActivity notice = Robolectric.buildActivity(MailDelMessageActivity.class, open).setup().get();
        // The notice shows action_message's "title" as the title and its "message" as the reason.
        assertEquals("Bus stop", ((android.widget.TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("advertising", ((android.widget.TextView) notice.findViewById(R.id.tv_reason)).getText().toString());
    }
}
