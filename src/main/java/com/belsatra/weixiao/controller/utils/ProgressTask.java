/*
 * Base class for background transfers that report progress as whole percentages. Subclasses supply
 * doInBackground and onPostExecute and call publishPercent from the worker thread. The callback
 * may be null, and every hook checks for that.
 */
package com.belsatra.weixiao.controller.utils;

import android.os.AsyncTask;

/**
 * DownloadTask 与 UploadTask 共用：execute(url) 在后台传输，开始、进度（百分比）和取消通过 Callback 在主线程回调，
 * 结果由子类的 onPostExecute 交给 onFinished。
 */
public abstract class ProgressTask extends AsyncTask<String, Integer, String> {

	public interface Callback {
		void onStart();

		/**
		 * Receives the varargs from publishProgress, and publishPercent always passes a single
		 * percent value.
		 */
		void onProgress(Integer... values);

		void onCancelled();

		void onFinished(String result);
	}

	protected final Callback callback;
	/**
	 * This starts at -1 so that the first computed percent, even 0, is always published.
	 */
	private int lastPercent = -1;

	protected ProgressTask(Callback callback) {
		this.callback = callback;
	}

	/**
	 * 已传 done 字节、共 total 字节（未知时不发布）；百分比变了才发布进度。
	 */
	protected void publishPercent(long done, long total) {
		if (total > 0) {
			// Multiplying before dividing keeps precision in long arithmetic, so 512 of 2048 bytes
			// gives 25.
			int percent = (int) (done * 100 / total);
			if (percent != lastPercent) {
				lastPercent = percent;
				publishProgress(percent);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onStart();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (callback != null) {
			callback.onProgress(values);
		}
	}

	@Override
	protected void onCancelled() {
		if (callback != null) {
			callback.onCancelled();
		}
	}
}
