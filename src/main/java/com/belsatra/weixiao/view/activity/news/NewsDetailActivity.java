/*
 * Shows one news item: it reads the news and school ids and other details from the launching
 * intent, marks the item read, asks NewsController for the detail and loads the returned URL in a
 * WebView, while a badge shows the reply count. The detail callback has three outcomes: a
 * NewsEntity is rendered, a ResultEntity opens a blocking dialog that closes the screen, and
 * anything else shows an error tip. The reply count is fetched together with the detail and again
 * on each local ACTION_REPLY_COUNT_CHANGED broadcast. The receiver is registered in onCreate and
 * removed in onDestroy. The comment and share title buttons read the loaded entity, so they are
 * only set up once the detail has arrived.
 */
package com.belsatra.weixiao.view.activity.news;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.NewsController;
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.customInterface.MyJavascriptInterface;
import com.belsatra.weixiao.controller.customInterface.MyWebViewClient;
import com.belsatra.weixiao.controller.share.ShareController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.jentity.NewsEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

public class NewsDetailActivity extends BaseActivity {

	private TextView iv_new;
	private String moduleName;
	private RelativeLayout rl_loading;
	private NewsController controller;
	private ReadController readController;
	private NewsEntity entity;
	private WebView web_view;
	private String title;
	private long newsId;
	private String sid;
	private String num;
	private ShareController shareController;

	/**
	 * Fixed value passed as the third argument of getNewsDetail; nothing in this class changes it.
	 */
	private int webview = 1;

	/**
	 * True when the opener says the news belongs to another school; it appends "&share=1" to the
	 * loaded URL, hides the share button and sends systemId 0 in the detail request.
	 */
	private boolean fromOtherSchool;

	//当收到刷新时的广播回调
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only this action is acted on, and the count is fetched again rather than read from
			// the intent.
			if ("ACTION_REPLY_COUNT_CHANGED".equals(action)) {
				getCount();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareController = ShareController.getInstance(this);

		fromOtherSchool = getIntent().getBooleanExtra("fromOtherSchool", false);

		// isFromNotification comes from BaseActivity; bureau accounts opened from a notification
		// get their pending bureau message cleared first.
		if (isFromNotification && RegisterController.getInstance().isBureau()) {
			MsgChatV1Controller.getInstance().clearBureauMessage(12);
		}

		sid = getIntent().getStringExtra("sid");
		// An empty or missing sid falls back to the user's own school.
		if (StringUtil.isEmpty(sid)) {
			sid = MainConfig.sid;
		}

		controller = new NewsController();
		readController = new ReadController();

		// initView must run before the request starts, because getData and its callbacks use
		// rl_loading and web_view, which are looked up there.
		initView();
		checkOtherSchool();

		registerMyReceiver();
	}

	private void checkOtherSchool() {
		getData();
	}

	private void initView() {
		View footer = LayoutInflater.from(this).inflate(R.layout.activity_news_detail, null);
		setContentView(footer);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// Defaults to 0 when the opener passes no id; the same value is used for read marking, the
		// detail and the count.
		newsId = intent.getLongExtra("newsId", 0);
		moduleName = intent.getStringExtra("moduleName");
		num = intent.getStringExtra("num");
		// mid is 0 when absent: the red-dot clearing is then skipped, but read() below still runs
		// with mid 0.
		long mid = getIntent().getLongExtra("mid", 0);
		if (mid > 0) { //班级通知或最新动态的点击已读
			RedDotController.getInstance().clearSchoolModuleNew(mid, newsId);
		}

		// Plain title bar first; setTitleUI replaces it with the two-button bar once the detail
		// has loaded.
		updateSubTitleBar(title, -1, null);

		iv_new = (TextView) findViewById(R.id.tv_first_new_count);

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		web_view = (WebView) findViewById(R.id.tv_content);
		web_view.setVerticalScrollBarEnabled(true);
		web_view.setWebViewClient(new MyWebViewClient(web_view));
		WebViewUtil.initSettings(web_view);

		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_NEWS_DETAIL, title);

		readController.read(mid, newsId);
	}

	/**
	 * Only reached with a NewsEntity from the detail callback; the page URL comes from the server
	 * and the JavaScript bridge is exposed to it under the name "WebView".
	 */
	private void setView(NewsEntity entity) {
		if (entity != null) {
			setTitleUI();
			// No class id is known here, so the bridge always receives 0.
			long cid = 0;
			if (fromOtherSchool) {
				web_view.loadUrl(entity.url + "&share=1");
			} else {
				web_view.loadUrl(entity.url);
			}
			web_view.addJavascriptInterface(new MyJavascriptInterface(this, newsId + "", entity.pics, newsId, cid), "WebView");

			// The spinner is hidden as soon as loading starts, not when the page finishes.
			rl_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the entity field, so it is only valid after getData's callback has stored it. A
	 * nonzero iscomment shows the comment button and its count badge. The share button is hidden
	 * for another school's news or when ShareController.schoolHasShare is false.
	 */
	private void setTitleUI() {
		updateSubTitleTwoRightBtnBar(title, R.drawable.icon_news_comment_for_white_bg,commentListener,R.drawable.icon_share_withe_bg, shareClickListener);
		if (entity.iscomment != 0) {
			setTitleBtnRightFirstVisible(View.VISIBLE);
			setFirstBtnIconNewVisible(View.VISIBLE);
		} else {
			setTitleBtnRightFirstVisible(View.GONE);
			setFirstBtnIconNewVisible(View.GONE);
		}

		if (fromOtherSchool || !ShareController.schoolHasShare) {
			setTitleBtnRightSecondVisible(View.GONE);
		} else {
			setTitleBtnRightSecondVisible(View.VISIBLE);
		}
	}

	private void setReplyCountUI(int count) {
		iv_new.setText(count + "");
	}

	private void getData() {
		rl_loading.setVisibility(View.VISIBLE);

		// 1 for the user's own school, 0 for another school.
		int systemId = (!fromOtherSchool ? 1 : 0);
		controller.getNewsDetail(num, systemId, webview, sid, newsId, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data instanceof NewsEntity) {
					// Stored in the field because setTitleUI and shareClickListener read it later.
					entity = (NewsEntity) data;
					setView(entity);
					hideTipsView();
				} else if (data instanceof ResultEntity) {
					// This local shadows the field, so on this branch the field keeps its earlier
					// value.
					ResultEntity entity = (ResultEntity) data;
					showDeleteDialog(entity.getMessage());
					rl_loading.setVisibility(View.GONE);
				} else {
					showTipsView(getString(R.string.network_or_server_error));
					rl_loading.setVisibility(View.GONE);
				}
			}
		});

		// The count request is sent right away, alongside the detail request, not after it
		// returns.
		getCount();
	}

	private void getCount() {
		controller.getNewsCount(sid, newsId, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// Non-String results are ignored, leaving the badge unchanged. Counts are capped
				// for display, e.g. "1500" parses to 1500 and is shown as 999.
				if (data instanceof String) {
					int count = Integer.valueOf((String) data);
					if (count > 999) {
						count = 999;
					}
					setReplyCountUI(count);
				}
			}
		});

	}

	private void showDeleteDialog(String message) {
		Dialog dialog = CustomDialog.createCustomDialogCommon(NewsDetailActivity.this, message, "确定", null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		// With cancelling by back key and outside touch both disabled, the button's finish() is
		// the only way out of this dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	View.OnClickListener commentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the reply list for this news, passing the same school id and other-school
			// flag.
			Intent intent = new Intent(NewsDetailActivity.this, NewsReplyActivity.class);
			intent.putExtra("nid",newsId);
			intent.putExtra("sid",sid);
			intent.putExtra("fromOtherSchool",fromOtherSchool);
			startActivity(intent);
		}
	};

	View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The shared link always carries "&share=1", even for the user's own school.
			String shareUrl = entity.url + "&share=1";
			shareController.setHasZhiXiaoCircle(false);
			shareController.setHasSaveImg(false,null);
			shareController.initPopView();
			UMImage umImage = new UMImage(NewsDetailActivity.this, MainConfig.icon_id);
			shareController.setData(moduleName,entity.title,shareUrl,umImage);
			shareController.setShareSnapshot(entity.title);
			// rl_loading only serves as the anchor view for the popup.
			shareController.showPopWindow(rl_loading);
		}
	};

	@Override
	protected void onResume() {
		// WebView.onResume and onPause exist only from API level 11, hence the version check.
		if (web_view != null && Build.VERSION.SDK_INT >= 11) {
			web_view.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (web_view != null && Build.VERSION.SDK_INT >= 11) {
			web_view.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (web_view != null) {
			web_view.setVisibility(View.GONE);
			// false clears only the in-memory cache and keeps disk files; the WebView is hidden
			// before being destroyed.
			web_view.clearCache(false);
			web_view.destroy();
		}

		// The popup is dismissed before the controller reference is dropped so it does not outlive
		// the activity.
		shareController.dismissWindow();
		shareController = null;

		controller = null;
		unregisterMyReceiver();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (shareController != null) {
			// POP_STATE_OPEN is a static flag; while it is set, back only closes the share popup.
			if (ShareController.POP_STATE_OPEN) {
				shareController.dismissWindow();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

    /**
	 * 注册refresh广播
     */
    private void registerMyReceiver(){
		IntentFilter intentFilter = new IntentFilter("ACTION_REPLY_COUNT_CHANGED");
		LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiver, intentFilter);
	}

    /**
	 * 取消注册广播
     */
    private void unregisterMyReceiver(){
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to UMShareAPI so share flows launched from the popup get their results
		// back.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
