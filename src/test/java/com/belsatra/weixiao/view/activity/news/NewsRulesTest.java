/*
 * Robolectric tests of the notice screens' failure and form rules. A detail screen whose load is
 * refused shows the server's message in a dialog and closes from that dialog. A refused reply
 * shows the server's message as a toast. The send form will not post without both a title and a
 * body. Each test signs in, seeds the fake server's answers, builds the activity through setup and
 * settles before reading dialogs, toasts or recorded requests.
 */
package com.belsatra.weixiao.view.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;

import com.belsatra.weixiao.model.jentity.AccountEntity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the notice jobs rest on: a refused answer, the tips of the notice form. */
public class NewsRulesTest extends AppTestBase {

    @Before
    public void shareKeys() {
        // Runs before every test and reuses NewsJobsTest's share-key setup, so these screens start
        // the same way as in that class.
        NewsJobsTest.giveShareKeys();
    }

    @Test
    public void aRemovedNoticeShowsTheServersMessageAndTheScreenCloses() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // A result of false with a message is the refusal shape, and the dialog title must repeat
        // that message word for word.
        server.seed("News", "viewDetail", "{\"result\":false,\"message\":\"This notice was removed\"}");
        // The comment count gets a normal answer so that only the detail load is refused.
        server.seed("News", "getCommentCount", "{\"result\":true,\"message\":\"0\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra("newsId", 51L);
        intent.putExtra("sid", MainConfig.sid);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // Settling lets the seeded refusal be handled, so the dialog exists before getLatestDialog
        // reads it.
        settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This notice was removed", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The screen only finishes once the dialog's first button is tapped, so the isFinishing
        // check must come after this click.
        dialog.findViewById(R.id.btn_first).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aRefusedReplyShowsTheServersMessage() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The comment list gets an empty normal answer so the reply screen loads, and only the
        // post action is refused.
        server.seed("News", "comments", "{\"result\":true,\"message\":{\"count\":0,\"hasNext\":false,\"list\":[]}}");
        server.seed("News", "post", "{\"result\":false,\"message\":\"Replies are closed\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsReplyActivity.class);
        intent.putExtra("nid", 51L);
        intent.putExtra("sid", MainConfig.sid);
        NewsReplyActivity reply = Robolectric.buildActivity(NewsReplyActivity.class, intent).setup().get();
        settle();
        ((EditText) reply.findViewById(R.id.et_reply)).setText("Hello");
        // The text is non-empty so that the send reaches the server instead of stopping at an
        // empty-reply check.
        reply.findViewById(R.id.btn_send).performClick();
        settle();

        assertEquals("Replies are closed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNoticeNeedsATitleAndContent() {
        signedInAs(AccountEntity.TYPE_SCHOOL_MASTER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSendActivity.class).putExtra("title", "School notices");
        NewsSendActivity send = Robolectric.buildActivity(NewsSendActivity.class, intent).setup().get();

        ((EditText) send.findViewById(R.id.et_thread)).setText("Parents are welcome");
        // The body is filled but the title is blank, so the title tip must be the latest toast.
        send.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals(send.getString(R.string.tip_please_input_title), ShadowToast.getTextOfLatestToast());

        ((EditText) send.findViewById(R.id.et_title)).setText("Open day");
        ((EditText) send.findViewById(R.id.et_thread)).setText("");
        // With the title filled and the body cleared, the body tip (tip_please_input_status)
        // replaces the title tip.
        send.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals(send.getString(R.string.tip_please_input_status), ShadowToast.getTextOfLatestToast());
        settle();
        // Settling first means a postNews request queued by either tap would have been recorded,
        // so zero shows neither tap posted.
        assertEquals(0, server.requests("News", "postNews").size());
    }
}
