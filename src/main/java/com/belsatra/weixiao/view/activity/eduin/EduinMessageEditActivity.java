/*
 * Composes a message from PostView (title, text, photos, voice path) and sends it through
 * EduinController. sendMessage requires a title and then text, shows the loading dialog and
 * processes the photos with BitmapController. The photo callback posts a MyMessageEntity to
 * messageHandler, which makes the send call on the handler's thread. controller is nulled in
 * onDestroy, so a message handled after that does nothing. Resume, pause, results, saved state and
 * back presses are all passed to PostView.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.PostView;

/**
 * 校信写消息
 *
 */
public class EduinMessageEditActivity extends BaseActivity {

	private EduinController controller;
	private String title;
	private Dialog loadingDialog;

	private PostView postView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	/**
	 * True only when there is no text, no voice path and no photo.
	 */
	private boolean isEmpty() {
		return StringUtil.isEmpty(getThread()) && StringUtil.isEmpty(getAmrPath()) && !postView.hasPhoto();
	}

	private void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_eduin_message_edit, null);
		setContentView(view);
		controller = EduinController.getInstance();

		updateSubTitleTextBar(getString(R.string.common_send_title), getString(R.string.common_send_title_right), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});

		loadingDialog = CustomDialog.createCustomLoadingDialog(this);

		postView = (PostView) findViewById(R.id.post_view);
		postView.initView(this, true);
	}

	private void sendMessage() {
		hideSoftKeyBoard(this);
		// title is kept in a field, while thread is captured locally so the callback sends the
		// text as it was at send time.
		title = getMyTitle();
		String thread = getThread();
		if (StringUtil.isEmpty(title)) {
			ToastUtil.showShortToast(R.string.tip_please_input_title);
		} else if (StringUtil.isEmpty(getThread())) {
			ToastUtil.showShortToast("请输入内容文字");
		} else {
			loadingDialog.show();
			BitmapController.getInstance().handleBitmaps(postView.getPhotos(), new SimpleCallback() {

						@Override
						public void onCallback(Object object) {
							String[] paths = (String[]) object;
							// A handler created with the no-argument constructor is bound to the
							// looper of the thread that built it, here the activity's thread, so
							// the send starts there whatever thread ran the photo callback.
							messageHandler.sendMessage(messageHandler.obtainMessage(0, new MyMessageEntity(paths, title, thread)));
						}
					});
		}
	}

	Handler messageHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (controller == null) {
				return;
			}
			MyMessageEntity entity = (EduinMessageEditActivity.MyMessageEntity) msg.obj;
			controller.sendEduinMessage(entity.title, entity.thread, entity.paths, new SimpleCallback() {

				@Override
				public void onCallback(Object object) {
					// The dialog is dismissed before the result is checked. A non-null result is
					// treated as a ResultEntity whose message is toasted, and on success a usage
					// hit is recorded, RESULT_OK is set and the screen closes. A null result shows
					// a network or server error toast.
					loadingDialog.dismiss();
					if (object != null) {
						ResultEntity entity = (ResultEntity) object;
						ToastUtil.showShortToast(entity.getMessage());
						if (entity.isResult()) {
							UsageReportManager.getInstance().putHit(UsageConstant.ID_POST_CLASS_NEWS);
							setResult(RESULT_OK);
							finish();
						}
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			});
		}
	};

	private String getAmrPath() {
		return postView.getAmrPath();
	}

	private String getThread() {
		return postView.getThread();
	}

	private String getMyTitle() {
		return postView.getTitle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		postView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		postView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		postView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		postView.onViewResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		postView.onViewPause();
	}

	@Override
	public void onBackPressed() {
		// Leaving proceeds only when PostView's back handling returns true; the title-bar back
		// button below follows the same rule.
		if (postView.onBackPress()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onBackBtnClick() {
		if (postView.onBackPress()) {
			super.onBackBtnClick();
		}
	}

	/**
	 * Carries the processed photo paths, title and text from the photo callback to messageHandler;
	 * note the constructor takes paths, then title, then thread.
	 */
	class MyMessageEntity {

		String[] paths;

		String thread;

		String title;

		public MyMessageEntity(String[] paths, String title, String thread) {
			this.paths = paths;
			this.thread = thread;
			this.title = title;
		}

	}
}
