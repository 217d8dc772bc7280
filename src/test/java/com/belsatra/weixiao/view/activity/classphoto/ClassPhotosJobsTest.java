/*
 * Drives the class photo screens end to end under Robolectric against the seeded stub server. Each
 * test signs in as a teacher, seeds the JSON answers a screen will ask for before building that
 * screen, clicks through the real views, and then checks the requests sent and what the screens
 * show. Helpers chain class albums → one album → a menu screen. Robolectric only records started
 * activities, so each started Intent is built by hand into the next activity. Results are likewise
 * handed back by hand with receiveResult. startMeasured, settleAndDraw and clickPopupItem are
 * public and static so the cloud-files tests reuse them.
 */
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
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

/** Class photos: the class's albums, an album's photos, a photo full screen; adding an album. */
public class ClassPhotosJobsTest extends AppTestBase {

    /**
     * A successful empty page: result true, no rows and hasNext false, so a screen asking for it
     * has nothing to list and no further page to fetch.
     */
    private static final String EMPTY_PAGE = "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[]}}";

    /**
     * Signs in, stores the screen metrics and seeds both lists before building the activity,
     * because the activity asks for them while starting. The album answer holds a single album, id
     * 31 titled Sports day with two photos, which the other helpers click. The intent carries
     * class id 12, which later shows up as the cid field of sent requests.
     */
    private ClassPhotosActivity openClassPhotos() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        startMeasured();
        server.seed("Kindergarten", "classTopics", EMPTY_PAGE);
        server.seed("Kindergarten", "classAlbums", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"id\":31,\"title\":\"Sports day\",\"count\":2,\"thumb\":\"\"}]}}");
        Intent intent = new Intent().putExtra("cid", 12L).putExtra("title", "班级相册");
        ClassPhotosActivity activity = Robolectric.buildActivity(ClassPhotosActivity.class, intent).setup().get();
        settle();
        // The first requests are answered by now; the albums in lv_list_albums are only read after
        // this click on the title bar's right view.
        activity.findViewById(R.id.tv_title_right).performClick();
        settleAndDraw();
        return activity;
    }

    /** The screen's width and density, stored at start by WelcomeActivity. */
    public static void startMeasured() {
        // Reads the display metrics of Robolectric's application, so the stored width and density
        // match the display the screens are laid out on.
        android.util.DisplayMetrics dm = org.robolectric.RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        com.belsatra.weixiao.model.dao.ConfigDao.getInstance().setScreenWidth(dm.widthPixels);
        com.belsatra.weixiao.model.dao.ConfigDao.getInstance().setDensity(dm.density);
    }

    /** Settles, then lets a frame pass so that lists lay out the rows of their new data. */
    public static void settleAndDraw() {
        settle();
        // Idling the main looper for 100 ms runs the tasks that come due in that span, such as
        // posted layout passes for the new rows.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void albumOpensItsPhotosAndAPhotoFullScreen() throws Exception {
        ClassPhotosActivity activity = openClassPhotos();
        ListView albums = activity.findViewById(R.id.lv_list_albums);
        // The gathered text is passed as the assert message, so a failure prints what the rows
        // actually said.
        String texts = visibleTexts(albums);
        assertTrue(texts, texts.contains("Sports day"));

        ClassPhotoAlbumActivity album = openSportsDay(activity);
        // The album screen asks the classAlbum endpoint with the album id taken from its intent,
        // 31.
        assertEquals("31", server.requests("Kindergarten", "classAlbum").get(0).field("aid"));
        ListView photos = album.findViewById(R.id.lv_list);
        String albumTexts = visibleTexts(photos);
        // The album answer groups both photos under one dateline, so the album title and that
        // group's date must both be drawn.
        assertTrue(albumTexts, albumTexts.contains("Sports day") && albumTexts.contains("2026-05-01"));

        // findViewById on the list finds the first row's second image, which is photo 2 of the two
        // in the group.
        photos.findViewById(R.id.iv_two_img).performClick();
        Intent full = shadowOf(album).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), full.getComponent().getClassName());
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, full).setup().get();
        // The indicator reads position plus one over count: the second of two photos gives 2/2.
        assertEquals("2/2", ((android.widget.TextView) pager.findViewById(R.id.indicator)).getText().toString());
    }

    /** The album row "Sports day" (31) of the class's albums opens the album with its two photos. */
    private static ClassPhotoAlbumActivity openSportsDay(ClassPhotosActivity photos) throws Exception {
        // rl_second is the second tile of the first row; rl_first is the tile that opens
        // AddAlbumActivity, so the album tile sits after it.
        photos.findViewById(R.id.lv_list_albums).findViewById(R.id.rl_second).performClick();
        Intent open = shadowOf(photos).getNextStartedActivity();
        assertEquals(ClassPhotoAlbumActivity.class.getName(), open.getComponent().getClassName());
        // The album id travels in the aid extra as a long.
        assertEquals(31L, open.getLongExtra("aid", 0));

        // Seeded after the Intent is taken but before the album screen is built, since building it
        // sends the request. The two photos, ids 1 and 2, share one dateline group.
        server.seed("Kindergarten", "classAlbum", "{\"result\":true,\"message\":{\"album\":{\"id\":31,\"title\":\"Sports day\"},"
                + "\"data\":{\"hasNext\":false,\"list\":[{\"dateline\":\"2026-05-01\",\"list\":["
                + "{\"id\":1,\"pic\":\"http://p/1.jpg\",\"dateline\":\"2026-05-01\"},{\"id\":2,\"pic\":\"http://p/2.jpg\",\"dateline\":\"2026-05-01\"}]}]}}}");
        ClassPhotoAlbumActivity album = Robolectric.buildActivity(ClassPhotoAlbumActivity.class, open).setup().get();
        settleAndDraw();
        return album;
    }

    /** Clicks the item at position of the menu popup shown last (CustomPopupListWindow). */
    public static void clickPopupItem(int position) {
        // Robolectric keeps the most recently shown PopupWindow. The menu rows are the direct
        // children of ll_popup, so position indexes those children in order.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.view.ViewGroup) popup.getContentView().findViewById(R.id.ll_popup)).getChildAt(position).performClick();
    }

    /** The album's "more" menu item at position (添加照片, 管理照片, 编辑相册) and the screen it opens. */
    private static <T extends android.app.Activity> T openFromMenu(ClassPhotoAlbumActivity album, int position, Class<T> screen) {
        // Opens the menu, picks the row, then builds whatever activity the click started; the
        // class argument both checks the started component and types the result.
        album.findViewById(R.id.sub_title_bar_ll_right).performClick();
        clickPopupItem(position);
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, open).setup().get();
        settleAndDraw();
        return activity;
    }

    @Test
    public void teacherMovesSelectedPhotosToAnotherAlbum() throws Exception {
        ClassPhotoAlbumActivity album = openSportsDay(openClassPhotos());
        ClassManagePhotosActivity manage = openFromMenu(album, 1, ClassManagePhotosActivity.class);
        // rl_two_img selects photo 2 of the row for managing.
        manage.findViewById(R.id.lv_list).findViewById(R.id.rl_two_img).performClick();
        manage.findViewById(R.id.btn_move).performClick();
        Intent open = shadowOf(manage).getNextStartedActivity();
        assertEquals(ChooseAlbumsManageActivity.class.getName(), open.getComponent().getClassName());

        // The album chooser sends its own classAlbums request, so that answer is replaced with a
        // single other album, 33.
        server.seed("Kindergarten", "classAlbums", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"id\":33,\"title\":\"Spring trip\",\"count\":4}]}}");
        ChooseAlbumsManageActivity choose = Robolectric.buildActivity(ChooseAlbumsManageActivity.class, open).setup().get();
        settleAndDraw();
        ListView albums = choose.findViewById(R.id.lv_choose);
        assertTrue(visibleTexts(albums), visibleTexts(albums).contains("Spring trip"));
        server.seed("Kindergarten", "moveClassAlbumPictures", "{\"result\":true,\"message\":\"moved\"}");
        // Position 1 is the Spring trip row, the one album seeded, as the aid of 33 sent below
        // confirms.
        shadowOf(albums).performItemClick(1);
        settle();

        SchoolServer.Request sent = server.requests("Kindergarten", "moveClassAlbumPictures").get(0);
        assertEquals("33", sent.field("aid"));
        // pics holds only photo 2, the one selected; cid 12 comes from the class intent opened at
        // the start.
        assertEquals("2", sent.field("pics"));
        assertEquals("12", sent.field("cid"));
        assertTrue(choose.isFinishing());
        // The request count taken before the result is handed back, so the check below sees only
        // requests caused by the result.
        int asked = server.requests("Kindergarten", "classAlbum").size();
        // The chooser's RESULT_OK is passed to the manage screen by hand, since Robolectric does
        // not deliver it.
        shadowOf(manage).receiveResult(open, android.app.Activity.RESULT_OK, null);
        settle();
        assertTrue(server.requests("Kindergarten", "classAlbum").size() > asked); // the photos asked again
    }

    @Test
    public void teacherDeletesSelectedPhotos() throws Exception {
        ClassPhotoAlbumActivity album = openSportsDay(openClassPhotos());
        ClassManagePhotosActivity manage = openFromMenu(album, 1, ClassManagePhotosActivity.class);
        // rl_one_img selects photo 1; settle lets the selection take effect before delete is
        // pressed.
        manage.findViewById(R.id.lv_list).findViewById(R.id.rl_one_img).performClick();
        settle();
        server.seed("Kindergarten", "delClassAlbumPictures", "{\"result\":true,\"message\":\"deleted\"}");
        manage.findViewById(R.id.btn_delete).performClick();
        // Delete asks for confirmation first; btn_first of the latest dialog confirms, and the
        // request is checked only after that.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();

        SchoolServer.Request sent = server.requests("Kindergarten", "delClassAlbumPictures").get(0);
        assertEquals("1", sent.field("pids"));
        assertEquals("31", sent.field("aid"));
        // The toast shows the message text from the server's answer.
        assertEquals("deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherDeletesTheAlbum() throws Exception {
        ClassPhotoAlbumActivity album = openSportsDay(openClassPhotos());
        // Menu row 2 opens the album editor.
        ClassEditAlbumActivity edit = openFromMenu(album, 2, ClassEditAlbumActivity.class);
        server.seed("Kindergarten", "delClassAlbum", "{\"result\":true,\"message\":\"deleted\"}");
        edit.findViewById(R.id.rl_delete_photo_album).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        assertEquals("31", server.requests("Kindergarten", "delClassAlbum").get(0).field("aid"));
        assertTrue(edit.isFinishing());
        // Deleting the album closes both the editor and the album screen below it.
        assertTrue(album.isFinishing());
    }

    @Test
    public void editAlbumSavesItsNameAndACoverChosenFromItsPhotos() throws Exception {
        ClassPhotoAlbumActivity album = openSportsDay(openClassPhotos());
        ClassEditAlbumActivity edit = openFromMenu(album, 2, ClassEditAlbumActivity.class);
        // The cover is picked from the album's own photos on ChoosePhotoActivity.
        edit.findViewById(R.id.rl_album_cover).performClick();
        Intent choose = shadowOf(edit).getNextStartedActivity();
        assertEquals(ChoosePhotoActivity.class.getName(), choose.getComponent().getClassName());
        ChoosePhotoActivity pick = Robolectric.buildActivity(ChoosePhotoActivity.class, choose).setup().get();
        settleAndDraw();
        // Picking the second image, photo 2, finishes the picker at once, leaving its result
        // intent to be handed back.
        pick.findViewById(R.id.lv_list).findViewById(R.id.iv_two_img).performClick();
        assertTrue(pick.isFinishing());
        shadowOf(edit).receiveResult(choose, android.app.Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        server.seed("Kindergarten", "setClassAlbum", "{\"result\":true,\"message\":\"saved\"}");
        EditText name = edit.findViewById(R.id.et_album_name);
        // The name field starts with the album's current title.
        assertEquals("Sports day", name.getText().toString());
        name.setText("Sports day 2026");
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        SchoolServer.Request sent = server.requests("Kindergarten", "setClassAlbum").get(0);
        assertEquals("Sports day 2026", sent.field("name"));
        // cover is the pic URL of photo 2, chosen above; aid stays 31.
        assertEquals("http://p/2.jpg", sent.field("cover"));
        assertEquals("31", sent.field("aid"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void uploadFormChoosesTheAlbumFromTheClasssAlbums() throws Exception {
        ClassPhotoAlbumActivity album = openSportsDay(openClassPhotos());
        // Menu row 0 opens CirclePostActivity as the upload form, whose album row picks the target
        // album.
        com.belsatra.weixiao.view.activity.circle.CirclePostActivity form = openFromMenu(album, 0,
                com.belsatra.weixiao.view.activity.circle.CirclePostActivity.class);
        form.findViewById(R.id.ll_album).performClick();
        Intent open = shadowOf(form).getNextStartedActivity();
        assertEquals(ChooseAlbumsActivity.class.getName(), open.getComponent().getClassName());
        server.seed("Kindergarten", "classAlbums", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"id\":33,\"title\":\"Spring trip\",\"count\":4}]}}");
        ChooseAlbumsActivity choose = Robolectric.buildActivity(ChooseAlbumsActivity.class, open).setup().get();
        settleAndDraw();
        // Position 1 picks Spring trip, the only album seeded for the chooser; the click finishes
        // the chooser with that choice.
        shadowOf((ListView) choose.findViewById(R.id.lv_choose)).performItemClick(1);
        assertTrue(choose.isFinishing());
        shadowOf(form).receiveResult(open, android.app.Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // The form shows the chosen album's title once the result comes back.
        assertEquals("Spring trip", ((android.widget.TextView) form.findViewById(R.id.tv_album_name)).getText().toString());
    }

    /**
     * The first tile of the albums list starts AddAlbumActivity. It is built without settling,
     * since the tests only type into it.
     */
    private AddAlbumActivity openAddAlbum(ClassPhotosActivity photos) {
        photos.findViewById(R.id.lv_list_albums).findViewById(R.id.rl_first).performClick();
        Intent open = shadowOf(photos).getNextStartedActivity();
        assertEquals(AddAlbumActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(AddAlbumActivity.class, open).setup().get();
    }

    /**
     * Types the name and presses save on the title bar; settle lets any request and its answer
     * complete before the asserts.
     */
    private static void save(AddAlbumActivity add, String name) {
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        add.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
    }

    @Test
    public void createTileAddsAnAlbumAndTheAlbumsReload() throws Exception {
        ClassPhotosActivity photos = openClassPhotos();
        AddAlbumActivity add = openAddAlbum(photos);
        // The answer's message is the new album id, 32.
        server.seed("Kindergarten", "addClassAlbum", "{\"result\":true,\"message\":32}");
        save(add, "Spring trip");

        SchoolServer.Request sent = server.requests("Kindergarten", "addClassAlbum").get(0);
        assertEquals("Spring trip", sent.field("title"));
        assertEquals("12", sent.field("cid"));
        assertTrue(add.isFinishing());
        // One classAlbums request was made on opening, so at least two means the list was asked
        // again after the album was added.
        assertTrue(server.requests("Kindergarten", "classAlbums").size() >= 2); // the album list asked again
    }

    @Test
    public void albumNameIsCheckedAndARefusalIsShown() throws Exception {
        AddAlbumActivity add = openAddAlbum(openClassPhotos());
        // An empty name is refused on the device with a toast, and no request is sent.
        save(add, "");
        assertEquals("请输入相册名称", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("Kindergarten", "addClassAlbum").size());

        // Same screen again, now with a valid name but a refusing answer.
        server.seed("Kindergarten", "addClassAlbum", "{\"result\":false,\"message\":\"no right\"}");
        save(add, "Spring trip");
        // A refusal shows the app's generic network_or_server_error text rather than the server's
        // message, and the screen stays open for another try.
        assertEquals(add.getString(R.string.network_or_server_error), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
