// Stand-in for the 360 camera SDK's missing push service (com.qihoo.jiasdk.service.MessageService), which
// keeps the user's push connection to the 360 cloud. The address of that server is not known here: set
// pushHost ("name:port") to connect a PushClient; unset, start only marks the service running for the
// user and nothing arrives. Pushes that come are parsed and handed to the SDK's receivers.
package com.qihoo.jiasdk.service;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.jiasdk.CameraPushApi;
import com.qihoo.jiasdk.Qihoo360Camera;
import com.qihoo.jiasdk.QihooCallback;
import com.qihoo.jiasdk.QihooPushCallback;
import com.qihoo.jiasdk.entity.Event;
import com.qihoo.jiasdk.entity.Push;
import com.qihoo.jiasdk.json.GsonHolder;
import com.qihoo.jiasdk.json.Logger;
import com.qihoo.jiasdk.net.NetRequest;
import com.qihoo.jiasdk.net.packet.Frame;
import com.qihoo.jiasdk.net2.ConnectionListener;
import com.qihoo.jiasdk.net2.PushClient;

import java.util.List;

public final class MessageService {
	/** Socket states given to onMsgSocketStateChanged. */
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTED = 1;

	/** "name:port" of the push server; null means no connection is made. */
	public static String pushHost;

	private static boolean running;
	private static PushClient client;

	private MessageService() {
	}

	/** Starts the push service for the user; does nothing while it already runs. */
	public static synchronized void start(String usid, Context context) {
		if (running) {
			return;
		}
		running = true;
		Logger.debug("MessageService start usid:" + usid);
		if (!TextUtils.isEmpty(pushHost)) {
			client = new PushClient(pushHost, new PushListener());
		}
	}

	public static synchronized void stop() {
		running = false;
		if (client != null) {
			client.close();
			client = null;
		}
	}

	public static boolean isRunning() {
		return running;
	}

	public static synchronized boolean isConnected() {
		return client != null && client.isConnected();
	}

	private static void notifyState(int state, String msg) {
		QihooCallback callback = Qihoo360Camera.getQihooCallback();
		if (callback != null) {
			callback.onMsgSocketStateChanged(state, msg);
		}
		QihooPushCallback pushCallback = CameraPushApi.getQihooPushCallback();
		if (pushCallback != null) {
			pushCallback.onMsgSocketStateChanged(state, msg);
		}
	}

	/**
	 * One frame is one push as JSON. A command result (type 4) answers a request waiting in NetRequest; a
	 * secure event (type 3) also goes out as an Event; every push goes to the push callback.
	 */
	static void handleFrame(Frame frame) {
		String json;
		try {
			json = new String(frame.getPayload(), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return;
		}
		Push push;
		try {
			push = GsonHolder.gson.fromJson(json, Push.class);
		} catch (RuntimeException e) {
			Logger.error("bad push:" + json);
			return;
		}
		if (push == null) {
			return;
		}
		if (push.type == Push.Type.TYPE_CMDRST && push.value != null) {
			if (TextUtils.isEmpty(push.value.taskid)) {
				push.value.taskid = push.taskid;
			}
			NetRequest.deliverPush(push.value);
		} else if (!TextUtils.isEmpty(push.taskid)) {
			NetRequest.deliverPush(push);
		}
		QihooPushCallback pushCallback = CameraPushApi.getQihooPushCallback();
		if (pushCallback == null) {
			return;
		}
		pushCallback.onMsgArrived(push);
		if (push.type == Push.Type.TYPE_SECURE && push.value != null) {
			Event event = new Event();
			event.eventTime = push.value.eventtime;
			event.imgKey = push.value.imgKey;
			pushCallback.onEventArrived(event);
		}
	}

	private static final class PushListener implements ConnectionListener {
		@Override
		public void onConnected() {
			notifyState(STATE_CONNECTED, "");
		}

		@Override
		public void onConnectFailed() {
			notifyState(STATE_DISCONNECTED, "connect failed");
		}

		@Override
		public void onMessage(String host, List<Frame> frames) {
			if (frames == null) {
				return;
			}
			for (Frame frame : frames) {
				handleFrame(frame);
			}
		}
	}
}
