/*
 * Edits one campus album: its name can be saved or the album deleted, both through
 * SchoolAlbumsController. The album is identified by the cid, aid and name extras, which initData
 * reads before the views are filled. After a save or delete result it sends local broadcasts so
 * SchoolAlbumsActivity reloads its list, and on success it closes itself.
 */
package com.belsatra.weixiao.view.activity.schoolalbums;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.SchoolAlbumsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 编辑校园相册
 */
public class SchoolEditAlbumActivity extends BaseActivity {

	public static final String DELETE_SCHOOL_PHOTO_ALBUM = "DELETE_SCHOOL_PHOTO_ALBUM";

	private EditText et_album_name;// 相册名称
	private RelativeLayout rl_delete_photo_album;// 删除相册

	private Dialog loadingDialog;// 加载框

	private long cid;
	private long aid;// 相册id
	private String name;// 名称

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initUI();
		setInitUI();

	}

	private void initData() {
		Intent intent = getIntent();
		// Missing extras fall back to these defaults; name stays null if it is absent.
		cid = intent.getLongExtra("cid", 0);
		aid = intent.getLongExtra("aid", 1);
		name = intent.getStringExtra("name");
	}

	private void initUI() {
		setContentView(R.layout.activity_school_edit_album);
		et_album_name = (EditText) findViewById(R.id.et_album_name);
		rl_delete_photo_album = (RelativeLayout) findViewById(R.id.rl_delete_photo_album);
	}

	private void setInitUI() {
		updateLeftSubTitleTextBar("编辑相册", "取消", "保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				saveData();
			}
		});

		// 删除相册
		rl_delete_photo_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new confirmation dialog is built on each tap; only the first button (确定)
				// starts the delete, and the other just closes it.
				CustomDialog.createCustomDialogCommon(SchoolEditAlbumActivity.this, "删除相册", "本相册和照片删除后无法恢复", "确定", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == CustomDialog.FIRST_BUTTON_CLICK) {
							dialog.dismiss();
							delete();
						} else {
							dialog.dismiss();
						}
					}
				}).show();
			}
		});

		et_album_name.setText(name);
		// The selection must follow setText so that the length reflects the loaded name.
		et_album_name.setSelection(et_album_name.getText().length());// 光标设置到文字最后
	}

	/**
	 * 删除相册
	 */
	private void delete() {
		// Created on the first delete and reused afterwards.
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		}
		loadingDialog.show();
		SchoolAlbumsController.getInstance().deleteSchoolPhotoAlbum(cid, aid, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					// The server message is shown whether or not the delete succeeded; on failure
					// the screen stays open.
					ToastUtil.showShortToast(resultEntity.getMessage());
					if (resultEntity.isResult()) {
						// On success two broadcasts go out: ADD_OR_DELETE_ALBUM makes
						// SchoolAlbumsActivity reload, and DELETE_SCHOOL_PHOTO_ALBUM is a separate
						// action for any receiver of this deletion.
						Intent intent = new Intent(SchoolAlbumsActivity.ADD_OR_DELETE_ALBUM);
						LocalBroadcastManager.getInstance(SchoolEditAlbumActivity.this).sendBroadcast(intent);
						Intent intentDelete = new Intent(DELETE_SCHOOL_PHOTO_ALBUM);
						LocalBroadcastManager.getInstance(SchoolEditAlbumActivity.this).sendBroadcast(intentDelete);
						finish();
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
				loadingDialog.dismiss();
			}
		});
	}

	/** 保存数据 */
	private void saveData() {
		// The name field is overwritten before validation, so handleResult broadcasts the text
		// that was sent.
		name = et_album_name.getText().toString();// 相册名称

		if (StringUtil.isEmpty(name)) {
			ToastUtil.showShortToast("相册名称不能为空");
			return;
		}
		// A new loading dialog is created for each save and kept in the field so handleResult can
		// dismiss it.
		dialog = CustomDialog.createCustomLoadingDialog(this);
		dialog.show();

		SchoolAlbumsController.getInstance().getClassEditAlbum(cid, aid, name, "", new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				handleResult(data);
			}
		});
	}

	/**
	 * 保存结果
	 */
	private void handleResult(Object data) {
		if (data instanceof ResultEntity) {
			ResultEntity resultEntity = (ResultEntity) data;
			ToastUtil.showShortToast(resultEntity.getMessage());
			// 修改了相册名字，通知校园相册刷新
			Intent intent = new Intent(SchoolAlbumsActivity.REFRESH_SCHOOL_ALBUM);
			intent.putExtra("name", name);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			if (resultEntity.isResult()) {
				finish();
			}
		} else {
			ToastUtil.showShortToast(R.string.network_or_server_error);
		}
		dialog.dismiss();
	}

}
