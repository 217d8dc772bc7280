/*
 * Downloads one file from a URL passed in the intent into local storage and opens it with an
 * outside app. initData reads the extras, builds a local name from the file name and id, picks an
 * icon by extension, and sets the button to open or download depending on whether that name
 * already exists. downloadFile runs down_file on a new thread, which streams the body to path and
 * reports start, progress, completion or failure to handler as messages 0, 1, 2 and -1. handler
 * updates the progress bar and button on the main looper. fileSize and downLoadFileSize are
 * written by the download thread and read by handler.
 */
package com.belsatra.weixiao.view.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.view.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadActivity extends BaseActivity {
	
	/**
	 * Must be set before getFullName runs, because that method inserts it into the local name.
	 */
	public String fileId = "";
	private TextView tv_tip, tv_name, tv_download_again;
	private Button btn_open;
	private ImageView iv_top;
	private ProgressBar pb_download;

	private String fileName, fileUrl, path;
	private int fileSize, downLoadFileSize;
	/**
	 * True once a file with the local name exists, either at startup or after a finished download;
	 * it decides whether the main button opens or downloads.
	 */
	private boolean hasFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initUI();
		initData();
	}

	private void initUI() {
		setContentView(R.layout.activity_file_download);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_download_again = (TextView) findViewById(R.id.tv_download_again);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		pb_download = (ProgressBar) findViewById(R.id.pb_download);
		btn_open = (Button) findViewById(R.id.btn_open);
	}

	private void initData() {
		updateSubTitleBar(getString(R.string.title_file_download), -1, null);
		Intent intent = getIntent();
		fileUrl = intent.getStringExtra("fileUrl");
		if (StringUtil.isEmpty(fileUrl)) {
			// finish only schedules the close, so the toast below still shows; the else branch
			// skips the rest of the setup.
			finish();
			ToastUtil.showShortToast("\u6ca1\u6709\u4e0b\u8f7d\u5730\u5740");
		}else{
			fileName = intent.getStringExtra("fileName");
			fileId = intent.getStringExtra("fileId");
			tv_name.setText(fileName);
			// tv_name keeps the original name, while fileName from here on holds the local name
			// used for the path and the icon.
			fileName = getFullName(fileName);
			// May itself finish and hand off to WebViewActivity for an unlisted extension; the
			// setup below still runs afterwards.
			setImageView(fileName);
			path = FileUtil.getFilePath(fileName);
			tv_tip.setText(getString(R.string.tip_file_download, getString(R.string.app_name)));
			pb_download.setVisibility(View.INVISIBLE);
			
			hasFile = FileUtil.fileIsExists(fileName);
			setBtn();
			btn_open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hasFile) {
						openFile();
					} else {
						downloadFile();
					}
				}
			});
			
			tv_download_again.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btn_open.setText(R.string.btn_download);
					tv_download_again.setVisibility(View.INVISIBLE);
					// The new download writes to the same path, replacing the existing file's
					// contents.
					downloadFile();
				}
			});
		}
		
	}

	private void setBtn() {
		if (hasFile) {
			btn_open.setText(R.string.btn_download_open);
			tv_download_again.setVisibility(View.VISIBLE);
		} else {
			btn_open.setText(R.string.btn_download);
			tv_download_again.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 文件在sd卡中的全名（不包括路径，FileUtil中会加上路径）
	 */
	private String getFullName(String fileName) {
		if (!StringUtil.isEmpty(fileName)) {
			int index = fileName.lastIndexOf(".");
			if (index >= 0) {
				String back = fileName.substring(index, fileName.length());
				// For example "report.pdf" with fileId "42" becomes "report_42.pdf"; a name with
				// no dot gets no id.
				fileName = fileName.substring(0, index) + "_" + fileId + back;
			}
			// Slashes and backslashes become underscores, so the name cannot add directories to
			// the path FileUtil builds.
			fileName = fileName.replace('/', '_').replace('\\', '_');
		}
		return fileName;
	}

	/**
	 * 根据不同的文件名，显示不同的图标图片
	 */
	private void setImageView(String fileName) {
		if (StringUtil.isEmpty(fileName)) {
			finish();
			ToastUtil.showShortToast("\u6ca1\u6709\u6587\u4ef6\u540d");
		}else{
			int lastIndex = fileName.lastIndexOf(".");
			// With no dot, lastIndex is -1 and the whole name is taken as the extension; the
			// comparisons are case-sensitive, so "PDF" falls to the last branch.
			String back = fileName.substring(lastIndex + 1, fileName.length());
			if ("xls".equals(back) || "xlsx".equals(back)) {
				iv_top.setImageResource(R.drawable.icon_xls);
			} else if ("doc".equals(back) || "docx".equals(back)) {
				iv_top.setImageResource(R.drawable.icon_doc);
			} else if ("ppt".equals(back) || "pptx".equals(back)) {
				iv_top.setImageResource(R.drawable.icon_ppt);
			} else if ("jpg".equals(back) || "gif".equals(back) || "png".equals(back) || "jpeg".equals(back) || "bmp".equals(back)) {
				iv_top.setImageResource(R.drawable.icon_pic);
			} else if ("rar".equals(back) || "zip".equals(back)) {
				iv_top.setImageResource(R.drawable.icon_zip);
			} else if ("pdf".equals(back)) {
				iv_top.setImageResource(R.drawable.icon_pdf);
			} else if ("txt".equals(back)) {
				iv_top.setImageResource(R.drawable.icon_txt);
			} else {
				iv_top.setImageResource(R.drawable.icon_other);
				// Other file types are not downloaded here: the URL opens in WebViewActivity and
				// this screen closes.
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", fileUrl);
				startActivity(intent);
				finish();
			}
		}
	}

	private void openFile() {
		try {
			Intent intent = FileUtil.openFile(path);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			try {
				// Used when the first intent fails, for example when startActivityForResult throws
				// because no app handles that type; if this fallback fails too, a toast is shown.
				Intent intent = FileUtil.getAllIntent(path);
				startActivityForResult(intent, 0);
			} catch (Exception e1) {
				ToastUtil.showShortToast("\u672c\u624b\u673a\u4e0d\u652f\u6301\u6253\u5f00\u8be5\u7c7b\u578b\u7684\u6587\u4ef6\u3002");
			}
		}
	}

	/**
	 * 下载
	 */
	private void downloadFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					down_file(fileUrl, path);
				} catch (Exception e) {
					sendMsg(-1);
					if (e != null) {
						String error = e.toString();
						// The toast text is chosen from the exception's text. An exception thrown
						// by down_file with message m reads "java.lang.Exception: m", so the part
						// after the first colon, " m" with its leading space, is shown.
						if (error.startsWith("java.io.FileNotFound")) {
							ToastUtil.showShortToast("\u6587\u4ef6\u4e0d\u5b58\u5728");
						} else if (error.startsWith("java.lang.Exception:")) {
							int index = error.indexOf(":");
							ToastUtil.showShortToast(error.substring(index + 1));
						} else if (error.indexOf("not found") >= 0) {
							ToastUtil.showShortToast("\u6587\u4ef6\u4e0d\u5b58\u5728");
						} else {
							ToastUtil.showShortToast(e.toString());
						}
					}
				}
			}
		}).start();
	}

	public void down_file(String url, String path) throws Exception {
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		// -1 when the server gives no length; zero or less aborts before any local file is
		// created.
		fileSize = conn.getContentLength();
		Log.i("value", "length = "+ fileSize);
		if (fileSize <= 0) {
			throw new Exception("\u65e0\u6cd5\u83b7\u77e5\u6587\u4ef6\u5927\u5c0f");
		}
		if (is == null) {
			throw new Exception("\u6587\u4ef6\u4e0d\u5b58\u5728");
		}
		File file = new File(path);
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buf = new byte[1024];
		// Reset so that a repeated download starts the bar from zero.
		downLoadFileSize = 0;
		// Message 0 goes out before the first read so handler sets the bar's maximum before any
		// progress arrives.
		sendMsg(0);
		try {
			while (true) {
				int numread = is.read(buf);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);
				downLoadFileSize += numread;
				// One message per chunk of at most 1024 bytes; for example, a 10,000-byte body
				// produces at least 10 progress messages.
				sendMsg(1);
			}
		} catch (Exception ex) {
			try {
				fos.close();
			} catch (Exception ignored) {
			}
			// Removes the partial file so a later existence check does not treat it as complete.
			file.delete();
			throw ex;
		}

		// Sent before the streams are closed; handler then marks the file as present and switches
		// the button to open.
		sendMsg(2);

		// The streams are closed here only after a normal end; an exception thrown in the loop
		// leaves the input stream open.
		try {
			fos.close();
		} catch (Exception ex) {
			Log.e("error: " + ex.getMessage(), ex);
		}
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception ex) {
			Log.e("error: " + ex.getMessage(), ex);
		}
	}

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					pb_download.setVisibility(View.VISIBLE);
					pb_download.setMax(fileSize);
					btn_open.setEnabled(false);
				// Case 0 falls through to case 1, so right after the maximum is set the bar also
				// shows the current count, which is zero.
				case 1:
					pb_download.setProgress(downLoadFileSize);
					break;
				case 2:
					pb_download.setVisibility(View.INVISIBLE);
					hasFile = true;
					setBtn();
					btn_open.setEnabled(true);
					ToastUtil.showLongToast("\u6587\u4ef6\u5df2\u7ecf\u4e0b\u8f7d\u5230:\nbelsatra/" + fileName);
					break;
				// Sent when a download fails; hides the bar and re-enables the button.
				case -1:
					pb_download.setVisibility(View.INVISIBLE);
					btn_open.setEnabled(true);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
}
