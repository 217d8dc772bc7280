/*
 * Drives the cloud-files screens end to end under Robolectric: the school's file list, a file's or
 * picture's details, downloads into the local download folder, removal, picking a file to upload,
 * and sharing a file to classes or the school. As in the class photo tests, answers are seeded on
 * the stub server before a screen is built, and each started Intent is built by hand into the next
 * activity. Asserts then read the requests sent and the views shown. Downloads fetch bytes seeded
 * with seedPath under server.baseUrl(), so saved files are compared byte for byte. Metrics,
 * drawing and popup helpers come from ClassPhotosJobsTest.
 */
package com.belsatra.weixiao.view.activity.cloudstorage;

import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.settleAndDraw;
import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.startMeasured;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Cloud files: the school's files, a file's details and its download. */
public class CloudFilesJobsTest extends AppTestBase {

    /**
     * Signs in, seeds the files answer, then builds DocumentActivity, which asks for the list
     * while starting. The answer is a parameter so each test chooses its rows or a refusal.
     */
    private DocumentActivity openSchoolFiles(String answer) throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        startMeasured();
        server.seed("Yunpan", "files", answer);
        // The intent carries the extras for the school-files entry of MainConfig.classHashMap: a
        // title, mid 0 and isShareToSchool true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_SCHOOL_FILE))
                .putExtra("title", "云端文件").putExtra("mid", 0L).putExtra("isShareToSchool", true);
        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        settleAndDraw();
        return activity;
    }

    /** The school's files list with plan.pdf; its row opens the file's details. */
    private FileDetailsFileActivity openPlanDetails() throws Exception {
        // Uploader uid 2002 is not the signed-in teacher, unlike openOwnFile. The url points at
        // the stub server so the download can fetch the seeded bytes, and type 0 opens the file
        // details screen rather than the picture one.
        DocumentActivity files = openSchoolFiles("{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"uid\":2002,\"fid\":61,\"name\":\"plan.pdf\",\"url\":\"" + server.baseUrl() + "/store/yp/plan.pdf\","
                + "\"dateline\":1700000000,\"mime\":\"application/pdf\",\"type\":0,\"bucket\":\"b\",\"object\":\"yp/plan.pdf\",\"thumb\":\"\"}]}}");
        // The school listing is asked with scope 0.
        assertEquals("0", server.requests("Yunpan", "files").get(0).field("scope"));
        ListView list = files.findViewById(R.id.lv_document_list);
        String texts = visibleTexts(list);
        assertTrue(texts, texts.contains("plan.pdf"));

        // Position 1 is the plan.pdf row; the started intent carries its fid, 61.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(FileDetailsFileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(61L, open.getLongExtra("fid", 0));
        return Robolectric.buildActivity(FileDetailsFileActivity.class, open).setup().get();
    }

    @Test
    public void fileOpensAndDownloads() throws Exception {
        byte[] content = "term plan".getBytes(StandardCharsets.UTF_8);
        // The bytes must be seeded before the click, since the download reads this path.
        server.seedPath("store/yp/plan.pdf", content);
        FileDetailsFileActivity details = openPlanDetails();
        // Before any download the not-started view is shown; clicking it starts the download.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_download_not_start).getVisibility());
        details.findViewById(R.id.tv_download_not_start).performClick();
        settle();

        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_download_end).getVisibility());
        // The saved copy lands at FileUtil.getFileDownloadPath for the file's name and holds
        // exactly the seeded bytes.
        assertArrayEquals(content, Files.readAllBytes(new File(FileUtil.getFileDownloadPath("plan.pdf")).toPath()));
    }

    @Test
    public void aFailedDownloadIsTriedAgain() throws Exception {
        byte[] content = "meeting notes".getBytes(StandardCharsets.UTF_8);
        server.seedPath("store/yp/notes.pdf", content);
        DocumentActivity files = openSchoolFiles("{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"uid\":2002,\"fid\":64,\"name\":\"notes.pdf\",\"url\":\"" + server.baseUrl() + "/store/yp/notes.pdf\","
                + "\"dateline\":1700000000,\"mime\":\"application/pdf\",\"type\":0,\"bucket\":\"b\",\"object\":\"yp/notes.pdf\",\"thumb\":\"\"}]}}");
        shadowOf((ListView) files.findViewById(R.id.lv_document_list)).performItemClick(1);
        FileDetailsFileActivity details = Robolectric.buildActivity(FileDetailsFileActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
        File target = new File(FileUtil.getFileDownloadPath("notes.pdf"));
        // A directory at the target path makes writing the file fail. mkdirs must return true, so
        // the path must not exist before the test.
        assertTrue(target.mkdirs()); // the first download cannot be written
        details.findViewById(R.id.tv_download_not_start).performClick();
        settle();
        // The failure shows ll_download_fail, which offers tv_download_again.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_download_fail).getVisibility());

        // Removing the empty directory lets the second attempt write the file.
        target.delete();
        details.findViewById(R.id.tv_download_again).performClick();
        settle();
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_download_end).getVisibility());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void pictureDownloadsIntoTheLocalFilesAndIsDeletedThere() throws Exception {
        byte[] content = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        server.seedPath("store/yp/photo.jpg", content);
        String url = server.baseUrl() + "/store/yp/photo.jpg";
        // type 1 with an image mime makes the row open FileDetailsImageActivity instead; thumb
        // uses the same URL.
        DocumentActivity files = openSchoolFiles("{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"uid\":2002,\"fid\":62,\"name\":\"photo.jpg\",\"url\":\"" + url + "\",\"thumb\":\"" + url + "\","
                + "\"dateline\":1700000000,\"mime\":\"image/jpeg\",\"type\":1,\"bucket\":\"b\",\"object\":\"yp/photo.jpg\"}]}}");
        shadowOf((ListView) files.findViewById(R.id.lv_document_list)).performItemClick(1);
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(FileDetailsImageActivity.class.getName(), open.getComponent().getClassName());
        FileDetailsImageActivity picture = Robolectric.buildActivity(FileDetailsImageActivity.class, open).setup().get();
        // Downloading a picture saves it as a local file, shows a toast and closes the picture
        // screen.
        picture.findViewById(R.id.ll_download).performClick();
        settle();
        assertEquals("已添加至本地文件", ShadowToast.getTextOfLatestToast());
        assertTrue(picture.isFinishing());
        File local = new File(FileUtil.getFileDownloadPath("photo.jpg"));
        assertArrayEquals(content, Files.readAllBytes(local.toPath()));

        // the menu's "本地文件" lists it, newest first; its row opens it, and delete removes the copy
        files.findViewById(R.id.sub_title_bar_ll_right).performClick();
        // Row 3 of the list's menu is the local files entry; the started intent is built by hand
        // like the others.
        ClassPhotosJobsTest.clickPopupItem(3);
        Intent localIntent = shadowOf(files).getNextStartedActivity();
        assertEquals(DocumentLocalListActivity.class.getName(), localIntent.getComponent().getClassName());
        DocumentLocalListActivity localFiles = Robolectric.buildActivity(DocumentLocalListActivity.class, localIntent).setup().get();
        settleAndDraw();
        ListView rows = localFiles.findViewById(R.id.lv_document_list);
        assertTrue(visibleTexts(rows), visibleTexts(rows).contains("photo.jpg"));
        // Position 1 is the saved photo, which opens the same picture details screen, now for the
        // local copy.
        shadowOf(rows).performItemClick(1);
        Intent details = shadowOf(localFiles).getNextStartedActivity();
        assertEquals(FileDetailsImageActivity.class.getName(), details.getComponent().getClassName());
        FileDetailsImageActivity localPicture = Robolectric.buildActivity(FileDetailsImageActivity.class, details).setup().get();
        // Deleting here removes the file from disk and closes the screen.
        localPicture.findViewById(R.id.ll_deleted).performClick();
        settleAndDraw();
        assertFalse(local.exists());
        assertTrue(localPicture.isFinishing());
        // The still-open local list no longer shows the row after a frame, though no result was
        // handed back to it.
        assertFalse(visibleTexts(rows), visibleTexts(rows).contains("photo.jpg"));
    }

    /** The school's files list holding minutes.doc, uploaded by the signed-in teacher. */
    private DocumentActivity openOwnFile() throws Exception {
        // As uploader, the teacher gets remove actions on the row and in the details; url stays
        // empty because nothing is downloaded here.
        return openSchoolFiles("{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"uid\":1001,\"fid\":63,\"name\":\"minutes.doc\",\"url\":\"\",\"dateline\":1700000000,"
                + "\"mime\":\"application/msword\",\"type\":0,\"bucket\":\"b\",\"object\":\"yp/minutes.doc\",\"thumb\":\"\"}]}}");
    }

    @Test
    public void uploaderRemovesAFileFromItsDetails() throws Exception {
        DocumentActivity files = openOwnFile();
        shadowOf((ListView) files.findViewById(R.id.lv_document_list)).performItemClick(1);
        FileDetailsFileActivity details = Robolectric.buildActivity(FileDetailsFileActivity.class,
                shadowOf(files).getNextStartedActivity()).setup().get();
        // The remove action shows on the details of the teacher's own file.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_deleted).getVisibility());
        server.seed("Yunpan", "remove", "{\"result\":true,\"message\":\"removed\"}");
        // Removing from the details needs no confirmation dialog. The request carries fid 63 and
        // the screen closes on success.
        details.findViewById(R.id.ll_deleted).performClick();
        settle();
        assertEquals("63", server.requests("Yunpan", "remove").get(0).field("fid"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void uploaderRemovesAFileFromTheList() throws Exception {
        DocumentActivity files = openOwnFile();
        ListView list = files.findViewById(R.id.lv_document_list);
        assertTrue(visibleTexts(list), visibleTexts(list).contains("minutes.doc"));
        // ll_document_spread expands the row so its delete action becomes visible.
        list.findViewById(R.id.ll_document_spread).performClick();
        settleAndDraw();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_document_delete).getVisibility());

        // A refusal first: the server's message text is shown as the toast.
        server.seed("Yunpan", "remove", "{\"result\":false,\"message\":\"file locked\"}");
        list.findViewById(R.id.ll_document_delete).performClick();
        settle();
        assertEquals("file locked", ShadowToast.getTextOfLatestToast());

        server.seed("Yunpan", "remove", "{\"result\":true,\"message\":\"removed\"}");
        // After a successful remove the list is asked again, so the files answer is reseeded empty
        // and the row must vanish.
        server.seed("Yunpan", "files", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[]}}");
        list.findViewById(R.id.ll_document_delete).performClick();
        settleAndDraw();
        // Index 1 is the second remove request, the one that succeeded.
        assertEquals("63", server.requests("Yunpan", "remove").get(1).field("fid"));
        assertFalse(visibleTexts(list), visibleTexts(list).contains("minutes.doc"));
    }

    @Test
    public void refusedOrEmptyListShowsTheAppsHandling() throws Exception {
        // A refused list shows the server's message.
        openSchoolFiles("{\"result\":false,\"message\":\"no cloud space\"}");
        assertEquals("no cloud space", ShadowToast.getTextOfLatestToast());

        DocumentActivity empty = openSchoolFiles("{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[]}}");
        // An empty list shows the tips view's empty text instead of rows.
        assertTrue(visibleTexts(empty.findViewById(R.id.rl_tips)).contains("还没有文件哦~"));
    }

    @Test
    public void pickedFileIsUploadedToTheCloud() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        startMeasured();
        // The picker lists files from external storage, so the file is written there before the
        // picker is built.
        File doc = new File(android.os.Environment.getExternalStorageDirectory(), "report.pdf");
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), "minutes".getBytes(StandardCharsets.UTF_8));
        // check is answered with a refusal, and the upload request still goes out, as the asserts
        // below show.
        server.seed("Yunpan", "check", "{\"result\":false,\"message\":\"not stored yet\"}");
        server.seed("Yunpan", "upload", "{\"result\":true,\"message\":\"ok\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadFilesActivity.class).putExtra("cid", 0L);
        UploadFilesActivity picker = Robolectric.buildActivity(UploadFilesActivity.class, intent).setup().get();
        settleAndDraw();

        ListView files = picker.findViewById(R.id.lv_upload_files);
        assertTrue(visibleTexts(files), visibleTexts(files).contains("report.pdf"));
        // Position 1 selects report.pdf; the title bar's right button starts the upload.
        shadowOf(files).performItemClick(1);
        picker.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        // A second settle gives steps queued during the first a further pass before the requests
        // are read.
        settle();

        // Starting the upload opens UploadListActivity.
        assertEquals(UploadListActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        schoolserver.SchoolServer.Request upload = server.requests("Yunpan", "upload").get(0);
        assertEquals("report.pdf", upload.field("name"));
        // With cid 0 in the intent the upload is sent with scope 0, the same scope the school list
        // is asked with.
        assertEquals("0", upload.field("scope"));
        // fileNames holds the names of the files in the upload request, here just the picked one.
        assertEquals("[report.pdf]", upload.fileNames.toString());
    }

    @Test
    public void fileIsSharedToAClass() throws Exception {
        FileDetailsFileActivity details = openPlanDetails();
        // Share on the details opens ShareActivity for fid 61.
        details.findViewById(R.id.ll_share).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());

        // The class list is seeded before ShareActivity is built, since it asks while starting.
        server.seed("Yunpan", "shareClasses", "{\"result\":true,\"message\":[{\"cid\":12,\"name\":\"Class 3\"},{\"cid\":13,\"name\":\"Class 4\"}]}");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        settleAndDraw();
        ListView classes = share.findViewById(R.id.lv_schools);
        assertTrue(visibleTexts(classes), visibleTexts(classes).contains("Class 4"));
        // The clicked row is sent as cids 13, Class 4; the title bar's right button then sends the
        // share.
        shadowOf(classes).performItemClick(1);
        server.seed("Yunpan", "share", "{\"result\":true,\"message\":\"shared\"}");
        share.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();

        schoolserver.SchoolServer.Request sent = server.requests("Yunpan", "share").get(0);
        assertEquals("61", sent.field("fid"));
        assertEquals("13", sent.field("cids"));
    }

    @Test
    public void aClassFileIsSharedToTheSchool() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        startMeasured();
        server.seed("Yunpan", "shareClasses", "{\"result\":true,\"message\":[{\"cid\":13,\"name\":\"Class 4\"}]}");
        // as a class file's details open it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("fid", 61L).putExtra("cid", 12L)
                .putExtra("exclude", 12L).putExtra("forCloud", true);
        // Built straight from the intent, with file 61, class 12 excluded, and forCloud set.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        settleAndDraw();
        // ll_school_files selects the school as the target instead of a class.
        share.findViewById(R.id.ll_school_files).performClick();
        server.seed("Yunpan", "share", "{\"result\":true,\"message\":\"shared\"}");
        share.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();

        schoolserver.SchoolServer.Request sent = server.requests("Yunpan", "share").get(0);
        // The school target goes out as sids with MainConfig.sid; with no class picked, cids is
        // empty.
        assertEquals(MainConfig.sid, sent.field("sids"));
        assertEquals("", sent.field("cids"));
    }
}
