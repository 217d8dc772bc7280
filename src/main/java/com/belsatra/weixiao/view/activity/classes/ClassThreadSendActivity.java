/*
 * Composes and posts a new class thread from a PostView that holds the title, text, audio, video
 * and photos. The send button checks the title, then checks that some content exists, shows the
 * loading dialog and hands the photos to BitmapController. Its callback posts the resulting paths,
 * title and text to messageHandler, which calls ForumsController.sendClassThread. On success it
 * sets RESULT_OK, broadcasts a reload to ClassDetailView and ACTION_REFRESH_SEND to
 * ClassThreadActivity, and closes through CustomDialog.resultOk. Lifecycle, back-press and
 * activity-result events are passed on to the PostView.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.PictureTools;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.PostView;
import com.belsatra.weixiao.view.fragment.ClassDetailView;

public class ClassThreadSendActivity extends BaseActivity {
	private static final String TAG = "ClassThreadSendActivity";
	private long cid;
	private ForumsController controller;
	private Dialog loadingDialog;
	private PostView postView;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * True only when the text, audio path and video path are all empty and no photo is attached;
	 * the title is checked separately, so a title alone is not enough to send.
	 */
	private boolean isEmpty() {
		return (StringUtil.isEmpty(getThread()) && StringUtil.isEmpty(getAmrPath()) && StringUtil.isEmpty(postView.getVideoPath()) && !postView.hasPhoto()) ? true : false;
	}

	private void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_class_thread_send, null);
		setContentView(view);

		controller = new ForumsController();
		Intent intent = getIntent();
		cid = intent.getLongExtra("cid", 0);

		updateSubTitleTextBar(getString(R.string.common_send_title), getString(R.string.common_send_title_right), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyBoard(ClassThreadSendActivity.this);
				// title is also kept in a field, but the message carries its own copy, so the
				// handler uses the value captured at this click.
				title = getMyTitle();
				final String thread = getThread();
				if (StringUtil.isEmpty(title)) {
					ToastUtil.showShortToast(R.string.tip_please_input_title);
				} else if (isEmpty()) {
					ToastUtil.showShortToast(R.string.tip_please_input_thread);
				} else {
					loadingDialog.show();
					BitmapController.getInstance().handleBitmaps(postView.getPhotos(), new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							// The callback's data is cast to a String array of processed photo
							// paths.
							String[] paths = (String[]) data;
							// Routing through messageHandler runs the upload call on the thread
							// that created the handler, the one that constructed this activity.
							messageHandler.sendMessage(messageHandler.obtainMessage(0, new MyMessageEntity(paths, title, thread)));
						}
					});
				}
			}
		});

		loadingDialog = CustomDialog.createCustomLoadingDialog(this);

		postView = (PostView) findViewById(R.id.post_view);
		postView.initView(this);
	}

	/**
	 * Grabs a frame from the selected video with MediaMetadataRetriever, scales and crops it to a
	 * 200x200 thumbnail, saves it as a PNG named after the current time in milliseconds, and
	 * stores that path in thumbPath, which messageHandler passes to sendClassThread.
	 */
	private void getFirstPic() {
		try {
			// 取视频的一帧生成缩略图
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(getVideoPath());
			Bitmap b = mmr.getFrameAtTime();
			Bitmap thumbBitmap = null;

			thumbBitmap = ThumbnailUtils.extractThumbnail(b, 200, 200);
			Log.e(TAG, "thumbBitmap: h is " + thumbBitmap.getHeight() + "  w is " + thumbBitmap.getWidth());

			long time = System.currentTimeMillis();
			String thumbName = time + ".png";
			thumbPath = FileUtil.getVideoAttPath(thumbName);
			PictureTools.saveBitmap(thumbBitmap, thumbPath);
			mmr.release();
		} catch (java.io.IOException e) {
			// release() 在 API 29 起声明抛出 IOException
			e.printStackTrace();
		}
	}

	/**
	 * Stays null until getFirstPic has run.
	 */
	private String thumbPath;

	private String getAmrPath() {
		return postView.getAmrPath();
	}

	private String getVideoPath() {
		Log.e(TAG, "getVideoPath: path is " + postView.getVideoPath());
		return postView.getVideoPath();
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
		// messageHandler checks for this null and skips an upload whose message arrives after the
		// activity is destroyed.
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
		// The screen is left only when PostView.onBackPress returns true; the title-bar back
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

	Handler messageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// msg.what is not checked; the only sender uses 0.
			super.dispatchMessage(msg);
			if (controller == null) {
				return;
			}
			final MyMessageEntity entity = (MyMessageEntity) msg.obj;
			// The audio and video paths are read from PostView when the message is handled, not
			// when send was pressed.
			controller.sendClassThread(thumbPath, entity.title, entity.thread, "" + cid, getAmrPath(), entity.paths, getVideoPath(), new SimpleCallback() {

				@Override
				public void onCallback(Object data) {
					if (data != null) {
						ResultEntity resultEntity = (ResultEntity) data;
						if (resultEntity.isResult()) {
							// 发送成功统计上报
							UsageReportManager.getInstance().putHit(UsageConstant.ID_POST_CLASS_THREAD);
							setResult(RESULT_OK);
							Intent intent = new Intent();
							// Two separate local broadcasts are sent: one whose action is
							// ClassDetailView's class name with "what" set to NEED_RELOAD, and
							// ACTION_REFRESH_SEND, which makes an open ClassThreadActivity reload
							// from offset 0.
							intent.setAction(ClassDetailView.class.getName());
							intent.putExtra("what", ClassDetailView.NEED_RELOAD);
							LocalBroadcastManager.getInstance(ClassThreadSendActivity.this).sendBroadcast(intent);

							Intent rIntent = new Intent(ClassThreadActivity.ACTION_REFRESH_SEND);
							LocalBroadcastManager.getInstance(ClassThreadSendActivity.this).sendBroadcast(rIntent);
							CustomDialog.resultOk(loadingDialog, resultEntity.getMessage(), ClassThreadSendActivity.this);
						} else {
							// On failure the dialog closes and the draft stays as it is, so the
							// user can press send again.
							loadingDialog.dismiss();
							ToastUtil.showShortToast(resultEntity.getMessage());
						}
					} else {
						loadingDialog.dismiss();
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			});
		}
	};

	/**
	 * Carries the photo paths, title and text from the BitmapController callback to messageHandler
	 * in a single Message.obj.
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
