package com.belsatra.weixiao.view.activity.department;

import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.settleAndDraw;
import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.startMeasured;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.activity.cloudstorage.DocumentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A department of the education bureau, as the bureau's class list opens it (type 1). */
public class DepartmentJobsTest extends AppTestBase {

    private DepartMentDetailActivity openDepartment(String answer) throws Exception {
        signedInAs(7);
        startMeasured();
        server.seed("Bureau", "department", answer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartMentDetailActivity.class)
                .putExtra("cid", 88L).putExtra("title", "Teaching office").putExtra("type", 1).putExtra("pic", "");
        DepartMentDetailActivity activity = Robolectric.buildActivity(DepartMentDetailActivity.class, intent).setup().get();
        settleAndDraw();
        return activity;
    }

    @Test
    public void departmentShowsItsMembersAndOpensItsFiles() throws Exception {
        DepartMentDetailActivity department = openDepartment("{\"result\":true,\"message\":{\"group\":{\"gid\":91},"
                + "\"members\":{\"count\":3,\"manager\":false,\"list\":[{\"avatar\":\"\"},{\"avatar\":\"\"},{\"avatar\":\"\"}]}}}");
        assertEquals("88", server.requests("Bureau", "department").get(0).field("cid"));
        assertEquals("3人", ((TextView) department.findViewById(R.id.tv_department_member)).getText().toString());

        department.findViewById(R.id.ll_department_document).performClick();
        Intent files = shadowOf(department).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), files.getComponent().getClassName());
        assertEquals(88L, files.getLongExtra("cid", 0));
    }

    @Test
    public void refusedDepartmentShowsTheMessageAndTheErrorTip() throws Exception {
        DepartMentDetailActivity department = openDepartment("{\"result\":false,\"message\":\"no such department\"}");
        assertEquals("no such department", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String tips = visibleTexts(department.findViewById(R.id.rl_tips));
        assertTrue(tips, tips.contains(department.getString(R.string.network_or_server_error)));
    }
}
