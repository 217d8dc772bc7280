/*
 * Lists cloud files in pages of 20, starting at page 1, with pull-to-refresh and load-more. scope
 * is 0 when no cid above 0 was passed and 1 otherwise, and both go to every getFileList call.
 * Teachers and masters get a title bar add button whose popup opens image upload, file upload, the
 * upload list or local files. Tapping a row opens an image or file detail screen with the file's
 * fields, and any local ACTION_DELETE_DOCUMENT broadcast reloads page 1.
 */
package com.belsatra.weixiao.view.activity.cloudstorage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.CloudStorageController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.FileEntity;
import com.belsatra.weixiao.model.jentity.FileListEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.other.ImageFolderActivity;
import com.belsatra.weixiao.view.adapter.DocumentListAdapter;
import com.belsatra.weixiao.view.customview.CustomPopupListWindow;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 云端文件：学校文件（cid 为 0，scope 0）或班级、部门文件（cid，scope 1）的分页列表，可上传、查看、分享、删除。
 */
public class DocumentActivity extends BaseActivity {

	private static final int PAGE_SIZE = 20;
	/**
	 * Local broadcast action; any sender of it makes this screen reload page 1.
	 */
	public static final String ACTION_DELETE_DOCUMENT = "ACTION_DELETE_DOCUMENT";

	private long cid;
	private int scope;
	private boolean isMaster;
	private boolean isShareToSchool;
	/**
	 * One-based: page 1 replaces the list, and load-more requests page + 1.
	 */
	private int page = 1;

	private XListView lv_document_list;
	private RelativeLayout rl_loading;
	private DocumentListAdapter adapter;
	private ArrayList<FileEntity> list = new ArrayList<FileEntity>();
	private PopupWindow popup;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_list);
		Intent intent = getIntent();
		cid = intent.getLongExtra("cid", 0);
		isMaster = intent.getBooleanExtra("isMaster", false);
		isShareToSchool = intent.getBooleanExtra("isShareToSchool", false);
		// 没有班级（部门）时为学校文件
		scope = cid > 0 ? 1 : 0;
		String title = intent.getStringExtra("title");
		if (StringUtil.isEmpty(title)) {
			title = "云端文件";
		}
		// 只有老师（或班主任）可以上传
		if (isMaster || AccountController.isTeacher()) {
			updateSubTitleBar(title, R.drawable.icon_add_right, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopup();
				}
			});
		} else {
			// -1 hides the right icon, so other users get no upload entry.
			updateSubTitleBar(title, -1, null);
		}

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		// Shown once at start; later refreshes keep the list visible, and every reply hides this
		// view.
		rl_loading.setVisibility(View.VISIBLE);
		lv_document_list = (XListView) findViewById(R.id.lv_document_list);
		lv_document_list.setPullLoadEnable(false);
		lv_document_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData(1);
			}

			@Override
			public void onLoadMore() {
				getData(page + 1);
			}
		});
		adapter = new DocumentListAdapter(this, list, cid, isMaster, isShareToSchool);
		lv_document_list.setAdapter(adapter);
		lv_document_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有下拉刷新的头部，按行 id 取数据
				Object item = adapter.getItem((int) id);
				// Only FileEntity items open; anything else is ignored.
				if (item instanceof FileEntity) {
					openFile((FileEntity) item);
				}
			}
		});

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				getData(1);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DELETE_DOCUMENT);
		// Registered locally, so only broadcasts sent inside this app reach it; onDestroy
		// unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		getData(1);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void getData(final int requestPage) {
		CloudStorageController.getInstance().getFileList(cid, scope, 0, requestPage, PAGE_SIZE, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// Hidden on every reply, whether it succeeded or not.
				rl_loading.setVisibility(View.GONE);
				if (data instanceof FileListEntity) {
					FileListEntity entity = (FileListEntity) data;
					// page changes only on success, so a failed load-more asks for the same page
					// again next time.
					page = requestPage;
					if (requestPage == 1) {
						list.clear();
					}
					if (entity.list != null) {
						list.addAll(entity.list);
					}
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					lv_document_list.setPullLoadEnable(entity.hasNext);
				}
				// Runs for failed replies too, with the empty-state text used when the list has no
				// rows.
				showListResult(data, FileListEntity.class, list.isEmpty(), "还没有文件哦~");
				onLoad();
			}
		});
	}

	private void onLoad() {
		lv_document_list.stopRefresh();
		lv_document_list.stopLoadMore();
		lv_document_list.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	private void openFile(FileEntity entity) {
		Intent intent = new Intent();
		// Type 1 opens the image viewer; every other type opens the general file viewer.
		if (entity.type == 1) {
			intent.setClass(this, FileDetailsImageActivity.class);
		} else {
			intent.setClass(this, FileDetailsFileActivity.class);
		}
		// 下载按 url 取文件（OssService）
		intent.putExtra("url", entity.url);
		intent.putExtra("thumb", entity.thumb);
		intent.putExtra("fid", entity.fid);
		intent.putExtra("cid", cid);
		intent.putExtra("uid", entity.uid);
		intent.putExtra("name", entity.name);
		intent.putExtra("mime", entity.mime);
		intent.putExtra("forCloud", true);
		intent.putExtra("bucket", entity.bucket);
		intent.putExtra("object", entity.object);
		intent.putExtra("type", entity.type);
		intent.putExtra("isMaster", isMaster);
		startActivity(intent);
	}

	private void showPopup() {
		// Built once and reused; later taps only show it again.
		if (popup == null) {
			String[] itemText = new String[] { "上传图片", "上传文件", "上传列表", "本地文件" };
			int[] itemIconId = new int[] { R.drawable.icon_upload_picture, R.drawable.icon_upload_document,
					R.drawable.icon_upload_document_list, R.drawable.icon_local_document };
			popup = CustomPopupListWindow.getCustomPopupWindow(this, itemText, itemIconId,
					new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent;
							// Positions follow the order of itemText: 0 for images, 1 for files, 2
							// for the upload list, and anything else for local files.
							if (position == 0) {
								intent = new Intent(DocumentActivity.this, ImageFolderActivity.class);
								intent.putExtra("type", 1);
							} else if (position == 1) {
								intent = new Intent(DocumentActivity.this, UploadFilesActivity.class);
							} else if (position == 2) {
								intent = new Intent(DocumentActivity.this, UploadListActivity.class);
							} else {
								intent = new Intent(DocumentActivity.this, DocumentLocalListActivity.class);
							}
							// Every target receives this screen's cid.
							intent.putExtra("cid", cid);
							startActivity(intent);
							popup.dismiss();
						}
					});
		}
		// Anchored below the title bar's right area.
		popup.showAsDropDown(findViewById(R.id.sub_title_bar_ll_right));
	}
}
