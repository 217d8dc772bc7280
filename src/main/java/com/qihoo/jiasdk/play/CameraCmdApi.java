/*
 * Builds parameter maps for camera commands and posts them through RequestClient to the command,
 * bind and cloud event endpoints, whose URLs use the domain placeholder. Device commands carry the
 * camera's sn and sn_token with command, key and value fields. Every setMovingAlarm overload packs
 * its arguments into a JSON string and sends it via sendSecureCommand under command "secure" and
 * key "moving". getCameraSetting and getSDRecordData unwrap the PushValues reply's data into a
 * typed result carrying the error fields.
 */
package com.qihoo.jiasdk.play;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.jiasdk.json.ContextHolder;
import com.qihoo.jiasdk.json.Logger;
import com.qihoo.jiasdk.entity.BindResult;
import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.entity.CameraSettings;
import com.qihoo.jiasdk.entity.CloudRecordDayList;
import com.qihoo.jiasdk.entity.Head;
import com.qihoo.jiasdk.entity.PushValues;
import com.qihoo.jiasdk.entity.SDRecordData;
import com.qihoo.jiasdk.net.RequestClient;

import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraCmdApi {

    /**
     * 控制方向
     */
    public static Head drive(final Camera camera, int direct, boolean onlineTest) {
        // A TreeMap keeps the parameters ordered by key: command, key, sn, sn_token, value.
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("sn", camera.getSn());
        map.put("sn_token", camera.getSnToken());
        map.put("command", "setDevice");
        map.put("key", "ptz_direction");
        try {
            JSONObject js = new JSONObject();

            // Picks an id from the telephony device id, then the Wi-Fi MAC address, then the
            // current time in milliseconds as a string. ContextHolder.context must already be set.
            // A JSONException skips the put of "value" and the request is still sent without it.
            TelephonyManager tm = (TelephonyManager) ContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE);
            String uid = tm.getDeviceId();
            if (TextUtils.isEmpty(uid)) {
                WifiManager wifi = (WifiManager) ContextHolder.context.getSystemService(Context.WIFI_SERVICE);
                uid = wifi.getConnectionInfo().getMacAddress();
                if (TextUtils.isEmpty(uid))
                    uid = String.valueOf(System.currentTimeMillis());
            }
            js.put("id", uid);
            // For direct 2 the value becomes {"id":"<uid>","cmd":2}.
            js.put("cmd", direct);
            String v = js.toString();
            map.put("value", v);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onlineTest only chooses postWithSession over post; both go to the same command endpoint
        // with the same map.
        if (onlineTest)
            return RequestClient.getInstance().postWithSession(map, "%DEFAULT_DOMAIN%/app/command", Head.class);
        else
            return RequestClient.getInstance().post(map, "%DEFAULT_DOMAIN%/app/command", Head.class);
    }

    /**
     * 开启或关闭移动报警
     */
    public static Head setMovingAlarm(final Camera camera, final int toggle) {
        // Sends only the switch state, e.g. {"toggle":1}.
        JSONObject json = new JSONObject();
        try {
            json.put("toggle", toggle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendSecureCommand(camera, "moving", json.toString());

    }

    /**
     * 开启或关闭移动报警
     *
     * @param toggle     开启或关闭移动报警
     * @param p1x        矩形坐标1的x
     * @param p1y        矩形坐标1的y
     * @param p2x        矩形坐标2的x
     * @param p2y        矩形坐标2的y
     */
    public static Head setMovingAlarm(final Camera camera, final int toggle, final int mode, final int beginHour, final int beginMin, final int endHour, final int endMin, final float p1x, final float p1y, final float p2x, final float p2y) {
        JSONObject json = new JSONObject();
        try {
            json.put("toggle", toggle);
            json.put("mode", mode);
            // Hour is unpadded and minute is two digits: 8:05 gives "805", 23:30 gives "2330",
            // 0:00 gives "000".
            String begin = String.format(Locale.getDefault(), "%d%02d", beginHour, beginMin);
            String end = String.format(Locale.getDefault(), "%d%02d", endHour, endMin);
            json.put("begin", begin);
            json.put("end", end);
            // Coordinates go in as JSON numbers without any range check.
            json.put("p1x", p1x);
            json.put("p1y", p1y);
            json.put("p2x", p2x);
            json.put("p2y", p2y);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendSecureCommand(camera, "moving", json.toString());
    }

    /**
     * 开启或关闭当前模式的移动报警
     */
    public static Head setMovingAlarm(final Camera camera, final int toggle, final int mode) {
        // Sends toggle and mode only, leaving out the time window and rectangle.
        JSONObject json = new JSONObject();
        try {
            json.put("toggle", toggle);
            json.put("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendSecureCommand(camera, "moving", json.toString());

    }

    /**
     * 开启或关闭当前模式的移动报警
     */
    public static Head setMovingAlarm(final Camera camera, final int toggle, final int beginHour, final int beginMin, final int endHour, final int endMin) {
        JSONObject json = new JSONObject();
        try {
            json.put("toggle", toggle);
            // Same time encoding as the full overload, e.g. 22:00 to 6:30 gives begin "2200" and
            // end "630".
            String begin = String.format(Locale.getDefault(), "%d%02d", beginHour, beginMin);
            String end = String.format(Locale.getDefault(), "%d%02d", endHour, endMin);
            json.put("begin", begin);
            json.put("end", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendSecureCommand(camera, "moving", json.toString());
    }

    /**
     * Sends toggle and the two corner points only, without mode or time window.
     */
    public static Head setMovingAlarm(final Camera camera, final int toggle, final float p1x, final float p1y, final float p2x, final float p2y) {
        JSONObject json = new JSONObject();
        try {
            json.put("toggle", toggle);
            json.put("p1x", p1x);
            json.put("p1y", p1y);
            json.put("p2x", p2x);
            json.put("p2y", p2y);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendSecureCommand(camera, "moving", json.toString());
    }


    /**
     * 获取设备相关信息
     */
    public static CameraSettings getCameraSetting(final Camera camera) {
        // Requests device info with fixed key "getInfo" and value "1".
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("sn", camera.getSn());
        map.put("sn_token", camera.getSnToken());
        map.put("command", "getInfo");
        map.put("key", "getInfo");
        map.put("value", "1");
        CameraSettings clientResult;
        PushValues t2 = RequestClient.getInstance().postWithSession(map, "%DEFAULT_DOMAIN%/app/command", PushValues.class);
        // There are three outcomes. A request error gives an empty CameraSettings carrying only
        // the error code, with no message. A reply whose data cannot be read gives -2 and "Json
        // error!". Otherwise the payload object gets the envelope's code, here 0, and message.
        if (t2.getErrorCode() == 0) {
            clientResult = t2.getData(CameraSettings.class);
            if (clientResult == null) {
                clientResult = new CameraSettings();
                clientResult.errorCode = -2;
                clientResult.errorMsg = "Json error!";
                return clientResult;
            } else {
                clientResult.errorCode = t2.getErrorCode();
                clientResult.errorMsg = t2.getErrorMsg();
            }
        } else {
            clientResult = new CameraSettings();
            clientResult.errorCode = t2.errorCode;
        }
        return clientResult;
    }

    /**
     * 获取sdcard录像信息
     */
    public static SDRecordData getSDRecordData(final Camera camera) {
        // Same unwrapping as getCameraSetting, but the map has no key or value entries.
        Logger.debug("getSDRecordData...");
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("sn", camera.getSn());
        map.put("sn_token", camera.getSnToken());
        map.put("command", "getRecordIndex");
        SDRecordData clientResult;
        PushValues t2 = RequestClient.getInstance().postWithSession(map, "%DEFAULT_DOMAIN%/app/command", PushValues.class);
        if (t2.getErrorCode() == 0) {
            clientResult = t2.getData(SDRecordData.class);
            if (clientResult == null) {
                clientResult = new SDRecordData();
                clientResult.errorCode = -2;
                clientResult.errorMsg = "Json error!";
                return clientResult;
            } else {
                clientResult.errorCode = t2.getErrorCode();
                clientResult.errorMsg = t2.getErrorMsg();
            }
        } else {
            clientResult = new SDRecordData();
            clientResult.errorCode = t2.errorCode;
        }
        return clientResult;
    }

    /**
     * 发送设置命令
     */
    public static Head setCmd(final Camera camera, final String key, final int value) {
        // The int is sent as text, e.g. 1 becomes "1". Unlike drive, this always uses
        // postWithSession.
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("sn", camera.getSn());
        map.put("sn_token", camera.getSnToken());
        map.put("command", "setDevice");
        map.put("key", key);
        map.put("value", String.valueOf(value));
        Head requestAwaitPush = RequestClient.getInstance().postWithSession(map, "%DEFAULT_DOMAIN%/app/command", Head.class);
        return requestAwaitPush;
    }

    /**
     * Shared by the setMovingAlarm overloads. value is already a JSON string, so String.valueOf
     * passes its text through unchanged.
     */
    private static Head sendSecureCommand(Camera camera, String key, String value) {
        TreeMap params = new TreeMap();
        params.put("sn", camera.getSn());
        params.put("sn_token", camera.getSnToken());
        params.put("command", "secure");
        params.put("key", key);
        params.put("value", String.valueOf(value));
        return RequestClient.getInstance().postWithSession(params, "%DEFAULT_DOMAIN%/app/command", Head.class);

    }

    /**
     * 查询服务器上的摄像头绑定状态
     */
    public static BindResult adkIfCameraActivated(String ts) {
        // Sends only ts, through post rather than postWithSession, to the bind endpoint.
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("ts", ts);
        BindResult s = RequestClient.getInstance().post(map, "%DEFAULT_DOMAIN%/app/bind", BindResult.class);

        return s;
    }

    /**
     * 获取指定日期时间范围内的侦测事件列表
     *
     * @param sday   ：开始日期
     * @param eday：结束日期
     * @param count  ：每页条数
     * @param page   ：第几页
     * @param sort   ：排序
     */
    public static CloudRecordDayList loadCloudRecordList(Camera cam, String sday, String eday, int count, int page, int sort) {
        // sday and eday go through unchanged, while the ints are sent as text, e.g. count 20, page
        // 1, sort 0 become "20", "1", "0".
        TreeMap params = new TreeMap();
        params.put("sn", cam.getSn());
        params.put("sn_token", cam.getSnToken());
        params.put("sday", sday);
        params.put("eday", eday);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        params.put("sort", String.valueOf(sort));
        return RequestClient.getInstance().post(params, "%DEFAULT_DOMAIN%/cloud/eventList", CloudRecordDayList.class);

    }
}
