/*
 * Base for FragmentActivity screens, sharing behavior with BaseActivity through its static
 * helpers. On create it registers the finish-all receiver and a system connectivity receiver, and
 * it redirects to the welcome screen when a login check is required but the user is not logged in.
 * Connectivity broadcasts are delayed 500 ms through a handler, which then rechecks the network,
 * shows or hides the error view, and relays the state to fragments as a local CONNECTION_CHANGE
 * broadcast with an isBreak extra. onDestroy removes pending messages and unregisters both
 * receivers. Subclasses build the title bar with updateSubTitleBar or updateSubTitleTextBar, which
 * also wire the back button and set the bar's top and color.
 */
package com.belsatra.weixiao.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.AppUtils;

/**
 * 含 Fragment 的界面的基类（support-v4 FragmentActivity）：登录检查、标题栏、网络状态、FINISH_ALL 关闭界面。
 */
public class BaseFragmentActivity extends FragmentActivity {

	/** 网络状态改变时发给页面内 Fragment 的本地广播 */
	public static final String CONNECTION_CHANGE = "CONNECTION_CHANGE";

	// 是否需要检查登录状态，须在 super.onCreate 之前设置
	private boolean needCheckLogin = true;
	// 标题栏是否按用户类型（教育局/学校）设置颜色
	private boolean needSetTitleColor = true;
	// 网络是否中断
	protected boolean isBreak;

	/**
	 * Time of the last handled network change, used to drop repeated messages that come within 100
	 * ms.
	 */
	private long time;
	private BroadcastReceiver finishAllReceiver;
	private BroadcastReceiver connectionStateChangedReceiver;

	/**
	 * 网络状态改变的消息
	 */
	private Handler connectionStateChangedHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Several connectivity broadcasts can arrive together, and each one schedules a
			// message. For example, broadcasts at t and t+30 ms are handled at t+500 and t+530;
			// the second is dropped because only 30 ms have passed.
			if (msg.what == 1 && System.currentTimeMillis() - time > 100) {
				time = System.currentTimeMillis();
				// A netState of 0 marks the network as broken.
				isBreak = AppUtils.netState() == 0;
				BaseActivity.showNetworkError(BaseFragmentActivity.this, isBreak);
				Intent intent = new Intent(CONNECTION_CHANGE);
				intent.putExtra("isBreak", isBreak);
				LocalBroadcastManager.getInstance(BaseFragmentActivity.this).sendBroadcast(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so onDestroy can unregister it from LocalBroadcastManager.
		finishAllReceiver = BaseActivity.registerFinishAllReceiver(this);

		connectionStateChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 等网络状态稳定后再处理
				connectionStateChangedHandler.sendEmptyMessageDelayed(1, 500);
			}
		};
		// Registered on the activity itself rather than locally, because connectivity changes are
		// system broadcasts.
		registerReceiver(connectionStateChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// 未登录时跳转到欢迎页登录
		if (needCheckLogin && !AccountController.isLogin()) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction(WelcomeActivity.ACTION_RE_LOGIN);
			startActivity(intent);
			// Receivers were registered above, so finishing here still relies on onDestroy to
			// unregister them.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending delayed messages so the handler does not act on a destroyed activity.
		connectionStateChangedHandler.removeMessages(1);
		if (connectionStateChangedReceiver != null) {
			// Nulling each field after unregistering keeps this cleanup from unregistering the
			// same receiver twice, which would throw.
			unregisterReceiver(connectionStateChangedReceiver);
			connectionStateChangedReceiver = null;
		}
		if (finishAllReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(finishAllReceiver);
			finishAllReceiver = null;
		}
		super.onDestroy();
	}

	public void setNeedCheckLogin(boolean needCheckLogin) {
		this.needCheckLogin = needCheckLogin;
	}

	public void setNeedSetTitleColor(boolean needSetTitleColor) {
		this.needSetTitleColor = needSetTitleColor;
	}

	/**
	 * 标题栏左侧按钮的点击，默认关闭界面
	 */
	public void onBackBtnClick() {
		// Hides the keyboard first so it does not stay open after the screen closes.
		BaseActivity.hideSoftKeyBoard(this);
		finish();
	}

	/**
	 * 透明状态栏的布局，内容画在状态栏下面
	 */
	public void setTransparentContentView(int layoutResID) {
		// The translucent status flag exists only from KitKat on; older versions just set the
		// layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(layoutResID);
	}

	/**
	 * 显示提示视图（如加载失败、无数据）
	 */
	public void showTipsView(String notice) {
		BaseActivity.showTipsView(this, notice, null, null);
	}

	public void hideTipsView() {
		BaseActivity.hideTipsView(this);
	}

	/**
	 * Called after each title bar update. It makes the left area call onBackBtnClick, which
	 * subclasses may override, adjusts the bar's top, and colors the bar unless needSetTitleColor
	 * was turned off.
	 */
	private void setLeftAndTop() {
		RelativeLayout leftLL = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_left);
		if (leftLL != null) {
			leftLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackBtnClick();
				}
			});
		}
		BaseActivity.setTitleBarTop(this);
		if (needSetTitleColor) {
			BaseActivity.setTitleBarColor(this);
		}
	}

	/**
	 * 标题 + 右侧图标按钮（rightIconResourceId 为 -1 时不显示）
	 */
	protected void updateSubTitleBar(String title, int rightIconResourceId, OnClickListener rightClickListener) {
		BaseActivity.setTitleText(this, title);
		// Hides the right text area first so the text and icon variants do not both show.
		View rightTextLL = findViewById(R.id.sub_title_bar_ll_btn_right);
		if (rightTextLL != null) {
			rightTextLL.setVisibility(View.GONE);
		}
		BaseActivity.setRightIcon(this, rightIconResourceId, rightClickListener);
		setLeftAndTop();
	}

	/**
	 * 标题 + 右侧文字按钮（rightText 为空时不显示）
	 */
	protected void updateSubTitleTextBar(String title, String rightText, OnClickListener rightClickListener) {
		BaseActivity.setTitleText(this, title);
		// Mirrors updateSubTitleBar: it hides the right icon area before setting the text button.
		View rightLL = findViewById(R.id.sub_title_bar_ll_right);
		if (rightLL != null) {
			rightLL.setVisibility(View.GONE);
		}
		BaseActivity.setRightText(this, rightText, rightClickListener);
		setLeftAndTop();
	}
}
