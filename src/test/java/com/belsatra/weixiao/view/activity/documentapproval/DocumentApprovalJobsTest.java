/*
 * Robolectric tests drive the document approval screens end to end against a seeded SchoolServer.
 * Each test seeds the Document actions it expects, taps through the activities, then reads the
 * recorded requests to check which fields were sent. The helpers chain home(), applyForm() and
 * detailFromTheApprovalList(), so every flow starts from a signed-in teacher on the module's home
 * screen. Each later screen is built from the intent the one before it started. ITEM is the one
 * document (id 91) shared by the list, detail and action tests, which is why accept, reject,
 * withdraw and redirect all name document 91.
 */
package com.belsatra.weixiao.view.activity.documentapproval;

import static com.belsatra.weixiao.view.activity.Screens.*;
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
import com.belsatra.weixiao.model.jentity.FileInfoEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import schoolserver.SchoolServer;

/** Document approval from its home-grid entry: apply with a file, the approval list, detail, agree, reject. */
public class DocumentApprovalJobsTest extends AppTestBase {

    /**
     * ITEM stops before its closing brace so callers can finish the object. The list replies
     * append "}", while the view replies first append isAuditor, carbons, pictures and process,
     * which puts those fields inside the same message object. Its id 91 is what accept, reject and
     * withdraw later send.
     */
    static final String ITEM = "{\"id\":91,\"uid\":1002,\"sid\":6756,\"dateline\":1765000000,\"title\":\"Budget 2027\","
            + "\"note\":\"Please sign the budget\",\"start\":0,\"end\":0,\"type\":0,\"state\":{\"id\":0,\"value\":\"pending\"}";

    /**
     * Every flow begins as a teacher, and the module is opened by its MainConfig key together with
     * its grid title; the cast relies on that key leading to DocumentApprovalActivity.
     */
    private DocumentApprovalActivity home() {
        signedInAs(AccountEntity.TYPE_TEACHER);
        return (DocumentApprovalActivity) openModule(MainConfig.KEY_DOCUMENT_APPROVAL, "公文审批");
    }

    private DocumentApprovalApplyActivity applyForm() {
        DocumentApprovalActivity home = home();
        // The title bar's right side starts the apply form, which open() builds from that started
        // intent.
        home.findViewById(R.id.sub_title_bar_ll_right).performClick();
        return open(DocumentApprovalApplyActivity.class, lastStarted());
    }

    /** A document chosen through "添加文档" and the file picker's answer. */
    private static void addDocument(DocumentApprovalApplyActivity apply) throws Exception {
        // A real temporary file with bytes in it, so the entity below gets an existing name, path,
        // size and modification time and the upload has content to send.
        File doc = Files.createTempFile("budget", ".pdf").toFile();
        Files.write(doc.toPath(), "%PDF-1.4 budget".getBytes());
        apply.findViewById(R.id.ll_add_document).performClick();
        // Tapping the add row shows a chooser whose item 0 starts the file picker; lastStarted()
        // then returns that picker's intent so the result below answers it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        FileInfoEntity file = new FileInfoEntity();
        file.fileName = doc.getName();
        file.filePath = doc.getAbsolutePath();
        file.lastModified = doc.lastModified();
        file.size = doc.length();
        ArrayList<FileInfoEntity> files = new ArrayList<>();
        files.add(file);
        // The picker's answer is faked with RESULT_OK and an ArrayList of FileInfoEntity under
        // "list", holding the one file built above.
        shadowOf(apply).receiveResult(lastStarted(), Activity.RESULT_OK, new Intent().putExtra("list", files));
    }

    @Test
    public void applySendsTheFormWithItsDocument() throws Exception {
        // Seeded before the form is sent, so the apply request gets a success reply.
        server.seed("Document", "apply", "{\"result\":true,\"message\":\"sent\"}");
        DocumentApprovalApplyActivity apply = applyForm();
        ((EditText) apply.findViewById(R.id.et_title)).setText("Budget 2027");
        ((EditText) apply.findViewById(R.id.et_describe)).setText("Please sign the budget");
        // The approver row opens a person picker; chosen() supplies its answer, sid "6756" with
        // uid 1003.
        apply.findViewById(R.id.ll_document_approval_examine).performClick();
        shadowOf(apply).receiveResult(lastStarted(), Activity.RESULT_OK, chosen("Head Zhao", "6756", 1003));
        addDocument(apply);
        // The list under the add row must show the picked .pdf before sending, which proves the
        // picker result was taken in.
        String shown = visibleTexts(apply.findViewById(R.id.ll_add_document_list));
        assertTrue(shown, shown.contains(".pdf"));
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        afterTheOkNote();

        SchoolServer.Request sent = server.requests("Document", "apply").get(0);
        assertEquals("Budget 2027", sent.field("title"));
        assertEquals("Please sign the budget", sent.field("note"));
        // The approver travels as sid and uid joined by a colon: sid "6756" and uid 1003 from
        // chosen() give "6756:1003".
        assertEquals("6756:1003", sent.field("audit"));
        assertEquals(1, sent.fileNames.size());
        assertTrue(sent.fileNames.get(0), sent.fileNames.get(0).endsWith(".pdf"));
        // The uploaded file is also named in a numbered field; the first and only one is name0,
        // and it carries the same name as the file part.
        assertEquals(sent.fileNames.get(0), sent.field("name0"));
        // A successful apply closes the form.
        assertTrue(apply.isFinishing());
    }

    private DocumentApprovalDetailActivity detailFromTheApprovalList() throws Exception {
        // listOptions offers a single filter (id 0), and lists returns one page (page 0, hasNext
        // false) holding just ITEM.
        server.seed("Document", "listOptions", "{\"result\":true,\"message\":[{\"id\":0,\"value\":\"all\"}]}");
        server.seed("Document", "lists", "{\"result\":true,\"message\":{\"size\":20,\"count\":1,\"page\":0,\"hasNext\":false,\"list\":[" + ITEM + "}]}}");
        // This view reply has isAuditor 1 and one pending step. The withdraw test sends isAuditor
        // 0 and finds ll_approve hidden, whereas this detail's agree, refuse and transmit buttons
        // are all used.
        server.seed("Document", "view", "{\"result\":true,\"message\":" + ITEM + ",\"isAuditor\":1,\"carbons\":[],\"pictures\":[],"
                + "\"process\":[{\"id\":1,\"dateline\":1765000000,\"audit\":1001,\"state\":{\"id\":0,\"value\":\"pending\"},\"name\":\"Wang Li\"}]}}");
        DocumentApprovalActivity home = home();
        // The home row labelled 文件审批 leads to the approval list; the withdraw test's 我的文件 row
        // leads to the same list activity, which is then fed by the mine action instead.
        tapRowOf((ListView) home.findViewById(R.id.lv_list), "文件审批");
        DocumentApprovalListActivity list = open(DocumentApprovalListActivity.class, lastStarted());
        ListView rows = (ListView) list.findViewById(R.id.lv_document_approval);
        assertTrue(listTexts(rows), listTexts(rows).contains("Budget 2027"));
        tapRowOf(rows, "Budget 2027");
        return open(DocumentApprovalDetailActivity.class, lastStarted());
    }

    @Test
    public void approvalListOpensTheDetailWhichAgrees() throws Exception {
        DocumentApprovalDetailActivity detail = detailFromTheApprovalList();
        String texts = listTexts((ListView) detail.findViewById(R.id.lv_list));
        assertTrue(texts, texts.contains("Budget 2027") && texts.contains("Please sign the budget"));
        server.seed("Document", "accept", "{\"result\":true,\"message\":\"ok\"}");
        // Counting view requests before agreeing lets the later comparison prove a reload, however
        // many loads opening the detail took.
        int loads = server.requests("Document", "view").size();
        detail.findViewById(R.id.tv_agree).performClick();
        settle();
        // Agree sends the document's id, 91 from ITEM, as "id".
        assertEquals("91", server.requests("Document", "accept").get(0).field("id"));
        assertTrue("the detail reloads after agreeing", server.requests("Document", "view").size() > loads);
    }

    @Test
    public void rejectFromTheDetailSendsTheReason() throws Exception {
        DocumentApprovalDetailActivity detail = detailFromTheApprovalList();
        detail.findViewById(R.id.tv_refuse).performClick();
        // Refusal reuses the carpooling module's trial-and-dismiss screen as its reason form.
        com.belsatra.weixiao.view.activity.carpooling.CarPoolingTrialAndDismissActivity reject =
                open(com.belsatra.weixiao.view.activity.carpooling.CarPoolingTrialAndDismissActivity.class, lastStarted());
        server.seed("Document", "reject", "{\"result\":true,\"message\":\"ok\"}");
        ((EditText) reject.findViewById(R.id.et_final_rejection)).setText("Numbers do not add up");
        reject.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        afterTheOkNote();
        SchoolServer.Request sent = server.requests("Document", "reject").get(0);
        assertEquals("91", sent.field("id"));
        // The reason typed into et_final_rejection is sent as "note", alongside id 91.
        assertEquals("Numbers do not add up", sent.field("note"));
        assertTrue(reject.isFinishing());
    }

    @Test
    public void myDocumentsOpenTheDetailWhichTheOwnerWithdraws() throws Exception {
        // This copy differs from ITEM only in uid, 1001 instead of 1002. With isAuditor 0 in its
        // view reply, the detail hides the approve bar, and the title bar's right button withdraws
        // instead.
        String mine = ITEM.replace("\"uid\":1002", "\"uid\":1001");
        server.seed("Document", "listOptions", "{\"result\":true,\"message\":[{\"id\":0,\"value\":\"all\"}]}");
        server.seed("Document", "mine", "{\"result\":true,\"message\":{\"size\":20,\"count\":1,\"page\":0,\"hasNext\":false,\"list\":[" + mine + "}]}}");
        server.seed("Document", "view", "{\"result\":true,\"message\":" + mine + ",\"isAuditor\":0,\"carbons\":[],\"pictures\":[],\"process\":[]}}");
        DocumentApprovalActivity home = home();
        tapRowOf((ListView) home.findViewById(R.id.lv_list), "我的文件");
        DocumentApprovalListActivity list = open(DocumentApprovalListActivity.class, lastStarted());
        tapRowOf((ListView) list.findViewById(R.id.lv_document_approval), "Budget 2027");
        DocumentApprovalDetailActivity detail = open(DocumentApprovalDetailActivity.class, lastStarted());
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.ll_approve).getVisibility());

        server.seed("Document", "withdraw", "{\"result\":true,\"message\":\"revoked\"}");
        int loads = server.requests("Document", "view").size();
        detail.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        // Withdrawing asks for confirmation, and btn_first on the latest dialog confirms it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        assertEquals("91", server.requests("Document", "withdraw").get(0).field("id"));
        // The server's message, "revoked", is what the toast shows.
        assertEquals("revoked", ShadowToast.getTextOfLatestToast());
        assertTrue("the detail reloads after the withdrawal", server.requests("Document", "view").size() > loads);
    }

    // ---- rules and branches ----

    @Test
    public void applyChecksItsFieldsInOrderAndShowsARefusal() throws Exception {
        DocumentApprovalApplyActivity apply = applyForm();
        // Each submit stops at the first missing field, in a fixed order: title, then description,
        // then, with an approver already chosen, the file.
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_title)).setText("Budget 2027");
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("请填写文件描述", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_describe)).setText("Please sign the budget");
        apply.findViewById(R.id.ll_document_approval_examine).performClick();
        shadowOf(apply).receiveResult(lastStarted(), Activity.RESULT_OK, chosen("Head Zhao", "6756", 1003));
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("请添加文件", ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the server.
        assertEquals(0, server.requests("Document", "apply").size());

        // A reply with result false: its message becomes the toast, and the form stays open.
        server.seed("Document", "apply", "{\"result\":false,\"message\":\"file too large\"}");
        addDocument(apply);
        apply.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        afterTheOkNote();
        assertEquals("file too large", ShadowToast.getTextOfLatestToast());
        assertTrue(!apply.isFinishing());
    }

    @Test
    public void redirectFromTheDetailGoesThroughTheDocumentRedirect() throws Exception {
        DocumentApprovalDetailActivity detail = detailFromTheApprovalList();
        detail.findViewById(R.id.tv_transmit).performClick();
        com.belsatra.weixiao.view.activity.carpooling.CarPoolingTrialAndDismissActivity redirect =
                open(com.belsatra.weixiao.view.activity.carpooling.CarPoolingTrialAndDismissActivity.class, lastStarted());
        server.seed("Document", "redirect", "{\"result\":true,\"message\":\"ok\"}");
        // ll_lister picks the next handler. Unlike apply's "sid:uid" form, only the chosen uid
        // 1003 is sent, as "next".
        redirect.findViewById(R.id.ll_lister).performClick();
        shadowOf(redirect).receiveResult(lastStarted(), Activity.RESULT_OK, chosen("Head Zhao", "6756", 1003));
        redirect.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        afterTheOkNote();
        assertEquals("1003", server.requests("Document", "redirect").get(0).field("next"));
        // With null as the action, the count covers every CarPooling request, showing that the
        // borrowed screen sent only the document redirect.
        assertEquals(0, server.requests("CarPooling", null).size());
        assertTrue(redirect.isFinishing());
    }
}
