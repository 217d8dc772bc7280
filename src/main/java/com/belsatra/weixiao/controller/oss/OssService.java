/*
 * Transfers cloud-drive files over HTTP with one shared OkHttpClient: uploadFile posts the file
 * and its metadata as a multipart form to MainConfig.newBaseUrl, and downloadFile streams
 * entity.url into entity.path. Both run asynchronously and store the Call in entity.task so it can
 * be cancelled. They report through Handler messages whose obj is the entity: ID_UPDATE_PROGRESS
 * after each whole-percent change, then ID_END_REQUEST or ID_REQUEST_FAILURE. Upload progress
 * comes from ProgressBody counting bytes as OkHttp writes them, and download progress from the
 * read loop. In both cases the entity's progress fields are written on OkHttp's worker thread
 * before each message is sent.
 */
package com.belsatra.weixiao.controller.oss;

import android.os.Handler;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.FileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 云端文件（云盘）的上传和下载。
 * <p>
 * 原来的文件存储服务（阿里云 OSS 的 SDK）不在构建里，这里代替它：
 * 上传把文件以 multipart 方式 POST 到学校接口（ac=Yunpan, op=upload，带上 OSSManager 生成的存储名 object），
 * 下载从文件的 url 直接下载到 entity.path。
 * 进度写在 entity 的 progress、currentSize、totalSize、velocity 上并发 OSSManager.ID_UPDATE_PROGRESS；
 * 完成发 ID_END_REQUEST，失败发 ID_REQUEST_FAILURE（消息的 obj 都是 entity）。取消（entity.task.cancel()）不再发消息。
 */
public class OssService {

	private static final String TAG = "OssService";

	private static OssService instance;

	private Handler uploadHandler;
	private Handler downloadHandler;
	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(60, TimeUnit.SECONDS)
			.writeTimeout(60, TimeUnit.SECONDS)
			.build();

	/**
	 * Every call replaces both handlers on the single instance, and the callbacks read these
	 * fields when they fire. Messages from running and later transfers therefore go to the
	 * handlers passed most recently.
	 */
	public static synchronized OssService getInstance(Handler uploadHandler, Handler downloadHandler) {
		if (instance == null) {
			instance = new OssService();
		}
		instance.uploadHandler = uploadHandler;
		instance.downloadHandler = downloadHandler;
		return instance;
	}

	private OssService() {
	}

	/**
	 * 记录进度：已传 current / 共 total 字节，速度按开始以来的平均值（KB/s）
	 */
	private void progress(Handler handler, FileEntity entity, long current, long total, long startTime) {
		// Percent uses integer division, so 25 of 200 bytes gives 12. Velocity turns bytes per
		// millisecond into KB/s: 512000 bytes after 2000 ms gives 512000*1000/1024/2000 = 250. A
		// zero total or zero elapsed time yields 0 instead of dividing by zero.
		entity.currentSize = current;
		entity.totalSize = total;
		entity.progress = total > 0 ? (int) (current * 100 / total) : 0;
		long elapsed = System.currentTimeMillis() - startTime;
		entity.velocity = elapsed > 0 ? (int) (current * 1000 / 1024 / elapsed) : 0;
		handler.obtainMessage(OSSManager.ID_UPDATE_PROGRESS, entity).sendToTarget();
	}

	public void uploadFile(final FileEntity entity) {
		final File file = new File(entity.path);
		final long startTime = System.currentTimeMillis();
		// tagid is MainConfig.sid for scope 0, the cid for scope 1, and empty for any other scope.
		String tagid = entity.scope == 0 ? MainConfig.sid : (entity.scope == 1 ? entity.cid + "" : "");
		RequestBody fileBody = new ProgressBody(RequestBody.create(MediaType.parse("application/octet-stream"), file),
				new ProgressListener() {
					private int lastPercent = -1;

					@Override
					public void onProgress(long written, long total) {
						// Called on OkHttp's writer thread for every chunk written. lastPercent
						// limits messages to one per whole-percent change, at most about 101 per
						// file.
						int percent = total > 0 ? (int) (written * 100 / total) : 0;
						if (percent != lastPercent) {
							lastPercent = percent;
							progress(uploadHandler, entity, written, total, startTime);
						}
					}
				});
		MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("ac", "Yunpan")
				.addFormDataPart("v", "3")
				.addFormDataPart("op", "upload")
				.addFormDataPart("uid", ConfigDao.getInstance().getUID() + "")
				.addFormDataPart("sid", MainConfig.sid)
				.addFormDataPart("cid", entity.cid + "")
				.addFormDataPart("scope", entity.scope + "")
				.addFormDataPart("tagid", tagid)
				.addFormDataPart("name", entity.name + "")
				.addFormDataPart("object", entity.object + "")
				.addFormDataPart("md5", FileUtil.getMD5(file) + "")
				.addFormDataPart("sha1", FileUtil.getSHA1Str(file) + "")
				.addFormDataPart("app", AppUtils.getVersionName())
				.addFormDataPart("file", file.getName(), fileBody)
				.build();
		Request request = new Request.Builder().url(MainConfig.newBaseUrl).post(body).build();
		Call call = client.newCall(request);
		// Stored before enqueue so that entity.task.cancel() can stop the call at any point; a
		// cancelled call sends no failure message.
		entity.task = call;
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!call.isCanceled()) {
					Log.e(TAG, "upload " + entity.path + ": " + e);
					uploadHandler.obtainMessage(OSSManager.ID_REQUEST_FAILURE, entity).sendToTarget();
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read in full and closed before the result is judged. ID_END_REQUEST
				// needs both a successful HTTP status and JsonUtils.isSuccess on the reply text.
				String text = response.body() == null ? null : response.body().string();
				response.close();
				if (response.isSuccessful() && JsonUtils.isSuccess(text)) {
					uploadHandler.obtainMessage(OSSManager.ID_END_REQUEST, entity).sendToTarget();
				} else if (!call.isCanceled()) {
					Log.e(TAG, "upload " + entity.path + " refused: " + text);
					uploadHandler.obtainMessage(OSSManager.ID_REQUEST_FAILURE, entity).sendToTarget();
				}
			}
		});
	}

	public void downloadFile(final FileEntity entity) {
		final long startTime = System.currentTimeMillis();
		Request request = new Request.Builder().url(entity.url).build();
		Call call = client.newCall(request);
		entity.task = call;
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!call.isCanceled()) {
					Log.e(TAG, "download " + entity.url + ": " + e);
					downloadHandler.obtainMessage(OSSManager.ID_REQUEST_FAILURE, entity).sendToTarget();
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// An HTTP error status or a missing body is reported as a failure without checking
				// for cancellation.
				if (!response.isSuccessful() || response.body() == null) {
					response.close();
					downloadHandler.obtainMessage(OSSManager.ID_REQUEST_FAILURE, entity).sendToTarget();
					return;
				}
				File target = new File(entity.path);
				// Parent folders are created so that a path in a new folder can be opened. The
				// result of mkdirs is not checked; a failure shows up as the FileOutputStream
				// exception below.
				if (target.getParentFile() != null) {
					target.getParentFile().mkdirs();
				}
				// contentLength is -1 when the server sends no length. Percent then stays 0, so
				// only the first chunk reports progress, with totalSize -1.
				long total = response.body().contentLength();
				InputStream in = response.body().byteStream();
				OutputStream out;
				try {
					out = new FileOutputStream(target);
				} catch (IOException e) {
					response.close();
					Log.e(TAG, "download " + entity.url + ": " + e);
					downloadHandler.obtainMessage(OSSManager.ID_REQUEST_FAILURE, entity).sendToTarget();
					return;
				}
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					int lastPercent = -1;
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
						done += count;
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						if (percent != lastPercent) {
							lastPercent = percent;
							progress(downloadHandler, entity, done, total, startTime);
						}
					}
					out.flush();
				} catch (IOException e) {
					// On a read or write error both streams are closed, and the partly written
					// file stays at entity.path.
					out.close();
					response.close();
					if (!call.isCanceled()) {
						Log.e(TAG, "download " + entity.url + ": " + e);
						downloadHandler.obtainMessage(OSSManager.ID_REQUEST_FAILURE, entity).sendToTarget();
					}
					return;
				}
				out.close();
				response.close();
				downloadHandler.obtainMessage(OSSManager.ID_END_REQUEST, entity).sendToTarget();
			}
		});
	}

	private interface ProgressListener {
		void onProgress(long written, long total);
	}

	/**
	 * 写出时统计字节数的请求体
	 */
	private static class ProgressBody extends RequestBody {
		private final RequestBody delegate;
		private final ProgressListener listener;

		ProgressBody(RequestBody delegate, ProgressListener listener) {
			this.delegate = delegate;
			this.listener = listener;
		}

		@Override
		public MediaType contentType() {
			return delegate.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return delegate.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			// total is read once before writing. Each write through the ForwardingSink adds its
			// byteCount and reports the running sum.
			final long total = contentLength();
			Sink counting = new ForwardingSink(sink) {
				long written = 0;

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					super.write(source, byteCount);
					written += byteCount;
					listener.onProgress(written, total);
				}
			};
			BufferedSink buffered = Okio.buffer(counting);
			delegate.writeTo(buffered);
			// The final flush pushes the bytes still held by the Okio buffer into the real sink,
			// so the last progress report reaches total before writeTo returns.
			buffered.flush();
		}
	}
}
