/*
 * Lets the user pick office documents from device storage and then either queues them for cloud
 * upload or returns them to the caller. A background scan of the storage root fills newlist, and
 * handler message 0 then binds it to the list and, in approval mode, pre-ticks files passed in by
 * the caller. Tapping a row toggles its selected flag and updates the running count shown on the
 * done button. In approval mode the done button returns the ticked entries as a result. Otherwise
 * it queues them with OSSManager on a worker thread, and message 1 opens UploadListActivity.
 */
package com.belsatra.weixiao.view.activity.cloudstorage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.oss.OSSManager;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.FileInfoEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.UploadFilesAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.io.File;
import java.util.ArrayList;

public class UploadFilesActivity extends BaseActivity {

	public static final int TYPE_SCHOOL_OR_CLASS_FILES = 0;

	public static final int TYPE_DOCUMENT_APPROVAL_FILES = 2;

	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes. The tap check uses strictly greater, so a file of
	 * exactly this size can still be picked.
	 */
	private static final long MAX_FILE_SIZE = 10 * 1024 * 1024;

	/**
	 * Limits how deep the scan goes into subdirectories. With 2, the root is scanned at count 0,
	 * its children at 1 and grandchildren at 2, and nothing below that.
	 */
	private static int FILE_COUNT = 2;
	private XListView lv_upload_files;
	private UploadFilesAdapter adapter;
	private TextView sub_title_bar_btn_right;
	private RelativeLayout rl_loading;
	/**
	 * Count of entries whose selected flag is true. It appears in the title as "完成(n)" and is
	 * capped at 5 in approval mode.
	 */
	private int selected = 0;
	private String[] typeList = { "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf" };
	/**
	 * Every matching file found by the scan; it backs the adapter and is the source of all
	 * selections.
	 */
	private ArrayList<FileInfoEntity> newlist;
	/**
	 * Entities the caller passed in. It is only read in handler case 0 under the approval-mode
	 * check, the same condition under which it is assigned.
	 */
	private ArrayList<FileInfoEntity> list;
	private Dialog dialog;
	private long cid;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initTitle();
		getData();
	}

	private void initView() {
		Intent intent = getIntent();
		// Defaults to 0 when absent, which upload() maps to scope 0.
		cid = intent.getLongExtra("cid", 0);
		type = intent.getIntExtra("type", 0);
		if (type == TYPE_DOCUMENT_APPROVAL_FILES) {
			list = (ArrayList<FileInfoEntity>) intent.getSerializableExtra("list");
		}
		this.setContentView(R.layout.activity_upload_files);
		lv_upload_files = (XListView) findViewById(R.id.lv_upload_files);
		sub_title_bar_btn_right = (TextView) findViewById(R.id.sub_title_bar_btn_right);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		lv_upload_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileInfoEntity fileInfo = newlist.get((int) id);
				// The size check comes before the toggle, so an oversized file never becomes
				// selected.
				if (fileInfo.size > MAX_FILE_SIZE) {
					showFileTooLargeDialog();
					return;
				}

				// Deselecting is always allowed because the limit needs !fileInfo.selected. For
				// example, at selected == 5 a tap on a ticked row drops the count to 4.
				if (type == TYPE_DOCUMENT_APPROVAL_FILES && selected >= 5
						&& !fileInfo.selected) {
					ToastUtil.showShortToast("最多只能选择5个文件");
				} else {
					fileInfo.selected = !fileInfo.selected;
					if (fileInfo.selected) {
						selected++;
					} else {
						selected--;
					}
					initTitle();
					adapter.notifyDataSetChanged();
				}
			}
		});
		lv_upload_files.setPullLoadEnable(false);
		lv_upload_files.setPullRefreshEnable(false);
		// The spinner stays visible until handler message 0 hides it.
		rl_loading.setVisibility(View.VISIBLE);
	}

	private void initTitle() {
		// Approval mode always has an active done button that returns the picks. In the other mode
		// the button is live only while selected > 0, and then it starts upload().
		if (type == TYPE_DOCUMENT_APPROVAL_FILES) {
			updateLeftSubTitleTextBar("上传文件", "取消", "完成" + "(" + selected + ")", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Collects ticked entries in list order under the extra "list", the same key
					// initView reads on entry.
					ArrayList<FileInfoEntity> entities = new ArrayList<FileInfoEntity>();
					for (FileInfoEntity entity : newlist) {
						if (entity.selected) {
							entities.add(entity);
						}
					}
					Intent intent = new Intent();
					intent.putExtra("list", entities);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		} else {
			if (selected > 0) {
				updateLeftSubTitleTextBar("上传文件", "取消", "完成" + "(" + selected + ")", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						upload();
					}
				});
				sub_title_bar_btn_right.setTextColor(getResources().getColor(R.color.sel_color_title_right_v3));
			} else {
				// A null listener leaves the done button without an action while nothing is
				// ticked.
				updateLeftSubTitleTextBar("上传文件", "取消", "完成", null);
				sub_title_bar_btn_right.setTextColor(getResources().getColor(R.color.text_note_color));
			}
		}
	}

	private void getData() {
		// A new list is created before scanning because checkAndAdd only appends to it.
		newlist = new ArrayList<FileInfoEntity>();
		getFileList();
	}

	private void upload() {
		dialog = CustomDialog.createCustomLoadingDialog(this);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<FileInfoEntity> sendList = new ArrayList<FileInfoEntity>();
				// Scope is 0 when no cid was passed and 1 otherwise.
				int scope = (cid == 0) ? 0 : 1;
				for (int a = 0; a < newlist.size(); a++) {
					FileInfoEntity info = newlist.get(a);
					if (info.selected) {
						sendList.add(info);
					}
				}
				for (int i = 0; i < sendList.size(); i++) {
					FileInfoEntity fileInfo = sendList.get(i);
					OSSManager.getInstance().addToUploadQueue(fileInfo.filePath, cid, scope, fileInfo.fileName);
				}
				// Message 1 is sent only after each selected file has been queued.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so work posted from the scan
	 * task and the upload thread runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				if (type == TYPE_DOCUMENT_APPROVAL_FILES) {
					// Marks the first scanned file whose absolute path equals an incoming entry's
					// path. Incoming entries that are null or have an empty path are skipped.
					for (FileInfoEntity entity : list) {
						if (entity == null || TextUtils.isEmpty(entity.filePath)) {
							continue;
						}
						for (FileInfoEntity listEntity : newlist) {
							if (entity.filePath.equals(listEntity.filePath)) {
								listEntity.selected = true;
								break;
							}
						}
					}
					// The count is taken from the size of the incoming list.
					selected = list.size();
					initTitle();
				}
				adapter = new UploadFilesAdapter(UploadFilesActivity.this, newlist);
				lv_upload_files.setAdapter(adapter);
				rl_loading.setVisibility(View.GONE);
				if (newlist == null || newlist.isEmpty()) {
					showTipsView("暂无相关数据");
				} else {
					hideTipsView();
				}
				break;
			case 1:
				// This is the loading dialog that upload() created and showed.
				dialog.dismiss();
				Intent intent = new Intent(UploadFilesActivity.this, UploadListActivity.class);
				startActivity(intent);
				UsageReportManager.getInstance().putHit(UsageConstant.ID_UPLOAD_FILE);
				UploadFilesActivity.this.finish();
				break;
			}
		};
	};

	public void getFileList() {
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				// The whole scan finishes before message 0 is sent, so the handler binds a
				// complete newlist.
				scanSDCard(null, 0);
				handler.sendEmptyMessage(0);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
			}

		}.execute();
	}

	private void scanSDCard(File filePath, int count) {
		if (filePath == null) {
			filePath = new File(FileUtil.getSDCardPath());
		}
		File[] files;
		if (filePath.isDirectory()) {
			files = filePath.listFiles();
			// listFiles returns null when the directory can't be read.
			if (files == null)
				return;// 找到的文件为空,退出

			for (int i = 0; i < files.length; i++) {
				File tmp = files[i];
				if (tmp.isFile()) {
					String fileName = tmp.getName();
					// Despite its name this holds the bare file name. checkAndAdd stores it as
					// fileName and takes the absolute path from the File itself.
					String filePathTmp = tmp.getName();
					// Names without a dot are skipped. The extension is the text after the last
					// dot, so "a.b.PDF" yields "PDF".
					if (fileName.indexOf(".") >= 0) {
						fileName = fileName.substring(fileName.lastIndexOf(".") + 1);
						checkAndAdd(tmp, fileName, filePathTmp);
					}
				} else if (count < FILE_COUNT) {
					scanSDCard(tmp, count + 1);
				}
			}
		}
	}

	private void checkAndAdd(File file, String fileName, String filePath) {
		for (String ext : typeList) {
			// The match ignores case, so "PDF" matches "pdf", and the entity's type gets the
			// lowercase form from typeList.
			if (ext == null || !ext.equalsIgnoreCase(fileName)) {
				continue;
			}
			FileInfoEntity info = new FileInfoEntity();
			info.fileName = filePath;
			info.filePath = file.getAbsolutePath();
			info.lastModified = file.lastModified();
			info.type = ext;
			info.size = FileUtil.getFileSizes(file);
			newlist.add(info);
		}
	}

	/**
	 * A modal notice: the back key and outside touches can't close it, only the 确定 button.
	 */
	private void showFileTooLargeDialog() {
		Dialog dialog = CustomDialog.createCustomDialogCommon(this, "文件大小不可以超过10M", "确定", null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

}
