/*
 * Covers visiting other schools as a teacher. The favourite-schools list opens a school's module
 * list, a module opens that school's news list, a search screen finds schools by keyword, and a
 * school's title-bar button adds it to the favourites. Each step builds the next activity from the
 * intent the previous one started. The tests check both that intent's target and extras and the
 * fields the fake server received. OTHER_MODULES is the shared module answer, and opener builds
 * the launch intent for the list tests.
 */
package com.belsatra.weixiao.view.activity.school2school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.news.NewsJobsTest;
import com.belsatra.weixiao.view.activity.news.NewsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** School to school from the home grid: the favourite schools, another school's modules, its notices; favouring a school. */
public class SchoolToSchoolJobsTest extends AppTestBase {

    /**
     * The other school's module list: favorite false and one module, "Their notices", whose row
     * leads to the news list.
     */
    private static final String OTHER_MODULES = "{\"result\":true,\"message\":{\"favorite\":false,\"list\":["
            + "{\"id\":3,\"type\":1,\"name\":\"Their notices\",\"note\":\"News of No.2 school\"}]}}";

    /**
     * Builds an intent for the class MainConfig registers under key, with a title extra. The tests
     * pass two different keys, and both build SchoolContactListActivity from it.
     */
    static Intent opener(int key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(key));
        intent.putExtra("title", "School to school");
        return intent;
    }

    @Test
    public void visitAnotherSchoolsNotices() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("OtherSchool", "favorites", "{\"result\":true,\"message\":[{\"sid\":8802,\"name\":\"No.2 Middle School\","
                + "\"province\":\"Hebei\",\"intro\":\"Since 1950\"}]}");
        server.seed("Module", "otherSchoolModules", OTHER_MODULES);
        SchoolContactListActivity schools = Robolectric.buildActivity(SchoolContactListActivity.class,
                opener(MainConfig.KEY_School2SchoolActivity)).setup().get();
        settle();
        ListView lv = (ListView) schools.findViewById(R.id.list_view);
        assertTrue(NewsJobsTest.rowTexts(lv).contains("No.2 Middle School"));

        // The first school row comes after any header views.
        int row = lv.getHeaderViewsCount();
        lv.performItemClick(null, row, lv.getAdapter().getItemId(row));
        Intent next = shadowOf(schools).getNextStartedActivity();
        assertEquals(OtherSchoolNewsActivity.class.getName(), next.getComponent().getClassName());
        OtherSchoolNewsActivity other = Robolectric.buildActivity(OtherSchoolNewsActivity.class, next).setup().get();
        settle();
        // The modules are asked for with the tapped school's sid, 8802, sent as other.
        assertEquals("8802", server.requests("Module", "otherSchoolModules").get(0).field("other"));
        ListView modules = (ListView) other.findViewById(R.id.lv_other_school_news);
        assertTrue(NewsJobsTest.rowTexts(modules).contains("Their notices"));

        // Position 0 here is the module row itself, so this list has nothing in front of its first
        // row.
        modules.performItemClick(null, 0, 0);
        Intent notices = shadowOf(other).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), notices.getComponent().getClassName());
        // The other school's sid travels on to the news list as a string extra.
        assertEquals("8802", notices.getStringExtra("sid"));
    }

    @Test
    public void searchForASchool() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // An empty favourites list; the search header still sits at position 0.
        server.seed("OtherSchool", "favorites", "{\"result\":true,\"message\":[]}");
        server.seed("OtherSchool", "search", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"sid\":8803,\"name\":\"No.3 Primary School\",\"province\":\"Hebei\",\"intro\":\"By the river\"}]}}");
        SchoolContactListActivity schools = Robolectric.buildActivity(SchoolContactListActivity.class,
                opener(MainConfig.KEY_SCHOOL_TO_SCHOOL)).setup().get();
        settle();
        ListView lv = (ListView) schools.findViewById(R.id.list_view);
        lv.getAdapter().getView(0, null, lv).performClick(); // the search header
        Intent next = shadowOf(schools).getNextStartedActivity();
        assertEquals(SchoolContactSearchActivity.class.getName(), next.getComponent().getClassName());

        SchoolContactSearchActivity search = Robolectric.buildActivity(SchoolContactSearchActivity.class, next).setup().get();
        ListView results = (ListView) search.findViewById(R.id.xlv_school);
        // On the search screen the search row is the last header view, at getHeaderViewsCount() -
        // 1.
        View header = results.getAdapter().getView(results.getHeaderViewsCount() - 1, null, results);
        // a tap on the search row itself, before and after searching, opens nothing
        results.performItemClick(header, results.getHeaderViewsCount() - 1, results.getAdapter().getItemId(results.getHeaderViewsCount() - 1));
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        ((EditText) header.findViewById(R.id.et_school_search)).setText("No.3");
        // The search button sends the typed text as keyword.
        header.findViewById(R.id.iv_school_search_btn).performClick();
        settle();
        assertEquals("No.3", server.requests("OtherSchool", "search").get(0).field("keyword"));
        assertTrue(NewsJobsTest.rowTexts(results).contains("No.3 Primary School"));

        // After searching, the search row stays at row - 1 and still opens nothing, while row is
        // the first school found.
        int row = results.getHeaderViewsCount();
        results.performItemClick(header, row - 1, results.getAdapter().getItemId(row - 1));
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        results.performItemClick(null, row, results.getAdapter().getItemId(row));
        Intent other = shadowOf(search).getNextStartedActivity();
        assertEquals(OtherSchoolNewsActivity.class.getName(), other.getComponent().getClassName());
        // The found school's sid, 8803, is passed on as a string extra.
        assertEquals("8803", other.getStringExtra("sid"));
    }

    @Test
    public void favourAnotherSchool() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("Module", "otherSchoolModules", OTHER_MODULES);
        server.seed("OtherSchool", "add", "{\"result\":true,\"message\":\"Added to favourites\"}");
        // Opened directly with a title and a sid extra, skipping the lists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherSchoolNewsActivity.class);
        intent.putExtra("title", "No.2 Middle School");
        intent.putExtra("sid", "8802");
        OtherSchoolNewsActivity other = Robolectric.buildActivity(OtherSchoolNewsActivity.class, intent).setup().get();
        settle();
        // The title-bar right item sends add with the school's sid as school, and the server's
        // message becomes the toast.
        other.findViewById(R.id.sub_title_bar_ll_right).performClick();
        settle();

        assertEquals("8802", server.requests("OtherSchool", "add").get(0).field("school"));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
    }
}
