/*
 * Drives the discussion screens through Robolectric against the seeded school server, in the same
 * pattern as the event tests. Each test seeds replies under SchoolThread actions, builds a screen,
 * calls settle(), then checks the views and the recorded requests, following started intents from
 * one screen to the next. A post opens in NoticeDetailsActivity, the detail screen the news tests
 * use. THREADS and opener() give the list's reply and intent, and ForumsRulesTest reuses both.
 */
package com.belsatra.weixiao.view.activity.forums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.news.NewsJobsTest;
import com.belsatra.weixiao.view.activity.news.NoticeDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** Discussion posts: the list from the home grid, a post read and replied to, a new post, one's own posts. */
public class ForumsJobsTest extends AppTestBase {

    /**
     * One thread, tid 301 by uid 2002, with mythreads 1; the tests look for its subject in the
     * list rows.
     */
    static final String THREADS = "{\"result\":true,\"message\":{\"mythreads\":1,\"myposts\":0,\"list\":["
            + "{\"tid\":301,\"uid\":2002,\"subject\":\"Homework club on Tuesdays?\",\"name\":\"Zhao Min\",\"dateline\":1700000000,"
            + "\"viewnum\":\"9\",\"replynum\":\"1\"}]}}";

    @Before
    public void shareKeys() {
        NewsJobsTest.giveShareKeys();
    }

    static Intent opener() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_ForumsListActivity));
        intent.putExtra("title", "Discussion");
        intent.putExtra("status", 1);
        return intent;
    }

    @Test
    public void readAPostAndReplyToIt() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("SchoolThread", "threads", THREADS);
        // The view reply gives the thread page's URL and one existing post. The comment reply is
        // the new post the list must show after sending.
        server.seed("SchoolThread", "view", "{\"result\":true,\"message\":{\"order\":\"asc\",\"delete\":0,"
                + "\"thread\":{\"tid\":301,\"uid\":2002,\"subject\":\"Homework club on Tuesdays?\",\"url\":\"http://localhost/thread/301?a=1\",\"dateline\":1700000000},"
                + "\"posts\":{\"count\":\"1\",\"hasNext\":false,\"last\":0,\"list\":[{\"pid\":401,\"uid\":2003,\"username\":\"Sun Yi\",\"message\":\"Yes please\",\"dateline\":1700000100}]}}}");
        server.seed("SchoolThread", "comment", "{\"result\":true,\"message\":{\"pid\":402,\"uid\":1001,\"username\":\"Wang Li\","
                + "\"message\":\"Count us in\",\"dateline\":1700000200}}");
        ForumsListActivity list = Robolectric.buildActivity(ForumsListActivity.class, opener()).setup().get();
        settle();
        ListView lv = (ListView) list.findViewById(R.id.list_view);
        assertTrue(NewsJobsTest.rowTexts(lv).contains("Homework club on Tuesdays?"));

        lv.performItemClick(null, lv.getHeaderViewsCount(), lv.getAdapter().getItemId(lv.getHeaderViewsCount()));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NoticeDetailsActivity.class.getName(), next.getComponent().getClassName());

        NoticeDetailsActivity detail = Robolectric.buildActivity(NoticeDetailsActivity.class, next).setup().get();
        settle();
        // The thread id reaches the detail through the list's intent and is sent as field "tid".
        assertEquals("301", server.requests("SchoolThread", "view").get(0).field("tid"));
        WebView web = (WebView) detail.findViewById(R.id.wv_content_top);
        // The seeded URL already has "?a=1", so "&share=1" is joined on with "&".
        assertEquals("http://localhost/thread/301?a=1&share=1", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
        settle();
        // Replies are read only after the forced full progress and a settle, which this test
        // treats as the page having loaded.
        ListView replies = (ListView) detail.findViewById(R.id.list_view);
        assertTrue(NewsJobsTest.rowTexts(replies).contains("Yes please"));

        ((EditText) detail.findViewById(R.id.et_reply)).setText("Count us in");
        detail.findViewById(R.id.btn_send).performClick();
        settle();
        // The sent reply carries the typed text and the thread id, and the post the server returns
        // is added to the open list.
        SchoolServer.Request sent = server.requests("SchoolThread", "comment").get(0);
        assertEquals("Count us in", sent.field("message"));
        assertEquals("301", sent.field("tid"));
        assertTrue(NewsJobsTest.rowTexts(replies).contains("Count us in"));
    }

    @Test
    public void postADiscussion() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("SchoolThread", "threads", THREADS);
        server.seed("SchoolThread", "post", "{\"result\":true,\"message\":\"posted\"}");
        ForumsListActivity list = Robolectric.buildActivity(ForumsListActivity.class, opener()).setup().get();
        settle();
        // The right part of the title bar opens the new-post screen.
        list.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ForumsSendActivity.class.getName(), next.getComponent().getClassName());

        // The list's load count is taken before posting, so the reload after a successful post
        // shows up as a larger count.
        int loads = server.requests("SchoolThread", "threads").size();
        ForumsSendActivity send = Robolectric.buildActivity(ForumsSendActivity.class, next).setup().get();
        ((EditText) send.findViewById(R.id.et_title)).setText("Lost and found");
        ((EditText) send.findViewById(R.id.et_thread)).setText("A blue scarf by the gate");
        // NewsJobsTest.addPicture attaches one picture, which the post request carries as the part
        // "png0".
        NewsJobsTest.addPicture(send);
        send.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();

        SchoolServer.Request posted = server.requests("SchoolThread", "post").get(0);
        assertEquals("Lost and found", posted.field("subject"));
        assertEquals("A blue scarf by the gate", posted.field("message"));
        assertNotNull(posted.field("png0")); // the picture's part
        assertTrue(server.requests("SchoolThread", "threads").size() > loads); // the list reloads
    }

    @Test
    public void listOnesOwnPosts() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("SchoolThread", "threads", THREADS);
        ForumsListActivity list = Robolectric.buildActivity(ForumsListActivity.class, opener()).setup().get();
        settle();
        // ll_faqi opens the own-posts list. Its threads request is the second one recorded and
        // carries subview "me".
        list.findViewById(R.id.ll_faqi).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MyForumsListActivity.class.getName(), next.getComponent().getClassName());

        // The reseeded reply holds only a thread by uid 1001, the author whose post
        // ForumsRulesTest may delete by long press, so the rows must not show the shared thread.
        server.seed("SchoolThread", "threads", "{\"result\":true,\"message\":{\"list\":["
                + "{\"tid\":305,\"uid\":1001,\"subject\":\"Bus stop moved\",\"dateline\":1700000000}]}}");
        MyForumsListActivity mine = Robolectric.buildActivity(MyForumsListActivity.class, next).setup().get();
        settle();
        assertEquals("me", server.requests("SchoolThread", "threads").get(1).field("subview"));
        ListView lv = (ListView) mine.findViewById(R.id.list_view);
        String rows = NewsJobsTest.rowTexts(lv);
        assertTrue(rows, rows.contains("Bus stop moved") && !rows.contains("Homework club"));
    }
}
