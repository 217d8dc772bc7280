/*
 * Composes and submits a new forum thread made of a title plus text, voice, video and photos, all
 * collected by a PostView. The send button checks the title and the content, then BitmapController
 * prepares the photos asynchronously. Its callback posts a message to messageHandler, which calls
 * ForumsController.sendForums. On success the activity sets RESULT_OK and broadcasts
 * ACTION_REFRESH_SEND, so ForumsListActivity reloads. Lifecycle, state-saving, activity-result and
 * back events are all forwarded to the PostView.
 */
package com.belsatra.weixiao.view.activity.forums;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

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

/**
 * 发帖子
 * 
 */
public class ForumsSendActivity extends BaseActivity {

	private ForumsController controller;
	private PostView postView;
	private EditText et_title;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_forums_send, null);
		controller = new ForumsController();
		setContentView(view);

		updateSubTitleTextBar(getString(R.string.common_send_title), getString(R.string.common_send_title_right), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Validation order: a missing title is reported first, and the content counts as
				// empty only when text, voice, video and photos are all absent.
				hideSoftKeyBoard(ForumsSendActivity.this);
				title = et_title.getText().toString();
				final String thread = getThread();
				if (StringUtil.isEmpty(title)) {
					ToastUtil.showShortToast(R.string.tip_please_input_title);
				} else if (isEmpty()) {
					ToastUtil.showShortToast(R.string.tip_please_input_thread);
				} else {
					loadingDialog.show();
					// Photo processing finishes in a callback, so the resulting paths, title and
					// text are bundled into one message for messageHandler instead of sending from
					// the callback directly.
					BitmapController.getInstance().handleBitmaps(postView.getPhotos(), new SimpleCallback() {
						@Override
						public void onCallback(Object obj) {
							String[] paths = (String[]) obj;
							messageHandler.sendMessage(messageHandler.obtainMessage(0, new MyMessageEntity(paths, title, thread)));
						}
					});
				}
			}
		});
		et_title = (EditText) this.findViewById(R.id.et_title);
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);

		postView = (PostView) findViewById(R.id.post_view);
		postView.initView(this);
	}

	private Dialog loadingDialog;

	/**
	 * True only if every kind of content is missing; any single one of text, voice, video or photo
	 * is enough to post.
	 */
	private boolean isEmpty() {
		return (StringUtil.isEmpty(getThread()) && StringUtil.isEmpty(getAmrPath()) && StringUtil.isEmpty(postView.getVideoPath()) && !postView.hasPhoto());
	}

	/**
	 * Carries the processed photo paths together with the title and text captured when send was
	 * pressed.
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

	/**
	 * Created as a field with the no-argument Handler constructor, so it is bound to the looper of
	 * the thread that builds the activity.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// After onDestroy has set controller to null, a late message is dropped without
			// sending.
			if (controller == null) {
				return;
			}
			MyMessageEntity entity = (MyMessageEntity) msg.obj;
			// Voice and video paths are read from postView at send time, not from the message.
			controller.sendForums(entity.title, entity.thread, getAmrPath(), entity.paths, postView.getVideoPath(), new SimpleCallback() {
				@Override
				public void onCallback(Object obj) {
					if (obj != null) {
						ResultEntity entity = (ResultEntity) obj;
						if (entity.isResult()) {
							UsageReportManager.getInstance().putHit(UsageConstant.ID_POST_THREAD);

							// RESULT_OK and the broadcast both tell ForumsListActivity to reload
							// page 0, and the broadcast also bumps its started-thread count.
							ForumsSendActivity.this.setResult(RESULT_OK);
							Intent intent = new Intent(ForumsListActivity.ACTION_REFRESH_SEND);
							LocalBroadcastManager.getInstance(ForumsSendActivity.this).sendBroadcast(intent);
							CustomDialog.resultOk(loadingDialog, entity.getMessage(), ForumsSendActivity.this);
						} else {
							ToastUtil.showShortToast(entity.getMessage());
							loadingDialog.dismiss();
						}
					} else {
						loadingDialog.dismiss();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		postView.onActivityResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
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
		// postView decides whether going back may leave the screen; the activity closes only when
		// it returns true.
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
}
