/*
 * Drives the school radio screens the way a parent reaches them: the past-broadcast list loads
 * from the fake server, a tapped row starts the player, and the player loads that broadcast. A
 * refused list instead shows the server's message as a toast. Each answer is seeded before the
 * activity that asks for it is built, and settle() runs before any view or recorded request is
 * read.
 */
package com.belsatra.weixiao.view.activity.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.news.NewsJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The school radio from the home grid: the past broadcasts, one broadcast opened in the player. */
public class SchoolRadioJobsTest extends AppTestBase {

    @Test
    public void openAPastBroadcast() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The history answer holds one broadcast with nid 91, and the play answer serves that same
        // nid with a radio URL added.
        server.seed("SchoolRadio", "history", "{\"result\":true,\"message\":{\"count\":1,\"list\":[{\"nid\":\"91\","
                + "\"title\":\"Morning news\",\"broadcaster\":\"Student union\",\"dateline\":1700000000}]}}");
        server.seed("SchoolRadio", "play", "{\"result\":true,\"message\":{\"nid\":\"91\",\"title\":\"Morning news\","
                + "\"broadcaster\":\"Student union\",\"dateline\":1700000000,\"radio\":\"http://localhost/radio/91.mp3\"}}");
        // The intent carries the extras; the activity class that actually runs is the one passed
        // to buildActivity.
        Intent opener = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_SchoolRadioActivity));
        opener.putExtra("title", "School radio");
        SchoolRadioHistoryActivity history = Robolectric.buildActivity(SchoolRadioHistoryActivity.class, opener).setup().get();
        settle();
        ListView lv = (ListView) history.findViewById(R.id.list_view);
        assertTrue(NewsJobsTest.rowTexts(lv).contains("Morning news"));

        // List positions count header views, so the first broadcast sits at getHeaderViewsCount():
        // with one header, it is position 1.
        int row = lv.getHeaderViewsCount();
        lv.performItemClick(null, row, lv.getAdapter().getItemId(row));
        // The intent the tap started is taken back and used to build the player, as a real launch
        // would deliver it.
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(SchoolRadioActivity.class.getName(), next.getComponent().getClassName());
        SchoolRadioActivity player = Robolectric.buildActivity(SchoolRadioActivity.class, next).setup().get();
        settle();
        // The player asks for the broadcast by the nid carried over from the tapped row, 91.
        assertEquals("91", server.requests("SchoolRadio", "play").get(0).field("nid"));
        assertEquals("Morning news", ((TextView) player.findViewById(R.id.tv_radio_title)).getText().toString());
        assertEquals("Student union", ((TextView) player.findViewById(R.id.tv_broadcaster)).getText().toString());
    }

    @Test
    public void aRefusedHistoryShowsTheServersMessage() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The refusal shape is result false with a plain string as the message; no play answer is
        // needed because no row can be tapped.
        server.seed("SchoolRadio", "history", "{\"result\":false,\"message\":\"No radio at this school\"}");
        Intent opener = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_SchoolRadioActivity));
        Robolectric.buildActivity(SchoolRadioHistoryActivity.class, opener).setup();
        settle();
        assertEquals("No radio at this school", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
