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
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.StringUtil;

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
			if (msg.what == 1 && System.currentTimeMillis() - time > 100) {
				time = System.currentTimeMillis();
				isBreak = AppUtils.netState() == 0;
				LinearLayout ll_network_error = (LinearLayout) findViewById(R.id.ll_network_error);
				if (ll_network_error != null) {
					ll_network_error.setVisibility(isBreak ? View.VISIBLE : View.GONE);
				}
				Intent intent = new Intent(CONNECTION_CHANGE);
				intent.putExtra("isBreak", isBreak);
				LocalBroadcastManager.getInstance(BaseFragmentActivity.this).sendBroadcast(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finishAllReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(finishAllReceiver, new IntentFilter("FINISH_ALL"));

		connectionStateChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 等网络状态稳定后再处理
				connectionStateChangedHandler.sendEmptyMessageDelayed(1, 500);
			}
		};
		registerReceiver(connectionStateChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// 未登录时跳转到欢迎页登录
		if (needCheckLogin && !AccountController.isLogin()) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction(WelcomeActivity.ACTION_RE_LOGIN);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		connectionStateChangedHandler.removeMessages(1);
		if (connectionStateChangedReceiver != null) {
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
		BaseActivity.hideSoftKeyBoard(this);
		finish();
	}

	/**
	 * 透明状态栏的布局，内容画在状态栏下面
	 */
	public void setTransparentContentView(int layoutResID) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(layoutResID);
	}

	/**
	 * 显示提示视图（如加载失败、无数据）
	 */
	public void showTipsView(String notice) {
		View rl_tips = findViewById(R.id.rl_tips);
		if (rl_tips != null) {
			rl_tips.setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(R.id.tv_tips_text);
			if (textView != null) {
				textView.setText(notice);
			}
			ImageView iv_tips_icon = (ImageView) findViewById(R.id.iv_tips_icon);
			if (iv_tips_icon != null && getString(R.string.network_or_server_error).equals(notice)) {
				iv_tips_icon.setBackgroundResource(R.drawable.icon_network_error);
			}
		}
	}

	public void hideTipsView() {
		View rl_tips = findViewById(R.id.rl_tips);
		if (rl_tips != null) {
			rl_tips.setVisibility(View.GONE);
		}
	}

	private void setTitleText(String title) {
		TextView tv = (TextView) findViewById(R.id.sub_title_bar_tv_title);
		if (tv != null && title != null) {
			// 标题过长时缩小字号
			if (title.length() > 12) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.7f);
			}
			tv.setText(title);
		}
	}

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
		LinearLayout ll_title_bar_top = (LinearLayout) findViewById(R.id.ll_title_bar_top);
		if (ll_title_bar_top != null) {
			ll_title_bar_top.setVisibility(
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.VISIBLE : View.GONE);
		}
		setTitleBarColor();
	}

	/**
	 * 标题 + 右侧图标按钮（rightIconResourceId 为 -1 时不显示）
	 */
	protected void updateSubTitleBar(String title, int rightIconResourceId, OnClickListener rightClickListener) {
		setTitleText(title);
		View rightTextLL = findViewById(R.id.sub_title_bar_ll_btn_right);
		if (rightTextLL != null) {
			rightTextLL.setVisibility(View.GONE);
		}
		RelativeLayout rightLL = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_right);
		ImageView rightIcon = (ImageView) findViewById(R.id.sub_title_bar_img_right);
		if (rightLL != null) {
			if (rightIconResourceId != -1) {
				if (rightIcon != null) {
					rightIcon.setBackgroundResource(rightIconResourceId);
				}
				rightLL.setVisibility(View.VISIBLE);
			} else {
				rightLL.setVisibility(View.INVISIBLE);
			}
			rightLL.setOnClickListener(rightClickListener);
		}
		setLeftAndTop();
	}

	/**
	 * 标题 + 右侧文字按钮（rightText 为空时不显示）
	 */
	protected void updateSubTitleTextBar(String title, String rightText, OnClickListener rightClickListener) {
		setTitleText(title);
		View rightLL = findViewById(R.id.sub_title_bar_ll_right);
		if (rightLL != null) {
			rightLL.setVisibility(View.GONE);
		}
		LinearLayout rightTextLL = (LinearLayout) findViewById(R.id.sub_title_bar_ll_btn_right);
		TextView rightBtn = (TextView) findViewById(R.id.sub_title_bar_btn_right);
		if (rightTextLL != null) {
			rightTextLL.setVisibility(StringUtil.isEmpty(rightText) ? View.INVISIBLE : View.VISIBLE);
			rightTextLL.setOnClickListener(rightClickListener);
		}
		if (rightBtn != null && !StringUtil.isEmpty(rightText)) {
			rightBtn.setText(rightText);
		}
		setLeftAndTop();
	}

	/**
	 * 教育局账号使用教育局标题栏颜色，其他账号使用白色标题栏
	 */
	private void setTitleBarColor() {
		if (!needSetTitleColor) {
			return;
		}
		TextView tv_title = (TextView) findViewById(R.id.sub_title_bar_tv_title);
		View rl_title = findViewById(R.id.rl_title);
		boolean isBureau = RegisterController.getInstance().isBureau();
		if (tv_title != null) {
			tv_title.setTextColor(getResources()
					.getColor(isBureau ? R.color.white : R.color.button_white_abovetext_color));
		}
		if (rl_title != null) {
			rl_title.setBackgroundResource(isBureau ? R.color.bureau_common_title_bg : R.color.white);
		}
		int buttonBg = isBureau ? R.drawable.sel_bureau_btn_title : R.drawable.sel_btn_title;
		int[] buttons = { R.id.sub_title_bar_ll_left, R.id.sub_title_bar_ll_right, R.id.sub_title_bar_ll_btn_right };
		for (int id : buttons) {
			View button = findViewById(id);
			if (button != null) {
				button.setBackgroundResource(buttonBg);
			}
		}
	}
}
