/*
 * Shows an HTML page that NewsController fetches for the sid and title passed in the intent,
 * rendered into a WebView through WebViewUtil. getHtml runs once from onCreate; its callback
 * either renders the page or shows a tip message, and hides the loading overlay in every case. A
 * WebChromeClient, set only after rendering, tracks full-screen video in isFull, which
 * onConfigurationChanged reads before hiding the title bar in landscape. Back presses first walk
 * the WebView history, skipping untitled pages, before closing the screen.
 */
package com.belsatra.weixiao.view.activity.other;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.NewsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.jentity.NewsEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;

import java.util.ArrayList;

public class HtmlActivity extends BaseActivity {
	private WebView web_view;
	private String title, sid, urlTitle;
	private RelativeLayout rl_loading;
	/**
	 * Counts the steps taken by one back press; reset to zero in onBackPressed and capped at 20 in
	 * checkAndGoBack.
	 */
	private int goBackCount = 0;
	private boolean isFull;
	private NewsController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_web_view, null);
		setContentView(view);
		controller = new NewsController();
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		sid = intent.getStringExtra("sid");
		updateSubTitleBar(title, -1, null);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
		web_view = (WebView) findViewById(R.id.web_view);
		
		// 设定WebView相关属性
		WebViewUtil.initSettings(web_view);
		getHtml();
	}

	/**
	 * 获取html
	 */
	private void getHtml() {
		controller.getInnerLinkModule(sid, title, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// Only a NewsEntity carries content; a ResultEntity supplies its own error text,
				// and any other value, including null, gets the generic network message.
				if(data instanceof NewsEntity){
					NewsEntity entity = (NewsEntity)data;
					setUI(entity.message, entity.pics);
					// Tips are hidden even when the html was empty and setUI rendered nothing.
					hideTipsView();
				}else if(data instanceof ResultEntity){
					ResultEntity entity = (ResultEntity)data;
					showTipsView(entity.getMessage());
				}else{
					showTipsView(getString(R.string.network_or_server_error));
				}
				rl_loading.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 给html加上样式
	 * @param html
	 * @param pics
	 */
	private void setUI(String html, ArrayList<String> pics){
		if (!StringUtil.isEmpty(html)) {
			WebViewUtil.setWebView(this, web_view, html, title, pics);
			// The chrome client is attached only when there was content to render.
			setWebChromeClient();
		}
	}

	private void setWebChromeClient() {
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
				
				// 全屏播放视频
				WebViewUtil.onShowCustomView(web_view, HtmlActivity.this, view, callback);
				// Read by onConfigurationChanged so the title bar is left alone while video is
				// full screen.
				isFull = true;
			}

			@Override
			public void onHideCustomView() {
				// 退出全屏播放视频
				super.onHideCustomView();
				WebViewUtil.onHideCustomView(false, web_view, HtmlActivity.this);
				isFull = false;
			}
		};
		web_view.setWebChromeClient(webChromeClient);
	}

	@Override
	protected void onResume() {
		// WebView.onResume and onPause exist only from API 11, hence the version check.
		if (web_view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			web_view.onResume();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if (web_view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			web_view.onPause();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if (web_view != null) {
			// Hidden before destroy so nothing is drawn while the WebView is torn down.
			web_view.setVisibility(View.GONE);
			web_view.destroy();
		}
		controller = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Reset so that each press gets a fresh budget of 20 steps.
		goBackCount = 0;
		if (web_view != null && checkAndGoBack()) {
			// 有第三方页面已经返回上一页
		} else {
			// 直接退出此页面
			super.onBackPressed();
		}
	}

	/**
	 * 在网页中后退，跳过没有标题的页面（最多20次）
	 * @return 是否已后退
	 */
	private boolean checkAndGoBack() {
		goBackCount++;
		if (goBackCount <= 20 && web_view.canGoBack()) {
			WebBackForwardList mWebBackForwardList = web_view
					.copyBackForwardList();
			int index = mWebBackForwardList.getCurrentIndex();
			// The title of the entry just before the current one decides whether to continue: an
			// empty title triggers another step back.
			urlTitle = mWebBackForwardList.getItemAtIndex(index - 1).getTitle();
			web_view.goBack();

			if (TextUtils.isEmpty(urlTitle)) {
				return checkAndGoBack();
			}
			return true;
		}

		// Returns false when there is no history left or 20 steps are used up; onBackPressed then
		// closes the activity, even if some steps back were already taken.
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			WebViewUtil.setFullScreen(this);
			View view = findViewById(R.id.rl_title_parent);
			// In landscape the title bar is hidden only when no video is full screen.
			if (!isFull && view != null) {
				view.setVisibility(View.GONE);
			}
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			WebViewUtil.quitFullScreen(this);
			View view = findViewById(R.id.rl_title_parent);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}
}
