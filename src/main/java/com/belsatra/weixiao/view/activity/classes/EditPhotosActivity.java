/*
 * Lets the user pick photos and submit them as a homework answer for the cid and tid read from the
 * launching intent. Pressing send checks that at least one photo is chosen and shows a loading
 * dialog. BitmapController then processes the photos, and its callback stores the resulting
 * String[] (or null) in homework before add() passes it with cid and tid to ForumsController. The
 * reply decides the outcome: an EditPhotosEntity broadcasts a change and closes the screen, null
 * shows an error toast, and any other result broadcasts a deletion and shows its message in a
 * dialog. The photo selection, cid and tid are kept in the saved-instance bundle across
 * recreation.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.EditPhotosEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.ChoosePhotosView;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class EditPhotosActivity extends BaseActivity {
	
	private ChoosePhotosView choosePhotosView;
	private ForumsController controller;
	private Dialog dialog;
	private String[] homework;
	private long cid;
	private long tid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// The fallback is the field's current value, which is still 0 here because nothing has
		// assigned it yet.
		this.cid = intent.getLongExtra("cid", this.cid);
		this.tid = intent.getLongExtra("tid", this.tid);
		this.initView();
		this.controller = new ForumsController();
	}
	
	private void initView() {
		this.setContentView(R.layout.activity_edit_photos);
		this.updateLeftAndRightText("取消", "发送", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyBoard(EditPhotosActivity.this);
				sendPhotos();
			}
		});
		choosePhotosView = (ChoosePhotosView) this.findViewById(R.id.ll_choose_photos);
		// Leaves 20 dp of margin converted to pixels, so a 1080 px screen at density 3 gives 1080
		// - 60 = 1020.
		int viewWidth = ConfigDao.getInstance().getScreenWidth() - (int) (20 * ConfigDao.getInstance().getDensity());
		choosePhotosView.initView(this, 4, 9, viewWidth);
	}
	
	private void sendPhotos() {
		if (choosePhotosView.getPhotosSize() <= 0) {
			ToastUtil.showShortToast("上传照片不能为空");
		} else {
			// Built only on the first send; later sends reuse the same dialog.
			if (this.dialog == null) {
				this.dialog = CustomDialog.createCustomLoadingDialog(this);
			}
			dialog.show();
			BitmapController.getInstance().handleBitmaps(choosePhotosView.getPhotos(), new SimpleCallback() {
				@Override
				public void onCallback(Object object) {
					// Any non-array result leaves homework null, and add() is still called with
					// it.
					if (object instanceof String[]) {
						homework = (String[]) object;
					} else {
						homework = null;
					}
					add();
				}
			});
		}
		
	}
	
	private void add() {
		this.controller.sendHomeworkAnswer(cid, tid, homework, new SimpleCallback() {
			
			@Override
			public void onCallback(Object object) {
				// Dismissed before branching so the loading dialog closes on every reply path.
				dialog.dismiss();
				if (object instanceof EditPhotosEntity) {
					EditPhotosEntity entity = (EditPhotosEntity) object;
					ToastUtil.showShortToast(entity.msg);
					// Listeners on the local broadcast manager are told the homework changed
					// before this screen finishes.
					Intent s = new Intent("ACTION_HOMEWORK_CHANGED");
					LocalBroadcastManager.getInstance(EditPhotosActivity.this).sendBroadcast(s);
					finish();
				} else if (object == null) {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				} else {
					// This is the fallback branch for any reply that is neither an entity nor
					// null; the screen closes only after the user confirms the dialog.
					Intent intent = new Intent("ACTION_HOMEWORK_DELETED");
					LocalBroadcastManager.getInstance(EditPhotosActivity.this).sendBroadcast(intent);
					ResultEntity result = (ResultEntity) object;
					Dialog pwDialog = CustomDialog.createCustomDialogCommon(EditPhotosActivity.this, result.getMessage(), getString(R.string.ok), null,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}});
					pwDialog.show();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.controller = null;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("cid", this.cid);
		outState.putLong("tid", this.tid);
		if (choosePhotosView != null) {
			choosePhotosView.onSaveInstanceState(outState);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (choosePhotosView != null) {
			choosePhotosView.onRestoreInstanceState(savedInstanceState);
		}
		// Replaces the intent values read in onCreate with the saved ones, using 0 when a key is
		// absent.
		this.cid = savedInstanceState.getLong("cid", 0);
		this.tid = savedInstanceState.getLong("tid", 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results go to the photo view first, before the base class sees them.
		choosePhotosView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
