package com.belsatra.weixiao.controller.utils;

import android.os.AsyncTask;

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
public class DownloadTask extends AsyncTask<String, Integer, String> {

	private static final String TAG = "DownloadTask";

	public interface DownloadCallback {
		void onStart();

		void onProgress(Integer... values);

		void onCancelled();

		/**
		 * @param result 下载好的文件路径
		 */
		void onFinished(String result);
	}

	private final String savePath;
	private final DownloadCallback callback;

	public DownloadTask(String savePath, DownloadCallback callback) {
		this.savePath = savePath;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onStart();
		}
	}

	@Override
	protected String doInBackground(String... urls) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		boolean done = false;
		try {
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			connection.connect();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "download failed, HTTP " + connection.getResponseCode());
				return null;
			}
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
			int lastPercent = -1;
			while ((count = input.read(data)) != -1) {
				if (isCancelled()) {
					return null;
				}
				output.write(data, 0, count);
				total += count;
				if (fileLength > 0) {
					int percent = (int) (total * 100 / fileLength);
					if (percent != lastPercent) {
						lastPercent = percent;
						publishProgress(percent);
					}
				}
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
			if (!done) {
				new File(savePath).delete();
			}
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

	@Override
	protected void onPostExecute(String result) {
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
