/*
 * Hosts CircleFragment as a whole page in fl_circle_container, marks it visible so it loads, and
 * clears its shared instance when the page is destroyed.
 */
package com.belsatra.weixiao.view.activity.circle;

import android.os.Bundle;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.activity.BaseFragmentActivity;

/**
 * 圈子：教育局通讯录的“圈子”入口打开的整页师生圈，页面就是主页师生圈页签的 CircleFragment。
 */
public class CircleActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle);
		// The instance is only added on a fresh start; executePendingTransactions then attaches it
		// right away, before the visibility hint is set.
		CircleFragment fragment = CircleFragment.newInstance();
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_circle_container, fragment).commit();
			getSupportFragmentManager().executePendingTransactions();
		}
		// CircleFragment 在对用户可见时才加载（在主页里由翻页器告知），这里它就是整页
		fragment.setUserVisibleHint(true);
	}

	@Override
	protected void onDestroy() {
		// 共享的 CircleFragment 实例随本页一起释放，主页下次取到的是新的
		CircleFragment.clear();
		super.onDestroy();
	}
}
