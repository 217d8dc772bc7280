/*
 * Shows one file's details and gets a local copy of it, in modes chosen by the "decide" extra. 1
 * is a local file picked for an approval, 2 is an approval document downloaded from a URL to a
 * path derived from its name, and any other value is a FileEntity handled through OSSManager. The
 * shared field haveDownload is set by nowStatus or checkFileExista, and setDownLoadUI turns it
 * into visible views. Mode 2 downloads on a thread that reports through loadHandler; OSSManager
 * downloads report through FileEntity callbacks.
 */
package com.belsatra.weixiao.view.activity.cloudstorage;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.CloudStorageController;
import com.belsatra.weixiao.controller.oss.OSSManager;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.FileEntity;
import com.belsatra.weixiao.model.jentity.FileInfoEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.GetFileNameOrExtensionName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 云存储文件详情-文件<p/>
 */
public class FileDetailsFileActivity extends BaseActivity {

	/**
	 * With this "decide" value, delete hands the file back to the caller with RESULT_OK instead of
	 * removing anything.
	 */
	public static final int DECIDE_DOCUMENT_APPROVAL_FILE_ADD = 1;//审批 -- 文件新增;

	private ImageView iv_file_icon;
	private ImageView iv_file_icon_local;
	private TextView tv_name_file;
	private String url, name;
	// 下载状态，0已下载；1下载失败；2未下载；3正在下载中
	private int haveDownload = 0;
	private String thumb;
	private long uid;
	private long fid;
	private long cid;
	/**
	 * Static so that the static openFile can fall back to the mime of the most recently opened
	 * entity.
	 */
	private static String mime;
	private int type;
	private int isUpload;
	private String bucket;
	private String object;
	private boolean forCloud;
	private TextView tv_download_not_start;
	private ProgressBar pb_download;
	private LinearLayout ll_download_fail, ll_foot, ll_start_for_other, ll_share, ll_deleted;
	private TextView tv_download_again, tv_download_end;
	/**
	 * Entity OSSManager already had for this file when the screen opened (decide 0 only), or null
	 * when it had none.
	 */
	private FileEntity startEntity;// 入参
	private int progress;
	private boolean isMaster;
	private Handler loadHandler = null;

	private int decide;//上传需要
	/**
	 * Local path derived from the file name; the decide 2 download writes here, and open and
	 * delete use it.
	 */
	private String approvalDocumentPath;//审批流下载地址
	private FileInfoEntity file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
		this.initData();
		// Receives messages from the startDownloadFile thread: 108 carries progress in arg1, and
		// 109 marks the download complete. It is created after initView and initData, and
		// downloads only start on a click after onCreate returns.
		loadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// 下载进度更新
					case 108:
						int p = 0;
						// arg1 -100 is the failure signal, sent when the target file can't be
						// opened or the transfer throws; it switches the UI to the retry view.
						if (msg.arg1 == -100) {
							haveDownload = 1;
							setDownLoadUI();
						} else {
							// Progress is capped at 100, so arg1 120 shows 100 and arg1 50 shows
							// 50.
							if (msg.arg1 > 100) {
								p = 100;
							} else {
								p = msg.arg1;
							}
							pb_download.setProgress(p);
						}
						break;
					case 109:
						haveDownload = 0;
						setDownLoadUI();
						break;
					default:
						break;
				}
			}
		};
	}

	private void initView() {
		Intent intent = getIntent();
		// decide defaults to 0 when the caller doesn't pass it, as DocumentLocalListActivity's
		// intent doesn't.
		decide = intent.getIntExtra("decide", 0);
		url = intent.getStringExtra("url");
		name = intent.getStringExtra("name");
		// The approval path is derived whenever a name is present, whatever the mode, but only
		// decide 2 reads or writes the file there.
		if (!StringUtil.isEmpty(name)) {
			approvalDocumentPath = FileUtil.getBelsatraFile(name);
		}
		if (decide == DECIDE_DOCUMENT_APPROVAL_FILE_ADD) {
			file = (FileInfoEntity) intent.getSerializableExtra("file");
		} else {
			thumb = intent.getStringExtra("thumb");
			uid = intent.getLongExtra("uid", 0);
			fid = intent.getLongExtra("fid", 0);
			cid = intent.getLongExtra("cid", 0);
			mime = intent.getStringExtra("mime");
			type = intent.getIntExtra("type", 0);
			bucket = intent.getStringExtra("bucket");
			object = intent.getStringExtra("object");
			forCloud = intent.getBooleanExtra("forCloud", false);
			isUpload = intent.getIntExtra("isUpload", 0);
			isMaster = intent.getBooleanExtra("isMaster", false);

			// For every mode except 1, the extras are copied into newEntity, and updateEntity
			// starts as the same object. Download callbacks may later point updateEntity at
			// another entity, while newEntity keeps the original for the open and delete lookups.
			newEntity = new FileEntity();
			newEntity.thumb = thumb;
			newEntity.uid = uid;
			newEntity.fid = fid;
			newEntity.cid = cid;
			newEntity.name = name;
			newEntity.mime = mime;
			newEntity.type = type;
			newEntity.bucket = bucket;
			newEntity.object = object;
			newEntity.url = url;
			newEntity.isUpload = isUpload;
			updateEntity = newEntity;
		}
		// The layout is set after the extras are read but before any findViewById below.
		setContentView(R.layout.activity_file_details_file);
		if (decide == DECIDE_DOCUMENT_APPROVAL_FILE_ADD) {
			updateSubTitleBar("文件预览", -1, null);
		} else {
			updateSubTitleBar(name, -1, null);
		}
		iv_file_icon = (ImageView) findViewById(R.id.iv_file_icon);
		iv_file_icon_local = (ImageView) findViewById(R.id.iv_file_icon_local);
		tv_name_file = (TextView) findViewById(R.id.tv_name_file);
		tv_download_not_start = (TextView) findViewById(R.id.tv_download_not_start);
		pb_download = (ProgressBar) findViewById(R.id.pb_download);
		ll_download_fail = (LinearLayout) findViewById(R.id.ll_download_fail);
		tv_download_again = (TextView) findViewById(R.id.tv_download_again);
		tv_download_end = (TextView) findViewById(R.id.tv_download_end);
		ll_foot = (LinearLayout) findViewById(R.id.ll_foot);
		ll_start_for_other = (LinearLayout) findViewById(R.id.ll_start_for_other);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_deleted = (LinearLayout) findViewById(R.id.ll_deleted);

		// Only decide 0 looks up an existing download. Decide 2 sets haveDownload from file
		// existence in initData, and decide 1 always counts as downloaded.
		if (decide == 0) {
			startEntity = OSSManager.getInstance().checkFile(updateEntity);
			nowStatus(startEntity);
		}

		tv_download_not_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
				UsageReportManager.getInstance().putHit(UsageConstant.ID_FILE_DOWNLOAD);
			}
		});
		tv_download_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新开始下载
				startDownload();
				UsageReportManager.getInstance().putHit(UsageConstant.ID_FILE_DOWNLOAD);
			}
		});

		// Opens the picked path for decide 1, the approval path for decide 2, and otherwise the
		// path OSSManager reports for newEntity; any exception is only logged.
		ll_start_for_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用第三方软件打开文件
				try {
					if (decide == DECIDE_DOCUMENT_APPROVAL_FILE_ADD) {
						startActivity(openFile(file.filePath));
					}else if(decide == 2){
						startActivity(openFile(approvalDocumentPath));
					} else {
						FileEntity entity = OSSManager.getInstance().checkFile(newEntity);
						startActivity(openFile(entity.path));
					}
				} catch (Exception e) {
					Log.e("openFile", "onClick: " + e.toString());
				}
			}
		});

		ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享
				Intent intent = new Intent(FileDetailsFileActivity.this, ShareActivity.class);
				intent.putExtra("fid", fid);
				intent.putExtra("cid", cid);
				// "exclude" gets the same cid value as "cid".
				intent.putExtra("exclude", cid);
				intent.putExtra("forCloud", forCloud);
				startActivity(intent);
			}
		});

		ll_deleted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除文件
				if (decide == DECIDE_DOCUMENT_APPROVAL_FILE_ADD) {
					Intent intent = new Intent();
					intent.putExtra("file", file);
					setResult(RESULT_OK, intent);
					finish();
				} else if(decide == 2){
					// The downloaded copy is removed, and the recheck sets haveDownload to 2 when
					// the file is gone, which brings the download link back.
					FileUtil.delete(approvalDocumentPath);
					checkFileExista();
					setDownLoadUI();
				} else {
					FileEntity entity = OSSManager.getInstance().checkFile(newEntity);
					// The local copy (if the file was downloaded) is deleted before the server
					// removal. If the server call fails, the local file is already gone.
					if (entity != null) {
						OSSManager.getInstance().deleteLocalFile(entity);
					}
					// Cloud files are also removed on the server. The screen closes with RESULT_OK
					// only on success; otherwise a toast shows the server message or a network
					// error and the screen stays open. Local files just close without setting a
					// result.
					if (forCloud) {
						CloudStorageController.getInstance().removeFile(cid, fid, new SimpleCallback() {
							@Override
							public void onCallback(Object data) {
								if (data != null) {
									ResultEntity resultEntity = (ResultEntity) data;
									if (resultEntity.isResult()) {
										setResult(RESULT_OK);
										finish();
									} else {
										if (!StringUtil.isEmpty(resultEntity.getMessage())) {
											ToastUtil.showShortToast(resultEntity.getMessage());
										}
									}
								} else {
									ToastUtil.showShortToast(getString(R.string.network_or_server_error));
								}
							}
						});
					} else {
						finish();
					}
				}
			}
		});
		if (decide == 0) {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_SEE_CLASS_FILE_DETAIL);
		}
	}

	private void initData() {
		if (decide == DECIDE_DOCUMENT_APPROVAL_FILE_ADD) {
			//本地文件
			iv_file_icon.setVisibility(View.GONE);
			iv_file_icon_local.setVisibility(View.VISIBLE);
			// Builds a suffix such as ".docx" from the picked path so the endsWith checks in
			// setFilePreView match.
			String suffix = "." + GetFileNameOrExtensionName.getExtensionName(file.filePath);
			setFilePreView(suffix);
			tv_name_file.setText(file.fileName);
			haveDownload = 0;
			setDownLoadUI();
			ll_share.setVisibility(View.GONE);
		}else if (decide == 2) {
			//本地不存在,要下载
			iv_file_icon.setVisibility(View.GONE);
			iv_file_icon_local.setVisibility(View.VISIBLE);
			// The whole URL is passed, which still matches when the URL ends in the extension; for
			// example ".../plan.xlsx" shows the Excel icon.
			setFilePreView(url);
			tv_name_file.setText(name);
			this.checkFileExista();
			setDownLoadUI();
			ll_share.setVisibility(View.GONE);
		} else {
			iv_file_icon.setVisibility(View.VISIBLE);
			iv_file_icon_local.setVisibility(View.GONE);
			Glide.with(this).load(thumb).centerCrop().into(iv_file_icon);
			tv_name_file.setText(name);

			setDownLoadUI();
			// If OSSManager was already downloading this file when the screen opened, a callback
			// is hooked onto that entity so progress keeps showing.
			if(haveDownload == 3){
				startCallback();
			}
			if (forCloud) {
				//是否是管理员创建的文件
				if (AccountController.isSchoolMaster() || ConfigDao.getInstance().getUID() == uid || (cid != 0 && isMaster)) {
					//创建者/管理员加的文件,会有删除文件的
					ll_deleted.setVisibility(View.VISIBLE);
				} else {
					ll_deleted.setVisibility(View.GONE);
				}
			} else {
				//本地文件肯定能删除
				ll_deleted.setVisibility(View.VISIBLE);
			}
			if (AccountController.isParentOrStudent()) {
				ll_share.setVisibility(View.GONE);
			}
		}
	}

	public void setFilePreView(String suffix) {
		// The match is case-sensitive, so ".DOCX" or any other extension gets the unknown icon.
		if (suffix.endsWith(".doc") || suffix.endsWith(".docx")) {
			iv_file_icon_local.setImageResource(R.drawable.icon_file_word);
		} else if (suffix.endsWith(".xls") || suffix.endsWith(".xlsx")){
			iv_file_icon_local.setImageResource(R.drawable.icon_file_excel);
		} else if (suffix.endsWith(".ppt") || suffix.endsWith(".pptx")) {
			iv_file_icon_local.setImageResource(R.drawable.icon_file_ppt);
		} else if (suffix.endsWith(".pdf")) {
			iv_file_icon_local.setImageResource(R.drawable.icon_file_pdf);
		} else {
			iv_file_icon_local.setImageResource(R.drawable.icon_file_unknow);
		}
	}

	public void checkFileExista(){
		// Sets haveDownload to 0 if the approval document exists locally, otherwise 2; callers
		// must run setDownLoadUI afterwards for the views to follow.
		boolean an = FileUtil.documentApprovalIsExists(approvalDocumentPath);
		if (an) {
			haveDownload = 0;
		} else {
			haveDownload = 2;
		}
	}

	private FileEntity newEntity;
	private FileEntity updateEntity;
	/**
	 * Maps an OSSManager state to haveDownload: null gives 2, 1005 or 1006 give 1, 1001 or 1003
	 * give 3, and 1004 gives 0. Any other state leaves haveDownload unchanged.
	 */
	private void nowStatus(FileEntity entity){
		if(entity == null){
			haveDownload = 2;
		} else {
			if (entity.state == 1005 || entity.state == 1006) {//失败
				haveDownload = 1;
			} else if (entity.state == 1001 || entity.state == 1003) {//下载中
				haveDownload = 3;
			} else if (entity.state == 1004){
				haveDownload = 0;
			}
		}
	}

	/**
	 * Handles the first download click: it shows the progress bar, then fetches from the URL for
	 * decide 2 or asks OSSManager to download updateEntity. The OSSManager callback refreshes
	 * progress and state from updateEntity, and getEntity lets OSSManager substitute the entity it
	 * tracks.
	 */
	private void download(){
		haveDownload = 3;
		setDownLoadUI();
		if(decide == 2){
			//从审批流下载文件
			startDownloadFile(url, name);
		}else{
			OSSManager.getInstance().downloadFile(updateEntity, new FileEntity.FileCallback() {
				@Override
				public void onUpdate() {
					pb_download.setProgress(updateEntity.progress);
					nowStatus(updateEntity);
					setDownLoadUI();
				}

				@Override
				public void getEntity(FileEntity entity) {
					updateEntity = entity;
				}
			});
		}
	}

	/**
	 * Retry from the failure view; the comments below explain which entity is restarted.
	 */
	private void startDownload(){
		haveDownload = 3;
		setDownLoadUI();
		if(decide == 2){
			//从审批流下载文件
			startDownloadFile(url, name);
		}else if (startEntity == null) {
			// Nothing was tracked when the screen opened, so the download started here by
			// download() is restarted; its callback is already on updateEntity.
			OSSManager.getInstance().startDownload(updateEntity);
		}else {
			// Retry resumes from startEntity, the entity found when the screen opened.
			OSSManager.getInstance().startDownload(startEntity);
			startCallback();
		}
	}

	/**
	 * Requires a non-null startEntity. Once getEntity replaces startEntity, onUpdate reads
	 * progress and state from the new object.
	 */
	private void startCallback(){
		startEntity.callback = new FileEntity.FileCallback() {
			@Override
			public void onUpdate() {
				pb_download.setProgress(startEntity.progress);
				nowStatus(startEntity);
				setDownLoadUI();
			}

			@Override
			public void getEntity(FileEntity entity) {
				startEntity = entity;
			}
		};
	}

	/**
	 * Each state shows exactly one of the not-started link, the progress bar, the finished label
	 * or the failure view. The action footer is visible only once downloaded and is otherwise
	 * INVISIBLE, so its space stays reserved. Any other haveDownload value leaves the views as
	 * they were.
	 */
	private void setDownLoadUI() {
		if (haveDownload == 0) {// 已下载
			tv_download_not_start.setVisibility(View.GONE);
			pb_download.setVisibility(View.GONE);
			tv_download_end.setVisibility(View.VISIBLE);
			ll_foot.setVisibility(View.VISIBLE);
			ll_download_fail.setVisibility(View.GONE);
		} else if (haveDownload == 1) {// 下载失败
			tv_download_not_start.setVisibility(View.GONE);
			pb_download.setVisibility(View.GONE);
			tv_download_end.setVisibility(View.GONE);
			ll_foot.setVisibility(View.INVISIBLE);
			ll_download_fail.setVisibility(View.VISIBLE);
			// 文字画下划线
			tv_download_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv_download_again.getPaint().setAntiAlias(true);
		} else if (haveDownload == 2) {// 未开始下载
			tv_download_not_start.setVisibility(View.VISIBLE);
			// 文字画下划线
			tv_download_not_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv_download_not_start.getPaint().setAntiAlias(true);
			pb_download.setVisibility(View.GONE);
			tv_download_end.setVisibility(View.GONE);
			ll_foot.setVisibility(View.INVISIBLE);
			ll_download_fail.setVisibility(View.GONE);
		} else if (haveDownload == 3) {// 正在下载中
			tv_download_not_start.setVisibility(View.GONE);
			pb_download.setVisibility(View.VISIBLE);
			tv_download_end.setVisibility(View.GONE);
			ll_foot.setVisibility(View.INVISIBLE);
			ll_download_fail.setVisibility(View.GONE);
		}
	}

	/**
	 * 用系统的其他应用打开文档
	 */
	public static Intent openFile(String filePath) {
		// Returns null when the file doesn't exist.
		Intent intent = null;
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}

		// The extension is the text after the last dot, lower-cased, so "Plan.DOCX" gives "docx";
		// a name without a dot yields the whole name.
		String end = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
		if (end.equals("ppt") || end.equals("pptx") || end.equals("xls") || end.equals("xlsx") || end.equals("doc")|| end.equals("docx") ||end.equals("pdf") ) {
			// Office and PDF files use the type for their extension, falling back to the stored mime.
			String extMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
			intent = getFileIntent(filePath, extMime != null ? extMime : mime);
		} else {
			// Other files get the wildcard type, so any viewer may offer to handle them.
			intent = getFileIntent(filePath,"*/*");
		}
		return intent;
	}

	public static Intent getFileIntent(String param,String mime) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(param));
		intent.setDataAndType(uri, mime);
		return intent;
	}

	/**
	 * 下载文件
	 */
	public void startDownloadFile(final String url, final String name) {
		// The transfer runs on a new thread and reaches the UI only through loadHandler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL _url = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) _url.openConnection();
					conn.connect();
					// The content length is the denominator for the progress percentage below.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = null;
					try {
						// If the target file can't be opened, the failure message is sent and the
						// thread returns without reading.
						fos = new FileOutputStream(approvalDocumentPath);
					}catch (Exception e) {
						com.belsatra.weixiao.controller.utils.Log.d("Exception", e.toString());
						Message.obtain(loadHandler, 108, -100, -1).sendToTarget();
						return;
					}

					int count = 0;
					byte[] buf = new byte[1024];

					while (true) {
						int numread = is.read(buf);
						count += numread;
						// Progress is bytes read over content length as a percentage; for example,
						// 512 of 2048 bytes gives 25.
						int downloadProgressValue = (int) (((float) count / length) * 100);
						Message.obtain(loadHandler, 108, downloadProgressValue, -1).sendToTarget();
						// A read of 0 or less ends the loop: message 109 marks the file
						// downloaded, then both streams are closed.
						if (numread <= 0) {
							Message.obtain(loadHandler, 109, approvalDocumentPath).sendToTarget(); // 下载完成
							fos.close();
							is.close();
							break;
						}
						fos.write(buf, 0, numread);
					}
				} catch (Exception e) {
					com.belsatra.weixiao.controller.utils.Log.d("Exception", e.toString());
					// On any error the partial file is deleted and the failure message sent.
					FileUtil.delete(approvalDocumentPath);
					Message.obtain(loadHandler, 108, -100, -1).sendToTarget();
				}

			}
		}).start();
	}
}
