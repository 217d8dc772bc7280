/*
 * Shows one headline in full. onCreate reads the school id and name from the Intent, initView
 * reads the title and newsId and looks up the views, and getData starts the detail request on a
 * NewsController. The callback stores the NewsEntity in a field and sends an empty message to the
 * Handler, whose dispatchMessage fills the title, time, school name and WebView from that field.
 * The same field gates the copy button, and the WebView is paused, resumed and destroyed along
 * with the activity.
 */
package com.belsatra.weixiao.view.activity.news;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.NewsController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.HtmlUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.jentity.NewsEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class HeadlineDetailActivity extends BaseActivity {

	private long newsId;

	private TextView tv_title, tv_time, tv_school_name;

	private WebView web_view;

	private RelativeLayout rl_loading;

	private NewsController controller;

	private NewsEntity entity;

	private String sid;

	private String schoolName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sid = getIntent().getStringExtra("sid");
		schoolName = getIntent().getStringExtra("schoolname");

		// An absent or empty sid extra falls back to MainConfig.sid.
		if (StringUtil.isEmpty(sid)) {
			sid = MainConfig.sid;
		}
		controller = new NewsController();
		// initView must come before getData, which shows rl_loading and reads newsId, both set
		// there.
		initView();
		getData();
	}

	private void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_headline_detail, null);
		setContentView(view);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// A missing newsId extra defaults to 0, and that 0 is still sent to getHeadNewsDetail.
		newsId = intent.getLongExtra("newsId", 0);
		updateSubTitleBar(title, -1, null);

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		web_view = (WebView) findViewById(R.id.tv_content);
		TextView tv_copy = (TextView) findViewById(R.id.tv_copy);
		tv_copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the message with its HTML passed through HtmlUtil.trap. Does nothing until
				// the detail has loaded and set the field entity.
				if (entity == null) {
					return;
				}
				setClipboard(HtmlUtil.trap(entity.message));
				ToastUtil.showShortToast("复制成功");
			}
		});
		tv_school_name = (TextView) findViewById(R.id.tv_school_name);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_NEWS_DETAIL, title);
	}

	private void setView(NewsEntity entity) {
		if (entity != null) {
			tv_title.setText(entity.title);
			// Seconds become milliseconds before formatting, e.g. 1500000000 becomes
			// 1500000000000; the 1000L keeps the product in long arithmetic.
			tv_time.setText(DateUtil.formatTime(entity.updatetime * 1000L));
			tv_school_name.setText(schoolName);
			WebViewUtil.setWebView(this, web_view, entity.message, newsId + "", entity.pics);
		}
	}

	private void getData() {
		rl_loading.setVisibility(View.VISIBLE);
		controller.getHeadNewsDetail(sid, newsId, onCallback);
	}

	/**
	 * msg.what is ignored: any message rebuilds the view from the entity field and hides the tips
	 * view, so the callback must set entity before sending.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			setView(entity);
			hideTipsView();
		}
	};

	@Override
	protected void onResume() {
		// WebView.onResume and onPause exist from API 11, hence the version check.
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
			// clearCache(false) drops the cache but keeps disk files; destroy comes last, after
			// which the WebView must not be touched.
			web_view.clearCache(false);
			web_view.destroy();
		}
		controller = null;
		super.onDestroy();
	}

	private SimpleCallback onCallback = new SimpleCallback() {

		@Override
		public void onCallback(Object object) {
			rl_loading.setVisibility(View.GONE);
			// A null result means the request failed; rl_loading is hidden in both cases.
			if (object != null) {
				entity = (NewsEntity) object;
				handler.sendEmptyMessage(0);
			} else {
				showTipsView(getString(R.string.network_or_server_error));
			}
		}
	};

}
