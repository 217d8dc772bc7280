/*
 * Covers school notices and headlines under Robolectric: listing, reading a notice, replying and
 * deleting a reply, sharing, and a school master posting a notice. Each test seeds answers on
 * `server`, builds the screen from an intent, settles, and then checks the recorded request fields
 * and what the views show. A @Before step gives the package a non-null manifest meta-data bundle.
 * The public static helpers (giveShareKeys, rowTexts, picture, addPicture) are written so other
 * test classes can call them as well.
 */
package com.belsatra.weixiao.view.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.album.ImageItem;

import com.belsatra.weixiao.model.jentity.AccountEntity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** School notices: the list from the home grid, a notice read, a reply, a teacher's new notice. */
public class NewsJobsTest extends AppTestBase {

    /**
     * Two notices, 51 and 52, with hasNext false so one load fills the list. viewnum is sent as a
     * string.
     */
    private static final String LIST = "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
            + "{\"newsid\":51,\"title\":\"Sports day on Friday\",\"updatetime\":1700000000,\"viewnum\":\"12\"},"
            + "{\"newsid\":52,\"title\":\"Library closed\",\"updatetime\":1700000100,\"viewnum\":\"3\"}]}}";

    /**
     * Looks up the activity class registered under key in MainConfig.classHashMap and adds title
     * and status extras. The title reappears as the name field when a school master posts.
     */
    private static Intent opener(int key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(key));
        intent.putExtra("title", "School notices");
        intent.putExtra("status", 1);
        return intent;
    }

    /**
     * The manifest's share keys (meta-data) that ShareController reads on every screen with a share
     * button; the manifest does not declare them yet (asked of the lead).
     */
    @Before
    public void shareKeys() {
        // Runs before every test, so any screen with a share button finds a meta-data bundle.
        giveShareKeys();
    }

    /**
     * Reaches the package record the shadow package manager hands out through
     * getInternalMutablePackageInfo, so the running activities see the change. It creates an empty
     * Bundle only when metaData is null and leaves an existing one alone.
     */
    public static void giveShareKeys() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new android.os.Bundle();
        }
    }

    /** The texts of every row the list's adapter makes. */
    public static String rowTexts(android.widget.AbsListView lv) {
        // Builds every row with a null convertView, so rows that are off screen or never laid out
        // are included. The count comes from getAdapter(), which for a list with headers or
        // footers includes those positions too. Rows that come back null are skipped.
        StringBuilder sb = new StringBuilder();
        android.widget.Adapter adapter = lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, lv);
            if (row != null) {
                sb.append(visibleTexts(row));
            }
        }
        return sb.toString();
    }

    @Test
    public void readTheSchoolsNotices() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("News", "newsList", LIST);
        // The detail answer supplies the URL the WebView must load and iscomment 1. The
        // comment-count answer 4 is expected in the detail's count badge.
        server.seed("News", "viewDetail", "{\"result\":true,\"message\":{\"newsid\":51,\"title\":\"Sports day on Friday\","
                + "\"url\":\"http://localhost/news/51?x=1\",\"iscomment\":1}}");
        server.seed("News", "getCommentCount", "{\"result\":true,\"message\":\"4\"}");
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, opener(MainConfig.KEY_NewsListActivity))
                .setup().get();
        settle();

        ListView lv = (ListView) list.findViewById(R.id.lv_school_news);
        String texts = rowTexts(lv);
        // On failure, the message appends every recorded request to show what was actually asked.
        assertTrue(texts + server.requests(), texts.contains("Sports day on Friday") && texts.contains("Library closed"));

        // Clicks the first data row past the headers, passing that row's own item id. This opens
        // the detail for notice 51.
        lv.performItemClick(lv.getChildAt(lv.getHeaderViewsCount()), lv.getHeaderViewsCount(),
                lv.getAdapter().getItemId(lv.getHeaderViewsCount()));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
        settle();
        // The notice id is sent as the string 51.
        assertEquals("51", server.requests("News", "viewDetail").get(0).field("newsid"));
        WebView web = (WebView) detail.findViewById(R.id.tv_content);
        assertEquals("http://localhost/news/51?x=1", shadowOf(web).getLastLoadedUrl());
        assertEquals("4", ((TextView) detail.findViewById(R.id.tv_first_new_count)).getText().toString());

        // opened again when the server's answer fails, the notice shows its stored copy
        server.seed("News", "viewDetail", "school server down");
        // Reopening sends a second viewDetail request, whose answer cannot be parsed. The detail
        // still loads the earlier URL from its stored copy and keeps the tips view hidden.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        detail = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(2, server.requests("News", "viewDetail").size());
        assertEquals("http://localhost/news/51?x=1", shadowOf((WebView) detail.findViewById(R.id.tv_content)).getLastLoadedUrl());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_tips).getVisibility());
    }

    /**
     * Opens notice 51 directly, without going through the list. num carries the view count as a
     * string.
     */
    private static Intent detailOpener() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra("newsId", 51L);
        intent.putExtra("title", "School notices");
        intent.putExtra("sid", MainConfig.sid);
        intent.putExtra("num", "12");
        return intent;
    }

    @Test
    public void replyToANoticeAndDeleteTheReply() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("News", "viewDetail", "{\"result\":true,\"message\":{\"newsid\":51,\"title\":\"Sports day\","
                + "\"url\":\"http://localhost/news/51?x=1\",\"iscomment\":1}}");
        // The comments answer holds one reply, cid 70 from uid 2002. The post answer returns cid
        // 77 for uid 1001, the signed-in parent, so the new reply counts as the user's own.
        server.seed("News", "comments", "{\"result\":true,\"message\":{\"count\":1,\"hasNext\":false,\"list\":["
                + "{\"cid\":70,\"uid\":2002,\"name\":\"Zhao Min\",\"message\":\"See you there\",\"dateline\":1700000000}]}}");
        server.seed("News", "post", "{\"result\":true,\"message\":{\"cid\":77,\"uid\":1001,\"name\":\"Wang Li\","
                + "\"message\":\"We will come\",\"dateline\":1700000500}}");
        server.seed("News", "getCommentCount", "{\"result\":true,\"message\":\"1\"}");
        server.seed("News", "delete", "{\"result\":true,\"message\":\"deleted\"}");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, detailOpener()).setup().get();
        settle();
        // The first right button of the title bar opens the reply screen for this notice.
        detail.findViewById(R.id.sub_title_bar_ll_first_right).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsReplyActivity.class.getName(), next.getComponent().getClassName());

        NewsReplyActivity reply = Robolectric.buildActivity(NewsReplyActivity.class, next).setup().get();
        settle();
        ListView lv = (ListView) reply.findViewById(R.id.list_view);
        assertTrue(rowTexts(lv).contains("See you there"));

        ((EditText) reply.findViewById(R.id.et_reply)).setText("We will come");
        reply.findViewById(R.id.btn_send).performClick();
        settle();
        // The post request must carry the typed text as message and the notice id as nid 51.
        SchoolServer.Request sent = server.requests("News", "post").get(0);
        assertEquals("We will come", sent.field("message"));
        assertEquals("51", sent.field("nid"));
        // Data rows are the adapter count minus headers and footers: the seeded reply 70 plus the
        // new reply 77 gives 2.
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        assertTrue(rowTexts(lv).contains("We will come"));

        // The new reply sits first in the list, so deleting the first row removes reply 77 and
        // leaves reply 70.
        deleteTheFirstReply(lv);
        assertEquals("77", server.requests("News", "delete").get(0).field("cid"));
        assertTrue(!rowTexts(lv).contains("We will come") && rowTexts(lv).contains("See you there"));
    }

    /** One's own reply, the list's first: long press, 删除, confirm. */
    private static void deleteTheFirstReply(ListView lv) {
        // Index 0 of the wrapped adapter is the first reply. A long press on its bottom area opens
        // an option list, position 1 of that list is the delete item, and the newest dialog's
        // first button confirms.
        View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
        row.findViewById(R.id.ll_bottom).performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog)).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
    }

    @Test
    public void aReplySentWhileTheRepliesFailedToLoadShowsAndIsDeleted() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The comments answer cannot be parsed, so the list starts empty. A reply posted
        // afterwards must still appear and still be deletable.
        server.seed("News", "comments", "school server down");
        server.seed("News", "post", "{\"result\":true,\"message\":{\"cid\":77,\"uid\":1001,\"name\":\"Wang Li\","
                + "\"message\":\"We will come\",\"dateline\":1700000500}}");
        server.seed("News", "delete", "{\"result\":true,\"message\":\"deleted\"}");
        // The intent carries nid 51 and sid directly, as the detail screen would pass them.
        NewsReplyActivity reply = Robolectric.buildActivity(NewsReplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsReplyActivity.class).putExtra("nid", 51L).putExtra("sid", MainConfig.sid))
                .setup().get();
        settle();
        ((EditText) reply.findViewById(R.id.et_reply)).setText("We will come");
        reply.findViewById(R.id.btn_send).performClick();
        settle();
        ListView lv = (ListView) reply.findViewById(R.id.list_view);
        assertTrue(rowTexts(lv).contains("We will come"));

        deleteTheFirstReply(lv);
        assertEquals("77", server.requests("News", "delete").get(0).field("cid"));
        assertTrue(!rowTexts(lv).contains("We will come"));
    }

    /** A picture on this machine, as the album screen hands it back. */
    public static ImageItem picture() throws Exception {
        // Writes a 40×30 ARGB bitmap to a temp file as PNG. PNG is lossless, so the quality value
        // of 100 has no effect. The ImageItem points at that file.
        java.io.File file = java.io.File.createTempFile("photo", ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return new ImageItem("1", file.getAbsolutePath(), new java.util.Date(), 0);
    }

    /** Adds a picture through the photo grid's first cell and the album, as a person does. */
    public static void addPicture(android.app.Activity activity) throws Exception {
        // The first child of the grid's first cell starts picking a photo. Item 1 of the alert
        // dialog that follows leads to the album screen.
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.ll_choose_photos_parent);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(activity).getNextStartedActivity();
        java.util.ArrayList<ImageItem> chosen = new java.util.ArrayList<>();
        chosen.add(picture());
        // Delivers RESULT_OK to the album request, with the chosen pictures as the list extra, as
        // the album screen hands them back.
        shadowOf(activity).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().putExtra("list", chosen));
    }

    @Test
    public void shareANoticeGoesToTheShareStandIn() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("News", "viewDetail", "{\"result\":true,\"message\":{\"newsid\":51,\"title\":\"Sports day\","
                + "\"url\":\"http://localhost/news/51?x=1\",\"iscomment\":1}}");
        server.seed("News", "getCommentCount", "{\"result\":true,\"message\":\"0\"}");
        server.seed("News", "newsList", LIST);
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, opener(MainConfig.KEY_NewsListActivity))
                .setup().get();
        settle();
        ListView lv = (ListView) list.findViewById(R.id.lv_school_news);
        // Opens notice 51 from the list, so the detail is built from the intent the list itself
        // starts.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        settle();
        // The second right button of the title bar shows a share popup window. Its
        // weixin_friend_layout entry starts the share, and the result is shown as a toast.
        detail.findViewById(R.id.sub_title_bar_ll_second_right).performClick();
        android.widget.PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.weixin_friend_layout).performClick();
        settle();
        // the umeng stand-in shares nothing and reports the share as cancelled
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void schoolMasterPostsANotice() throws Exception {
        // Signed in as school master, and opened through KEY_SchoolNewsListActivity. The list's
        // right title button then opens NewsSendActivity.
        signedInAs(AccountEntity.TYPE_SCHOOL_MASTER);
        server.seed("News", "newsList", LIST);
        server.seed("News", "postNews", "{\"result\":true,\"message\":\"posted\"}");
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, opener(MainConfig.KEY_SchoolNewsListActivity))
                .setup().get();
        settle();
        list.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsSendActivity.class.getName(), next.getComponent().getClassName());

        // The list-load count is taken before posting, so a reload after the post shows up as an
        // increase.
        int loads = server.requests("News", "newsList").size();
        NewsSendActivity send = Robolectric.buildActivity(NewsSendActivity.class, next).setup().get();
        ((EditText) send.findViewById(R.id.et_title)).setText("Open day");
        ((EditText) send.findViewById(R.id.et_thread)).setText("Parents are welcome on Monday");
        // Attaches one picture through the grid and the album, so the post is sent with a picture
        // part.
        addPicture(send);
        send.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();

        SchoolServer.Request posted = server.requests("News", "postNews").get(0);
        assertEquals("Open day", posted.field("subject"));
        assertEquals("Parents are welcome on Monday", posted.field("message"));
        assertEquals("School notices", posted.field("name"));
        assertNotNull(posted.field("png0")); // the picture's part
        assertTrue(server.requests("News", "newsList").size() > loads); // the list reloads
    }

    @Test
    public void readTheHeadlines() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // The headline list comes from news4edu and carries schoolName. The detail answer has no
        // schoolName, so the name on the detail screen must come from the list row.
        server.seed("News", "news4edu", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"newsid\":61,\"title\":\"District science fair\",\"schoolName\":\"No.2 Middle School\",\"updatetime\":1700000000}]}}");
        server.seed("News", "viewDetail", "{\"result\":true,\"message\":{\"newsid\":61,\"title\":\"District science fair\","
                + "\"updatetime\":1700000000,\"message\":\"<p>Forty schools took part</p>\"}}");
        HeadlineListActivity list = Robolectric.buildActivity(HeadlineListActivity.class, opener(MainConfig.KEY_SCHOOL_HEADLINE))
                .setup().get();
        settle();
        ListView lv = (ListView) list.findViewById(R.id.lv_school_news);
        assertTrue(rowTexts(lv).contains("District science fair"));

        lv.performItemClick(null, lv.getHeaderViewsCount(), lv.getAdapter().getItemId(lv.getHeaderViewsCount()));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(HeadlineDetailActivity.class.getName(), next.getComponent().getClassName());
        HeadlineDetailActivity detail = Robolectric.buildActivity(HeadlineDetailActivity.class, next).setup().get();
        settle();
        assertEquals("61", server.requests("News", "viewDetail").get(0).field("newsid"));
        assertEquals("District science fair", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("No.2 Middle School", ((TextView) detail.findViewById(R.id.tv_school_name)).getText().toString());
        WebView web = (WebView) detail.findViewById(R.id.tv_content);
        // The detail's HTML message is loaded with loadDataWithBaseURL rather than a URL, so the
        // check reads the data it was given.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Forty schools took part"));

        // another headline whose detail fails to load: its copy button copies nothing
        server.seed("News", "viewDetail", "school server down");
        // Copies the earlier intent and replaces newsId with 62, so this detail's request gets the
        // failing answer.
        HeadlineDetailActivity failed = Robolectric.buildActivity(HeadlineDetailActivity.class, new Intent(next).putExtra("newsId", 62L))
                .setup().get();
        settle();
        failed.findViewById(R.id.tv_copy).performClick();
        // With nothing loaded, the copy button must not show the success toast.
        assertTrue(!"复制成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
