/*
 * Performs an HTTP POST of a MultipartEntity on the AsyncTask worker thread. The body is streamed
 * through ProgressOutputStream, so every counted write updates the percentage through
 * publishPercent. The response body is read as text only for HTTP 200. Any other status or
 * exception produces null, which onPostExecute passes to the callback.
 */
package com.belsatra.weixiao.controller.utils;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 multipart/form-data 方式把一个 MultipartEntity POST 到 execute(url) 给出的地址。
 * 上传在后台线程进行，开始、进度和结果通过 UploadCallback 在主线程回调；
 * 失败时 onFinished 收到 null，取消时回调 onCancelled。
 */
public class UploadTask extends ProgressTask {

	private static final String TAG = "UploadTask";

	/** onFinished 收到服务器返回的文本，失败时为 null */
	public interface UploadCallback extends ProgressTask.Callback {
	}

	private final MultipartEntity entity;

	public UploadTask(MultipartEntity entity, UploadCallback callback) {
		super(callback);
		this.entity = entity;
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			// Only the first URL passed to execute is used.
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			// The entity supplies the multipart content type, including its boundary.
			connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			final long total = entity.getContentLength();
			// A known length enables fixed-length streaming so the body is not buffered in memory.
			// Otherwise chunked mode with the default chunk size is used, and no progress is
			// published because total is not positive.
			if (total > 0) {
				connection.setFixedLengthStreamingMode(total);
			} else {
				connection.setChunkedStreamingMode(0);
			}
			OutputStream out = new ProgressOutputStream(connection.getOutputStream(), total);
			// If the task is cancelled, the next array write throws and the catch returns null,
			// and AsyncTask then calls onCancelled instead of onPostExecute.
			entity.writeTo(out);
			out.flush();
			out.close();

			// getResponseCode blocks until the server answers the fully sent body.
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "upload failed, HTTP " + code);
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			in.close();
			// The response is decoded as UTF-8 whatever charset the server declares.
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "upload failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				// The connection is released on every path.
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (callback != null) {
			callback.onFinished(result);
		}
	}

	/**
	 * 统计已写出的字节数，按百分比发布进度。
	 */
	private class ProgressOutputStream extends FilterOutputStream {
		private final long total;
		private long written;

		ProgressOutputStream(OutputStream out, long total) {
			super(out);
			this.total = total;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Cancellation is checked before each array write, so a running upload stops at the
			// next buffer.
			if (isCancelled()) {
				throw new IOException("cancelled");
			}
			// This writes to the wrapped stream directly. FilterOutputStream's default array write
			// would call write(int) once per byte and count every byte a second time.
			out.write(b, off, len);
			report(len);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			report(1);
		}

		/**
		 * written is a running total, so three 4096-byte writes out of 16384 give 12288 * 100 /
		 * 16384 = 75 percent.
		 */
		private void report(int len) {
			written += len;
			publishPercent(written, total);
		}
	}
}
