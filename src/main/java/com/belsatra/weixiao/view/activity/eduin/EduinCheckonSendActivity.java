/*
 * Collects an attendance record (title, supervisor name, located address, photos and a note) and
 * publishes it. onCreate builds the form and starts a location lookup at once, and the location
 * callback fills the position text or a failure message. The title-bar publish button checks the
 * fields in order and shows a loading dialog. BitmapController then turns the chosen photos into
 * path strings, and those paths go with the form values to EduinController.sendCheckon; a
 * successful ResultEntity ends the screen with RESULT_OK. The photo picker's state is kept alive
 * by forwarding activity results and instance-state save and restore to it.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.custom.GpsUpdateController;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.ImageItem;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.ChoosePhotosView;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.RLScrollView;

public class EduinCheckonSendActivity extends BaseActivity {
	private RLScrollView rlScrollView;

	private EditText et_title;
	private EditText et_name;
	private TextView tv_position;
	private ImageView iv_get_location;

	private ChoosePhotosView choosePhotosView;

	private EditText et_comment;

	private ImageItem imageItem;

	private String path;

	/**
	 * These values are captured during validation and read later by sendCheckon, which runs inside
	 * the asynchronous bitmap callback, so they must be set before handleBitmaps is called.
	 */
	private String title;
	private String name;
	private String position;
	private String comment;
	private String[] paths;

	private Dialog loadingDialog;
	/**
	 * Shown as a placeholder while a lookup is pending; handleBitmapsAndSend rejects it as a
	 * position, so a record cannot be published mid-lookup.
	 */
	private static final String GETTING_LOCATION = "正在获取所在位置";
	private static final String GET_LOCATION_FAIL = "获取位置失败";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

	}

	private void initView() {
		setContentView(R.layout.activity_eduin_checkon_send);
		updateSubTitleTextBar("考勤记录", "发布", sendListener);

		rlScrollView = (RLScrollView) findViewById(R.id.sv_bg);
		rlScrollView.setOnTouchListener(onHideKeyboard);
		// setOverScrollMode exists only from API level 9, so older devices skip the call.
		if (Build.VERSION.SDK_INT >= 9) {
			rlScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		et_title = (EditText) findViewById(R.id.et_title);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_position = (TextView) findViewById(R.id.tv_position);
		iv_get_location = (ImageView) findViewById(R.id.iv_get_location);
		iv_get_location.setOnClickListener(getLocationListener);
		choosePhotosView = (ChoosePhotosView) findViewById(R.id.ll_choose_photos);
		int screenWidth = ConfigDao.getInstance().getScreenWidth();
		float density = ConfigDao.getInstance().getDensity();
		// The picker gets the screen width less 40 dp converted to pixels; for example, a width of
		// 1080 and a density of 3 give 1080 - 120 = 960.
		choosePhotosView.initView(this, 4, 9, screenWidth - (int) (40 * density));

		et_comment = (EditText) findViewById(R.id.et_comment);
		et_comment.setOnTouchListener(onTouchListener);

		// The lookup starts on open so the position is usually filled before the user taps
		// publish.
		getLocation();
	}

	// keeps the parent scroll view from stealing touches while the comment box scrolls
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
			} else if (action == MotionEvent.ACTION_MOVE) {
				// While moving, the parent may intercept again only if the box has lost focus;
				// returning false below lets the EditText still handle every event itself.
				v.getParent().requestDisallowInterceptTouchEvent(v.hasFocus());
			} else if (action == MotionEvent.ACTION_UP) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
			return false;
		}
	};

	private View.OnTouchListener onHideKeyboard = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			// Dragging the background scroll view closes the keyboard; returning false lets the
			// scroll go on normally.
			if (action == MotionEvent.ACTION_MOVE) {
				hideSoftKeyBoard(EduinCheckonSendActivity.this);
			}
			return false;
		}
	};

	private View.OnClickListener getLocationListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getLocation();
		}
	};

	private View.OnClickListener sendListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			handleBitmapsAndSend();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo picker receives the result first, since it is the component that started the
		// picking request.
		choosePhotosView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fields are checked in form order, and the first empty one shows its toast and returns before
	 * any dialog or network work starts.
	 */
	private void handleBitmapsAndSend() {
		title = et_title.getText().toString();
		if (TextUtils.isEmpty(title)) {
			ToastUtil.showShortToast("标题不能为空");
			return;
		}
		name = et_name.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showShortToast("督学人不能为空");
			return;
		}
		int size = choosePhotosView.getPhotosSize();
		if (size <= 0) {
			ToastUtil.showShortToast("请添加图片");
			return;
		}

		position = tv_position.getText().toString();
		// An empty position or the pending-lookup placeholder both count as missing.
		if (TextUtils.isEmpty(position) || position.equals(GETTING_LOCATION)) {
			ToastUtil.showShortToast("所在位置不能为空");
			return;
		}

		comment = et_comment.getText().toString();
		if (TextUtils.isEmpty(comment)) {
			ToastUtil.showShortToast("备注不能为空");
			return;
		}

		// The dialog stays up through both the bitmap step and the upload; only the sendCheckon
		// callback dismisses it.
		showLoadingDialog();

		BitmapController.getInstance().handleBitmaps(choosePhotosView.getPhotos(), new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				// The callback data is assumed to be a String[] of processed image paths.
				paths = (String[]) data;
				sendCheckon();
			}
		});
	}

	private void sendCheckon() {
		EduinController.getInstance().sendCheckon(title, name, comment, position, paths, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				// The dialog is dismissed in every outcome; a ResultEntity whose isResult is false
				// leaves the screen open with no toast, and any other data shows the network
				// error.
				loadingDialog.dismiss();

				if (data instanceof ResultEntity) {
					ResultEntity result = (ResultEntity) data;
					if (result.isResult()) {
						setResult(RESULT_OK);
						finish();
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}

			}
		});
	}

	private void showLoadingDialog() {
		// A single dialog is created lazily and reused on later sends.
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		}
		loadingDialog.show();
	}

	private void getLocation() {
		tv_position.setText(GETTING_LOCATION);
		// The refresh icon is hidden while a lookup runs, so tapping it cannot start another one;
		// the callback shows it again.
		iv_get_location.setVisibility(View.GONE);
		GpsUpdateController.getInstance().getLocation(callback);
	}

	private SimpleCallback callback = new SimpleCallback() {

		@Override
		public void onCallback(Object data) {
			iv_get_location.setVisibility(View.VISIBLE);

			// The data is cast to AMapLocation, and an empty address shows the failure text
			// instead of a blank.
			AMapLocation aMapLocation = (AMapLocation) data;
			if (!TextUtils.isEmpty(aMapLocation.getAddress())) {
				tv_position.setText(aMapLocation.getAddress());
			} else {
				tv_position.setText(GET_LOCATION_FAIL);
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The null guard covers a save that happens before initView has assigned the picker.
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
	}
}
