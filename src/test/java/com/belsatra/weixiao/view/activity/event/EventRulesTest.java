/*
 * Checks the event screens' refusals. A parent whose class-join state is 0 is turned away before
 * any list fetch, and an enroll answered with result false leaves the join button unchanged.
 */
package com.belsatra.weixiao.view.activity.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;

import com.belsatra.weixiao.model.jentity.AccountEntity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the event jobs rest on: who may open events, a refused join. */
public class EventRulesTest extends AppTestBase {

    @Test
    public void aParentWithoutAClassIsToldAndTheEventsClose() {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // Setting the class-join state to 0 after sign-in must make the list toast the student
        // power message and finish without making any events request.
        ConfigDao.getInstance().setClassHasJoin(0);
        EventListActivity list = Robolectric.buildActivity(EventListActivity.class, EventJobsTest.opener()).setup().get();
        settle();

        assertEquals(list.getString(R.string.power_message_student), ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
        assertEquals(0, server.requests("Event", "events").size());
    }

    @Test
    public void aRefusedJoinShowsTheServersMessageAndTheButtonStays() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("Event", "event", "{\"result\":true,\"message\":{\"eventid\":81,\"title\":\"Spring hike\",\"membernum\":\"5\","
                + "\"joined\":false,\"detail\":\"<p>Hike</p>\"}}");
        // The enroll reply has result false and a message, which must be toasted as it is.
        server.seed("Event", "enroll", "{\"result\":false,\"message\":\"The event is full\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class);
        intent.putExtra("eventid", "81");
        intent.putExtra("is_over", false);
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        settle();
        Button join = (Button) detail.findViewById(R.id.btn_join);
        String before = join.getText().toString();
        join.performClick();
        settle();

        assertEquals("The event is full", ShadowToast.getTextOfLatestToast());
        assertEquals(before, join.getText().toString());
        // The label is the join string, a space and the membernum "5" from the detail reply, and a
        // refusal keeps it.
        assertEquals(detail.getString(R.string.join) + " 5", before);
    }
}
