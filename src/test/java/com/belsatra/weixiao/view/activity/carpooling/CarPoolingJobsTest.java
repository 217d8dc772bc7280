/*
 * Drives the car-pooling screens the way a signed-in teacher reaches them from the module's home
 * list, with canned server replies seeded before each screen asks for them. Each test seeds a
 * CarPooling action, walks the screens by clicking views and opening the intent each click
 * started, and then checks the recorded request fields. Paths covered are an application, approval
 * from the approval list, a refusal, a redirect to another approver, the statistics list and an
 * owner revoking their own application. Two tests check the order of the form's rules and that a
 * server-side refusal keeps the form open.
 */
package com.belsatra.weixiao.view.activity.carpooling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;

import com.belsatra.weixiao.model.jentity.AccountEntity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

import static com.belsatra.weixiao.view.activity.Screens.*;

/** Car pooling from its home-grid entry: apply, the approval list, detail, agree, reject, statistics. */
public class CarPoolingJobsTest extends AppTestBase {

    /**
     * One application as the server returns it: id 71, owner uid 1002, still pending (state id 0).
     * The outer object is deliberately left open, so every seed appends its own closing brace, and
     * a view reply can add isAuditor, carbons and process inside the same object.
     */
    static final String ITEM = "{\"id\":71,\"uid\":1002,\"sid\":6756,\"dateline\":1765000000,\"title\":\"Field trip bus\","
            + "\"note\":\"Museum visit\",\"start\":1765100000,\"end\":1765110000,\"dest\":\"City museum\",\"type\":0,"
            + "\"state\":{\"id\":0,\"value\":\"pending\"},\"car\":{\"category\":\"Bus\",\"id\":1,\"quantity\":2}";

    /**
     * Every test here starts from a teacher session. The module is opened through its config key
     * and its title.
     */
    private CarPoolingActivity home() {
        signedInAs(AccountEntity.TYPE_TEACHER);
        return (CarPoolingActivity) openModule(MainConfig.KEY_CAR_POOLING, "拼车");
    }

    /**
     * The right-hand button of the home screen's title bar starts the apply form. open() builds
     * that activity from the intent the click started, so the form is a live activity rather than
     * a bare intent.
     */
    private CarPoolingApplyActivity applyForm() {
        CarPoolingActivity home = home();
        home.findViewById(R.id.sub_title_bar_ll_right).performClick();
        return open(CarPoolingApplyActivity.class, lastStarted());
    }

    @Test
    public void applySendsTheForm() throws Exception {
        // The reply has to be seeded before the form is sent, because the send happens
        // synchronously inside the click below.
        server.seed("CarPooling", "apply", "{\"result\":true,\"message\":\"sent\"}");
        CarPoolingApplyActivity apply = applyForm();
        // The start time is 2026-11-20 08:30 and the end time is 17:00 the same day. The gap
        // between them is checked below as seconds.
        pickDateTime(apply, R.id.ll_apply_start_time, 2026, 11, 20, 8, 30);
        pickDateTime(apply, R.id.ll_apply_end_time, 2026, 11, 20, 17, 0);
        ((EditText) apply.findViewById(R.id.et_apply_reason)).setText("Museum visit");
        ((EditText) apply.findViewById(R.id.et_where)).setText("City museum");
        ((EditText) apply.findViewById(R.id.et_car_type)).setText("Bus");
        ((EditText) apply.findViewById(R.id.et_count)).setText("2");
        // Tapping the approver row starts a chooser. Its result is then fed back by hand as
        // RESULT_OK carrying the chosen approver.
        apply.findViewById(R.id.ll_apply_examine).performClick();
        shadowOf(apply).receiveResult(lastStarted(), Activity.RESULT_OK, chosen("Head Zhao", "6756", 1003));
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        // The finishing check is only meaningful after afterTheOkNote() has run following a
        // successful reply.
        afterTheOkNote();
        assertTrue(apply.isFinishing());

        SchoolServer.Request sent = server.requests("CarPooling", "apply").get(0);
        assertEquals("Museum visit", sent.field("note"));
        assertEquals("City museum", sent.field("dest"));
        assertEquals("Bus", sent.field("car_category"));
        assertEquals("2", sent.field("car_quantity"));
        // The audits field joins the chooser's second and third values with a colon: "6756" and
        // 1003 give "6756:1003".
        assertEquals("6756:1003", sent.field("audits"));
        // The end and start fields are epoch seconds. 17:00 minus 08:30 is 8 h 30 min, which is
        // 8*3600 + 30*60 = 30600.
        assertEquals(8 * 3600 + 30 * 60, Long.parseLong(sent.field("end")) - Long.parseLong(sent.field("start")));
    }

    /**
     * Seeds the three calls this path makes: the filter options, a one-row page of lists (hasNext
     * false, so no further page is asked for), and the view reply. The view reply marks the
     * teacher as an auditor and carries one pending step in process. The list row is found by its
     * title and the detail is opened from the started intent.
     */
    private CarPoolingDetailActivity detailFromTheApprovalList() throws Exception {
        server.seed("CarPooling", "listOptions", "{\"result\":true,\"message\":[{\"id\":0,\"value\":\"all\"}]}");
        server.seed("CarPooling", "lists", "{\"result\":true,\"message\":{\"size\":20,\"count\":1,\"page\":0,\"hasNext\":false,\"list\":[" + ITEM + "}]}}");
        server.seed("CarPooling", "view", "{\"result\":true,\"message\":" + ITEM + ",\"isAuditor\":1,\"carbons\":[],"
                + "\"process\":[{\"id\":1,\"dateline\":1765000000,\"audit\":1001,\"state\":{\"id\":0,\"value\":\"pending\"},\"name\":\"Wang Li\"}]}}");
        CarPoolingActivity home = home();
        tapRowOf((ListView) home.findViewById(R.id.lv_list), "车辆审批");
        CarPoolingApplicationListActivity list = open(CarPoolingApplicationListActivity.class, lastStarted());
        ListView rows = (ListView) list.findViewById(R.id.lv_leave);
        assertTrue(listTexts(rows), listTexts(rows).contains("Field trip bus"));
        tapRowOf(rows, "Field trip bus");
        return open(CarPoolingDetailActivity.class, lastStarted());
    }

    @Test
    public void approvalListOpensTheDetailWhichAgrees() throws Exception {
        CarPoolingDetailActivity detail = detailFromTheApprovalList();
        String texts = listTexts((ListView) detail.findViewById(R.id.lv_list));
        assertTrue(texts, texts.contains("Museum visit") && texts.contains("Bus"));

        // The approve bar shows because the viewer is an auditor and the application is still
        // pending.
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.ll_approve).getVisibility());

        server.seed("CarPooling", "accept", "{\"result\":true,\"message\":\"agreed\"}");
        // This is the reply for the reload after agreeing. The same item comes back with its state
        // switched from 0 "pending" to 1 "passed", and with an empty process.
        server.seed("CarPooling", "view", "{\"result\":true,\"message\":" + ITEM.replace("\"id\":0,\"value\":\"pending\"", "\"id\":1,\"value\":\"passed\"")
                + ",\"isAuditor\":1,\"carbons\":[],\"process\":[]}}");
        // The view requests are counted before the click, so that a reload shows up as growth in
        // this count.
        int loads = server.requests("CarPooling", "view").size();
        detail.findViewById(R.id.tv_approve_agree).performClick();
        settle();
        // The accept call carries the application's id, 71, taken from ITEM.
        assertEquals("71", server.requests("CarPooling", "accept").get(0).field("id"));
        // the detail reloads: the application is now passed and has nothing left to approve
        assertTrue(server.requests("CarPooling", "view").size() > loads);
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.ll_approve).getVisibility());
    }

    @Test
    public void rejectFromTheDetailSendsTheReason() throws Exception {
        CarPoolingDetailActivity detail = detailFromTheApprovalList();
        // Refusing opens a separate reason screen. That screen is the one that sends the reject
        // request.
        detail.findViewById(R.id.tv_approve_refuse).performClick();
        CarPoolingTrialAndDismissActivity reject = open(CarPoolingTrialAndDismissActivity.class, lastStarted());
        server.seed("CarPooling", "reject", "{\"result\":true,\"message\":\"rejected\"}");
        ((EditText) reject.findViewById(R.id.et_final_rejection)).setText("No bus free that day");
        reject.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        afterTheOkNote();
        SchoolServer.Request sent = server.requests("CarPooling", "reject").get(0);
        assertEquals("71", sent.field("id"));
        // The text typed into the reason field is sent as the note.
        assertEquals("No bus free that day", sent.field("note"));
        assertTrue(reject.isFinishing());
    }

    @Test
    public void statsListTheApplications() throws Exception {
        // The statistics reply has no hasNext key. Its single row is found in lv_stats by the
        // item's title.
        server.seed("CarPooling", "statistics", "{\"result\":true,\"message\":{\"size\":20,\"count\":1,\"page\":0,\"list\":[" + ITEM + "}]}}");
        CarPoolingActivity home = home();
        tapRowOf((ListView) home.findViewById(R.id.lv_list), "车辆申请统计");
        CarPoolingStatsActivity stats = open(CarPoolingStatsActivity.class, lastStarted());
        String texts = listTexts((ListView) stats.findViewById(R.id.lv_stats));
        assertTrue(texts, texts.contains("Field trip bus"));
    }

    @Test
    public void myApplicationsOpenTheDetailWhichTheOwnerRevokes() throws Exception {
        // This copy is owned by uid 1001 instead of 1002 and is otherwise identical. With
        // isAuditor 0 in its view reply, the detail must hide the approve bar.
        String mine = ITEM.replace("\"uid\":1002", "\"uid\":1001");
        server.seed("CarPooling", "listOptions", "{\"result\":true,\"message\":[{\"id\":0,\"value\":\"all\"}]}");
        server.seed("CarPooling", "mine", "{\"result\":true,\"message\":{\"size\":20,\"count\":1,\"page\":0,\"hasNext\":false,\"list\":[" + mine + "}]}}");
        server.seed("CarPooling", "view", "{\"result\":true,\"message\":" + mine + ",\"isAuditor\":0,\"carbons\":[],\"process\":[]}}");
        CarPoolingActivity home = home();
        tapRowOf((ListView) home.findViewById(R.id.lv_list), "我的车辆申请");
        CarPoolingApplicationListActivity list = open(CarPoolingApplicationListActivity.class, lastStarted());
        ListView rows = (ListView) list.findViewById(R.id.lv_leave);
        tapRowOf(rows, "Bus"); // my own applications show the car type
        CarPoolingDetailActivity detail = open(CarPoolingDetailActivity.class, lastStarted());
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.ll_approve).getVisibility());

        server.seed("CarPooling", "withdraw", "{\"result\":true,\"message\":\"revoked\"}");
        // On one's own application the title bar's right button revokes it. The confirmation
        // dialog must be accepted through btn_first before withdraw is sent.
        detail.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        assertEquals("71", server.requests("CarPooling", "withdraw").get(0).field("id"));
        // The toast shows the server's message string as it was returned.
        assertEquals("revoked", ShadowToast.getTextOfLatestToast());
    }

    // ---- rules and branches ----

    @Test
    public void applyChecksItsFieldsInOrderBeforeSending() {
        // No reply is seeded for apply in this test. The check at the end proves that none of the
        // four sends reached the server.
        CarPoolingApplyActivity apply = applyForm();
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        // With no times picked, the first rule to fail is the time one.
        assertEquals("请选择用车时间", ShadowToast.getTextOfLatestToast());
        // The end (08:30) is deliberately earlier than the start (17:00). Even so, the next
        // failure reported is the missing reason, so the time-order rule is checked later than the
        // field rules.
        pickDateTime(apply, R.id.ll_apply_start_time, 2026, 11, 20, 17, 0);
        pickDateTime(apply, R.id.ll_apply_end_time, 2026, 11, 20, 8, 30);
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("请填写用车原因", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_apply_reason)).setText("Museum visit");
        ((EditText) apply.findViewById(R.id.et_car_type)).setText("Bus");
        ((EditText) apply.findViewById(R.id.et_count)).setText("0");
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("请填写用车数量", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_count)).setText("1");
        apply.findViewById(R.id.ll_apply_examine).performClick();
        shadowOf(apply).receiveResult(lastStarted(), Activity.RESULT_OK, chosen("Head Zhao", "6756", 1003));
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        // The time order is reported only once reason, car type, count and approver are all
        // present. It is the last rule in the sequence.
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("CarPooling", "apply").size());
    }

    @Test
    public void refusedApplicationShowsTheServersMessageAndStays() throws Exception {
        // result false makes the form stay open and show the server's message instead of
        // finishing.
        server.seed("CarPooling", "apply", "{\"result\":false,\"message\":\"no cars left\"}");
        CarPoolingApplyActivity apply = applyForm();
        pickDateTime(apply, R.id.ll_apply_start_time, 2026, 11, 20, 8, 30);
        pickDateTime(apply, R.id.ll_apply_end_time, 2026, 11, 20, 17, 0);
        ((EditText) apply.findViewById(R.id.et_apply_reason)).setText("Museum visit");
        ((EditText) apply.findViewById(R.id.et_car_type)).setText("Bus");
        ((EditText) apply.findViewById(R.id.et_count)).setText("1");
        apply.findViewById(R.id.ll_apply_examine).performClick();
        shadowOf(apply).receiveResult(lastStarted(), Activity.RESULT_OK, chosen("Head Zhao", "6756", 1003));
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        afterTheOkNote();
        assertEquals("no cars left", ShadowToast.getTextOfLatestToast());
        assertTrue(!apply.isFinishing());
    }

    @Test
    public void redirectNeedsAnApproverThenSendsIt() throws Exception {
        CarPoolingDetailActivity detail = detailFromTheApprovalList();
        detail.findViewById(R.id.tv_approve_transmit).performClick();
        CarPoolingTrialAndDismissActivity redirect = open(CarPoolingTrialAndDismissActivity.class, lastStarted());
        // Sending before any approver is chosen stops at the redirect-approver toast and makes no
        // request.
        redirect.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("请选择转审人员", ShadowToast.getTextOfLatestToast());

        server.seed("CarPooling", "redirect", "{\"result\":true,\"message\":\"ok\"}");
        redirect.findViewById(R.id.ll_lister).performClick();
        shadowOf(redirect).receiveResult(lastStarted(), Activity.RESULT_OK, chosen("Head Zhao", "6756", 1003));
        redirect.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        afterTheOkNote();
        // Unlike the apply form's audits, the redirect sends only the chooser's numeric id, 1003,
        // as next.
        assertEquals("1003", server.requests("CarPooling", "redirect").get(0).field("next"));
        assertTrue(redirect.isFinishing());
    }
}
