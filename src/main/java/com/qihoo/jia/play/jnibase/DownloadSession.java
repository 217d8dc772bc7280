/*
 * Drives one native download on a Handler's looper. open, close and pause only post messages, and
 * the looper thread turns them into native calls. Native events whose context matches this session
 * are posted again and delivered to the callback on that same looper. The handle from nativeOpen
 * marks the session as opened. The context read from it is what ties later events to this session.
 */
package com.qihoo.jia.play.jnibase;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DownloadSession extends Handler {

	private static final String TAG = "DownloadSession";

	public interface DownloadSessionCallback {
		void onDownloadSessionOpen(boolean result);

		void onDownloadSessionOpenResult(long context, int result);

		void onDownloadSessionCloseResult(long context, int result);

		void onDownloadSessionProgress(long context, int progress);

		void onDownloadSessionError(long context, int error);

		void onDownloadSessionOver(long context, boolean succeeded);
	}

	private long mJPHandle = 0;
	/**
	 * Non-zero only between a successful open message and a close message; isOpened reads it.
	 */
	private long mDlHandle = 0;
	/**
	 * Zero until the first open succeeds and not reset by close, so events carrying the last
	 * context still match afterwards.
	 */
	private long mDlContext = 0;

	private DownloadSessionCallback mCallback = null;

	public DownloadSession(Looper looper, long jpHandle) {
		super(looper);
		mJPHandle = jpHandle;
	}

	public void setCallback(DownloadSessionCallback callback) {
		mCallback = callback;
	}

	/**
	 * Returns at once; the outcome arrives later through onDownloadSessionOpen on the looper
	 * thread.
	 */
	public void open(String url, int startAt, String decryptKey, String filePath) {
		DownloadInfo dlInfo = new DownloadInfo();
		dlInfo.mUrl = url;
		dlInfo.mStartAt = startAt;
		dlInfo.mDecryptKey = decryptKey;
		dlInfo.mFilePath = filePath;

		Message msg = obtainMessage();
		msg.what = 60;
		msg.obj = dlInfo;
		sendMessage(msg);
	}

	public boolean isOpened() {
		return mDlHandle != 0;
	}

	public void close() {
		sendEmptyMessage(61);
	}

	public long getContext() {
		return mDlContext;
	}

	public void pause(boolean pause) {
		Message msg = obtainMessage();
		msg.what = 62;
		msg.arg1 = pause ? 1 : 0;
		sendMessage(msg);
	}

	/**
	 * Called by JPlayer for each native event until one session claims it; returns true when
	 * claimed. Before any successful open, mDlContext is 0, so only events with context 0 match.
	 * Codes 1300 to 1304 become messages 65 to 69, with 1303 going to 68 and 1304 to 69. The long
	 * argument is cut to an int in arg2.
	 */
	public boolean handleNativeEvent(int event, long context, long arg, int handle) {
		boolean handled = false;

		if (context == mDlContext) {
			handled = true;

			switch (event) {
			case 1300: {
				Message msg = obtainMessage();
				msg.what = 65;
				msg.obj = context;
				msg.arg2 = (int) arg;
				sendMessage(msg);
			}
				break;
			case 1301: {
				Message msg = obtainMessage();
				msg.what = 66;
				msg.obj = context;
				msg.arg2 = (int) arg;
				sendMessage(msg);
			}
				break;
			case 1302: {
				Message msg = obtainMessage();
				msg.what = 67;
				msg.obj = context;
				msg.arg2 = (int) arg;
				sendMessage(msg);
			}
				break;
			case 1304: {
				Message msg = obtainMessage();
				msg.what = 69;
				msg.obj = context;
				msg.arg2 = (int) arg;
				sendMessage(msg);
			}
				break;
			case 1303: {
				Message msg = obtainMessage();
				msg.what = 68;
				msg.obj = context;
				msg.arg2 = (int) arg;
				sendMessage(msg);
			}
				break;
			default:
				handled = false;
				break;
			}
		}

		return handled;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 60: {
			DownloadInfo dlInfo = (DownloadInfo) msg.obj;
			// Runs on the looper thread, so nativeOpen never runs on the thread that called open.
			mDlHandle = nativeOpen(mJPHandle, dlInfo.mUrl, dlInfo.mStartAt, dlInfo.mDecryptKey, dlInfo.mFilePath);
			if (mCallback != null) {
				// Fires before mDlContext is updated, so getContext inside this callback still
				// returns the previous value.
				mCallback.onDownloadSessionOpen(mDlHandle != 0);
			}

			if (mDlHandle != 0) {
				mDlContext = nativeGetContext(mDlHandle);
			}
		}
			break;
		case 61: {
			nativeClose(mDlHandle);
			// Zeroing the handle makes isOpened false, and JPlayer.release then skips this
			// session.
			mDlHandle = 0;
		}

			break;
		case 62: {
			boolean pause = (msg.arg1 == 1);
			nativePause(mDlHandle, pause);
		}
			break;

		case 65: {
			if (mCallback != null) {
				mCallback.onDownloadSessionOpenResult((long) msg.obj, msg.arg2);
			}
		}
			break;
		case 66: {
			if (mCallback != null) {
				mCallback.onDownloadSessionCloseResult((long) msg.obj, msg.arg2);
			}
		}
			break;
		case 67: {
			if (mCallback != null) {
				mCallback.onDownloadSessionProgress((long) msg.obj, msg.arg2);
			}
		}
			break;
		case 69: {
			if (mCallback != null) {
				mCallback.onDownloadSessionError((long) msg.obj, msg.arg2);
			}
		}
			break;
		case 68: {
			if (mCallback != null) {
				// Any non-zero argument counts as success.
				mCallback.onDownloadSessionOver((long) msg.obj, msg.arg2 != 0 ? true : false);
			}
		}
			break;
		default:
			break;
		}
	}

	private native long nativeOpen(long jpHandle, String url, int startAt, String decryptKey, String filePath);

	private native long nativeGetContext(long handle);

	private native int nativeClose(long handle);

	private native int nativePause(long handle, boolean pause);

	/**
	 * Carries the open arguments through msg.obj to the looper thread.
	 */
	private class DownloadInfo {
		String mUrl;
		int mStartAt;
		String mDecryptKey;
		String mFilePath;
	}
}
