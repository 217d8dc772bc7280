/*
 * Exercises the school-albums screens as a headmaster and in other roles. It covers the album home
 * with its school and class albums, an album's photos and full-screen view, the album menu's add,
 * manage and edit screens, picking or creating a target album, searching, and uploading pictures
 * picked from a faked device library. openSchoolAlbums seeds the home answer and builds the home;
 * openAlbumAsHeadmaster and openFromMenu chain on from it, each building the next screen from the
 * intent the last one started. Results between separately built activities are passed back with
 * receiveResult. Views are read only after settleAndDraw, which is shared with
 * ClassPhotosJobsTest.
 */
package com.belsatra.weixiao.view.activity.schoolalbums;

import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.settleAndDraw;
import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.startMeasured;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** School albums: the school's and the classes' albums, a school album's photos, a photo full screen. */
public class SchoolAlbumsJobsTest extends AppTestBase {

    private SchoolAlbumsActivity openSchoolAlbums(String answer) throws Exception {
        // Without a role, the home is opened as role 7.
        return openSchoolAlbums(7, answer);
    }

    private SchoolAlbumsActivity openSchoolAlbums(int roleId, String answer) throws Exception {
        // The home answer is seeded before the activity is built because building it is what asks
        // for it; the add-album test counts exactly one home request per open.
        signedInAs(roleId);
        startMeasured();
        server.seed("CircleAlbum", "home", answer);
        SchoolAlbumsActivity activity = Robolectric.buildActivity(SchoolAlbumsActivity.class).setup().get();
        settleAndDraw();
        return activity;
    }

    /**
     * One school album, 41 "Open day" with 2 photos, and one class album, 42 of class cid 12; the
     * tests below open each kind.
     */
    private static final String SCHOOL_AND_CLASS_ALBUMS = "{\"result\":true,\"message\":{"
                + "\"school\":{\"list\":[{\"id\":41,\"title\":\"Open day\",\"count\":2}]},"
                + "\"classes\":{\"list\":[{\"id\":42,\"cid\":12,\"title\":\"Class 3\",\"count\":5}]}}}";

    private SchoolAlbumsActivity openSchoolAndClassAlbums() throws Exception {
        return openSchoolAlbums(SCHOOL_AND_CLASS_ALBUMS);
    }

    /** The photos of album 41 (two, of one day), as the album and its manage screen ask for them. */
    private static final String PHOTOS = "{\"result\":true,\"message\":{\"album\":{\"id\":41,\"title\":\"Open day\"},"
            + "\"data\":{\"hasNext\":false,\"list\":[{\"dateline\":\"2026-06-01\",\"list\":["
            + "{\"id\":1,\"pic\":\"http://p/1.jpg\",\"dateline\":\"2026-06-01\"},{\"id\":2,\"pic\":\"http://p/2.jpg\",\"dateline\":\"2026-06-01\"}]}]}}}";

    /** A headmaster (type 9) opens the school album "Open day" from the school albums. */
    private SchoolAlbumDetailsActivity openAlbumAsHeadmaster() throws Exception {
        // rl_first in the first row is school album 41.
        SchoolAlbumsActivity albums = openSchoolAlbums(9, SCHOOL_AND_CLASS_ALBUMS);
        ((ListView) albums.findViewById(R.id.lv_list)).getChildAt(0).findViewById(R.id.rl_first).performClick();
        // The album answer is seeded after the tap but before the details screen is built, which
        // is when the screen asks for it.
        server.seed("CircleAlbum", "album", PHOTOS);
        SchoolAlbumDetailsActivity details = Robolectric.buildActivity(SchoolAlbumDetailsActivity.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        settleAndDraw();
        return details;
    }

    /** The album's "more" menu item at position (添加照片, 管理照片, 编辑相册) and the screen it opens. */
    private static <T extends android.app.Activity> T openFromMenu(SchoolAlbumDetailsActivity details, int position, Class<T> screen) {
        // The title bar's right item opens the popup menu and position picks its entry; the
        // assertion on the class catches a wrong entry early.
        details.findViewById(R.id.sub_title_bar_ll_right).performClick();
        ClassPhotosJobsTest.clickPopupItem(position);
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, open).setup().get();
        settleAndDraw();
        return activity;
    }

    private SchoolManagePhotosActivity managePhotoTwoSelected() throws Exception {
        SchoolAlbumDetailsActivity details = openAlbumAsHeadmaster();
        // The manage screen asks Kindergarten/classAlbum rather than CircleAlbum/album, so the
        // same photos are seeded for it as well.
        server.seed("Kindergarten", "classAlbum", PHOTOS);
        SchoolManagePhotosActivity manage = openFromMenu(details, 1, SchoolManagePhotosActivity.class);
        // rl_two_img is the second photo of the day's row, id 2, which is the id the delete and
        // move tests expect to see sent.
        manage.findViewById(R.id.lv_list).findViewById(R.id.rl_two_img).performClick();
        settle(); // the selection reaches the buttons through a local broadcast
        return manage;
    }

    @Test
    public void headmasterDeletesSelectedPhotos() throws Exception {
        SchoolManagePhotosActivity manage = managePhotoTwoSelected();
        server.seed("CircleAlbum", "delAlbumPictures", "{\"result\":true,\"message\":\"deleted\"}");
        manage.findViewById(R.id.btn_delete).performClick();
        // Deleting asks for confirmation; btn_first confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();

        SchoolServer.Request sent = server.requests("CircleAlbum", "delAlbumPictures").get(0);
        // Only the selected photo, id 2, goes out in pids, with the album id as aid.
        assertEquals("2", sent.field("pids"));
        assertEquals("41", sent.field("aid"));
        assertEquals("deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.requests("Kindergarten", "classAlbum").size()); // the photos asked again
    }

    @Test
    public void headmasterMovesSelectedPhotosToAnotherAlbum() throws Exception {
        SchoolManagePhotosActivity manage = managePhotoTwoSelected();
        manage.findViewById(R.id.btn_move).performClick();
        Intent open = shadowOf(manage).getNextStartedActivity();
        assertEquals(ChooseSchoolAlbumsManageActivity.class.getName(), open.getComponent().getClassName());
        // The target list is seeded after the move tap and before the chooser is built; it holds
        // one other album, 43 "Sports".
        server.seed("Kindergarten", "classAlbums", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[{\"id\":43,\"title\":\"Sports\",\"count\":3}]}}");
        ChooseSchoolAlbumsManageActivity choose = Robolectric.buildActivity(ChooseSchoolAlbumsManageActivity.class, open).setup().get();
        settleAndDraw();
        ListView albums = choose.findViewById(R.id.lv_choose);
        assertTrue(visibleTexts(albums), visibleTexts(albums).contains("Sports"));

        server.seed("CircleAlbum", "moveAlbumPictures", "{\"result\":true,\"message\":\"moved\"}");
        // Position 1 is Sports, the only album seeded, so position 0 holds something other than an
        // album. The tap sends the move at once, with no confirmation.
        shadowOf(albums).performItemClick(1);
        settle();
        SchoolServer.Request sent = server.requests("CircleAlbum", "moveAlbumPictures").get(0);
        assertEquals("43", sent.field("aid"));
        // The move's photo ids travel as pics, while the delete sent them as pids.
        assertEquals("2", sent.field("pics"));
        // After the move, the chooser finishes with RESULT_OK.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void headmasterRenamesTheAlbum() throws Exception {
        SchoolAlbumDetailsActivity details = openAlbumAsHeadmaster();
        SchoolEditAlbumActivity edit = openFromMenu(details, 2, SchoolEditAlbumActivity.class);
        EditText name = edit.findViewById(R.id.et_album_name);
        // The edit form starts filled with the current title.
        assertEquals("Open day", name.getText().toString());
        // An empty name is stopped with a toast, and no answer for it has been seeded.
        name.setText("");
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("相册名称不能为空", ShadowToast.getTextOfLatestToast());

        server.seed("Kindergarten", "setClassAlbum", "{\"result\":true,\"message\":\"saved\"}");
        name.setText("Open day 2026");
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settleAndDraw();
        // The rename goes to Kindergarten/setClassAlbum with the new name and album id 41.
        SchoolServer.Request sent = server.requests("Kindergarten", "setClassAlbum").get(0);
        assertEquals("Open day 2026", sent.field("name"));
        assertEquals("41", sent.field("aid"));
        assertTrue(edit.isFinishing());
        // The details screen, still open underneath, shows the new title too.
        assertTrue(visibleTexts(details.getWindow().getDecorView()).contains("Open day 2026"));
    }

    @Test
    public void headmasterDeletesTheAlbum() throws Exception {
        SchoolAlbumDetailsActivity details = openAlbumAsHeadmaster();
        SchoolEditAlbumActivity edit = openFromMenu(details, 2, SchoolEditAlbumActivity.class);
        server.seed("CircleAlbum", "delAlbum", "{\"result\":true,\"message\":\"deleted\"}");
        // Deleting the album asks for confirmation first.
        edit.findViewById(R.id.rl_delete_photo_album).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        assertEquals("41", server.requests("CircleAlbum", "delAlbum").get(0).field("aid"));
        assertTrue(edit.isFinishing());
        // Both the edit screen and the album's details close after the delete.
        assertTrue(details.isFinishing());
    }

    @Test
    public void addPhotosFormChoosesAnotherAlbum() throws Exception {
        SchoolAlbumDetailsActivity details = openAlbumAsHeadmaster();
        SchoolAddPhotosActivity add = openFromMenu(details, 0, SchoolAddPhotosActivity.class);
        // The add form starts with the album it was opened from.
        assertEquals("Open day", ((android.widget.TextView) add.findViewById(R.id.tv_album_name)).getText().toString());
        add.findViewById(R.id.ll_album).performClick();
        Intent open = shadowOf(add).getNextStartedActivity();
        assertEquals(ChooseSchoolAlbumsActivity.class.getName(), open.getComponent().getClassName());
        server.seed("Kindergarten", "classAlbums", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[{\"id\":43,\"title\":\"Sports\",\"count\":3}]}}");
        ChooseSchoolAlbumsActivity choose = Robolectric.buildActivity(ChooseSchoolAlbumsActivity.class, open).setup().get();
        settleAndDraw();

        // Position 1 again picks Sports, and the chooser finishes as soon as it is tapped.
        shadowOf((ListView) choose.findViewById(R.id.lv_choose)).performItemClick(1);
        assertTrue(choose.isFinishing());
        // The chooser's result intent is handed to the form by hand, and the form then shows the
        // chosen album's title.
        shadowOf(add).receiveResult(open, android.app.Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("Sports", ((android.widget.TextView) add.findViewById(R.id.tv_album_name)).getText().toString());
    }

    /** Types the name into the shown "新建相册" dialog and saves it. */
    private static void nameNewAlbum(String name) {
        // Reads the latest dialog, so it must be called right after the step that shows the name
        // dialog.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_multi_msg)).setText(name);
        dialog.findViewById(R.id.btn_second).performClick();
        settleAndDraw();
    }

    @Test
    public void headmasterAddsASchoolAlbum() throws Exception {
        SchoolAlbumsActivity albums = openSchoolAlbums(9, SCHOOL_AND_CLASS_ALBUMS);
        albums.findViewById(R.id.sub_title_bar_ll_right).performClick();
        // Popup item 1 of the home's menu opens the new-album dialog.
        ClassPhotosJobsTest.clickPopupItem(1);
        // A successful addAlbum answers with an object holding the new aid and a message.
        server.seed("CircleAlbum", "addAlbum", "{\"result\":true,\"message\":{\"aid\":44,\"message\":\"created\"}}");
        nameNewAlbum("Art week");

        assertEquals("Art week", server.requests("CircleAlbum", "addAlbum").get(0).field("title"));
        assertEquals(2, server.requests("CircleAlbum", "home").size()); // the albums asked again
    }

    @Test
    public void albumChooserCreatesANewAlbumForTheForm() throws Exception {
        SchoolAlbumDetailsActivity details = openAlbumAsHeadmaster();
        SchoolAddPhotosActivity add = openFromMenu(details, 0, SchoolAddPhotosActivity.class);
        add.findViewById(R.id.ll_album).performClick();
        Intent open = shadowOf(add).getNextStartedActivity();
        // An empty album list; the title bar's right button opens the new-album dialog instead.
        server.seed("Kindergarten", "classAlbums", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[]}}");
        ChooseSchoolAlbumsActivity choose = Robolectric.buildActivity(ChooseSchoolAlbumsActivity.class, open).setup().get();
        settleAndDraw();
        choose.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        // A refusal here nests its text in message.message, and the toast shows that inner text.
        server.seed("CircleAlbum", "addAlbum", "{\"result\":false,\"message\":{\"message\":\"name taken\"}}");
        nameNewAlbum("Art week");
        assertEquals("name taken", ShadowToast.getTextOfLatestToast());
        // After a refusal the chooser stays open, so another name can be tried.
        assertFalse(choose.isFinishing());

        // The second try succeeds with aid 44, so the chooser finishes with that aid as a long
        // extra and the new name reaches the form.
        server.seed("CircleAlbum", "addAlbum", "{\"result\":true,\"message\":{\"aid\":44,\"message\":\"created\"}}");
        choose.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        nameNewAlbum("Art week 2");
        assertTrue(choose.isFinishing());
        Intent chosen = shadowOf(choose).getResultIntent();
        assertEquals(44L, chosen.getLongExtra("aid", 0));
        shadowOf(add).receiveResult(open, android.app.Activity.RESULT_OK, chosen);
        assertEquals("Art week 2", ((android.widget.TextView) add.findViewById(R.id.tv_album_name)).getText().toString());
    }

    @Test
    public void searchFindsAnAlbumByItsTitleAndOpensIt() throws Exception {
        SchoolAlbumsActivity albums = openSchoolAndClassAlbums();
        albums.findViewById(R.id.ll_search).performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals(SearchAlbumActivity.class.getName(), open.getComponent().getClassName());
        // Typing "Open" is enough to filter, with no button pressed: "Open day" matches and "Class
        // 3" doesn't.
        SearchAlbumActivity search = Robolectric.buildActivity(SearchAlbumActivity.class, open).setup().get();
        ((EditText) search.findViewById(R.id.edit_text)).setText("Open");
        settleAndDraw();
        ListView found = search.findViewById(R.id.list_view);
        String texts = visibleTexts(found);
        assertTrue(texts, texts.contains("Open day") && !texts.contains("Class 3"));

        // The first match opens its details with aid 41 as a long extra.
        shadowOf(found).performItemClick(0);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(SchoolAlbumDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(41L, details.getLongExtra("aid", 0));
    }

    @Test
    public void schoolAlbumOpensItsPhotosAndAPhotoFullScreen() throws Exception {
        SchoolAlbumsActivity activity = openSchoolAndClassAlbums();
        ListView albums = activity.findViewById(R.id.lv_list);
        String texts = visibleTexts(albums);
        assertTrue(texts, texts.contains("Open day") && texts.contains("Class 3"));

        albums.getChildAt(0).findViewById(R.id.rl_first).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolAlbumDetailsActivity.class.getName(), open.getComponent().getClassName());

        // The same answer as PHOTOS: album 41 with two photos under one day heading.
        server.seed("CircleAlbum", "album", "{\"result\":true,\"message\":{\"album\":{\"id\":41,\"title\":\"Open day\"},"
                + "\"data\":{\"hasNext\":false,\"list\":[{\"dateline\":\"2026-06-01\",\"list\":["
                + "{\"id\":1,\"pic\":\"http://p/1.jpg\",\"dateline\":\"2026-06-01\"},{\"id\":2,\"pic\":\"http://p/2.jpg\",\"dateline\":\"2026-06-01\"}]}]}}}");
        SchoolAlbumDetailsActivity details = Robolectric.buildActivity(SchoolAlbumDetailsActivity.class, open).setup().get();
        settleAndDraw();
        // The details screen asks for the album by the id carried from the tapped row.
        assertEquals("41", server.requests("CircleAlbum", "album").get(0).field("aid"));
        ListView photos = details.findViewById(R.id.lv_list);
        String detailTexts = visibleTexts(details.getWindow().getDecorView());
        assertTrue(detailTexts, detailTexts.contains("Open day") && detailTexts.contains("2026-06-01"));

        // Tapping the second photo opens the pager at index 1, since image_index counts from 0.
        photos.findViewById(R.id.iv_two_img).performClick();
        Intent full = shadowOf(details).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(1, full.getIntExtra("image_index", -1));
    }

    @Test
    public void classAlbumOpensTheClassesAlbums() throws Exception {
        SchoolAlbumsActivity activity = openSchoolAndClassAlbums();
        ListView albums = activity.findViewById(R.id.lv_list);
        // The second row is the class album, and tv_class_albums is shown to mark it as one.
        View classRow = albums.getChildAt(1);
        assertEquals(View.VISIBLE, classRow.findViewById(R.id.tv_class_albums).getVisibility());
        classRow.findViewById(R.id.rl_first).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassAllAlbumDetailsActivity.class.getName(), open.getComponent().getClassName());
        // A class album opens the class's albums by cid 12, not by its album id 42.
        assertEquals(12L, open.getLongExtra("cid", 0));
    }

    @Test
    public void refusalAndEmptyAnswerShowTheirTips() throws Exception {
        // A refused home shows the server's message in rl_tips.
        SchoolAlbumsActivity refused = openSchoolAlbums("{\"result\":false,\"message\":\"school closed\"}");
        assertTrue(visibleTexts(refused.findViewById(R.id.rl_tips)).contains("school closed"));

        // An empty school list, with no classes key at all, shows the "暂无相册" tip.
        SchoolAlbumsActivity empty = openSchoolAlbums("{\"result\":true,\"message\":{\"school\":{\"list\":[]}}}");
        assertTrue(visibleTexts(empty.findViewById(R.id.rl_tips)).contains("暂无相册"));
    }

    /** The device's picture library (MediaStore) holding the given picture files. */
    public static class PictureLibrary extends android.content.ContentProvider {
        /**
         * Static, so the test and the provider instance Robolectric creates share one list; the
         * test clears it before filling it.
         */
        static final java.util.List<java.io.File> pictures = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for, but every row holds the same
            // six values in a fixed order. A query must therefore ask for exactly six columns in
            // that order, or MatrixCursor.addRow throws.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            for (int i = 0; i < pictures.size(); i++) {
                java.io.File f = pictures.get(i);
                // Ids start at 1, so the first file gets 1 and the second 2. The path is the
                // file's absolute path, and the other values are the same for every row.
                cursor.addRow(new Object[] {i + 1, f.getAbsolutePath(), "Camera", 1700000000L, 0, 1700000000000L});
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Only query is served; the other calls return null or 0 and change nothing.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picturePickedOnTheDeviceIsUploadedToTheAlbum() throws Exception {
        // A readable PNG in DCIM/Camera on external storage.
        java.io.File picture = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/day.png");
        picture.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.io.File unreadable = new java.io.File(picture.getParentFile(), "scan.png"); // one the decoder can't read
        java.nio.file.Files.write(unreadable.toPath(), "not a picture".getBytes());
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: it decodes to null
        // The list is static, so it is cleared before this test fills it.
        PictureLibrary.pictures.clear();
        PictureLibrary.pictures.add(picture);
        PictureLibrary.pictures.add(unreadable);
        // Registered under the authority media, so MediaStore queries reach PictureLibrary.
        Robolectric.buildContentProvider(PictureLibrary.class).create("media");

        // the album's "添加照片" opens the form with the album chosen
        SchoolAddPhotosActivity add = openFromMenu(openAlbumAsHeadmaster(), 0, SchoolAddPhotosActivity.class);
        android.view.ViewGroup cells = add.findViewById(R.id.ll_choose_photos_parent);
        ((android.view.ViewGroup) cells.getChildAt(0)).getChildAt(0).performClick();
        // Item 1 of the add cell's dialog leads to the device's picture folders.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent folders = shadowOf(add).getNextStartedActivity();

        com.belsatra.weixiao.view.activity.other.ImageFolderActivity folder = Robolectric.buildActivity(
                com.belsatra.weixiao.view.activity.other.ImageFolderActivity.class, folders).setup().get();
        settleAndDraw();
        // Folder 0 opens the photo grid for that folder.
        shadowOf((android.widget.GridView) folder.findViewById(R.id.fileGridView)).performItemClick(0);
        Intent photosIntent = shadowOf(folder).getNextStartedActivity();
        com.belsatra.weixiao.view.activity.other.ChoosePhotosActivity photos = Robolectric.buildActivity(
                com.belsatra.weixiao.view.activity.other.ChoosePhotosActivity.class, photosIntent).setup().get();
        settleAndDraw();
        android.widget.GridView grid = photos.findViewById(R.id.showallphoto_myGrid);
        // Both pictures are ticked, the unreadable one included.
        grid.getChildAt(0).findViewById(R.id.toggle_button).performClick();
        grid.getChildAt(1).findViewById(R.id.toggle_button).performClick();
        photos.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();

        // Results go back up by hand, in order: the grid's result to the folder screen, then the
        // folder screen's result to the form.
        shadowOf(folder).receiveResult(photosIntent, android.app.Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        shadowOf(add).receiveResult(folders, android.app.Activity.RESULT_OK, shadowOf(folder).getResultIntent());
        server.seed("Kindergarten", "addClassTopic", "{\"result\":true,\"message\":\"uploaded\"}");
        add.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        settle();

        schoolserver.SchoolServer.Request sent = server.requests("Kindergarten", "addClassTopic").get(0);
        assertEquals("41", sent.field("aid"));
        // Two pictures arrive, as png0 and png1, though one of the files can't be decoded.
        assertTrue(sent.toString(), sent.fields.containsKey("png0") && sent.fields.containsKey("png1"));
        // The form closes after a successful upload.
        assertTrue(add.isFinishing());
    }
}
