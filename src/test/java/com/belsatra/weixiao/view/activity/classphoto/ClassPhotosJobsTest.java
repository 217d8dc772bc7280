package com.belsatra.weixiao.view.activity.classphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

/** Class photos: the class's albums, an album's photos, a photo full screen; adding an album. */
public class ClassPhotosJobsTest extends AppTestBase {

    private static final String EMPTY_PAGE = "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[]}}";

    private ClassPhotosActivity openClassPhotos() throws Exception {
        signedInAs(7);
        startMeasured();
        server.seed("Kindergarten", "classTopics", EMPTY_PAGE);
        server.seed("Kindergarten", "classAlbums", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"id\":31,\"title\":\"Sports day\",\"count\":2,\"thumb\":\"\"}]}}");
        Intent intent = new Intent().putExtra("cid", 12L).putExtra("title", "班级相册");
        ClassPhotosActivity activity = Robolectric.buildActivity(ClassPhotosActivity.class, intent).setup().get();
        settle();
        activity.findViewById(R.id.tv_title_right).performClick();
        settleAndDraw();
        return activity;
    }

    /** The screen's width and density, stored at start by WelcomeActivity. */
    public static void startMeasured() {
        android.util.DisplayMetrics dm = org.robolectric.RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        com.belsatra.weixiao.model.dao.ConfigDao.getInstance().setScreenWidth(dm.widthPixels);
        com.belsatra.weixiao.model.dao.ConfigDao.getInstance().setDensity(dm.density);
    }

    /** Settles, then lets a frame pass so that lists lay out the rows of their new data. */
    public static void settleAndDraw() {
        settle();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void albumOpensItsPhotosAndAPhotoFullScreen() throws Exception {
        ClassPhotosActivity activity = openClassPhotos();
        ListView albums = activity.findViewById(R.id.lv_list_albums);
        String texts = visibleTexts(albums);
        assertTrue(texts + albums.getHeight() + "/" + albums.getChildCount() + "/" + activity.getWindow().getDecorView().getHeight()+ "/" + ((android.view.View)albums.getParent()).getHeight(), texts.contains("Sports day"));

        albums.findViewById(R.id.rl_second).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassPhotoAlbumActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(31L, open.getLongExtra("aid", 0));

        server.seed("Kindergarten", "classAlbum", "{\"result\":true,\"message\":{\"album\":{\"id\":31,\"title\":\"Sports day\"},"
                + "\"data\":{\"hasNext\":false,\"list\":[{\"dateline\":\"2026-05-01\",\"list\":["
                + "{\"id\":1,\"pic\":\"http://p/1.jpg\",\"dateline\":\"2026-05-01\"},{\"id\":2,\"pic\":\"http://p/2.jpg\",\"dateline\":\"2026-05-01\"}]}]}}}");
        ClassPhotoAlbumActivity album = Robolectric.buildActivity(ClassPhotoAlbumActivity.class, open).setup().get();
        settleAndDraw();
        assertEquals("31", server.requests("Kindergarten", "classAlbum").get(0).field("aid"));
        ListView photos = album.findViewById(R.id.lv_list);
        String albumTexts = visibleTexts(photos);
        assertTrue(albumTexts, albumTexts.contains("Sports day") && albumTexts.contains("2026-05-01"));

        photos.findViewById(R.id.iv_two_img).performClick();
        Intent full = shadowOf(album).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), full.getComponent().getClassName());
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, full).setup().get();
        assertEquals("2/2", ((android.widget.TextView) pager.findViewById(R.id.indicator)).getText().toString());
    }

    private AddAlbumActivity openAddAlbum(ClassPhotosActivity photos) {
        photos.findViewById(R.id.lv_list_albums).findViewById(R.id.rl_first).performClick();
        Intent open = shadowOf(photos).getNextStartedActivity();
        assertEquals(AddAlbumActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(AddAlbumActivity.class, open).setup().get();
    }

    private static void save(AddAlbumActivity add, String name) {
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        add.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
    }

    @Test
    public void createTileAddsAnAlbumAndTheAlbumsReload() throws Exception {
        ClassPhotosActivity photos = openClassPhotos();
        AddAlbumActivity add = openAddAlbum(photos);
        server.seed("Kindergarten", "addClassAlbum", "{\"result\":true,\"message\":32}");
        save(add, "Spring trip");

        SchoolServer.Request sent = server.requests("Kindergarten", "addClassAlbum").get(0);
        assertEquals("Spring trip", sent.field("title"));
        assertEquals("12", sent.field("cid"));
        assertTrue(add.isFinishing());
        assertTrue(server.requests("Kindergarten", "classAlbums").size() >= 2); // the album list asked again
    }

    @Test
    public void albumNameIsCheckedAndARefusalIsShown() throws Exception {
        AddAlbumActivity add = openAddAlbum(openClassPhotos());
        save(add, "");
        assertEquals("请输入相册名称", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("Kindergarten", "addClassAlbum").size());

        server.seed("Kindergarten", "addClassAlbum", "{\"result\":false,\"message\":\"no right\"}");
        save(add, "Spring trip");
        assertEquals(add.getString(R.string.network_or_server_error), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
