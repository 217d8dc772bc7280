// Stand-in for the missing store maker of the 360 statistics SDK
// (com.qihoo.sdk.report.store.StoreFactory): UploadFacade's ReportStore, one file of JSON lines in the
// app's files folder ("qhstat_..._store"). readPending hands out what is stored; clearReported drops that
// part once it was delivered, keeping lines stored since.
package com.qihoo.sdk.report.store;

import android.content.Context;

import com.google.gson.Gson;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.ReportSettings;
import com.qihoo.sdk.report.common.StatLogger;
import com.qihoo.sdk.report.model.ReportInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

final class StoreFactory {
	private static String storePath;

	private StoreFactory() {
	}

	static synchronized void prepare(Context context) {
		storePath = ReportSettings.getFilePath(context, "store");
	}

	static synchronized ReportStore create() {
		return new FileReportStore(new File(storePath));
	}

	private static final class FileReportStore implements ReportStore {
		private final File file;
		/** Bytes handed out by readPending and not yet cleared. */
		private long inFlight;

		FileReportStore(File file) {
			this.file = file;
		}

		private synchronized void append(String line) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file, true);
				out.write((line.replace('\n', ' ') + "\n").getBytes("UTF-8"));
			} catch (IOException e) {
				StatLogger.logError("QHStore", "append", e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
				}
			}
		}

		private void appendRecord(String category, String key, JSONObject content, long duration,
				QHStatAgent.DataUploadLevel level) {
			JSONObject record = new JSONObject();
			try {
				record.put("category", category);
				record.putOpt("key", key);
				record.putOpt("content", content);
				if (duration >= 0) {
					record.put("duration", duration);
				}
				record.put("level", level.name());
			} catch (JSONException e) {
				StatLogger.logError("QHStore", "record", e);
				return;
			}
			append(record.toString());
		}

		@Override
		public void saveRecord(Context context, String category, String reportKey, JSONObject content,
				QHStatAgent.DataUploadLevel level) {
			appendRecord(category, reportKey, content, -1, level);
		}

		@Override
		public void saveEvent(Context context, String category, JSONObject content, QHStatAgent.DataUploadLevel level) {
			appendRecord(category, null, content, -1, level);
		}

		@Override
		public void saveWithDuration(Context context, JSONObject content, long durationMillis,
				QHStatAgent.DataUploadLevel level) {
			appendRecord("duration", null, content, durationMillis, level);
		}

		@Override
		public synchronized byte[] readPending(Context context) {
			if (!file.exists()) {
				inFlight = 0;
				return new byte[0];
			}
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				inFlight = read;
				if (read < data.length) {
					byte[] shorter = new byte[read];
					System.arraycopy(data, 0, shorter, 0, read);
					data = shorter;
				}
			} catch (IOException e) {
				StatLogger.logError("QHStore", "read", e);
				inFlight = 0;
				data = new byte[0];
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
			return data;
		}

		@Override
		public synchronized boolean hasPendingData(Context context) {
			return inFlight > 0;
		}

		@Override
		public synchronized boolean needsUpload(Context context) {
			return file.exists() && file.length() > 0;
		}

		@Override
		public synchronized void clearReported(Context context) {
			if (inFlight <= 0 || !file.exists()) {
				inFlight = 0;
				return;
			}
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(file, "rw");
				long rest = raf.length() - inFlight;
				byte[] tail = new byte[(int) Math.max(0, rest)];
				raf.seek(inFlight);
				raf.readFully(tail);
				raf.seek(0);
				raf.write(tail);
				raf.setLength(tail.length);
			} catch (IOException e) {
				StatLogger.logError("QHStore", "clear", e);
			} finally {
				inFlight = 0;
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException ignored) {
					}
				}
			}
		}

		@Override
		public void saveRaw(Context context, String content) {
			append(content);
		}

		@Override
		public void saveInfo(Context context, ReportInfo reportInfo) {
			JSONObject record = new JSONObject();
			try {
				record.put("category", "info");
				record.put("content", new JSONObject(new Gson().toJson(reportInfo)));
			} catch (JSONException e) {
				StatLogger.logError("QHStore", "info", e);
				return;
			}
			append(record.toString());
		}
	}
}
