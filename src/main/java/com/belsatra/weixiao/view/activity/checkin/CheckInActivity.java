/*
 * Shows the attendance screen by choosing one of four panels from the status entity passed in the
 * launching intent: a web page when the school has no attendance, a manager menu when authority is
 * positive, a pager view when a card is bound, or a card-binding form otherwise. onCreate
 * registers a local broadcast receiver, then builds the layout, reads the status and runs setUI.
 * When the bind form reports success through ACTION_CHECK_IN_STATUS_CHANGED, the receiver sets
 * card to 1 and reruns setUI, which switches to the pager view. Web page progress travels from the
 * chrome client through a Handler to the progress bar, and onDestroy unregisters the receiver,
 * releases the pager view and sets the stored mark date to null.
 */
package com.belsatra.weixiao.view.activity.checkin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.CheckInStatusEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class CheckInActivity extends BaseActivity {
	/**
	 * CheckInBindView broadcasts this action after a successful bind, and the receiver registered
	 * in onCreate listens for it.
	 */
	public static final String ACTION_CHECK_IN_STATUS_CHANGED = "ACTION_CHECK_IN_STATUS_CHANGED";

	private LinearLayout ll_master, ll_my_check_in, ll_check_in_list, ll_bind, ll_check_in_view_pager;
	private RelativeLayout rl_loading;

	private CheckInStatusEntity statusEntity;
	private CheckInBindView checkInBindView;
	private CheckInViewPagerView checkInViewPagerView;

	private NewBroadcastReceiver newReceiver;
	
	/**
	 * initUI reassigns this from the "tab" extra, defaulting to 0; because the field is static,
	 * the new value is shared by every instance.
	 */
	public static int TYPE_CHECK_IN = 0;
	
	public static int TYPE_CHECK_IN_EXPLORE = 1;	// 考勤探索入口
	
	public static int TYPE_CHECK_IN_CLASS = 2;		// 班级详情中的考勤
	
	/**
	 * Class id from the "cid" extra, 0 when absent; it is forwarded to the list and manage screens
	 * and to the pager and bind helpers.
	 */
	private long cid;

	private WebView webView;
	private FrameLayout fl_web_view;
	private ProgressBar progressBar;
	private String title;
	private String url;
	/**
	 * The "what" code for progress messages; it is the only code the handler acts on.
	 */
	private int TYPE_LOADING = 0;
	private View contextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering first means a status-changed broadcast arriving at any time while the
		// activity lives reruns setUI; onDestroy pairs this with unregisterNewReceivers.
		registerNewReceivers();
		initUI();
		initData();
		setUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterNewReceivers();
		if (checkInViewPagerView != null) {
			checkInViewPagerView.onDestory();
		}
		UserConfigDao.getInstance().setMarkDate(null);
	}

	private void initUI() {
		// The root is kept because the pager and bind helpers look up their own widgets inside it.
		contextView = View.inflate(this, R.layout.activity_check_in, null);
		setContentView(contextView);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		TYPE_CHECK_IN = getIntent().getIntExtra("tab", 0);
		cid = getIntent().getLongExtra("cid", 0);
		updateSubTitleBar(title, -1, null);

		ll_master = (LinearLayout)findViewById(R.id.ll_master);
		ll_my_check_in = (LinearLayout)findViewById(R.id.ll_my_check_in);
		ll_check_in_list = (LinearLayout)findViewById(R.id.ll_check_in_list);

		rl_loading = (RelativeLayout)findViewById(R.id.rl_loading);
		ll_bind = (LinearLayout)findViewById(R.id.ll_bind);

		ll_check_in_view_pager = (LinearLayout)findViewById(R.id.ll_check_in_view_pager);
		webView = (WebView) findViewById(R.id.web_view);
		fl_web_view = (FrameLayout) findViewById(R.id.fl_web_view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// setUI hides this overlay again right after, in the same onCreate pass.
		rl_loading.setVisibility(View.VISIBLE);
	}

	private void initData() {
		// The status comes only from the intent; if the extra is missing, this is null and setUI
		// shows the network-error tip instead of any panel.
		statusEntity = (CheckInStatusEntity)getIntent().getSerializableExtra("status");
	}

	private void setUI() {
		rl_loading.setVisibility(View.GONE);

		if (statusEntity == null) {
			showTipsView(getString(R.string.network_or_server_error));
		} else {
			updateSubTitleBar(title, -1, null);
			hideTipsView();

			if (statusEntity.school == 0) {//未开通考勤
				ll_master.setVisibility(View.GONE);
				ll_bind.setVisibility(View.GONE);
				ll_check_in_view_pager.setVisibility(View.GONE);
				fl_web_view.setVisibility(View.VISIBLE);
				WebViewUtil.initSettings(webView);
				webView.loadUrl(url);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						String tag = "tel:";
						boolean result;
						if (url.contains(tag)) {
							String mobile = url.substring(url.lastIndexOf("/") + 1);
							if (mobile.startsWith(tag)) {
								mobile = mobile.substring(tag.length());
							}
							Uri uri = Uri.parse(tag + mobile);
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(intent);
							result = true;
						} else {
							result = super.shouldOverrideUrlLoading(view, url);
						}
						return result;
					}
				});
				setWebChromeClient();

			} else {
				fl_web_view.setVisibility(View.GONE);
				if (statusEntity.authority > 0) {//有考勤管理权限
					ll_master.setVisibility(View.VISIBLE);
					ll_bind.setVisibility(View.GONE);
					ll_check_in_view_pager.setVisibility(View.GONE);
					ll_my_check_in.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(CheckInActivity.this, CheckInTeacherRecordCalendarActivity.class);
							intent.putExtra("bindCard", statusEntity.card);
							startActivity(intent);
						}
					});
					ll_check_in_list.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(CheckInActivity.this, CheckInTeachersListActivity.class);
							intent.putExtra("cid", cid);
							intent.putExtra("title", "考勤统计");
							startActivity(intent);
						}
					});
				} else {
					ll_master.setVisibility(View.GONE);
					// A bound card replaces the title, and the "管理" button opens the student
					// manage screen for parents and the teacher manage screen otherwise.
					if (statusEntity.card > 0) {//绑定考勤卡后
						title = "我的考勤";
						updateSubTitleTextBar(title, "管理", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								 if (AccountController.isParent()) {
                                        intent.setClass(CheckInActivity.this,
                                                        CheckInStudentManageActivity.class);
                                 }else {
                                        intent.setClass(CheckInActivity.this,
                                                        CheckInTeacherManageActivity.class);
                                 }
								 intent.putExtra("cid", cid);
								 startActivity(intent);
							}
						});
						ll_bind.setVisibility(View.GONE);
						ll_check_in_view_pager.setVisibility(View.VISIBLE);

						// Each pass through this branch creates a new pager view; the field keeps
						// only the latest one, which is the one onDestroy releases.
						checkInViewPagerView = new CheckInViewPagerView();
						checkInViewPagerView.setCid(cid);
						checkInViewPagerView.init(contextView, this);
					} else {//未绑定考勤卡
						ll_bind.setVisibility(View.VISIBLE);
						ll_check_in_view_pager.setVisibility(View.GONE);

						checkInBindView = new CheckInBindView();
						// After a successful bind, the helper broadcasts
						// ACTION_CHECK_IN_STATUS_CHANGED, which brings control back to the
						// receiver below.
						checkInBindView.init(this, contextView, cid);
					}
				}
			}
		}
	}

	private void setWebChromeClient() {
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress 0 is skipped; each positive value is posted as arg1 with the
				// TYPE_LOADING code.
				if (newProgress > 0) {//处理进度
					handler.sendMessage(handler.obtainMessage(TYPE_LOADING, newProgress, 0, null));
				}
			}
		};
		webView.setWebChromeClient(webChromeClient);
	}

	/**
	 * The Handler is created while the activity is constructed, so it is tied to that thread's
	 * looper and can touch the progress bar. For example, arg1 40 shows the bar at 40, and arg1
	 * 100 sets the bar full and then hides it.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			//设置进度条
			if (msg.what == TYPE_LOADING) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(msg.arg1);
				progressBar.postInvalidate();
				if (msg.arg1 >= 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		};
	};

	void registerNewReceivers() {
		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction(ACTION_CHECK_IN_STATUS_CHANGED);
		newReceiver = new NewBroadcastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);
	}

	void unregisterNewReceivers() {
		if (newReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
		}
	}

	private class NewBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// Setting card to 1 makes setUI take the bound branch whenever school is nonzero
				// and authority is not positive. The null check ignores the broadcast when no
				// status arrived, so the error tip stays.
				if (ACTION_CHECK_IN_STATUS_CHANGED.equals(action) && statusEntity != null) {//改变考勤状态为绑定
					statusEntity.card = 1;
					setUI();
				}
			}
		}
	}

}
