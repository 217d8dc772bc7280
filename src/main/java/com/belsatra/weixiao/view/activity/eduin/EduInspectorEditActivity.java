/*
 * Shows an education inspector's profile as a list, loaded from EduinController by the "uid"
 * intent extra, and routes row taps: row 0 picks a new avatar, rows 2 to 6 open editor screens for
 * one field each, and row 1 only shows a tip. The avatar path runs from a camera or gallery
 * result, to a square crop, to a background thread that decodes the cropped image and saves it to
 * a temp file, then to a main-thread handler that uploads it. Every RESULT_OK activity result sets
 * this screen's result to OK and reloads the profile.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.PictureTools;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.SendImageUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.EduinProfileEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.me.EditEduinInspectorTextActivity;
import com.belsatra.weixiao.view.adapter.EduInspectorInfoAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class EduInspectorEditActivity extends BaseActivity {
	/**
	 * Sent through LocalBroadcastManager only after the server accepts an uploaded avatar.
	 */
	public final static String ACTION_AVATAR_CHANGE = "ACTION_AVATAR_CHANGE";
	/**
	 * Filled from resources in initView; indexed by list position to give each editor its "title"
	 * extra.
	 */
	public static String[] inspector_info_list;

	/**
	 * Read from the "uid" extra, defaulting to -1; used for both the profile request and the
	 * avatar upload.
	 */
	private int uid;
	/**
	 * Crop destination, kept in a field so that the later crop-finished result (1006) can read
	 * from it.
	 */
	private Uri output;
	/**
	 * Source image for the crop: set when the camera is launched, or taken from the gallery
	 * result.
	 */
	private Uri mUri;
	private RelativeLayout rl_loading;
	private Dialog loadingDialog;
	private EduinProfileEntity eduinProfileEntity;
	private EduInspectorInfoAdapter inspectorInfoAdaper;
	private Bitmap avatar;
	/**
	 * Temp file of the last decoded avatar; null until saveBitmap first runs, and setAvatar
	 * refuses to upload while it is null.
	 */
	private String path;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.activity_eduin_personal_info, null);
		setContentView(view);

		// 设置标题
		updateSubTitleBar(
				(String) MainApplication.getContext().getText(R.string.inspector_profile)
				, -1, null);

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
		inspector_info_list = getResources().getStringArray(R.array.inspector_info_list);
		ListView lv_inspector_info = (ListView) findViewById(R.id.lv_contact_info);
		uid = getIntent().getIntExtra("uid", -1);
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		// The request is asynchronous, so the adapter below is built with whatever entity is
		// current (null on first open) and is given real data later by the callback.
		getData();
		inspectorInfoAdaper = new EduInspectorInfoAdapter(eduinProfileEntity, this);
		lv_inspector_info.setAdapter(inspectorInfoAdaper);
		lv_inspector_info.setOnItemClickListener(listener_inspector_info);
	}

	private void getData() {
		EduinController.getInstance().requestEduinProfile(uid, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				rl_loading.setVisibility(View.GONE);
				// A null result means the request failed; the previous entity and list stay
				// unchanged.
				if (data == null) {
					ToastUtil.showLongToast(R.string.network_or_server_error);
				} else {
					eduinProfileEntity = (EduinProfileEntity) data;
					inspectorInfoAdaper.setData(eduinProfileEntity);
					inspectorInfoAdaper.notifyDataSetChanged();
				}
			}
		});
	}

	private AdapterView.OnItemClickListener listener_inspector_info = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps are ignored until a profile has loaded at least once.
			if (eduinProfileEntity != null) {
				//头像
				if (position == 0) {
					showDialog();
				} else if (position == 1) {
					ToastUtil.showShortToast(getString(R.string.inspector_name_tip), false);
				} else if (position == 2) {
					Intent intent = new Intent(EduInspectorEditActivity.this, EditEduinInspectorTextActivity.class);
					// Request code 1 here and 0 for the later rows both reach the default branch
					// in onActivityResult, so an OK reply from the editor just triggers a reload.
					intent.putExtra("title", inspector_info_list[position]);
					intent.putExtra("field", "tel");
					intent.putExtra("value", eduinProfileEntity.getTel());
					startActivityForResult(intent, 1);
				} else if (position == 3) {
					Intent intent = new Intent(EduInspectorEditActivity.this, EditEduinInspectorTextActivity.class);
					intent.putExtra("title", inspector_info_list[position]);
					intent.putExtra("field", "email");
					intent.putExtra("value", eduinProfileEntity.getEmail());
					startActivityForResult(intent, 1);
				} else if (position == 4) {
					Intent intent = new Intent(EduInspectorEditActivity.this, EditEduinInspectorTextActivity.class);
					intent.putExtra("title", inspector_info_list[position]);
					intent.putExtra("field", "job");
					intent.putExtra("value", eduinProfileEntity.getJob());
					startActivityForResult(intent, 0);
				} else if (position == 5) {
					Intent intent = new Intent(EduInspectorEditActivity.this, EditEduinInspectorTextActivity.class);
					intent.putExtra("title", inspector_info_list[position]);
					intent.putExtra("field", "company");
					intent.putExtra("value", eduinProfileEntity.getCompany());
					startActivityForResult(intent, 0);
				} else if (position == 6) {
					// Duty uses its own editor screen, which also gets a hint string.
					Intent intent = new Intent(EduInspectorEditActivity.this, EduinEditEduinDutyActivity.class);
					intent.putExtra("title", inspector_info_list[position]);
					intent.putExtra("field", "duty");
					intent.putExtra("value", eduinProfileEntity.getDuty());
					intent.putExtra("hint", getString(R.string.edu_inspector_duty));
					startActivityForResult(intent, 0);
				} else {
					// Covers any row after position 6.
					ToastUtil.ShowSimpleTextShortToast(getString(R.string.please_wait), false);
				}
			}
		}
	};

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The index of the chosen item decides the source: 0 is the camera, 1 is the gallery.
		final CharSequence[] items = {"拍照", "从相册中选择"};
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// If the permission check fails, the tap does nothing.
				if (takePicturePermissionCheck())
					if (i == 0) {
						// The camera's target Uri is stored so that the 1001 result can crop it.
						mUri = PictureTools.taskCameraPhoto2(EduInspectorEditActivity.this, 12);
					} else if (i == 1) {
						PictureTools.customGallery(EduInspectorEditActivity.this);
					}
			}
		});
		AlertDialog builder1 = builder.create();
		builder1.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Crops to 500 by 500 with a 1:1 aspect, using PictureTools.currentType as the
				// crop type and a fresh output Uri.
				case 1001:// 拍照
					int num = PictureTools.currentType;
					int w = 500, h = 500;
					Bundle extra = new Bundle();
					extra.putInt("outputX", w);
					extra.putInt("outputY", h);
					extra.putInt("aspectX", 1);
					extra.putInt("aspectY", 1);
					extra.putInt("crop_type", num);
					output = PictureTools.getUri();
					PictureTools.doCropPhoto(mUri, this, extra, output);
					break;
				// For the gallery, the source Uri comes from the returned intent rather than from
				// mUri.
				case 1005:// 相册选择
					mUri = SendImageUtil.getUri(data);
					output = PictureTools.getUri();
					int type = PictureTools.currentType;
					int width = 500, height = 500;
					Bundle extras = new Bundle();
					extras.putInt("outputX", width);
					extras.putInt("outputY", height);
					extras.putInt("aspectX", 1);
					extras.putInt("aspectY", 1);
					extras.putInt("crop_type", type);
					PictureTools.doCropPhoto(mUri, this, extras, output);
					break;
				case 1006:// 裁剪完成
					// Reads the Uri stored when the crop was started.
					handleBitmap(output);
					break;
				default:
					break;
			}
			// Runs for every OK result, including the camera and gallery steps before the crop, so
			// the profile reloads at each step.
			setResult(RESULT_OK);
			rl_loading.setVisibility(View.VISIBLE);
			getData();
		}
	}

	/**
	 * 处理头像的bitmap
	 *
	 * @param uri
	 */
	private void handleBitmap(final Uri uri) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				// Never set to true, so the cropped stream is always read and decoded.
				boolean isCroped = false;
				Bitmap bmp = null;
				try {
					if (!isCroped) {
						// Reads the whole cropped image into bytes, then decodes it into a Bitmap.
						byte[] b = PictureTools.streamToByteArray(getContentResolver().openInputStream(Uri.parse(uri.toString())));
						bmp = PictureTools.bytesToBitmap(b);

					}
					// Saved before posting so that path is already set when the handler calls
					// setAvatar.
					saveBitmap(bmp);
					Message message = new Message();
					message.obj = bmp;
					handler.sendMessage(message);
				} catch (Exception e) {
					// On any failure no message is posted, so no upload happens.
					Log.d("Exception", e.toString());
				}
			}

		}).start();

	}

	/**
	 * Created as a field of the activity, so it is bound to the main thread and setAvatar runs
	 * there; the message's bitmap is not read, and any message starts an upload.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			// 上传头像
			setAvatar();
		}
	};

	private void setAvatar() {
		if (path == null) {
			ToastUtil.showShortToast(R.string.tip_please_set_avatar);
			return;
		}
		loadingDialog.show();

		// Uploads the file at path; the callback always closes the loading dialog.
		EduinController.getInstance().setAvatar(uid, path, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				loadingDialog.dismiss();
				if (data != null) {
					ResultEntity resultEntity = (ResultEntity) data;
					ToastUtil.showShortToast(resultEntity.getMessage());
					// On success: record a usage hit, mark this screen's result OK, notify
					// listeners through the broadcast, and reload the profile.
					if (resultEntity.isResult()) {
						UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_MY_CLASS_ACCOUNT);
						setResult(RESULT_OK);
						LocalBroadcastManager.getInstance(EduInspectorEditActivity.this).sendBroadcast(new Intent(ACTION_AVATAR_CHANGE));
						ToastUtil.showShortToast(R.string.tip_set_avatar_ok);
						getData();
					} else {
						loadingDialog.dismiss();
					}
				} else {
					loadingDialog.dismiss();
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}

	private void saveBitmap(Bitmap bm) {
		path = saveAvatarTempBitmap(bm);
	}

	/**
	 * Static helper. The file name is fixed for a given MainConfig.sid and ConfigDao user id, so
	 * repeated saves target the same file, and the returned path is dir and filename joined
	 * together.
	 */
	public static String saveAvatarTempBitmap(Bitmap bm) {
		String dir = FileUtil.getCommonFileDir();
		String filename = MainConfig.sid + "_" + ConfigDao.getInstance().getUID() + "_class_avatar_temp.et";
		PictureTools.saveBitmap(bm, dir, filename);
		return dir + filename;
	}
}
