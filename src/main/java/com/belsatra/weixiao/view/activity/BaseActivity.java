/*
 * Base activity for the app's screens. onCreate registers a local FINISH_ALL receiver and a system
 * connectivity receiver, then sends the user to WelcomeActivity and finishes when login is
 * required but missing; onDestroy unregisters every receiver it registered. Connectivity
 * broadcasts are delayed 500 ms and de-duplicated through connectionStateChangedHandler, which
 * toggles the ll_network_error bar and runs ApiKeyController's key check once the network is back.
 * The title bar, tips view and network bar are found by id in the current layout, and each helper
 * does nothing when its view is absent. Package-private static twins take an Activity so that
 * BaseFragmentActivity can share them.
 */
package com.belsatra.weixiao.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ApiKeyController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.share.ShareController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.NetWorkUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.listener.PermissionListener;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类：登录检查、标题栏、提示视图、网络状态、运行时权限、FINISH_ALL 关闭界面。
 */
public class BaseActivity extends Activity {

	/** 运行时权限请求码 */
	private static final int REQUEST_CODE_RUN_PERMISSION = 0x100;
	/** 拍照权限请求码 */
	private static final int REQUEST_CODE_TAKE_PICTURE = 0x101;

	// 是否需要检查登录状态，须在 super.onCreate 之前设置
	private boolean needCheckLogin = true;
	// 是否为广告页面（未登录也可打开）
	private boolean isAd = false;
	// 标题栏是否按用户类型（教育局/学校）设置颜色
	private boolean needSetTitleColor = true;
	// 是否从通知栏打开
	protected boolean isFromNotification = false;
	// 网络是否中断
	protected boolean isBreak;

	// 上次处理网络切换消息的时间
	private long time;
	/**
	 * Listener for the pending REQUEST_CODE_RUN_PERMISSION request. A new requestRunPermission
	 * call replaces it, and it is cleared before it is called.
	 */
	private PermissionListener permissionListener;

	/**
	 * Kept so that onDestroy can unregister it from LocalBroadcastManager.
	 */
	private BroadcastReceiver finishAllReceiver;
	/**
	 * Non-null only while registered with the system. The register and unregister methods check it
	 * so they never register twice or unregister an unregistered receiver.
	 */
	private ConnectionStateChangedReceiver connectionStateChangedReceiver;

	/**
	 * Set together by registerBaseReceivers, so each activity has only one page broadcast action
	 * active at a time.
	 */
	private String baseAction;
	private Handler baseHandler;
	private BroadcastReceiver baseReceiver;

	/**
	 * 网络状态改变的消息
	 */
	private Handler connectionStateChangedHandler = new Handler() {
		// Overrides dispatchMessage and calls super first, so what==1 is handled here without a
		// handleMessage. A message closer than 100 ms to the last handled one is dropped:
		// broadcasts at 0 and 50 ms arrive at 500 and 550 ms, and only the first is acted on.
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 1) {
				// 优化网络切换消息
				if (System.currentTimeMillis() - time > 100) {
					time = System.currentTimeMillis();
					// Here the state comes from AppUtils.netState() being 0, while onResume uses
					// NetWorkUtil.checkNet. WEB_CONNECTION_CHANGE is sent only on recovery, so its
					// isBreak extra is always false.
					isBreak = AppUtils.netState() == 0;
					setConnectionState(isBreak);
					// 网络恢复时通知网页界面重新加载
					if (!isBreak) {
						Intent intent = new Intent("WEB_CONNECTION_CHANGE");
						intent.putExtra("isBreak", isBreak);
						LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(intent);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFromNotification = getIntent().getBooleanExtra(StatusBarController.EXTRA_FROM_NOTIFICATION, false);
		// Both receivers are registered before the login check, so an activity finished below
		// still unregisters them in onDestroy.
		registerFinishAllReceiver();
		registerConnectionState();
		// 未登录时跳转到欢迎页登录
		if (needCheckLogin && !isAd && !AccountController.isLogin()) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			// NEW_TASK with CLEAR_TOP and ACTION_RE_LOGIN opens the welcome screen in its re-login
			// mode. This activity finishes, but onCreate still returns normally to the subclass.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction(WelcomeActivity.ACTION_RE_LOGIN);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置网络初始状态
		isBreak = !NetWorkUtil.checkNet(this);
		// The bar is reset on every resume, for example after coming back from another screen.
		setConnectionState(isBreak);
	}

	@Override
	protected void onDestroy() {
		ShareController.release(this);
		// Removes any pending delayed state message so the handler cannot update the views of a
		// destroyed activity. All receivers are removed before super.onDestroy.
		connectionStateChangedHandler.removeMessages(1);
		unregisterBaseReceivers();
		unregisterConnectionState();
		if (finishAllReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(finishAllReceiver);
			finishAllReceiver = null;
		}
		super.onDestroy();
	}

	public void setNeedCheckLogin(boolean needCheckLogin) {
		this.needCheckLogin = needCheckLogin;
	}

	public void setAd(boolean isAd) {
		this.isAd = isAd;
	}

	public void setNeedSetTitleColor(boolean needSetTitleColor) {
		this.needSetTitleColor = needSetTitleColor;
	}

	/**
	 * 标题栏左侧按钮的点击，默认关闭界面
	 */
	public void onBackBtnClick() {
		hideSoftKeyBoard(this);
		finish();
	}

	/**
	 * Goes through onBackBtnClick, so a subclass that overrides it also changes what the left
	 * title button does.
	 */
	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackBtnClick();
		}
	};

	/** 关闭所有界面的广播 */
	private void registerFinishAllReceiver() {
		finishAllReceiver = registerFinishAllReceiver(this);
	}

	/** 收到 FINISH_ALL 时关闭 activity；与 BaseFragmentActivity 共用 */
	static BroadcastReceiver registerFinishAllReceiver(final Activity activity) {
		// The receiver holds a reference to the activity, so the caller must unregister it, as
		// onDestroy does.
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				activity.finish();
			}
		};
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("FINISH_ALL"));
		return receiver;
	}

	// ------------------------------------ 网络状态 ------------------------------------

	private void registerConnectionState() {
		if (connectionStateChangedReceiver == null) {
			connectionStateChangedReceiver = new ConnectionStateChangedReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// Registered on the Context rather than LocalBroadcastManager because
			// CONNECTIVITY_ACTION is a system broadcast.
			registerReceiver(connectionStateChangedReceiver, filter);
		}
	}

	private void unregisterConnectionState() {
		if (connectionStateChangedReceiver != null) {
			unregisterReceiver(connectionStateChangedReceiver);
			connectionStateChangedReceiver = null;
		}
	}

	// 切换网络状态提示
	private void setConnectionState(boolean isBreak) {
		// The key check runs only when the layout has the network bar and the network is up.
		if (showNetworkError(this, isBreak) && !isBreak) {
			// 检查百度Key是否正常
			ApiKeyController.getInstance().checkBaiduApiKey();
		}
	}

	/** 网络中断提示条（ll_network_error）：isBreak 时显示；界面没有该提示条时返回 false。与 BaseFragmentActivity 共用 */
	static boolean showNetworkError(Activity activity, boolean isBreak) {
		View ll_network_error = activity.findViewById(R.id.ll_network_error);
		if (ll_network_error == null) {
			return false;
		}
		ll_network_error.setVisibility(isBreak ? View.VISIBLE : View.GONE);
		return true;
	}

	private class ConnectionStateChangedReceiver extends BroadcastReceiver {
		/**
		 * Each broadcast queues its own delayed message, and the 100 ms check in the handler
		 * collapses a burst into one update.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 等网络状态稳定后再处理
			connectionStateChangedHandler.sendEmptyMessageDelayed(1, 500);
		}
	}

	// ------------------------------------ 页面广播 ------------------------------------

	/**
	 * 注册以 action 为名的本地广播，收到后把 what、state、json 交给 handler
	 */
	protected void registerBaseReceivers(String action, Handler handler) {
		// Null arguments leave any existing registration in place.
		if (action == null || handler == null) {
			return;
		}
		// Unregistering first lets a second call swap the action and handler without leaving the
		// old receiver registered.
		unregisterBaseReceivers();
		baseAction = action;
		baseHandler = handler;
		baseReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (baseAction.equals(intent.getAction()) && baseHandler != null) {
					Message msg = new Message();
					// Missing extras become -1 for what and arg1 and null for obj.
					msg.what = intent.getIntExtra("what", -1);
					msg.arg1 = intent.getIntExtra("state", -1);
					msg.obj = intent.getStringExtra("json");
					baseHandler.sendMessage(msg);
				}
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(baseReceiver, new IntentFilter(action));
	}

	private void unregisterBaseReceivers() {
		if (baseReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(baseReceiver);
			baseReceiver = null;
		}
	}

	// ------------------------------------ 运行时权限 ------------------------------------

	/**
	 * 申请运行时权限：全部已授权时直接 onGranted，否则申请后在 onRequestPermissionsResult 中回调
	 */
	public void requestRunPermission(PermissionListener listener, String... permissions) {
		// An empty permissions array leaves needRequest empty, so onGranted runs at once. A null
		// listener is skipped there but still stored.
		permissionListener = listener;
		List<String> needRequest = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				needRequest.add(permission);
			}
		}
		if (needRequest.isEmpty()) {
			if (listener != null) {
				listener.onGranted();
			}
		} else {
			// Only permissions not yet granted are requested; the answer arrives in
			// onRequestPermissionsResult under REQUEST_CODE_RUN_PERMISSION.
			ActivityCompat.requestPermissions(this, needRequest.toArray(new String[needRequest.size()]),
					REQUEST_CODE_RUN_PERMISSION);
		}
	}

	/**
	 * 检查拍照所需的相机和存储权限，未授权时申请并返回 false
	 */
	public boolean takePicturePermissionCheck() {
		String[] permissions = new String[] { android.Manifest.permission.CAMERA,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
		List<String> needRequest = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				needRequest.add(permission);
			}
		}
		if (needRequest.isEmpty()) {
			return true;
		}
		// No callback follows this request, because the result handler only shows a toast on
		// denial. A later call returns true once both permissions are granted.
		ActivityCompat.requestPermissions(this, needRequest.toArray(new String[needRequest.size()]),
				REQUEST_CODE_TAKE_PICTURE);
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_RUN_PERMISSION && permissionListener != null) {
			List<String> denied = new ArrayList<String>();
			for (int i = 0; i < permissions.length; i++) {
				// If grantResults is shorter than permissions, the entries without a result count
				// as denied.
				if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					denied.add(permissions[i]);
				}
			}
			PermissionListener listener = permissionListener;
			// Cleared before the call so that the callback can start a new request without its new
			// listener being wiped afterwards.
			permissionListener = null;
			// An empty grantResults, as when the request is interrupted, goes to onDenied even
			// though denied may be empty.
			if (denied.isEmpty() && grantResults.length > 0) {
				listener.onGranted();
			} else {
				listener.onDenied(denied);
			}
		} else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
			// When every result is granted nothing happens here.
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					ToastUtil.showLongToast("相机或存储权限被拒绝，请到设置中开启相关权限");
					return;
				}
			}
		}
	}

	// ------------------------------------ 工具 ------------------------------------

	// 检查JSON结果，失败时提示
	protected boolean handleJson(String json) {
		// A null json counts as a network or server error. Only JsonUtils.isSuccess returns true;
		// a failure with an empty message returns false without a toast.
		boolean result = false;
		if (json == null) {
			ToastUtil.showLongToast(getString(R.string.network_or_server_error));
		} else if (JsonUtils.isSuccess(json)) {
			result = true;
		} else {
			String message = JsonUtils.getMessage(json);
			if (!TextUtils.isEmpty(message)) {
				ToastUtil.showLongToast(message);
			}
		}
		return result;
	}

	public static void hideSoftKeyBoard(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// Hiding needs the window token of the focused view, so nothing happens when no view has
		// focus.
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void showSoftKeyBoard(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View focus = activity.getCurrentFocus();
			if (focus != null) {
				imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
			} else {
				// With no focused view there is nothing to pass to showSoftInput, so the keyboard
				// is toggled with SHOW_FORCED instead.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		}
	}

	/** 复制文本到剪贴板 */
	public static void setClipboard(String text) {
		// Uses the application context so it works without an activity; null text is copied as an
		// empty string.
		Context context = MainApplication.getContext();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard != null) {
			clipboard.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
		}
	}

	public int getStatusBarHeight() {
		// Looks up the platform's status_bar_height dimen by name and returns 0 if the resource is
		// not found.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/**
	 * 透明状态栏的布局，内容画在状态栏下面
	 */
	public void setTransparentContentView(int layoutResID) {
		// The translucent flag is added before setContentView; below KitKat the content is set
		// normally.
		setTranslucentStatus();
		super.setContentView(layoutResID);
	}

	public void setTransparentContentView(View view) {
		setTranslucentStatus();
		super.setContentView(view);
	}

	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	// ------------------------------------ 提示视图 ------------------------------------

	public void showTipsView(String notice) {
		showTipsView(notice, null, null);
	}

	/**
	 * 显示提示视图，btnText 不为空时显示按钮
	 */
	public void showTipsView(String notice, String btnText, OnClickListener btnClick) {
		showTipsView(this, notice, btnText, btnClick);
	}

	/** 与 BaseFragmentActivity 共用 */
	static void showTipsView(Activity activity, String notice, String btnText, OnClickListener btnClick) {
		View rl_tips = activity.findViewById(R.id.rl_tips);
		if (rl_tips != null) {
			rl_tips.setVisibility(View.VISIBLE);
			// The icon is made visible every time. It switches to icon_network_error only when
			// notice equals the network error string; otherwise the icon set earlier stays.
			View iv_tips_icon = activity.findViewById(R.id.iv_tips_icon);
			if (iv_tips_icon != null) {
				iv_tips_icon.setVisibility(View.VISIBLE);
			}
			TextView textView = (TextView) activity.findViewById(R.id.tv_tips_text);
			if (textView != null) {
				textView.setText(notice);
			}
			if (activity.getString(R.string.network_or_server_error).equals(notice)) {
				setTipsIcon(activity, R.drawable.icon_network_error);
			}
			TextView btn_tips = (TextView) activity.findViewById(R.id.btn_tips);
			if (btn_tips != null) {
				// An empty btnText hides the button and leaves its old click listener unchanged.
				if (StringUtil.isEmpty(btnText)) {
					btn_tips.setVisibility(View.GONE);
				} else {
					btn_tips.setText(btnText);
					btn_tips.setVisibility(View.VISIBLE);
					btn_tips.setOnClickListener(btnClick);
				}
			}
		}
	}

	public void hideTipsView() {
		hideTipsView(this);
	}

	static void hideTipsView(Activity activity) {
		View rl_tips = activity.findViewById(R.id.rl_tips);
		if (rl_tips != null) {
			rl_tips.setVisibility(View.GONE);
		}
	}

	public void setTipsIcon(int tipsIcon) {
		setTipsIcon(this, tipsIcon);
	}

	static void setTipsIcon(Activity activity, int tipsIcon) {
		ImageView iv_tips_icon = (ImageView) activity.findViewById(R.id.iv_tips_icon);
		if (iv_tips_icon != null) {
			iv_tips_icon.setBackgroundResource(tipsIcon);
		}
	}

	/**
	 * 列表请求回调的末尾共用：data 不是 entityClass 时提示服务器的消息（或网络错误），
	 * 再按列表是否为空显示提示视图（没拿到数据时为网络错误，否则为 emptyTips）或隐藏它。
	 */
	protected void showListResult(Object data, Class<?> entityClass, boolean listEmpty, String emptyTips) {
		// Examples: null data with an empty list toasts the network error and shows the same text
		// in the tips view. A ResultEntity with a non-empty list toasts its message and hides the
		// view. An entityClass instance with an empty list shows emptyTips.
		if (!entityClass.isInstance(data)) {
			if (data instanceof ResultEntity) {
				ToastUtil.showShortToast(((ResultEntity) data).getMessage());
			} else {
				ToastUtil.showShortToast(R.string.network_or_server_error);
			}
		}
		if (data == null && listEmpty) {
			showTipsView(getString(R.string.network_or_server_error));
		} else if (listEmpty) {
			showTipsView(emptyTips);
		} else {
			hideTipsView();
		}
	}

	public void setTipsTextColor(int colorResId) {
		TextView textView = (TextView) findViewById(R.id.tv_tips_text);
		if (textView != null) {
			textView.setTextColor(getResources().getColor(colorResId));
		}
	}

	// ------------------------------------ 标题栏 ------------------------------------

	private void setTitleText(String title) {
		setTitleText(this, title);
	}

	static void setTitleText(Activity activity, String title) {
		TextView tv = (TextView) activity.findViewById(R.id.sub_title_bar_tv_title);
		// A null title leaves the current text in place, which updateLeftAndRightText relies on.
		if (tv != null && title != null) {
			// 标题过长时缩小字号
			if (title.length() > 12) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.7f);
			}
			tv.setText(title);
		}
	}

	private void setTitleBarTop() {
		setTitleBarTop(this);
	}

	static void setTitleBarTop(Activity activity) {
		LinearLayout ll_title_bar_top = (LinearLayout) activity.findViewById(R.id.ll_title_bar_top);
		if (ll_title_bar_top != null) {
			// Shown on the same API levels where setTranslucentStatus makes content draw under the
			// status bar.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				ll_title_bar_top.setVisibility(View.VISIBLE);
			} else {
				ll_title_bar_top.setVisibility(View.GONE);
			}
		}
	}

	// 左侧返回箭头或文字
	private void setLeftButton(String leftText) {
		RelativeLayout leftLL = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_left);
		View leftImg = findViewById(R.id.sub_title_bar_img_left);
		TextView leftBtn = (TextView) findViewById(R.id.sub_title_bar_btn_left);
		// Empty text shows the arrow image, and non-empty text replaces it. The whole left area
		// always gets backClickListener.
		if (StringUtil.isEmpty(leftText)) {
			if (leftImg != null) {
				leftImg.setVisibility(View.VISIBLE);
			}
			if (leftBtn != null) {
				leftBtn.setVisibility(View.GONE);
			}
		} else {
			if (leftImg != null) {
				leftImg.setVisibility(View.GONE);
			}
			if (leftBtn != null) {
				leftBtn.setText(leftText);
				leftBtn.setVisibility(View.VISIBLE);
			}
		}
		if (leftLL != null) {
			leftLL.setOnClickListener(backClickListener);
		}
	}

	// 右侧文字按钮
	private void setRightText(String rightText, OnClickListener rightClickListener) {
		setRightText(this, rightText, rightClickListener);
	}

	static void setRightText(Activity activity, String rightText, OnClickListener rightClickListener) {
		LinearLayout rightTextLL = (LinearLayout) activity.findViewById(R.id.sub_title_bar_ll_btn_right);
		TextView rightBtn = (TextView) activity.findViewById(R.id.sub_title_bar_btn_right);
		if (rightTextLL != null) {
			// INVISIBLE keeps the button's space in the bar. The listener is set even while
			// hidden, and the old text stays when rightText is empty.
			if (StringUtil.isEmpty(rightText)) {
				rightTextLL.setVisibility(View.INVISIBLE);
			} else {
				rightTextLL.setVisibility(View.VISIBLE);
			}
			rightTextLL.setOnClickListener(rightClickListener);
		}
		if (rightBtn != null && !StringUtil.isEmpty(rightText)) {
			rightBtn.setText(rightText);
		}
	}

	// 右侧图标按钮，-1 表示不显示
	private void setRightIcon(int rightIconResourceId, OnClickListener rightClickListener) {
		setRightIcon(this, rightIconResourceId, rightClickListener);
	}

	static void setRightIcon(Activity activity, int rightIconResourceId, OnClickListener rightClickListener) {
		RelativeLayout rightLL = (RelativeLayout) activity.findViewById(R.id.sub_title_bar_ll_right);
		ImageView rightIcon = (ImageView) activity.findViewById(R.id.sub_title_bar_img_right);
		if (rightLL != null) {
			// -1 hides the icon area as INVISIBLE, whereas setRightSlot uses GONE.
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
	}

	// 右侧两个图标按钮，-1 表示不显示
	private void setTwoRightIcons(int firstBtnResource, OnClickListener firstClick, int secondBtnResource,
			OnClickListener secondClick) {
		View moreLL = findViewById(R.id.sub_title_bar_ll_more_btn_right);
		if (moreLL != null) {
			// The container disappears only when both icons are -1.
			moreLL.setVisibility(firstBtnResource == -1 && secondBtnResource == -1 ? View.GONE : View.VISIBLE);
		}
		setRightSlot(R.id.sub_title_bar_ll_first_right, R.id.sub_title_bar_img_first_right, firstBtnResource,
				firstClick);
		setRightSlot(R.id.sub_title_bar_ll_second_right, R.id.sub_title_bar_img_second_right, secondBtnResource,
				secondClick);
	}

	private void setRightSlot(int layoutId, int imageId, int resource, OnClickListener click) {
		View ll = findViewById(layoutId);
		ImageView iv = (ImageView) findViewById(imageId);
		if (ll != null) {
			if (resource != -1) {
				if (iv != null) {
					iv.setBackgroundResource(resource);
				}
				ll.setVisibility(View.VISIBLE);
			} else {
				ll.setVisibility(View.GONE);
			}
			ll.setOnClickListener(click);
		}
	}

	/**
	 * 标题 + 右侧图标按钮（rightIconResourceId 为 -1 时不显示）
	 */
	protected void updateSubTitleBar(String title, int rightIconResourceId, OnClickListener rightClickListener) {
		setTitleText(title);
		// The text button is hidden so only the single icon shows on the right. Every update ends
		// with the colour and top-spacer calls, so the bar matches the account type.
		setVisibility(R.id.sub_title_bar_ll_btn_right, View.GONE);
		setRightIcon(rightIconResourceId, rightClickListener);
		setLeftButton(null);
		setTitleBarColor();
		setTitleBarTop();
	}

	/**
	 * 标题 + 左侧文字 + 右侧文字按钮 + 右侧两个图标按钮
	 */
	protected void updateSubTitleBar(String title, String leftText, String rightText, int rightTextColor,
			OnClickListener rightTextClick, int firstBtnResource, OnClickListener firstClick, int secondBtnResource,
			OnClickListener secondClick) {
		setTitleText(title);
		setLeftButton(leftText);
		setRightText(rightText, rightTextClick);
		if (rightTextColor != -1) {
			updateRightTextColor(rightTextColor);
		}
		// The single-icon area is hidden because this variant shows the two-icon group instead.
		setVisibility(R.id.sub_title_bar_ll_right, View.GONE);
		setTwoRightIcons(firstBtnResource, firstClick, secondBtnResource, secondClick);
		setTitleBarColor();
		setTitleBarTop();
	}

	/**
	 * 标题 + 右侧两个图标按钮
	 */
	protected void updateSubTitleTwoRightBtnBar(String title, int firstBtnResource, OnClickListener firstClick,
			int secondBtnResource, OnClickListener secondClick) {
		setTitleText(title);
		setLeftButton(null);
		setVisibility(R.id.sub_title_bar_ll_btn_right, View.GONE);
		setVisibility(R.id.sub_title_bar_ll_right, View.GONE);
		setTwoRightIcons(firstBtnResource, firstClick, secondBtnResource, secondClick);
		setTitleBarColor();
		setTitleBarTop();
	}

	/**
	 * 标题 + 右侧文字按钮（rightText 为空时不显示）
	 */
	protected void updateSubTitleTextBar(String title, String rightText, OnClickListener rightClickListener) {
		// A null leftText shows the back arrow.
		updateLeftSubTitleTextBar(title, null, rightText, rightClickListener);
	}

	/**
	 * 标题 + 左侧文字（代替返回箭头）+ 右侧文字按钮
	 */
	protected void updateLeftSubTitleTextBar(String title, String leftText, String rightText,
			OnClickListener rightClickListener) {
		setTitleText(title);
		setVisibility(R.id.sub_title_bar_ll_right, View.GONE);
		setRightText(rightText, rightClickListener);
		setLeftButton(leftText);
		setTitleBarColor();
		setTitleBarTop();
	}

	/**
	 * 只改左侧文字和右侧文字按钮，标题不变
	 */
	protected void updateLeftAndRightText(String leftText, String rightText, OnClickListener rightClickListener) {
		updateLeftSubTitleTextBar(null, leftText, rightText, rightClickListener);
	}

	protected void updateTitleText(String title) {
		// Unlike the other updates, this one does not call setTitleBarTop.
		setTitleText(title);
		setLeftButton(null);
		setTitleBarColor();
	}

	/** 右侧文字按钮是否可点 */
	public void updateRightTextBtn(boolean enabled) {
		View rightTextLL = findViewById(R.id.sub_title_bar_ll_btn_right);
		if (rightTextLL != null) {
			rightTextLL.setEnabled(enabled);
		}
		View rightBtn = findViewById(R.id.sub_title_bar_btn_right);
		if (rightBtn != null) {
			rightBtn.setEnabled(enabled);
		}
	}

	public void updateRightTextColor(int colorResId) {
		TextView rightBtn = (TextView) findViewById(R.id.sub_title_bar_btn_right);
		if (rightBtn != null) {
			rightBtn.setTextColor(getResources().getColor(colorResId));
		}
	}

	public void setTitleLeftBtnRes(int resId) {
		View leftImg = findViewById(R.id.sub_title_bar_img_left);
		if (leftImg != null) {
			leftImg.setBackgroundResource(resId);
		}
	}

	/** 参数为 View.VISIBLE、INVISIBLE 或 GONE */
	public void setleftTitleBarBtnVisable(int leftVisible) {
		setVisibility(R.id.sub_title_bar_ll_left, leftVisible);
	}

	public void setRightTitleBarBtnVisable(int rightVisible) {
		setVisibility(R.id.sub_title_bar_ll_right, rightVisible);
	}

	public void setRightTextTitleBarBtnVisable(int rightVisible) {
		setVisibility(R.id.sub_title_bar_ll_btn_right, rightVisible);
	}

	public void setIconNewVisible(int visible) {
		setVisibility(R.id.iv_new, visible);
	}

	public void setTitleBtnRightFirstVisible(int visible) {
		setVisibility(R.id.sub_title_bar_ll_first_right, visible);
	}

	public void setTitleBtnRightSecondVisible(int visible) {
		setVisibility(R.id.sub_title_bar_ll_second_right, visible);
	}

	public void setFirstBtnIconNewVisible(int visible) {
		setVisibility(R.id.tv_first_new_count, visible);
	}

	private void setVisibility(int id, int visibility) {
		// Ids missing from the current layout are ignored, so the visibility setters above do
		// nothing on screens without those views.
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * 教育局账号使用教育局标题栏颜色，其他账号使用白色标题栏
	 */
	private void setTitleBarColor() {
		if (needSetTitleColor) {
			setTitleBarColor(this);
		}
	}

	static void setTitleBarColor(Activity activity) {
		TextView tv_title = (TextView) activity.findViewById(R.id.sub_title_bar_tv_title);
		View rl_title = activity.findViewById(R.id.rl_title);
		View ll_left = activity.findViewById(R.id.sub_title_bar_ll_left);
		View ll_right = activity.findViewById(R.id.sub_title_bar_ll_right);
		View ll_btn_right = activity.findViewById(R.id.sub_title_bar_ll_btn_right);
		// Bureau accounts get white text on bureau_common_title_bg with the bureau button
		// selector; other accounts get button_white_abovetext_color text on white with
		// sel_btn_title.
		boolean isBureau = RegisterController.getInstance().isBureau();
		if (tv_title != null) {
			tv_title.setTextColor(activity.getResources()
					.getColor(isBureau ? R.color.white : R.color.button_white_abovetext_color));
		}
		if (rl_title != null) {
			rl_title.setBackgroundResource(isBureau ? R.color.bureau_common_title_bg : R.color.white);
		}
		int buttonBg = isBureau ? R.drawable.sel_bureau_btn_title : R.drawable.sel_btn_title;
		if (ll_left != null) {
			ll_left.setBackgroundResource(buttonBg);
		}
		if (ll_right != null) {
			ll_right.setBackgroundResource(buttonBg);
		}
		if (ll_btn_right != null) {
			ll_btn_right.setBackgroundResource(buttonBg);
		}
	}
}
