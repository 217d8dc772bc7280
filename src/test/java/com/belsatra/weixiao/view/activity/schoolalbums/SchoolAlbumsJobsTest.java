package com.belsatra.weixiao.view.activity.schoolalbums;

import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.settleAndDraw;
import static com.belsatra.weixiao.view.activity.classphoto.ClassPhotosJobsTest.startMeasured;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** School albums: the school's and the classes' albums, a school album's photos, a photo full screen. */
public class SchoolAlbumsJobsTest extends AppTestBase {

    private SchoolAlbumsActivity openSchoolAlbums(String answer) throws Exception {
        signedInAs(7);
        startMeasured();
        server.seed("CircleAlbum", "home", answer);
        SchoolAlbumsActivity activity = Robolectric.buildActivity(SchoolAlbumsActivity.class).setup().get();
        settleAndDraw();
        return activity;
    }

    private SchoolAlbumsActivity openSchoolAndClassAlbums() throws Exception {
        return openSchoolAlbums("{\"result\":true,\"message\":{"
                + "\"school\":{\"list\":[{\"id\":41,\"title\":\"Open day\",\"count\":2}]},"
                + "\"classes\":{\"list\":[{\"id\":42,\"cid\":12,\"title\":\"Class 3\",\"count\":5}]}}}");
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

        server.seed("CircleAlbum", "album", "{\"result\":true,\"message\":{\"album\":{\"id\":41,\"title\":\"Open day\"},"
                + "\"data\":{\"hasNext\":false,\"list\":[{\"dateline\":\"2026-06-01\",\"list\":["
                + "{\"id\":1,\"pic\":\"http://p/1.jpg\",\"dateline\":\"2026-06-01\"},{\"id\":2,\"pic\":\"http://p/2.jpg\",\"dateline\":\"2026-06-01\"}]}]}}}");
        SchoolAlbumDetailsActivity details = Robolectric.buildActivity(SchoolAlbumDetailsActivity.class, open).setup().get();
        settleAndDraw();
        assertEquals("41", server.requests("CircleAlbum", "album").get(0).field("aid"));
        ListView photos = details.findViewById(R.id.lv_list);
        String detailTexts = visibleTexts(details.getWindow().getDecorView());
        assertTrue(detailTexts, detailTexts.contains("Open day") && detailTexts.contains("2026-06-01"));

        photos.findViewById(R.id.iv_two_img).performClick();
        Intent full = shadowOf(details).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(1, full.getIntExtra("image_index", -1));
    }

    @Test
    public void classAlbumOpensTheClassesAlbums() throws Exception {
        SchoolAlbumsActivity activity = openSchoolAndClassAlbums();
        ListView albums = activity.findViewById(R.id.lv_list);
        View classRow = albums.getChildAt(1);
        assertEquals(View.VISIBLE, classRow.findViewById(R.id.tv_class_albums).getVisibility());
        classRow.findViewById(R.id.rl_first).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassAllAlbumDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(12L, open.getLongExtra("cid", 0));
    }

    @Test
    public void refusalAndEmptyAnswerShowTheirTips() throws Exception {
        SchoolAlbumsActivity refused = openSchoolAlbums("{\"result\":false,\"message\":\"school closed\"}");
        assertTrue(visibleTexts(refused.findViewById(R.id.rl_tips)).contains("school closed"));

        SchoolAlbumsActivity empty = openSchoolAlbums("{\"result\":true,\"message\":{\"school\":{\"list\":[]}}}");
        assertTrue(visibleTexts(empty.findViewById(R.id.rl_tips)).contains("暂无相册"));
    }

    /** The device's picture library (MediaStore) holding the given picture files. */
    public static class PictureLibrary extends android.content.ContentProvider {
        static final java.util.List<java.io.File> pictures = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            for (int i = 0; i < pictures.size(); i++) {
                java.io.File f = pictures.get(i);
                cursor.addRow(new Object[] {i + 1, f.getAbsolutePath(), "Camera", 1700000000L, 0, 1700000000000L});
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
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
        signedInAs(7);
        startMeasured();
        java.io.File picture = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/day.png");
        picture.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        PictureLibrary.pictures.clear();
        PictureLibrary.pictures.add(picture);
        Robolectric.buildContentProvider(PictureLibrary.class).create("media");

        // the album's "添加照片" opens the form with the album chosen
        Intent form = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SchoolAddPhotosActivity.class)
                .putExtra("cid", 0L).putExtra("aid", 41L).putExtra("albumName", "Open day");
        SchoolAddPhotosActivity add = Robolectric.buildActivity(SchoolAddPhotosActivity.class, form).setup().get();
        android.view.ViewGroup cells = add.findViewById(R.id.ll_choose_photos_parent);
        ((android.view.ViewGroup) cells.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent folders = shadowOf(add).getNextStartedActivity();

        com.belsatra.weixiao.view.activity.other.ImageFolderActivity folder = Robolectric.buildActivity(
                com.belsatra.weixiao.view.activity.other.ImageFolderActivity.class, folders).setup().get();
        settleAndDraw();
        shadowOf((android.widget.GridView) folder.findViewById(R.id.fileGridView)).performItemClick(0);
        Intent photosIntent = shadowOf(folder).getNextStartedActivity();
        com.belsatra.weixiao.view.activity.other.ChoosePhotosActivity photos = Robolectric.buildActivity(
                com.belsatra.weixiao.view.activity.other.ChoosePhotosActivity.class, photosIntent).setup().get();
        settleAndDraw();
        ((android.widget.GridView) photos.findViewById(R.id.showallphoto_myGrid)).getChildAt(0).findViewById(R.id.toggle_button).performClick();
        photos.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();

        shadowOf(folder).receiveResult(photosIntent, android.app.Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        shadowOf(add).receiveResult(folders, android.app.Activity.RESULT_OK, shadowOf(folder).getResultIntent());
        server.seed("Kindergarten", "addClassTopic", "{\"result\":true,\"message\":\"uploaded\"}");
        add.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        settle();

        schoolserver.SchoolServer.Request sent = server.requests("Kindergarten", "addClassTopic").get(0);
        assertEquals("41", sent.field("aid"));
        assertTrue(sent.toString(), sent.fields.containsKey("png0"));
        assertTrue(add.isFinishing());
    }
}
