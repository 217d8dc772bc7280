/*
 * Form that adds or edits a body record (height, weight, vision for each eye, a note and photos)
 * for the cid passed in the intent; an intent "entity" switches it into edit mode and pre-fills
 * the fields. The done button runs checkMessage, and if it passes, onDoneClick snapshots the
 * fields and checkImage works out which existing photo ids were removed. BitmapController then
 * processes the newly picked local photos asynchronously, and its callback calls addOrEdit to send
 * addBody or editBody. Success is announced by local broadcasts, and both back paths ask for
 * confirmation whenever any field or photo is filled.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.DensityUtil;
import com.belsatra.weixiao.controller.utils.DoubleTextWatcher;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.ImageItem;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.BodyDetailEntity;
import com.belsatra.weixiao.model.jentity.PicEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.contacts.MessageActivity;
import com.belsatra.weixiao.view.customview.ChoosePhotosView;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;
import java.util.Date;

public class BodyAddActivity extends BaseActivity {

	private Dialog loadingDialog;

	private ChoosePhotosView choosePhotosView;

	private EditText et_cm, et_kg, et_left_eye, et_right_eye, et_say;

	private Dialog dialog;

	/**
	 * Snapshot of the fields taken in onDoneClick; the asynchronous callbacks read these rather
	 * than the live EditTexts.
	 */
	private String height, weight, left, right, note;

	private String[] paths;

	/**
	 * Comma-separated ids of the original photos the user removed, rebuilt by checkImage before
	 * each submit.
	 */
	private String delete;

	private GrowthController controller;

	private String path;

	/**
	 * -1 when the intent carries no cid; the restore path falls back to 0 instead.
	 */
	private long cid;

	private BodyDetailEntity entity;

	public static final String ACTION_ADD_OK = "ACTION_ADD_OK";

	public static final String ACTION_EDIT_OK = "ACTION_EDIT_OK";

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onDoneClick();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initData();
		// 统计点
		if (entity == null) {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_BODY_ADD);
		} else {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_BODY_REEDIT);
		}

	}

	private void initUI() {
		setContentView(R.layout.activity_body_add);
		//设置选择照片布局一行拥有的最大照片数
		choosePhotosView = (ChoosePhotosView) findViewById(R.id.ll_choose_photos);
		// Available row width is the screen width minus 60 dp minus 30 sp, e.g. 1080 px at density
		// 3 with 30 sp equal to 90 px gives 1080 - 180 - 90 = 810.
		int width = ConfigDao.getInstance().getScreenWidth() - (int) (60 * ConfigDao.getInstance().getDensity()) - DensityUtil.sp2px(this, 30);
		choosePhotosView.initView(this, 3, 9, width);

		et_cm = (EditText) findViewById(R.id.et_cm);
		et_kg = (EditText) findViewById(R.id.et_kg);
		et_left_eye = (EditText) findViewById(R.id.et_left_eye);
		et_right_eye = (EditText) findViewById(R.id.et_right_eye);
		et_say = (EditText) findViewById(R.id.et_say);

		// Only the four numeric fields get DoubleTextWatcher; the note field is free text.
		et_cm.addTextChangedListener(new DoubleTextWatcher(et_cm));
		et_kg.addTextChangedListener(new DoubleTextWatcher(et_kg));
		et_left_eye.addTextChangedListener(new DoubleTextWatcher(et_left_eye));
		et_right_eye.addTextChangedListener(new DoubleTextWatcher(et_right_eye));

		// entity must be read before setUI, which chooses add or edit mode from it.
		entity = (BodyDetailEntity) this.getIntent().getSerializableExtra("entity");
		setUI();
	}

	private void initData() {
		controller = new GrowthController();
		cid = this.getIntent().getLongExtra("cid", -1);
	}

	private void setUI() {
		String title;
		if (entity == null) {
			title = "添加记录";
		} else {
			title = "编辑记录";
			if (!StringUtil.isEmpty(entity.height)) {
				// Drops the last two characters of the stored value before showing it, so a
				// five-character value keeps its first three.
				et_cm.setText(entity.height.substring(0, entity.height.length() - 2));
				et_cm.setSelection(et_cm.length());
			}
			if (!StringUtil.isEmpty(entity.weight)) {
				et_kg.setText(entity.weight.substring(0, entity.weight.length() - 2));
			}
			// Each eye is shown only when the value is present and passes isNumF; anything else
			// leaves the field blank.
			if (entity.vision == null || StringUtil.isEmpty(entity.vision.left) || !StringUtil.isNumF(entity.vision.left)) {
				et_left_eye.setText("");
			} else {
				et_left_eye.setText(entity.vision.left);
			}
			if (entity.vision == null || StringUtil.isEmpty(entity.vision.right) || !StringUtil.isNumF(entity.vision.right)) {
				et_right_eye.setText("");
			} else {
				et_right_eye.setText(entity.vision.right);
			}
			if (!StringUtil.isEmpty(entity.note)) {
				et_say.setText(entity.note);
			}
			if (entity.pics != null && entity.pics.size() > 0) {
				ArrayList<ImageItem> temp = new ArrayList<>();
				for (PicEntity picEntity : entity.pics) {
					// Server photos are wrapped with their id as a string and isLocalImage false,
					// so checkImage can tell them from new picks and match them by id.
					ImageItem imageItem = new ImageItem(picEntity.id + "", picEntity.url, new Date(System.currentTimeMillis()), 0);
					imageItem.isLocalImage = false;
					temp.add(imageItem);
				}
				choosePhotosView.setPhotos(temp);
			}
		}
		updateSubTitleTextBar(title, this.getString(R.string.done), onClickListener);
		resetLeftBtn();
	}

	private void onDoneClick() {
		if (checkMessage()) {
			height = et_cm.getText().toString();
			weight = et_kg.getText().toString();
			left = et_left_eye.getText().toString();
			right = et_right_eye.getText().toString();
			note = et_say.getText().toString();
			// A note that is blank after replaceBlank is replaced by the field's hint text.
			if (StringUtil.isEmpty(MessageActivity.replaceBlank(note))) {
				note = et_say.getHint().toString();
			}

			if (loadingDialog == null) {
				loadingDialog = CustomDialog.createCustomLoadingDialog(this);
			}
			loadingDialog.show();
			// checkImage runs before the asynchronous bitmap step so that delete is ready when
			// addOrEdit runs in the callback.
			checkImage();
			BitmapController.getInstance().handleBitmaps(choosePhotosView.getLocalPhotos(), new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					// Any result other than a String[] is treated as having no uploaded photo
					// paths.
					if (data instanceof String[]) {
						paths = (String[]) data;
					} else {
						paths = null;
					}
					addOrEdit();
				}
			});
		}
	}

	private void checkImage() {
		// Each original photo whose id is missing from the remaining remote items is marked for
		// deletion; e.g. originals 11, 12, 13 with only 12 kept give delete = "11,13".
		if (entity != null && entity.pics != null && entity.pics.size() > 0) {
			ArrayList<ImageItem> oldImages = new ArrayList<>();
			ArrayList<ImageItem> newImages = new ArrayList<>();
			for (ImageItem imageItem : choosePhotosView.getPhotos()) {
				if (!imageItem.isLocalImage) {
					oldImages.add(imageItem);
				} else {
					newImages.add(imageItem);
				}
			}
			ArrayList<PicEntity> deleteImages = new ArrayList<>();
			for (PicEntity picEntity : entity.pics) {
				boolean old = false;
				for (ImageItem imageItem : oldImages) {
					if (imageItem.imageId.equals(picEntity.id + "")) {
						old = true;
						break;
					}
				}
				if (!old) {
					deleteImages.add(picEntity);
				}
			}
			delete = "";
			for (PicEntity picEntity : deleteImages) {
				delete = delete + picEntity.id + ",";
			}
			// Trims the trailing comma left by the loop above.
			if (delete.length() > 0) {
				delete = delete.substring(0, delete.length() - 1);
			}
		} else {
			// Add mode, or an edited record that had no photos, sends an empty delete list.
			delete = "";
		}
	}

	private void addOrEdit() {
		if (entity == null) {
			controller.addBody(cid, height, weight, left, right, note, paths, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					if (data instanceof ResultEntity) {
						ResultEntity resultEntity = (ResultEntity) data;
						if (resultEntity.isResult()) {
							Intent intent = new Intent(ACTION_ADD_OK);
							intent.putExtra("le",left);
							intent.putExtra("re",right);
							intent.putExtra("h",height);
							intent.putExtra("w",weight);
							LocalBroadcastManager.getInstance(BodyAddActivity.this).sendBroadcast(intent);
							UsageReportManager.getInstance().putHit(UsageConstant.ID_ADD_BODY_RECORD);
							LocalBroadcastManager.getInstance(BodyAddActivity.this).sendBroadcast(new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE"));
							// On success the loading dialog and the server message are handed to
							// CustomDialog.resultOk instead of being dismissed here.
							CustomDialog.resultOk(loadingDialog, resultEntity.getMessage(), BodyAddActivity.this);
						} else {
							ToastUtil.showShortToast(resultEntity.getMessage());
							loadingDialog.dismiss();
						}
					} else {
						loadingDialog.dismiss();
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			});
		} else {
			controller.editBody(cid, entity.pid, height, weight, left, right, note, paths, delete, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					// The edit path dismisses the loading dialog first in every outcome and
					// finishes only when the server reports success.
					loadingDialog.dismiss();
					if (data instanceof ResultEntity) {
						ResultEntity resultEntity = (ResultEntity) data;
						ToastUtil.showShortToast(resultEntity.getMessage());
						if (resultEntity.isResult()) {
							Intent intent = new Intent(ACTION_EDIT_OK);
							LocalBroadcastManager.getInstance(BodyAddActivity.this).sendBroadcast(intent);
							UsageReportManager.getInstance().putHit(UsageConstant.ID_REEDIT_BODY_DETAIL);
							finish();
						}
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			});
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
		// cid is saved so a recreated activity keeps sending requests for the same record owner.
		outState.putLong("cid", cid);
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
		path = savedInstanceState.getString("path");
		cid = savedInstanceState.getLong("cid", 0);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Photo picker results are forwarded to choosePhotosView before the base class sees them.
		choosePhotosView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (hasMessage()) {
			showFinishDialog();
		} else {
			super.onBackPressed();
		}
	}

	private void showFinishDialog() {
		if (dialog == null) {
			String title = "退出本次编辑 ？";
			String ok = "退出";
			String cancel = "取消";
			dialog = CustomDialog.createCustomDialogCommon(this, title, ok, cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int which) {
					dlg.dismiss();
					if (which == CustomDialog.FIRST_BUTTON_CLICK) {
						finish();
					}
				}
			});
		}
		dialog.show();
	}

	private void resetLeftBtn() {
		View llLeft = findViewById(R.id.sub_title_bar_ll_left);
		llLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasMessage()) {
					showFinishDialog();
				} else {
					finish();
				}
			}
		});
	}

	private boolean hasMessage() {
		String height = et_cm.getText().toString();
		String weight = et_kg.getText().toString();
		String left = et_left_eye.getText().toString();
		String right = et_right_eye.getText().toString();
		String note = et_say.getText().toString();
		// True as soon as any text field is non-empty or at least one photo is present.
		return !(StringUtil.isEmpty(height)
				&& StringUtil.isEmpty(weight)
				&& StringUtil.isEmpty(left)
				&& StringUtil.isEmpty(right)
				&& StringUtil.isEmpty(note)
				&& choosePhotosView.getPhotos().size() <= 0);
	}

	private boolean numOk(EditText et) {
		String text = et.getText().toString();
		if (!StringUtil.isEmpty(text)) {
			float num = Float.valueOf(text);
			// Accepts 1 to 300 inclusive; e.g. 0.5 fails, 300 passes, 300.1 fails, and an empty
			// field fails.
			if (!(num < 1) && !(num > 300)) {
				return true;
			}
		}
		return false;
	}

	private boolean eyeOk(EditText et) {
		String text = et.getText().toString();
		if (!StringUtil.isEmpty(text)) {
			float num = Float.valueOf(text);
			// Accepts values above 0 up to and including 5.5; e.g. 0 fails, 5.5 passes, 5.6 fails.
			if (!(num <= 0) && !(num > 5.5)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks run in order and stop at the first failure: both heights and weights in range, then
	 * vision either both blank, exactly one filled (rejected), or both filled and in range.
	 */
	private boolean checkMessage() {
		// 1.身高体重数值范围均为1.0~300，不能为空
		if (!numOk(et_cm) && !numOk(et_kg)) {
			ToastUtil.showShortToast("请正确填写身高、体重数据");
		} else if (!numOk(et_cm)) {
			ToastUtil.showShortToast("请正确填写身高数据");
		} else if (!numOk(et_kg)) {
			ToastUtil.showShortToast("请正确填写体重数据");
			// 视力可填写或成对不填写，填写时需成对填写
			// 视力范围0.1-5.5
		} else if (StringUtil.isEmpty(et_left_eye.getText().toString()) && StringUtil.isEmpty(et_right_eye.getText().toString())) {
			return true;
		} else if ((!StringUtil.isEmpty(et_left_eye.getText().toString()) && StringUtil.isEmpty(et_right_eye.getText().toString()))
				|| (StringUtil.isEmpty(et_left_eye.getText().toString()) && !StringUtil.isEmpty(et_right_eye.getText().toString()))) {
			ToastUtil.showShortToast("视力需成对填写");
			// 范围0.1~5.5
		} else if (eyeOk(et_left_eye) && eyeOk(et_right_eye)) {
			return true;
		} else {
			ToastUtil.showShortToast("视力数据范围0.1-5.5");
		}

		return false;
	}
}
