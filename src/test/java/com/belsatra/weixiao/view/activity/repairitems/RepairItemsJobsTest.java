/*
 * Tests the repair-request screens from end to end: each test signs in as a teacher, opens the
 * repair module from the home grid and drives its screens with clicks and faked activity results.
 * The fake school server is seeded with a reply for each RepairItems action before the click that
 * calls it. Afterwards the tests read back the requests the server recorded, along with toasts and
 * finishing state. The helpers stack: home feeds applyForm and detailFromTheAcceptList, so every
 * flow starts from the same signed-in module screen.
 */
package com.belsatra.weixiao.view.activity.repairitems;

import static com.belsatra.weixiao.view.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.album.ImageItem;

import com.belsatra.weixiao.model.jentity.AccountEntity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import schoolserver.SchoolServer;

/** Repair requests from their home-grid entry: apply with pictures, accept, done, redirect, statistics. */
public class RepairItemsJobsTest extends AppTestBase {

    /**
     * Builds request 81 with the given state id but leaves the JSON object open, so callers either
     * append "}" to close it or append more fields first; for example, the view reply adds
     * isAuditor, carbons, pictures and process before closing it.
     */
    static String item(int state) {
        return "{\"id\":81,\"sid\":6756,\"uid\":1002,\"name\":\"Projector\",\"title\":\"Projector repair\",\"address\":\"Room 204\","
                + "\"mobile\":\"13800000000\",\"note\":\"No picture\",\"applicant\":\"Zhang San\",\"dateline\":1765000000,"
                + "\"state\":{\"id\":" + state + ",\"value\":\"s\"},\"priority\":{\"id\":0,\"value\":\"一般\"}";
    }

    /**
     * The cast holds only while the repair module key opens RepairItemsActivity; the title "报修" is
     * passed along with the key.
     */
    private RepairItemsActivity home() {
        signedInAs(AccountEntity.TYPE_TEACHER);
        return (RepairItemsActivity) openModule(MainConfig.KEY_REPAIR_ITEMS, "报修");
    }

    /**
     * The right side of the home title bar starts the apply form, which is then opened from the
     * last started intent.
     */
    private RepairItemsApplyActivity applyForm() {
        RepairItemsActivity home = home();
        home.findViewById(R.id.sub_title_bar_ll_right).performClick();
        return open(RepairItemsApplyActivity.class, lastStarted());
    }

    /**
     * Sets all four fields on every call, so a later call overwrites any blank left by an earlier
     * one; the reason is always "No picture", which the apply test expects back as the note field.
     */
    private static void fill(RepairItemsApplyActivity apply, String name, String where, String tel) {
        ((EditText) apply.findViewById(R.id.et_name)).setText(name);
        ((EditText) apply.findViewById(R.id.et_where)).setText(where);
        ((EditText) apply.findViewById(R.id.et_reason)).setText("No picture");
        ((EditText) apply.findViewById(R.id.et_tel)).setText(tel);
    }

    /** A photo chosen from the album: the first cell, "从相册中选择", and the album's answer. */
    private static void addPhotoFromTheAlbum(RepairItemsApplyActivity apply) throws Exception {
        // Writes a real 40x30 JPEG to a temp file so the form gets a path to an existing,
        // decodable image.
        File photo = Files.createTempFile("broken-projector", ".jpg").toFile();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ViewGroup grid = (ViewGroup) apply.findViewById(R.id.ll_choose_photos_parent);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ArrayList<ImageItem> chosen = new ArrayList<>();
        // The fake album answer is one ImageItem pointing at the temp photo, returned under the
        // "list" extra.
        chosen.add(new ImageItem("1", photo.getAbsolutePath(), new Date(), 0));
        shadowOf(apply).receiveResult(lastStarted(), Activity.RESULT_OK, new Intent().putExtra("list", chosen));
    }

    @Test
    public void applySendsTheFormWithItsPicture() throws Exception {
        // Seeded before submitting, so the single apply call gets a success reply.
        server.seed("RepairItems", "apply", "{\"result\":true,\"message\":\"sent\"}");
        RepairItemsApplyActivity apply = applyForm();
        fill(apply, "Projector", "Room 204", "13800000000");
        apply.findViewById(R.id.ll_repair_examine).performClick();
        // Fakes the person picker's answer; the audit field asserted below shows it sent as
        // "6756:1004".
        shadowOf(apply).receiveResult(lastStarted(), Activity.RESULT_OK, chosen("Worker Liu", "6756", 1004));
        addPhotoFromTheAlbum(apply);
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        afterTheOkNote();

        SchoolServer.Request sent = server.requests("RepairItems", "apply").get(0);
        assertEquals("Projector", sent.field("name"));
        // The location typed into et_where travels as icon_address, not as address.
        assertEquals("Room 204", sent.field("icon_address"));
        assertEquals("No picture", sent.field("note"));
        assertEquals("13800000000", sent.field("mobile"));
        assertEquals("6756:1004", sent.field("audit"));
        // One chosen photo must show up as exactly one uploaded file.
        assertEquals("the picture goes with it", 1, sent.fileNames.size());
        assertTrue(apply.isFinishing());
    }

    /**
     * Seeds list options, a one-row accept list and a detail reply with isAuditor 1 and a single
     * process step; the list reply closes the open item with "}" and then the array, message and
     * root, as in item(0) + "}]}}".
     */
    private RepairItemsDetailActivity detailFromTheAcceptList(int state) throws Exception {
        server.seed("RepairItems", "listOptions", "{\"result\":true,\"message\":[{\"id\":0,\"value\":\"all\"}]}");
        server.seed("RepairItems", "lists", "{\"result\":true,\"message\":{\"size\":20,\"count\":1,\"page\":0,\"hasNext\":false,\"list\":[" + item(state) + "}]}}");
        server.seed("RepairItems", "view", "{\"result\":true,\"message\":" + item(state) + ",\"isAuditor\":1,\"carbons\":[],\"pictures\":[],"
                + "\"process\":[{\"id\":1,\"dateline\":1765000000,\"audit\":1001,\"state\":{\"id\":0,\"value\":\"s\"},\"name\":\"Wang Li\"}]}}");
        RepairItemsActivity home = home();
        // Opens the accept list through the home row labelled "报修受理".
        tapRowOf((ListView) home.findViewById(R.id.lv_list), "报修受理");
        RepairItemsApplicationListActivity list = open(RepairItemsApplicationListActivity.class, lastStarted());
        ListView rows = (ListView) list.findViewById(R.id.lv_leave);
        // The row texts serve as the failure message, so a missing row shows what the list did
        // hold.
        assertTrue(listTexts(rows), listTexts(rows).contains("Projector"));
        tapRowOf(rows, "Projector");
        return open(RepairItemsDetailActivity.class, lastStarted());
    }

    @Test
    public void acceptListOpensTheDetailWhichAccepts() throws Exception {
        // With state 0 the agree button calls "accepting" directly, while the state-6 tests below
        // show the same button opening a form instead.
        RepairItemsDetailActivity detail = detailFromTheAcceptList(0);
        assertTrue(visibleTexts(detail.getWindow().getDecorView()), visibleTexts(detail.getWindow().getDecorView()).contains("Room 204"));
        server.seed("RepairItems", "accepting", "{\"result\":true,\"message\":\"ok\"}");
        // Counts the view loads before the click, so the later check proves a fresh load rather
        // than the first one.
        int loads = server.requests("RepairItems", "view").size();
        detail.findViewById(R.id.tv_approve_agree).performClick();
        settle();
        assertEquals("81", server.requests("RepairItems", "accepting").get(0).field("id"));
        assertTrue("the detail reloads after accepting", server.requests("RepairItems", "view").size() > loads);
    }

    @Test
    public void doneFromTheDetailSendsTheResult() throws Exception {
        // State 6 makes the agree button start the acceptance-result form instead of calling the
        // server.
        RepairItemsDetailActivity detail = detailFromTheAcceptList(6);
        detail.findViewById(R.id.tv_approve_agree).performClick();
        RepairItemsTrialAndDismissActivity done = open(RepairItemsTrialAndDismissActivity.class, lastStarted());
        // The accept reply is seeded only after the form opens, since nothing calls it before
        // submitting.
        server.seed("RepairItems", "accept", "{\"result\":true,\"message\":\"ok\"}");
        ((EditText) done.findViewById(R.id.et_acceptance_result)).setText("New bulb fitted");
        done.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        afterTheOkNote();
        SchoolServer.Request sent = server.requests("RepairItems", "accept").get(0);
        assertEquals("81", sent.field("id"));
        assertEquals("New bulb fitted", sent.field("note"));
        assertTrue(done.isFinishing());
    }

    @Test
    public void theAcceptanceFormOpenedWithRole5SendsTheResult() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("RepairItems", "accept", "{\"result\":true,\"message\":\"ok\"}");
        // Opens the form directly with lid 81 and role 5, skipping the detail screen; role 5 is
        // what shows the acceptance-result block asserted next.
        RepairItemsTrialAndDismissActivity form = open(RepairItemsTrialAndDismissActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RepairItemsTrialAndDismissActivity.class)
                        .putExtra("lid", 81L).putExtra("title", "受理结果").putExtra("role", 5));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_acceptance_result).getVisibility());
        ((EditText) form.findViewById(R.id.et_acceptance_result)).setText("New bulb fitted");
        form.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        afterTheOkNote();
        SchoolServer.Request sent = server.requests("RepairItems", "accept").get(0);
        assertEquals("81", sent.field("id"));
        assertEquals("New bulb fitted", sent.field("note"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void statsListTheRequests() throws Exception {
        // The statistics reply carries no hasNext, unlike the list replies, and the screen still
        // lists its one row.
        server.seed("RepairItems", "statistics", "{\"result\":true,\"message\":{\"size\":20,\"count\":1,\"page\":0,\"list\":[" + item(1) + "}]}}");
        RepairItemsActivity home = home();
        tapRowOf((ListView) home.findViewById(R.id.lv_list), "报修统计");
        RepairItemsStatsActivity stats = open(RepairItemsStatsActivity.class, lastStarted());
        String texts = listTexts((ListView) stats.findViewById(R.id.lv_stats));
        assertTrue(texts, texts.contains("Projector"));
    }

    @Test
    public void myRequestsOpenTheDetailWhichTheOwnerWithdraws() throws Exception {
        // Changes the uid from 1002 to 1001, and the view reply sets isAuditor to 0; with these
        // the approve bar must stay hidden.
        String mine = item(0).replace("\"uid\":1002", "\"uid\":1001");
        server.seed("RepairItems", "listOptions", "{\"result\":true,\"message\":[{\"id\":0,\"value\":\"all\"}]}");
        server.seed("RepairItems", "mine", "{\"result\":true,\"message\":{\"size\":20,\"count\":1,\"page\":0,\"hasNext\":false,\"list\":[" + mine + "}]}}");
        server.seed("RepairItems", "view", "{\"result\":true,\"message\":" + mine + ",\"isAuditor\":0,\"carbons\":[],\"pictures\":[],\"process\":[]}}");
        RepairItemsActivity home = home();
        tapRowOf((ListView) home.findViewById(R.id.lv_list), "我的报修");
        RepairItemsApplicationListActivity list = open(RepairItemsApplicationListActivity.class, lastStarted());
        tapRowOf((ListView) list.findViewById(R.id.lv_leave), "Projector");
        RepairItemsDetailActivity detail = open(RepairItemsDetailActivity.class, lastStarted());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_approve).getVisibility());

        server.seed("RepairItems", "withdraw", "{\"result\":true,\"message\":\"revoked\"}");
        int loads = server.requests("RepairItems", "view").size();
        detail.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        // The title-bar button asks for confirmation, and btn_first of that dialog confirms the
        // withdrawal.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        assertEquals("81", server.requests("RepairItems", "withdraw").get(0).field("id"));
        // The toast repeats the server's message text word for word.
        assertEquals("revoked", ShadowToast.getTextOfLatestToast());
        assertTrue("the detail reloads after the withdrawal", server.requests("RepairItems", "view").size() > loads);
    }

    // ---- rules and branches ----

    @Test
    public void applyChecksItsFieldsInOrderAndShowsARefusal() throws Exception {
        // Each round blanks one field while fill resets the others, so the toasts prove the check
        // order: name, then location, then phone.
        RepairItemsApplyActivity apply = applyForm();
        fill(apply, "", "Room 204", "13800000000");
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("请填写物品名称", ShadowToast.getTextOfLatestToast());
        fill(apply, "Projector", "", "13800000000");
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("请填写维修地点", ShadowToast.getTextOfLatestToast());
        fill(apply, "Projector", "Room 204", "");
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        // None of the refusals reached the server.
        assertEquals(0, server.requests("RepairItems", "apply").size());

        // A reply with result false must show its message as a toast and leave the form open.
        server.seed("RepairItems", "apply", "{\"result\":false,\"message\":\"no worker on duty\"}");
        fill(apply, "Projector", "Room 204", "13800000000");
        apply.findViewById(R.id.ll_repair_examine).performClick();
        shadowOf(apply).receiveResult(lastStarted(), Activity.RESULT_OK, chosen("Worker Liu", "6756", 1004));
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        afterTheOkNote();
        assertEquals("no worker on duty", ShadowToast.getTextOfLatestToast());
        // The form stays open after the failure, so the user can retry without losing input.
        assertTrue(!apply.isFinishing());
    }

    @Test
    public void redirectOfAnAcceptedRequestGoesThroughTheRedirectAtAccept() throws Exception {
        // The transmit button on an accepted (state 6) request opens the redirect form.
        RepairItemsDetailActivity detail = detailFromTheAcceptList(6);
        detail.findViewById(R.id.tv_approve_transmit).performClick();
        RepairItemsTrialAndDismissActivity redirect = open(RepairItemsTrialAndDismissActivity.class, lastStarted());
        // Submitting before choosing anyone is refused locally with a toast.
        redirect.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("请选择转送人员", ShadowToast.getTextOfLatestToast());

        server.seed("RepairItems", "acceptredirect", "{\"result\":true,\"message\":\"ok\"}");
        redirect.findViewById(R.id.ll_lister).performClick();
        shadowOf(redirect).receiveResult(lastStarted(), Activity.RESULT_OK, chosen("Worker Liu", "6756", 1004));
        redirect.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        afterTheOkNote();
        // The third value of the picked person, 1004, goes out as next, and the accepted state
        // routes the call to acceptredirect, never to redirect.
        assertEquals("1004", server.requests("RepairItems", "acceptredirect").get(0).field("next"));
        assertEquals(0, server.requests("RepairItems", "redirect").size());
        assertTrue(redirect.isFinishing());
    }
}
