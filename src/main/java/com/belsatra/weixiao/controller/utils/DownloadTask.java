/*
 * doInBackground runs the GET, streams the body in 4 KB chunks to savePath and reports progress
 * through publishPercent. onPostExecute turns a path into onFinished and a null into onCancelled.
 * The done flag is set only after the whole body is copied, so every other exit deletes the
 * partial file in finally.
 */
package com.belsatra.weixiao.controller.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把 execute(url) 给出的地址下载到构造时给出的文件。
 * 开始、进度（百分比）在主线程回调；成功时 onFinished 收到保存的路径，
 * 失败或取消时删除不完整的文件并回调 onCancelled。
 */
public class DownloadTask extends ProgressTask {

	private static final String TAG = "DownloadTask";

	/** onFinished 收到下载好的文件路径 */
	public interface DownloadCallback extends ProgressTask.Callback {
	}

	private final String savePath;

	public DownloadTask(String savePath, DownloadCallback callback) {
		super(callback);
		this.savePath = savePath;
	}

	@Override
	protected String doInBackground(String... urls) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		boolean done = false;
		try {
			// Only the first URL passed to execute is used.
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			connection.connect();
			// Any status other than 200, including a redirect, returns null, so the callback gets
			// onCancelled.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "download failed, HTTP " + connection.getResponseCode());
				return null;
			}
			// The value is -1 when the server sends no length, and it is passed to publishPercent
			// as is.
			long fileLength = connection.getContentLength();
			File file = new File(savePath);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			input = connection.getInputStream();
			output = new FileOutputStream(file);
			byte[] data = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// Cancellation is checked between chunks. Returning here leaves done false, so the
				// partial file is deleted.
				if (isCancelled()) {
					return null;
				}
				output.write(data, 0, count);
				total += count;
				publishPercent(total, fileLength);
			}
			done = true;
			return savePath;
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + e);
			return null;
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}
			if (connection != null)
				connection.disconnect();
			// This covers HTTP errors, exceptions and cancellation alike. On an HTTP error the
			// file may not exist yet, and the delete then does nothing.
			if (!done) {
				new File(savePath).delete();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// callback is inherited from ProgressTask. A task with no callback simply finishes
		// silently.
		if (callback == null) {
			return;
		}
		if (result != null) {
			callback.onFinished(result);
		} else {
			callback.onCancelled();
		}
	}
}
