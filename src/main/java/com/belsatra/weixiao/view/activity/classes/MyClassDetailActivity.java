/*
 * Shows one class's details through a ClassDetailView helper. The activity configures the helper,
 * forwards onResume and onDestroy to it, and asks it to reload after successful child results.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.fragment.ClassDetailView;

public class MyClassDetailActivity extends BaseActivity {
	private View contextView;
	private ClassDetailView classDetailView;
	private String className;
	private long cid;
	private String intor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
	}

	@Override
	protected void onResume() {
		// Forwarded only after initData has created the helper, and before super runs.
		if (classDetailView != null) {
			classDetailView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (classDetailView != null) {
			classDetailView.onDestroy();
		}
		super.onDestroy();
	}

	private void initView() {
		contextView = LayoutInflater.from(this).inflate(R.layout.activity_my_class_detail, null);
		setContentView(contextView);

		Intent intent = getIntent();

		className = intent.getStringExtra("className");
		// cid falls back to -1 when the extra is missing.
		cid = intent.getLongExtra("cid", -1);
		intor = intent.getStringExtra("intro");

        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_CLASS);
	}

	private void initData() {
		classDetailView = new ClassDetailView();
		classDetailView.setContextView(contextView);
		// The helper needs the inflated view and these settings before its onCreate and its first
		// getMyClassDetail call.
		classDetailView.initClassDetailView(MyClassDetailActivity.this, false, cid, className, intor);
		classDetailView.onCreate();
		classDetailView.getMyClassDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 1000 marks this screen's result OK and then reloads. 1003 returns TYPE_JOIN 1 and
			// closes without reloading. Any other successful code just reloads.
			if (requestCode == 1000) {
				setResult(RESULT_OK);
			} else if (requestCode == 1003) {
				Intent intent = new Intent();
				intent.putExtra("TYPE_JOIN", 1);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
			classDetailView.getMyClassDetail();
		}
	}
}
