/*
 * Shows the help page from R.string.help_url in a WebView with zoom turned off, titled by the
 * intent's "title" extra. A usage hit is recorded every time the activity is created.
 */
package com.belsatra.weixiao.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class HelpActivity extends BaseActivity {

	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recorded in onCreate, so every creation of the activity counts as a help view.
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_USER_HELP);
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_help, null);
		setContentView(view);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		updateSubTitleBar(title, -1, null);

		web_view = (WebView) findViewById(R.id.web_view);

		WebSettings webSettings = web_view.getSettings();
		// Settings are applied before the load so the first render already uses UTF-8 and no zoom.
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		final String url = getString(R.string.help_url);
		// onCreate already runs on the UI thread, so this posts nothing extra. Any exception from
		// loadUrl is only logged, leaving the page blank.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					web_view.loadUrl(url);
				} catch (Exception e) {
					Log.d("Exception", e.toString());
				}
			}
		});
	}
}
