/*
 * Checks three refusal paths of the circle screens against seeded server replies: a feed answered
 * with result false, a post with nothing in it, and a post the server refuses. Share keys are
 * given before each test, and the main tabs opened through CircleJobsTest are closed after it so
 * their pages do not carry into the next test.
 */
package com.belsatra.weixiao.view.activity.circle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.news.NewsJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the circle jobs rest on: a refused feed, an empty post, a refused post. */
public class CircleRulesTest extends AppTestBase {

    @Before
    public void shareKeys() {
        NewsJobsTest.giveShareKeys();
    }

    @After
    public void closeTabs() {
        CircleJobsTest.closeMainTabs();
    }

    @Test
    public void aRefusedFeedShowsTheServersMessage() throws Exception {
        // circleTab takes the raw feed reply; with result false, the message string is what the
        // tab's tip text shows in place of posts.
        CircleFragment circle = CircleJobsTest.circleTab("{\"result\":false,\"message\":\"The circle is closed for the holidays\"}");
        assertEquals("The circle is closed for the holidays",
                ((TextView) circle.getView().findViewById(R.id.tv_tips_text)).getText().toString());
    }

    @Test
    public void aPostNeedsTextOrAPictureAndARefusalIsShown() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The refusal is seeded up front, but only the second click may reach it; the first must
        // be stopped by the local check.
        server.seed("Circle", "post", "{\"result\":false,\"message\":\"Posting is paused\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CirclePostActivity.class).putExtra("type", 0);
        CirclePostActivity post = Robolectric.buildActivity(CirclePostActivity.class, intent).setup().get();
        settle();
        post.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("请输入内容或选择图片", ShadowToast.getTextOfLatestToast());
        settle();
        // Zero requests shows the empty-post tip stops the post before any call is made.
        assertEquals(0, server.requests("Circle", "post").size());

        ((EditText) post.findViewById(R.id.et_content)).setText("Hello");
        post.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        assertEquals("Posting is paused", ShadowToast.getTextOfLatestToast());
        assertEquals(false, post.isFinishing());
    }
}
