/*
 * Robolectric tests drive the subscription screens against a seeded fake server. Each test signs
 * in, seeds canned JSON answers keyed by module and action, builds an activity from an intent, and
 * calls settle() before it reads views or the requests the server recorded. The first test follows
 * one path: the list of numbers, a number's articles, an article's web view and the number's
 * profile. Each next screen is built from the intent the previous screen started, so extras such
 * as the number 7001 travel through the chain the way the app passes them. The other two tests
 * cover a refused list and the offline fallback to a cached first page.
 */
package com.belsatra.weixiao.view.activity.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.news.NewsJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Subscriptions from the home grid: the numbers with unread counts, a number's articles and profile, an article. */
public class SubscriptionJobsTest extends AppTestBase {

    /**
     * Runs before every test, so each screen built here starts with the share keys NewsJobsTest
     * provides.
     */
    @Before
    public void shareKeys() {
        NewsJobsTest.giveShareKeys();
    }

    @Test
    public void readASubscribedNumbersArticle() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The seeded article count of 3 is what the row must show as "tv_new_count: 3", which
        // proves the unread count comes from the article's count field.
        server.seed("SchoolSubscription", "numbers", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[{\"number\":7001,"
                + "\"name\":\"City Library\",\"article\":{\"title\":\"New books in May\",\"count\":3,\"dateline\":1700000000}}]}}");
        server.seed("SchoolSubscription", "articles", "{\"result\":true,\"message\":{\"hasNext\":false,\"last\":9,\"list\":["
                + "{\"aid\":9,\"number\":7001,\"title\":\"New books in May\",\"dateline\":1700000000}]}}");
        server.seed("SchoolSubscription", "viewArticle", "{\"result\":true,\"message\":{\"aid\":9,\"title\":\"New books in May\","
                + "\"url\":\"http://localhost/article/9\"}}");
        server.seed("SchoolSubscription", "profile", "{\"result\":true,\"message\":{\"number\":7001,\"name\":\"City Library\","
                + "\"company\":\"City Culture Office\",\"auth_desc\":\"Official account\",\"type\":1}}");
        // The screen is opened through the class registered under KEY_SubscriptionActivity, as the
        // home grid resolves it, rather than by naming the class directly.
        Intent opener = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_SubscriptionActivity));
        opener.putExtra("title", "Subscriptions");
        SubscriptionActivity numbers = Robolectric.buildActivity(SubscriptionActivity.class, opener).setup().get();
        settle();
        ListView lv = (ListView) numbers.findViewById(R.id.list_view);
        String rows = NewsJobsTest.rowTexts(lv);
        assertTrue(rows, rows.contains("City Library") && rows.contains("tv_new_count: 3"));

        // Passing getHeaderViewsCount() as the position lands the click on the first data row and
        // not on the list header; with one header, position 1 is the City Library row.
        lv.performItemClick(null, lv.getHeaderViewsCount(), lv.getAdapter().getItemId(lv.getHeaderViewsCount()));
        // The count disappears as soon as the row is clicked, before the article list is even
        // built, so clearing the unread mark does not wait for the next screen.
        assertFalse(NewsJobsTest.rowTexts(lv).contains("tv_new_count")); // read: the count goes
        // The intent the click started is handed to buildActivity unchanged, and its extras are
        // how number 7001 reaches the articles request checked below.
        Intent next = shadowOf(numbers).getNextStartedActivity();
        SubscriptionArticleListActivity articles = Robolectric.buildActivity(SubscriptionArticleListActivity.class, next).setup().get();
        settle();
        assertEquals("7001", server.requests("SchoolSubscription", "articles").get(0).field("number"));
        ListView articleList = (ListView) articles.findViewById(R.id.list_view);
        assertTrue(NewsJobsTest.rowTexts(articleList).contains("New books in May"));

        // An item id of 0 is enough here; only the position selects the article aid 9.
        articleList.performItemClick(null, articleList.getHeaderViewsCount(), 0);
        SubscriptionViewArticleActivity article = Robolectric.buildActivity(SubscriptionViewArticleActivity.class,
                shadowOf(articles).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("9", server.requests("SchoolSubscription", "viewArticle").get(0).field("aid"));
        assertEquals("http://localhost/article/9", shadowOf((WebView) article.findViewById(R.id.wv_content)).getLastLoadedUrl());

        // The profile opens from the article list's title-bar right button, so its intent is read
        // from the article list's started activities and not from the article screen's.
        articles.findViewById(R.id.sub_title_bar_ll_right).performClick();
        SubscriptionProfileActivity profile = Robolectric.buildActivity(SubscriptionProfileActivity.class,
                shadowOf(articles).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("City Culture Office", ((TextView) profile.findViewById(R.id.tv_inst_name)).getText().toString());
        assertEquals("Official account", ((TextView) profile.findViewById(R.id.tv_intro_content)).getText().toString());
    }

    @Test
    public void aRefusedListShowsTheServersMessage() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // When result is false and message is a plain string, that string is expected verbatim in
        // the tips view.
        server.seed("SchoolSubscription", "numbers", "{\"result\":false,\"message\":\"Subscriptions are not open\"}");
        Intent opener = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_SubscriptionActivity));
        SubscriptionActivity numbers = Robolectric.buildActivity(SubscriptionActivity.class, opener).setup().get();
        settle();
        assertEquals("Subscriptions are not open", ((TextView) numbers.findViewById(R.id.tv_tips_text)).getText().toString());
    }

    @Test
    public void offlineANumbersArticlesShowTheLastLoadedFirstPage() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionArticleListActivity.class)
                .putExtra("number", 7001L).putExtra("name", "City Library");
        // Each pass seeds a new answer and builds a fresh screen for the same number 7001, so the
        // June load comes after the May one and should replace whatever was stored before.
        for (String month : new String[] {"May", "June"}) {
            server.seed("SchoolSubscription", "articles", "{\"result\":true,\"message\":{\"hasNext\":false,\"last\":9,\"list\":["
                    + "{\"aid\":9,\"number\":7001,\"title\":\"New books in " + month + "\",\"dateline\":1700000000}]}}");
            Robolectric.buildActivity(SubscriptionArticleListActivity.class, intent).setup();
            settle();
        }
        // A body that is not JSON makes the load fail, so the screen can show articles only by
        // falling back to what an earlier successful load stored.
        server.seed("SchoolSubscription", "articles", "offline"); // an answer that cannot be read
        SubscriptionArticleListActivity offline = Robolectric.buildActivity(SubscriptionArticleListActivity.class, intent).setup().get();
        settle();
        String rows = NewsJobsTest.rowTexts((ListView) offline.findViewById(R.id.list_view));
        // June rather than May proves that the cache keeps the latest successful first page, not
        // the first one ever loaded.
        assertTrue(rows, rows.contains("New books in June"));
    }
}
