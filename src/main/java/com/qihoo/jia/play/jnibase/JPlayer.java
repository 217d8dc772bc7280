/*
 * Owns the native player handle and one HandlerThread, whose looper serves its own event handler
 * and every session it creates. The constructor starts that thread and posts native init, and
 * until init runs the handle is zero and the create methods return null. Native events enter
 * through onPlayerEvent, are posted to the looper, then offered to each session until one claims
 * them. release closes opened sessions, then posts native release on the same looper.
 */
package com.qihoo.jia.play.jnibase;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class JPlayer {
	private static final String TAG = "JPlayerSession";

	public interface IJPlayerEventListener {
		void onJPlayerInitResult(boolean succeeded);
	}

	/**
	 * Carries onPlayerEvent's arguments through msg.obj; param1 is the context and param2 the
	 * event argument.
	 */
	public static class JPlayerEvent {
		public int event;
		public long param1;
		public long param2;
		public int handle;
	}

	/**
	 * Written on the looper thread by message 1 and read by the create methods on the caller's
	 * thread.
	 */
	private long mJPHandle = 0;
	private IJPlayerEventListener mListener = null;

	/**
	 * All three lists are read and changed only under synchronized(this).
	 */
	private ArrayList<LiveSession> mLiveSessionList = new ArrayList<LiveSession>();
	private ArrayList<VodSession> mVodSessionList = new ArrayList<VodSession>();
	private ArrayList<DownloadSession> mDlSessionList = new ArrayList<DownloadSession>();

	/**
	 * Shared looper: every session's messages and this class's events run one at a time on this
	 * thread.
	 */
	private HandlerThread mHandlerThread = new HandlerThread("JPlayer");
	private EventHandler mEventHandler = null;



	public JPlayer(IJPlayerEventListener listener) {
		mListener = listener;

		// The thread must be started before getLooper, which returns null for a thread that is not
		// alive.
		mHandlerThread.start();
		mEventHandler = new EventHandler(mHandlerThread.getLooper());
		mEventHandler.sendEmptyMessage(1);
	}

	public static void setLogPrint(boolean enableConsoleLog, boolean enableFileLog, String logFileName) {
		nativeSetLogPrint(enableConsoleLog, enableFileLog, logFileName);
	}

	public static class FeatureType {
		public static final int FEATURE_AEC = 1;
	}

	public static void enableFeature(int featureType, boolean enable) {
		nativeEnableFeature(featureType, enable);
	}

	public static class LatencyType {
		public static final int TYPE_REALTIME = 0;
		public static final int TYPE_SMOOTH = 1;
		public static final int TYPE_VERY_SMOOTH = 2;
	}

	public static void setDeviceInfo(String deviceBrandInfo, String deviceModelInfo) {
		nativeSetDeviceInfo(deviceBrandInfo, deviceModelInfo);
	}

	/**
	 * Keys for setVqeParam.
	 */
	public static final int VQE_KEY_FAR_CACHE_SIZE = 0;
	public static final int VQE_KEY_FAR_ADJ = 1;
	public static final int VQE_KEY_NEAR_NS = 2;
	public static final int VQE_KEY_NEAR_ADJ = 3;
	public static final int VQE_KEY_NEAR_VAD = 4;

	public static void setVqeParam(int paramKey, int paramValue) {
		nativeSetVqeParam(paramKey, paramValue);
	}

	/**
	 * Only opened sessions are closed and dropped from the lists; unopened ones stay. Each close
	 * posts its message to the shared looper before message 2 is posted, so the native closes run
	 * before nativeRelease.
	 */
	public void release() {
		synchronized(this) {            
		    Iterator<LiveSession> it = mLiveSessionList.iterator();
		    while (it.hasNext()) {
		        LiveSession ls = it.next();
		        if (ls != null && ls.isOpened()) {
		            ls.close();
		            it.remove();
		        }
		    }
		    Iterator<VodSession> it2 = mVodSessionList.iterator();
		    while (it2.hasNext()) {
		        VodSession vs = it2.next();
		        if (vs != null && vs.isOpened()) {
		            vs.close();
		            it2.remove();
		        }
		    }
		    Iterator<DownloadSession> it3 = mDlSessionList.iterator();
		    while (it3.hasNext()) {
		        DownloadSession ds = it3.next();
		        if (ds != null && ds.isOpened()) {
		            ds.close();
		            it3.remove();
		        }
		    }
        }

		mEventHandler.sendEmptyMessage(2);
	}

	/**
	 * Returns null until init has run with a non-zero handle, so callers should wait for
	 * onJPlayerInitResult(true).
	 */
	public LiveSession createLiveSession() {
		if (mJPHandle == 0) {
			return null;
		}

		LiveSession ls = new LiveSession(mHandlerThread.getLooper(), mJPHandle);
		synchronized (this) {
            mLiveSessionList.add(ls);
		}

		return ls;
	}

	/**
	 * Only unregisters the session from event routing; it does not close it.
	 */
	public void destroyLiveSession(LiveSession ls) {
        synchronized (this) {
            if (mLiveSessionList.contains(ls)) {
                mLiveSessionList.remove(ls);
            }
        }
	}

	public VodSession createVodSession() {
		if (mJPHandle == 0) {
			return null;
		}

		VodSession vs = new VodSession(mHandlerThread.getLooper(), mJPHandle);
        synchronized (this) {
            mVodSessionList.add(vs);
        }

		return vs;
	}

	public void destroyVodSession(VodSession vs) {
        synchronized (this) {
            if (mVodSessionList.contains(vs)) {
                mVodSessionList.remove(vs);
            }
        }
	}

	public DownloadSession createDownloadSession() {
		if (mJPHandle == 0) {
			return null;
		}

		DownloadSession ds = new DownloadSession(mHandlerThread.getLooper(), mJPHandle);
        synchronized (this) {
            mDlSessionList.add(ds);
        }
        
		return ds;
	}

	public void destroyDownloadSession(DownloadSession ds) {
        synchronized (this) {
            if (mDlSessionList.contains(ds)) {
                mDlSessionList.remove(ds);
            }
        }
	}

	/**
	 * Runs on the looper thread under the lock, offering the event to live, then VOD, then
	 * download sessions; the first to claim it ends the search.
	 */
	public void handlePlayerEvent(int event, long context, long arg, int handle) {
	    synchronized (this) {
	        Iterator<LiveSession> it = mLiveSessionList.iterator();
            while (it.hasNext()) {
                LiveSession ls = it.next();
                if (ls != null) {
                    if (ls.handleNativeEvent(event, context, arg, handle)) {
                        return;
                    }
                }
            }

            Iterator<VodSession> it2 = mVodSessionList.iterator();
            while (it2.hasNext()) {
                VodSession vs = it2.next();
                if (vs != null) {
                    if (vs.handleNativeEvent(event, context, arg, handle)) {
                        return;
                    }
                }
            }

            Iterator<DownloadSession> it3 = mDlSessionList.iterator();
            while (it3.hasNext()) {
                DownloadSession ds = it3.next();
                if (ds != null) {
                    if (ds.handleNativeEvent(event, context, arg, handle)) {
                        return;
                    }
                }
            }
        }
	}

	/**
	 * Can be called from any thread; it only packs the event and posts it as message 0, so routing
	 * happens on the looper thread.
	 */
	public void onPlayerEvent(int event, long context, long arg, int handle) {
		Message msg = mEventHandler.obtainMessage();
		msg.what = 0;

		JPlayerEvent playerEvent = new JPlayerEvent();
		playerEvent.event = event;
		playerEvent.param1 = context;
		playerEvent.param2 = arg;
		playerEvent.handle = handle;

		msg.obj = playerEvent;
		mEventHandler.sendMessage(msg);
	}

	/**
	 * Message codes: 0 routes a native event, 1 runs native init, 2 runs native release.
	 */
	private class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				mJPHandle = nativeInit();
				if (mListener != null) {
					mListener.onJPlayerInitResult(mJPHandle != 0);
				}
			}
				break;
			case 2: {
				nativeRelease(mJPHandle);
			}
				break;
			case 0: {
				JPlayerEvent playerEvent = (JPlayerEvent) msg.obj;
				handlePlayerEvent(playerEvent.event, playerEvent.param1, playerEvent.param2, playerEvent.handle);
			}
				break;
			default:
				Log.e(TAG, "Unexpected message type: " + msg.what);
				break;
			}
		}
	}

	static {
		// Loads the four native libraries in this order when the class initializes.
		System.loadLibrary("upixels_pano150_core");
		System.loadLibrary("mwVqeDemo");
        System.loadLibrary("SnxAEC");
        System.loadLibrary("jplayer");
    }

	private static native void nativeSetLogPrint(boolean enableConsoleLog, boolean enableFileLog, String logFileName);
	private static native void nativeEnableFeature(int featureType, boolean enable);
	private static native void nativeSetDeviceInfo(String deviceBrandInfo, String deviceModelInfo);
    private static native void nativeSetVqeParam(int paramKey, int paramValue);

	private native long nativeInit();
	private native void nativeRelease(long handle);
}
