// Stand-in for the missing entry point of the 360 statistics SDK (com.qihoo.sdk.report.QHStatAgent) that
// the camera SDK counts its calls through: events and errors are built and stored on the SDK's own thread
// (EventDispatcher, UploadFacade) and ReportTimer hands them to NetworkUploader, which has no statistics
// server here.
package com.qihoo.sdk.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.qihoo.sdk.report.common.ReportSettings;
import com.qihoo.sdk.report.common.StatLogger;
import com.qihoo.sdk.report.event.EventDispatcher;
import com.qihoo.sdk.report.store.UploadFacade;
import com.qihoo.sdk.report.timer.ReportTimer;

import org.json.JSONException;
import org.json.JSONObject;

public final class QHStatAgent {
	/** How urgently data is uploaded; L9 forces the next upload. */
	public enum DataUploadLevel {
		L5, L9
	}

	/** Sampling plan of an event; ReportSettings keeps a rate per plan (A is every event). */
	public enum SamplingPlan {
		A
	}

	/** Upload ticks a start of the timer runs before it stops. */
	private static final long TICKS_PER_START = 3;

	private static Context appContext;
	private static Handler handler;

	private QHStatAgent() {
	}

	private static synchronized Handler getHandler() {
		if (handler == null) {
			HandlerThread thread = new HandlerThread("QHStatAgent");
			thread.start();
			handler = new Handler(thread.getLooper());
		}
		return handler;
	}

	/** The application context given to init, or null before it. */
	public static synchronized Context getContext() {
		return appContext;
	}

	public static void init(Context context) {
		synchronized (QHStatAgent.class) {
			appContext = context.getApplicationContext();
		}
		UploadFacade.init(appContext);
		ReportTimer.getInstance(appContext).start2(TICKS_PER_START);
	}

	public static void setChannel(Context context, String channel) {
		ReportSettings.setChannel(context, channel);
	}

	/** Counts one event of that id; nothing happens without a context. */
	public static void onEvent(Context context, String eventId) {
		if (context == null) {
			return;
		}
		EventDispatcher.postEvent(getHandler(), context.getApplicationContext(), eventId, null, null, 1,
				DataUploadLevel.L5, SamplingPlan.A, null, null);
	}

	/** Stores an error text under the tag of what raised it. */
	public static void onError(final Context context, final String errorText, final String tag) {
		if (context == null) {
			return;
		}
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				JSONObject extra = new JSONObject();
				try {
					extra.put("tag", tag);
					extra.put("time", System.currentTimeMillis());
				} catch (JSONException e) {
					StatLogger.logError("Error", "", e);
				}
				UploadFacade.reportException(context, errorText, extra, true);
			}
		});
	}
}
