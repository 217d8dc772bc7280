/*
 * Collects a class post (title, text, voice recording, video and photos) through a PostView and
 * submits it for the class whose id arrives in the "cid" extra. The title-bar send button checks
 * the input, shows a loading dialog and hands the photos to BitmapController. Its callback posts
 * the processed paths, with the title and text read at click time, to messageHandler, which calls
 * ForumsController.sendClassNews. On success the activity sets RESULT_OK and sends two local
 * broadcasts. Activity results, saved state, resume/pause and back presses are forwarded to the
 * PostView, which holds the post content.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.custom.ForumsController;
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

/**
 * 发送班级动态
 */
public class ClassNewsSendActivity extends BaseActivity {

	/**
	 * Set to null in onDestroy; messageHandler checks it, so a send that arrives after destruction
	 * is dropped.
	 */
	private ForumsController controller;
	/**
	 * Class id from the "cid" extra, 0 when absent; it is sent as a decimal string, e.g. 1024
	 * becomes "1024".
	 */
	private long cid;
	private Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	/**
	 * True only when there is no text, no voice file, no video and no photo; the title is checked
	 * separately in the click handler, so a title alone cannot be sent.
	 */
	private boolean isEmpty() {
		return StringUtil.isEmpty(getThread()) && StringUtil.isEmpty(getAmrPath()) && StringUtil.isEmpty(postView.getVideoPath()) && !postView.hasPhoto();
	}

	private String title;

	private void initView() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.activity_class_news_send, null);
		setContentView(view);

		controller = new ForumsController();
		cid = getIntent().getLongExtra("cid", 0);

		updateSubTitleTextBar(getString(R.string.common_send_title), getString(R.string.common_send_title_right), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyBoard(ClassNewsSendActivity.this);

				title = getMyTitle();

				// Captured as final so the asynchronous image callback below sees the text as it
				// was when send was tapped.
				final String thread = getThread();

				if (StringUtil.isEmpty(title)) {
					ToastUtil.showShortToast(R.string.tip_please_input_title);
				} else if (isEmpty()) {
					ToastUtil.showShortToast(R.string.tip_please_input_thread);
				} else {
					// The dialog field is assigned later in initView, but clicks only arrive after
					// initView returns, so it is set by now.
					loadingDialog.show();
					// 先处理图片，完成后交给 messageHandler 发送
					BitmapController.getInstance().handleBitmaps(postView.getPhotos(), new SimpleCallback() {
						public void onCallback(Object data) {
							// The processed photo paths arrive as a String array; the message
							// moves the send onto messageHandler's thread, whichever thread runs
							// this callback.
							String[] paths = (String[]) data;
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

	private PostView postView;

	private String getAmrPath() {
		return postView.getAmrPath();
	}

	private String getThread() {
		return postView.getThread();
	}

	private String getMyTitle() {
		return postView.getTitle();
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that constructed the activity;
	 * voice and video paths are read from postView here, at send time rather than click time.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (controller == null) {
				return;
			}
			MyMessageEntity entity = (MyMessageEntity) msg.obj;
			// The callback gets a ResultEntity, or null when the request failed outright; every
			// branch closes the loading dialog, through resultOk on success.
			controller.sendClassNews(entity.title, entity.thread, cid + "", getAmrPath(), entity.paths, postView.getVideoPath(),new SimpleCallback() {
				public void onCallback(Object data) {
					if (data != null) {
						ResultEntity resultEntity = (ResultEntity) data;
						if (resultEntity.isResult()) {
							UsageReportManager.getInstance().putHit(UsageConstant.ID_POST_CLASS_NEWS);
							setResult(RESULT_OK);
							Intent intent = new Intent();
							// The first broadcast asks the class detail screen to reload; the
							// second uses a plain action string for any other receiver listening
							// for sent posts.
							intent.setAction(ClassDetailView.class.getName());
							intent.putExtra("what", ClassDetailView.NEED_RELOAD);
							LocalBroadcastManager.getInstance(ClassNewsSendActivity.this).sendBroadcast(intent);
							Intent rIntent = new Intent();
							rIntent.setAction("action_refresh_class_send");
							LocalBroadcastManager.getInstance(ClassNewsSendActivity.this).sendBroadcast(rIntent);
							CustomDialog.resultOk(loadingDialog, resultEntity.getMessage(), ClassNewsSendActivity.this);
						} else {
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
	 * Carries the values for one send: processed photo paths plus the title and text captured on
	 * click.
	 */
	class MyMessageEntity {
		public MyMessageEntity(String[] p, String t, String th) {
			paths = p;
			thread = th;
			title = t;
		}

		String[] paths;
		String title;
		String thread;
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
		// Stores PostView's content in the same bundle as the activity's own state, after the base
		// class has written its part.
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
		// Only a true result from PostView lets the activity close; false means PostView consumed
		// the back press.
		if (postView.onBackPress()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onBackBtnClick() {
		// Same gate for the title-bar back button.
		if (postView.onBackPress()) {
			super.onBackBtnClick();
		}
	}
}
