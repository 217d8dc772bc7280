/*
 * Shows OSSManager's upload queue and lets the user delete entries in certain states by long
 * press. The queue reference is loaded once in onCreate and reloaded whenever a local broadcast
 * with either registered action arrives. setUI then pushes it into the adapter. The receiver lives
 * from the end of onCreate until onDestroy.
 */
package com.belsatra.weixiao.view.activity.cloudstorage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.oss.OSSManager;
import com.belsatra.weixiao.model.jentity.FileEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.DocumentUploadListAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class UploadListActivity extends BaseActivity {
	/**
	 * The same string is registered in the intent filter, so a local broadcast of this action
	 * reloads the list.
	 */
	public static final String ACTION_UPLOADED_DOCUMENT = "ACTION_DELETE_DOCUMENT";
	private XListView lv_upload;
	private Intent intent;
	private String title;
	private UpDateReceiver upDateReceiver;
	private DocumentUploadListAdapter uploadListAdapter;
	/**
	 * Starts as an empty list and is replaced by the list that getUploadQueue returns.
	 */
	private List<FileEntity> fileEntities = new ArrayList<FileEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_list);

		intiData();
		initView();
		// getData must run before setUI, which hands fileEntities to the adapter. initView must
		// also run before setUI, because it assigns lv_upload.
		getData();
		setUI();
		registerReceiver();
	}

	private void getData() {
		fileEntities = OSSManager.getInstance().getUploadQueue();
	}

	private void intiData() {
		intent = getIntent();
		title = "上传列表";
	}

	private void initView() {
		updateSubTitleBar(title, -1, null);
		
		// Runs before getData, so it sees the initial empty list. setUI sets the tip again after
		// loading.
		if (fileEntities == null) {
			showTipsView("暂无文件");
		}else{
			hideTipsView();
		}

		lv_upload = (XListView) findViewById(R.id.lv_document_list);

		lv_upload.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Only entries in states 1000, 1001, 1005 or 1006 offer deletion; long presses on
				// other entries do nothing.
				int state = fileEntities.get((int) l).state;
				if (state == 1000 || state == 1001 || state == 1005
						|| state == 1006) {
					showDeleteDialog(l);
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		lv_upload.setPullLoadEnable(false);
		lv_upload.setPullRefreshEnable(false);

		UsageReportManager.getInstance().putHit(UsageConstant.ID_UPLOAD_LIST);
	}

	private void setUI() {
		// The first call creates the adapter. Later calls from the receiver reuse it through
		// setData and notifyDataSetChanged.
		if (uploadListAdapter == null) {
			uploadListAdapter = new DocumentUploadListAdapter(this, fileEntities);
			lv_upload.setAdapter(uploadListAdapter);
		} else {
			uploadListAdapter.setData(fileEntities);
			uploadListAdapter.notifyDataSetChanged();
		}

		if (fileEntities == null || fileEntities.isEmpty()) {
			showTipsView("暂无文件");
		} else {
			hideTipsView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

	/**
	 * Each received broadcast reloads the queue reference and refreshes the rows and the empty
	 * tip.
	 */
	private class UpDateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
			setUI();
		}
	}

	/**
	 * The id is captured at long press, and the entry is looked up again only when "是" is pressed.
	 * The dialog is dismissed on either button.
	 */
	private void showDeleteDialog(final long id) {
		final String text = "确定删除该文件？";
		Dialog dialog = CustomDialog.createCustomDialogCommon(this, text, "是", "否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == CustomDialog.FIRST_BUTTON_CLICK) {
					FileEntity fileEntity = fileEntities.get((int) id);
					OSSManager.getInstance().deleteUploadFile(fileEntity);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_UPLOADED_DOCUMENT);
		intentFilter.addAction("ACTION_DELETE_LOCAL_DOCUMENT");
		upDateReceiver = new UpDateReceiver();
		// Through LocalBroadcastManager only broadcasts sent inside this app process reach the
		// receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(upDateReceiver, intentFilter);
	}

	private void unRegisterReceiver() {
		// Pairs with the registration made in onCreate; it is called from onDestroy.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(upDateReceiver);
	}
}
