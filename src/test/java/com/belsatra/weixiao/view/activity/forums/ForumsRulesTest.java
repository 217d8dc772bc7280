/*
 * Checks the discussion screens' guards: a post the server reports deleted, the send form's
 * empty-field tips, and the long press that deletes only one's own post. Each test signs in as a
 * parent, seeds SchoolThread replies, and reads toasts and dialogs through the Robolectric
 * shadows.
 */
package com.belsatra.weixiao.view.activity.forums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.news.NewsJobsTest;
import com.belsatra.weixiao.view.activity.news.NoticeDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the discussion jobs rest on: a removed post, the form's tips, deleting one's own post. */
public class ForumsRulesTest extends AppTestBase {

    @Before
    public void shareKeys() {
        NewsJobsTest.giveShareKeys();
    }

    @Test
    public void aRemovedPostShowsTheServersMessageAndTheScreenCloses() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The view reply has "delete": 1 and an error text. The detail is opened as a forum post
        // with the long forumsId and type 1, and must show that text in a dialog whose first
        // button finishes the screen.
        server.seed("SchoolThread", "view", "{\"result\":true,\"message\":{\"delete\":1,\"error\":\"This post was removed\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailsActivity.class);
        intent.putExtra("forumsId", 301L);
        intent.putExtra("type", 1);
        NoticeDetailsActivity detail = Robolectric.buildActivity(NoticeDetailsActivity.class, intent).setup().get();
        settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This post was removed", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_first).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aPostNeedsATitleAndContent() {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The form is built without an intent. Each tap checks the fields locally and toasts a
        // tip: first for the missing title with content typed, then for the missing content with a
        // title typed.
        ForumsSendActivity send = Robolectric.buildActivity(ForumsSendActivity.class).setup().get();

        ((EditText) send.findViewById(R.id.et_thread)).setText("A blue scarf");
        send.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals(send.getString(R.string.tip_please_input_title), ShadowToast.getTextOfLatestToast());

        ((EditText) send.findViewById(R.id.et_title)).setText("Lost and found");
        ((EditText) send.findViewById(R.id.et_thread)).setText("");
        send.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals(send.getString(R.string.tip_please_input_thread), ShadowToast.getTextOfLatestToast());
        // After settle() there must be no post request, so neither tap reached the server.
        settle();
        assertEquals(0, server.requests("SchoolThread", "post").size());
    }

    @Test
    public void onesOwnPostIsDeletedByALongPress() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // There are two threads: tid 305 by uid 1001 first, then tid 301 by uid 2002. Only the
        // first may be deleted from this account.
        server.seed("SchoolThread", "threads", "{\"result\":true,\"message\":{\"mythreads\":1,\"list\":["
                + "{\"tid\":305,\"uid\":1001,\"subject\":\"Bus stop moved\",\"dateline\":1700000000},"
                + "{\"tid\":301,\"uid\":2002,\"subject\":\"Homework club\",\"dateline\":1700000000}]}}");
        server.seed("SchoolThread", "delete", "{\"result\":true,\"message\":\"deleted\"}");
        ForumsListActivity list = Robolectric.buildActivity(ForumsListActivity.class, ForumsJobsTest.opener()).setup().get();
        settle();
        ListView lv = (ListView) list.findViewById(R.id.list_view);
        // The long-click listener is called directly with data positions offset by the header
        // count, and its return value tells whether the press was taken.
        int first = lv.getHeaderViewsCount();

        // another's post: a long press does nothing
        assertFalse(lv.getOnItemLongClickListener().onItemLongClick(lv, null, first + 1, 1));
        // The press on one's own post is taken and opens a confirm dialog whose first button sends
        // the delete.
        assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, first, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();

        assertEquals("305", server.requests("SchoolThread", "delete").get(0).field("tid"));
        assertEquals("deleted", ShadowToast.getTextOfLatestToast());
        String rows = NewsJobsTest.rowTexts(lv);
        // After the toast the deleted row leaves the list, while the other thread stays.
        assertTrue(rows, !rows.contains("Bus stop moved") && rows.contains("Homework club"));
    }
}
