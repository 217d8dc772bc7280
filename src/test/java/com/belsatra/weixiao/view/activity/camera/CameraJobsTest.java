/*
 * Tests the camera screens against the seeded school server: the monitor list, the live camera
 * view and the camera management screen. Each test seeds the server's answers before opening a
 * screen, because a screen makes its requests during setup and settle. The liveView helper signs
 * in, opens CameraActivity with class 12's extras and passes the non-wifi prompt, so a test starts
 * from a screen that is already fetching the camera list and a token. The last three tests call
 * the camera SDK directly: the push client over a loopback socket, the Base64 encryptor and a
 * plain HTTP GET.
 */
package com.belsatra.weixiao.view.activity.camera;

import static com.belsatra.weixiao.view.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.monitor.MonitorListActivity;
import com.belsatra.weixiao.view.activity.other.VideoActivity;
import com.qihoo.jiasdk.CameraVideoView;
import com.qihoo.jiasdk.json.Encryptor;
import com.qihoo.jiasdk.net.packet.Frame;
import com.qihoo.jiasdk.net2.ConnectionListener;
import com.qihoo.jiasdk.net2.PushClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import schoolserver.SchoolServer;

/** The school's monitor list, a class's live cameras and their management. */
public class CameraJobsTest extends AppTestBase {

    /**
     * Camera list answer for class 12 with two cameras. Their order matters: the first camera (sn
     * 36010001) is the one the live view plays and asks a token for, and the right arrow moves to
     * the second (sn 36010002).
     */
    static final String CAMERAS = "{\"result\":true,\"message\":{\"login\":{\"errorCode\":0,\"usid\":\"u-77\",\"pushKey\":\"pk-1\"},"
            + "\"cameras\":[{\"id\":5,\"sn\":\"36010001\",\"title\":\"Front gate\",\"open_time\":\"08:00-17:00\",\"cid\":12,\"open\":true,\"status\":1},"
            + "{\"id\":6,\"sn\":\"36010002\",\"title\":\"Classroom 3\",\"open_time\":\"08:00-17:00\",\"cid\":12,\"open\":true,\"status\":1}]}}";

    @Test
    public void monitorListShowsTheSchoolsCamerasAndOpensOne() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // The monitor list is seeded before the module opens, because the screen sends
        // Monitor/select while it opens, and the test expects exactly one such request.
        server.seed("Monitor", "select", "{\"result\":true,\"message\":{\"list\":[{\"description\":\"Playground\",\"url\":\"rtmp://live/playground\"}]}}");
        MonitorListActivity monitors = (MonitorListActivity) openModule(MainConfig.KEY_MonitorListActivity, "智云监控");
        assertEquals(1, server.requests("Monitor", "select").size());
        ListView list = (ListView) monitors.findViewById(R.id.lv_monitor);
        assertTrue(listTexts(list), listTexts(list).contains("Playground"));
        // Tapping the only row starts VideoActivity and passes that row's url under the extra
        // "url".
        tapRowOf(list, "Playground");
        Intent video = lastStarted();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("rtmp://live/playground", video.getStringExtra("url"));
    }

    /**
     * Callers must seed Camera/lists and Camera/token first: the screen fetches both during setup
     * and settle, before this helper returns. The cid extra is 12L, the class the seeded cameras
     * belong to, and master is passed through as "isMaster".
     */
    private CameraActivity liveView(boolean master) {
        signedInAs(AccountEntity.TYPE_TEACHER);
        Intent opener = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(MainConfig.KEY_CAMERA))
                .putExtra("cid", 12L).putExtra("className", "Class 3").putExtra("isMaster", master);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, opener).setup().get();
        settle();
        // not on wifi here: the screen asks first, and the person goes on
        assertTrue(visibleTexts(camera.getWindow().getDecorView()).contains("您正在使用非wifi网络"));
        // btn_tips answers the wifi prompt and afterTheOkNote deals with what follows it. Both run
        // here so that each caller gets a screen that is past the prompt.
        camera.findViewById(R.id.btn_tips).performClick();
        afterTheOkNote();
        return camera;
    }

    @Test
    public void refusedTokenShowsTheServersMessage() throws Exception {
        server.seed("Camera", "lists", CAMERAS);
        server.seed("Camera", "token", "{\"result\":false,\"message\":\"camera not bound\"}");
        CameraActivity camera = liveView(false);
        // The long cid extra 12 is sent as the string "12", and the token is requested for the
        // first listed camera's sn.
        assertEquals("12", server.requests("Camera", "lists").get(0).field("cid"));
        assertEquals("36010001", server.requests("Camera", "token").get(0).field("sn"));
        assertTrue(visibleTexts(camera.getWindow().getDecorView()).contains("camera not bound"));
        // A refused token adds no player to fl_camera. The refusal shows only as the server's
        // message text.
        assertEquals(0, ((FrameLayout) camera.findViewById(R.id.fl_camera)).getChildCount());
    }

    @Test
    public void liveViewGetsTheTokenAndStartsThePlayer() throws Exception {
        server.seed("Camera", "lists", CAMERAS);
        server.seed("Camera", "token", "{\"result\":true,\"message\":\"tok-36010001\"}");
        CameraActivity camera = liveView(false);

        assertEquals("12", server.requests("Camera", "lists").get(0).field("cid"));
        assertEquals("36010001", server.requests("Camera", "token").get(0).field("sn"));
        assertEquals("Front gate", ((android.widget.TextView) camera.findViewById(R.id.tv_camera_title)).getText().toString());
        FrameLayout frame = (FrameLayout) camera.findViewById(R.id.fl_camera);
        assertTrue(frame.getChildAt(0) instanceof CameraVideoView);
        // the stand-in player has no native JPlayer: it reports JPlayerFailed, a status this screen
        // leaves alone, so the loading view stays up and no failure tip is shown
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rl_loading).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.rl_tips).getVisibility());
    }

    @Test
    public void nextCameraFetchesItsTokenAndPlaysIt() throws Exception {
        server.seed("Camera", "lists", CAMERAS);
        server.seed("Camera", "token", "{\"result\":true,\"message\":\"tok\"}");
        CameraActivity camera = liveView(false);
        // iv_right moves to the next camera. Its token request is the second one, index 1, after
        // the first camera's request made on open.
        camera.findViewById(R.id.iv_right).performClick();
        settle();
        assertEquals("36010002", server.requests("Camera", "token").get(1).field("sn"));
        assertEquals("Classroom 3", ((android.widget.TextView) camera.findViewById(R.id.tv_camera_title)).getText().toString());
    }

    @Test
    public void masterManagesACameraFromTheListAndItsChangeIsSent() throws Exception {
        server.seed("Camera", "lists", CAMERAS);
        server.seed("Camera", "token", "{\"result\":true,\"message\":\"tok\"}");
        server.seed("Camera", "view", "{\"result\":true,\"message\":{\"id\":5,\"cid\":12,\"sn\":\"36010001\",\"title\":\"Front gate\","
                + "\"status\":1,\"settings\":[{\"id\":1,\"camera\":5,\"start_time\":\"08:00\",\"end_time\":\"17:00\",\"weekdate\":31,\"status\":1}]}}");
        CameraActivity camera = liveView(true);
        // tv_list shows the camera list. Row 0 is the first seeded camera (id 5), whose settings
        // icon opens the management screen for a master.
        camera.findViewById(R.id.tv_list).performClick();
        ListView list = (ListView) camera.findViewById(R.id.list_view);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.iv_setting).performClick();
        // The management screen is built from the Intent the settings icon started, so it receives
        // whatever extras the list row gave it.
        Intent manage = lastStarted();
        org.robolectric.android.controller.ActivityController<ManagementCameraActivity> controller =
                Robolectric.buildActivity(ManagementCameraActivity.class, manage).setup();
        settle();
        ManagementCameraActivity screen = controller.get();
        // The camera id 5 from the list row goes out as the "camera" field of Camera/view.
        assertEquals("5", server.requests("Camera", "view").get(0).field("camera"));
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).contains("Front gate"));
        String times = listTexts((ListView) screen.findViewById(R.id.lv_time));
        // The slot list shows each setting's start_time and end_time joined by a hyphen.
        assertTrue(times, times.contains("08:00-17:00"));

        // a time slot's switch stops recording in that slot; the camera's own switch turns it off
        ListView slots = (ListView) screen.findViewById(R.id.lv_time);
        // Row 0's switch changes that time slot; the iv_on_or_off found on the screen itself is
        // the camera's own switch. No request is checked at this point.
        slots.getAdapter().getView(0, null, slots).findViewById(R.id.iv_on_or_off).performClick();
        screen.findViewById(R.id.iv_on_or_off).performClick();
        // The test finds the update only after pause, stop, destroy and a settle, so the changes
        // are sent when the screen is torn down.
        controller.pause().stop().destroy();
        settle();
        SchoolServer.Request sent = server.requests("Camera", "update").get(0);
        assertEquals("5", sent.field("camera"));
        assertEquals("0", sent.field("status"));
        // Traced from the seeded setting (weekdate 31, status 1, 08:00, 17:00): the fields go out
        // as weekdate, status, start, end. The slot switch changed status from 1 to 2, and the
        // camera switch sent camera status 0 in place of 1.
        assertEquals("31,2,08:00,17:00", sent.field("settings"));
    }

    @Test
    public void pushServersConnectedNoticeKeepsTheConnection() throws Exception {
        // Port 0 lets the system pick a free port; the backlog is 1 and the socket binds to
        // loopback only. The 10 s timeouts make a silent client fail the test instead of hanging
        // it.
        try (ServerSocket pushServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            pushServer.setSoTimeout(10000);
            // The listener callbacks do nothing, because the test checks only the bytes that
            // travel on the socket.
            PushClient client = new PushClient("127.0.0.1:" + pushServer.getLocalPort(), new ConnectionListener() {
                public void onConnected() {}
                public void onConnectFailed() {}
                public void onMessage(String host, List<Frame> frames) {}
            });
            // accept waits, up to the timeout, for the connection the PushClient opens to the
            // given host:port.
            try (Socket connection = pushServer.accept()) {
                connection.setSoTimeout(10000);
                OutputStream out = connection.getOutputStream();
                out.write(new byte[] {0, 5, 0, 7}); // connected
                out.write(new byte[] {0, 5, 0, 3, 0, 0, 0, 0, 0, 0}); // a message with no headers or frames
                out.flush();
                byte[] ack = new byte[4];
                // readFully blocks until exactly four bytes have come back, or the read timeout
                // ends the test.
                new DataInputStream(connection.getInputStream()).readFully(ack);
                assertEquals(4, ack[3]); // the message is acknowledged on the same connection
            } finally {
                // The client is closed in finally so that its connection ends even when the
                // assertion fails.
                client.close();
            }
        }
    }

    @Test
    public void textEncryptedUnderA256BitKeyDecryptsBack() throws Exception {
        String key = "0123456789abcdef0123456789abcdef";
        // The key is 32 ASCII characters, which is where the test name's 256 bits come from.
        String sent = Encryptor.encryptBase64(key, "WIFI:S:school;P:secret;TS:12345;Q:app;;");
        // decryptBase64 reads the standard Base64 alphabet, encryptBase64 writes the URL-safe one
        String read = Encryptor.decryptBase64(key, sent.replace('-', '+').replace('_', '/'));
        assertEquals("WIFI:S:school;P:secret;TS:12345;Q:app;;", read);
    }

    @Test
    public void httpGetSendsAGetAndReadsTheAnswer() throws Exception {
        server.seedPath("camera/config.txt", "mode=1".getBytes("UTF-8"));
        // The served body "mode=1" comes back as "mode=1\n", so httpGet ends the text it returns
        // with a newline.
        assertEquals("mode=1\n", com.qihoo.security.HttpUtil.httpGet(server.baseUrl() + "/camera/config.txt"));
        // requests() with no arguments lists every request the server got; this test made only the
        // one GET.
        assertEquals("GET", server.requests().get(0).method);
    }
}
