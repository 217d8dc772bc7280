/*
 * Drives the event screens through Robolectric against the seeded school server. Each test signs
 * in, seeds replies by module and action, builds an activity from an intent and calls settle(),
 * then checks the views and the requests the server recorded. To move between screens, it reads
 * the intent the previous activity started from that activity's shadow and builds the next
 * activity from it, since Robolectric only records started intents. opener() gives the list
 * screen's intent and is shared with EventRulesTest.
 */
package com.belsatra.weixiao.view.activity.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.activity.news.NewsJobsTest;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Events: the list from the home grid, an event's detail, members and comments, joining it. */
public class EventJobsTest extends AppTestBase {

    /**
     * Looks the list class up in MainConfig.classHashMap under KEY_EventListActivity, so the test
     * opens whatever class the app maps to that key, with the title and status 1 extras of a grid
     * launch.
     */
    static Intent opener() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_EventListActivity));
        intent.putExtra("title", "Events");
        intent.putExtra("status", 1);
        return intent;
    }

    @Test
    public void readAnEventAndJoinIt() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // Every reply the flow needs is seeded before the list is built, and id 81 appears in both
        // the list and detail replies so the checks can follow it from the row click to the detail
        // and join requests.
        server.seed("Event", "events", "{\"result\":true,\"message\":{\"list\":[{\"eventid\":81,\"title\":\"Spring hike\","
                + "\"location\":\"West hill\",\"mtagtype\":\"school\",\"membernum\":\"5\",\"starttime\":1700000000,\"endtime\":1700086400,\"status\":false}]}}");
        server.seed("Event", "event", "{\"result\":true,\"message\":{\"eventid\":81,\"title\":\"Spring hike\",\"membernum\":\"5\","
                + "\"joined\":false,\"detail\":\"<p>Bring water and a hat</p>\"}}");
        server.seed("Event", "members", "{\"result\":true,\"message\":{\"list\":[{\"uid\":2002,\"username\":\"Zhao Min\",\"note\":\"See you\"}]}}");
        server.seed("Event", "comments", "{\"result\":true,\"message\":{\"list\":[{\"uid\":2003,\"author\":\"Sun Yi\",\"message\":\"Great idea\"}]}}");
        server.seed("Event", "enroll", "{\"result\":true,\"message\":\"joined\"}");
        EventListActivity list = Robolectric.buildActivity(EventListActivity.class, opener()).setup().get();
        settle();
        ListView lv = (ListView) list.findViewById(R.id.lv_school_activities);
        assertTrue(NewsJobsTest.rowTexts(lv).contains("Spring hike"));

        // Clicks the first data row: its position is the header count, so header views in front of
        // it do not shift the click, and the id is read from the adapter at that same position.
        lv.performItemClick(null, lv.getHeaderViewsCount(), lv.getAdapter().getItemId(lv.getHeaderViewsCount()));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, next).setup().get();
        settle();
        // The detail request names the event as field "eid", while the join request below uses
        // "id"; both carry the text "81".
        assertEquals("81", server.requests("Event", "event").get(0).field("eid"));
        assertEquals("Spring hike", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("West hill", ((TextView) detail.findViewById(R.id.tv_event_location)).getText().toString());
        WebView web = (WebView) detail.findViewById(R.id.web_view);
        // The event's HTML reaches the WebView through loadDataWithBaseURL, and the shadow keeps
        // the data of the last such call.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Bring water and a hat"));

        // settle() runs after each tab click, before that tab's rows are read, so the seeded
        // members and comments have been applied.
        detail.findViewById(R.id.ll_member).performClick();
        settle();
        assertTrue(NewsJobsTest.rowTexts((ListView) detail.findViewById(R.id.list_view_member)).contains("Zhao Min"));
        detail.findViewById(R.id.ll_comment).performClick();
        settle();
        assertTrue(NewsJobsTest.rowTexts((ListView) detail.findViewById(R.id.list_view_comment)).contains("Great idea"));

        // The gallery reply is seeded only now, just before the photo tab is tapped. Its single
        // picture must be the one data row, counted on the wrapped adapter so header and footer
        // views are left out.
        server.seed("Event", "gallery", "{\"result\":true,\"message\":{\"list\":[{\"pic\":\"http://localhost/event/81/1.jpg\"}]}}");
        detail.findViewById(R.id.ll_photo).performClick();
        settle();
        ListView photos = (ListView) detail.findViewById(R.id.list_view_photo);
        assertEquals(1, ((android.widget.HeaderViewListAdapter) photos.getAdapter()).getWrappedAdapter().getCount());

        Button join = (Button) detail.findViewById(R.id.btn_join);
        // The detail reply says "joined": false and the button must be enabled. A successful
        // enroll toasts the server's message and relabels the button with the quit string.
        assertTrue(join.isEnabled());
        join.performClick();
        settle();
        assertEquals("81", server.requests("Event", "enroll").get(0).field("id"));
        assertEquals("joined", ShadowToast.getTextOfLatestToast());
        assertEquals(detail.getString(R.string.quit), join.getText().toString());
    }

    @Test
    public void anotherFilterShowsOnlyItsEvents() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The first list reply holds only event 81. Reseeding the same action before the filter
        // tap makes the second fetch return event 82 instead.
        server.seed("Event", "events", "{\"result\":true,\"message\":{\"list\":[{\"eventid\":81,\"title\":\"Spring hike\",\"mtagtype\":\"school\",\"status\":false}]}}");
        EventListActivity list = Robolectric.buildActivity(EventListActivity.class, opener()).setup().get();
        settle();
        server.seed("Event", "events", "{\"result\":true,\"message\":{\"list\":[{\"eventid\":82,\"title\":\"Book fair\",\"mtagtype\":\"school\",\"status\":false}]}}");
        list.findViewById(R.id.btn_now).performClick();
        settle();

        // Request 1 is the fetch made by the btn_now filter, request 0 being the initial load. It
        // asks with type "going", and the rows must then hold only the new event.
        assertEquals("going", server.requests("Event", "events").get(1).field("type"));
        String rows = NewsJobsTest.rowTexts((ListView) list.findViewById(R.id.lv_school_activities));
        assertTrue(rows, rows.contains("Book fair") && !rows.contains("Spring hike"));
    }

    @Test
    public void theDetailIsAskedForAgainWhenItsTabIsTappedAfterAFailure() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // Only the members reply is seeded, so the detail's first event request, made on open with
        // the id as a String extra, gets no event data. The members tab is opened next so that
        // tapping the detail tab afterwards is a switch back to it.
        server.seed("Event", "members", "{\"result\":true,\"message\":{\"list\":[]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class);
        intent.putExtra("eventid", "81");
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        settle();
        detail.findViewById(R.id.ll_member).performClick();
        settle();

        // The event reply is seeded only after the failure, so that it answers the request that
        // tapping the detail tab must make.
        server.seed("Event", "event", "{\"result\":true,\"message\":{\"eventid\":81,\"title\":\"Spring hike\",\"membernum\":\"5\","
                + "\"joined\":false,\"detail\":\"<p>Bring water and a hat</p>\"}}");
        detail.findViewById(R.id.ll_detil).performClick();
        settle();
        // There are two event requests, the failed one on open and the retry from the tab. The
        // page must then show the content and hide the loading view.
        assertEquals(2, server.requests("Event", "event").size());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("Bring water and a hat"));
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.rl_loading).getVisibility());
    }

    @Test
    public void theMainTabsShowTheSpecialActivity() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // Besides the special activity, a raw reply for the outside-login path and an empty
        // feedback list are seeded for the main tabs. The special activity's note is the text the
        // dialog title is matched against.
        server.seedPath("me2/api/mobile/outsideLogin.json", "{\"result\":1}".getBytes("UTF-8"));
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[]}");
        server.seed("SpecialActivity", "fetch", "{\"result\":true,\"message\":[{\"id\":5,\"name\":\"Reading week\","
                + "\"note\":\"Reading week starts today\",\"url\":\"http://localhost/special/5?a=1\",\"dateline\":1700000500,"
                + "\"interval\":{\"start\":1700000000,\"end\":1700086400}}]}");
        org.robolectric.android.controller.ActivityController<MainTabActivity> controller =
                Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity tabs = controller.get();
        settle();

        android.app.Dialog dialog = null;
        // Every shown dialog is searched, since others may be open, and the one whose title equals
        // the seeded note is kept.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView title = (TextView) d.findViewById(R.id.tv_title);
            if (title != null && "Reading week starts today".contentEquals(title.getText())) {
                dialog = d;
            }
        }
        assertTrue(dialog != null);
        dialog.findViewById(R.id.btn_first).performClick();
        Intent page = shadowOf(tabs).getNextStartedActivity();
        // Skips any other activities the tabs started until it reaches the WebViewActivity intent.
        while (page != null && !WebViewActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = shadowOf(tabs).getNextStartedActivity();
        }
        // The seeded URL already has "?a=1", so the page URL is expected with more parameters
        // joined on by "&".
        assertTrue(page.getStringExtra("url").startsWith("http://localhost/special/5?a=1&"));
        controller.pause().stop().destroy(); // closed as the app closes it: the tab pages' shared instances go
    }
}
