/*
 * Main tabbed screen. onCreate registers the IM token, requests the Pig token, inflates the layout
 * and registers a local broadcast receiver. It then optionally verifies login, builds the pager
 * and bottom bar, and starts update, red-dot, weather, cleanup and download-resume work. Other
 * screens steer it through local broadcasts handled by NewBroadcastReceiver, which toggles the
 * bottom bar, tracks whether the embedded web fragment can go back, and shows guide overlays or
 * dialogs. The receiver and the static isRunning flag are both set up in onCreate and torn down in
 * onDestroy. A back press either goes back inside the web fragment or needs two presses within
 * QUIT_DUR to exit.
 */
package com.belsatra.weixiao.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.FeedbackController;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.SpecialActivityController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.custom.WeatherController;
import com.google.gson.Gson;
import com.belsatra.weixiao.controller.oss.OSSManager;
import com.belsatra.weixiao.controller.service.CommonIntentService;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.CheckUpdateUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SchoolTypeEntity;
import com.belsatra.weixiao.model.jentity.SpecialActivityDetailEntity;
import com.belsatra.weixiao.model.jentity.SpecialActivityEntity;
import com.belsatra.weixiao.model.jentity.TokenEntity;
import com.belsatra.weixiao.socketio.SocketController;
import com.belsatra.weixiao.socketio.manager.SocketManager;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.NewMainBottomBar;
import com.belsatra.weixiao.view.fragment.main.MainTabForParentPageAdapter;
import com.belsatra.weixiao.view.fragment.main.weike.ChildWebFragment;
import com.belsatra.weixiao.view.fragment.main.weike.utils.NoScrollViewPager;

/**
 * 主界面
 */
public class MainTabActivity extends BaseFragmentActivity {
	/**
	 * Action names for local broadcasts, dispatched in NewBroadcastReceiver;
	 * ACTION_NEED_CHECK_LOGIN is used instead as a boolean extra key on the launching intent.
	 */
	public static final String ACTION_CHECK_SPA = "ACTION_CHECK_SPA";
	public static final String ACTION_SHOW_BOTTOM_BAR = "ACTION_SHOW_BOTTOM_BAR";
	public static final String ACTION_HIDE_BOTTOM_BAR = "ACTION_HIDE_BOTTOM_BAR";
	public static final String ACTION_NEED_CHECK_LOGIN = "ACTION_NEED_CHECK_LOGIN";
	public static final String ACTION_TAB_NEW = "ACTION_TAB_NEW";
	public static final String SHOW_AIDI_DIALOG = "SHOW_AIDI_DIALOG";
	public static final String SHOW_MASKING_SCHOOL = "SHOW_MASKING_SCHOOL";
	private static final String TAG = "MainTabActivity";
	/**
	 * True from onCreate until onDestroy, so other code can tell whether an instance is alive.
	 */
	public static boolean isRunning = false;
	/**
	 * Window in milliseconds for the double-back exit: a second press less than 3000 ms after the
	 * first quits.
	 */
	private static final long QUIT_DUR = 3000;// 退出时间
	private LinearLayout ll_bg_all;
	private Dialog dialog;
	private Dialog webDialog;
	private NoScrollViewPager pager;
	private NewMainBottomBar mainBottomBar;
	private MainTabForParentPageAdapter adapterForParent;// 学生，家长,学长，校长   adapter
	private MainTabForParentPageAdapter adapterForTeacher;// 老师 adapter
	private NewBroadcastReceiver newReceiver;
	private SpecialActivityEntity entity;
	private WeatherController weatherController;
	/**
	 * Set when the web dialog becomes ready while the bottom bar is not on item 2; the next
	 * SHOW_AIDI_DIALOG broadcast then shows it.
	 */
	private boolean isShowWebDialog = false;
	/**
	 * Set in onStop only when the whole app package has left the foreground; onResume consumes it
	 * once.
	 */
	private boolean isAppBackageGround; // APP处于后台

	/**
	 * Every message posted here just refreshes the bottom bar; NewBroadcastReceiver posts one for
	 * any registered action without its own branch, such as ACTION_TAB_NEW.
	 */
	private Handler handler = new Handler() { // 更新图标时刻
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (mainBottomBar != null) {
				mainBottomBar.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Time of the last back press that did not quit; 0 means none yet, so the first press always
	 * starts a new window.
	 */
	private long quitTime = 0l;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SocketController.getInstance().registerIMToken();
		getPigToken();
		overridePendingTransition(R.anim.anim_activity_none, R.anim.anim_activity_none); // 屏蔽
		setContentView(R.layout.activity_main_tab);
		isRunning = true;
		registerNewReceivers();
		// Login is checked with the server only when the launching intent asks for it.
		boolean needCheckLogin = getIntent().getBooleanExtra(ACTION_NEED_CHECK_LOGIN, false);
		if (needCheckLogin) {
			checkIsAllowedLogin();
		}
		new CheckUpdateUtils(this).doCheckUpdate(false); // 检查应用新版本
		initView();
		initData();
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MAIN_ACTIVITY);
		// Reads the school type already stored in ConfigDao; checkIsAllowedLogin may store a new
		// type, but only from its callback.
		if (ConfigDao.getInstance().getSchoolType().equals("primary")) {//幼小学校设置流量控制用户引导
			setUserMaskingView();
		}
		getRedDots();
		weatherController = new WeatherController(this);
		weatherController.getWeatherData(); // 获取天气信息
		clearOldAtt(); // 清除旧文件
		StatusBarController.getInstance().addLiveNotification(); // 常驻通知
		OSSManager.getInstance().checkDownloadFile(); // 重新启动app检测未完成的下载
		// Resets the launcher badge to zero on start; onDestroy does the same on exit.
		RedDotController.getInstance().sendBadgeNumber("0");
	}

	@Override
	protected void onResume() {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("WEIKE_PAY"));
		// A UID of zero or below means no logged-in user, so the user is sent to re-login.
		if (ConfigDao.getInstance().getUID() <= 0) {
			AccountController.gotoReLoginActivity();
		}
		// After a return from the background, the growth fragment is told to refresh with type 1,
		// and the flag is cleared so this fires once per trip.
		if (isAppBackageGround) {
			Intent intent = new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");
			intent.putExtra("type", 1);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			isAppBackageGround = false;
		}
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The "index" extra selects a bottom-bar item; the -1 default means absent and leaves the
		// tab unchanged.
		int index = intent.getIntExtra("index", -1);
		if (index >= 0 && mainBottomBar != null) {
			mainBottomBar.setCurrentItem(index);
		}
		int loaction = intent.getIntExtra("location", -1);
		// Requests coming from circle screens switch to item 0 and broadcast which sub-tab to
		// open; a JoinClass value of 1 does the same for the class sub-tab.
		if (loaction == MainConfig.KEY_ClassCircleActivity || loaction == MainConfig.KEY_CircleActivity || loaction == MainConfig.KEY_SCHOOL_CIRCLE) {
			mainBottomBar.setCurrentItem(0);
			Intent intent1 = new Intent("ACTION_TAB_CIRCLE");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
		}
		if (intent.getIntExtra("JoinClass", -1) == 1) {
			mainBottomBar.setCurrentItem(0);
			Intent intent1 = new Intent("ACTION_TAB_CLASS");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		unregisterNewReceivers();
		isRunning = false;
		SocketManager.getInstance().dissConnect();
		super.onDestroy();

		OSSManager.getInstance().stopAllDownloadRequest(); // 退出应用 停掉所有的下载请求

		// initData creates only one of the two adapters, so each is null-checked before clearing.
		if (adapterForParent != null) {
			adapterForParent.clear();
		}
		if (adapterForTeacher != null) {
			adapterForTeacher.clear();
		}
		RedDotController.getInstance().sendBadgeNumber("0"); // 应用退出，角标移除
		webDialog = null;
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		pager = (NoScrollViewPager) findViewById(R.id.pager);
		ll_bg_all = (LinearLayout) findViewById(R.id.ll_bg_all);
		mainBottomBar = (NewMainBottomBar) findViewById(R.id.bar);
	}

	/**
	 * 幼小学校设置流量控制用户引导
	 */
	private void setUserMaskingView() {
		// The stub is inflated only while the stored flag is true. The first touch anywhere on the
		// overlay hides it, clears the flag so it does not come back, and switches the bottom bar
		// to item 2.
		ViewStub vs_masking1 = (ViewStub) findViewById(R.id.vs_masking1);
		boolean isMasking = ConfigDao.getInstance().getIsMaskingAiDi();
		if (isMasking) {
			vs_masking1.inflate();
			final RelativeLayout rl_masking1 = (RelativeLayout) findViewById(R.id.in_masking1);
			rl_masking1.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					rl_masking1.setVisibility(View.GONE);
					ConfigDao.getInstance().setIsMaskingAiDi(false);
					mainBottomBar.setCurrentItem(2);
					return true;
				}

			});
		}
	}

	/**
	 * Same overlay pattern for the school guide, triggered by the SHOW_MASKING_SCHOOL broadcast; a
	 * touch hides the overlay and clears its flag without changing the tab.
	 */
	public void setUserMaskingSchoolView() {
		ViewStub vs_masking2 = (ViewStub) findViewById(R.id.vs_masking2);
		boolean isMasking = ConfigDao.getInstance().getIsMaskingSchool();
		if (isMasking) {
			vs_masking2.inflate();
			final RelativeLayout rl_masking_school = (RelativeLayout) findViewById(R.id.in_masking2);
			rl_masking_school.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					rl_masking_school.setVisibility(View.GONE);
					ConfigDao.getInstance().setIsMaskingSchool(false);
					return true;
				}

			});
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Both branches build the same adapter class; the user's role only decides which field
		// holds it.
		if (AccountController.isParentOrStudent()) { // 家长 学生
			adapterForParent = new MainTabForParentPageAdapter(getSupportFragmentManager());
			pager.setAdapter(adapterForParent);
		} else {
			adapterForTeacher = new MainTabForParentPageAdapter(getSupportFragmentManager());
			pager.setAdapter(adapterForTeacher);
		}
		// Keeps up to five pages on each side of the current one alive, so switching tabs does not
		// rebuild their fragments.
		pager.setOffscreenPageLimit(5); // 首页缓存五个
		// Swiping is off, so pages change only through the bottom bar bound below.
		pager.setNoScroll(true); // 默认界面不可滑动

		mainBottomBar.setViewPager(pager, this);

		checkSpecialActivityInfo();

	}

	/**
	 * 展示特殊活动信息
	 */
	public void checkSpecialActivityInfo() {
		// Only the last entry of the returned list is considered. A dialog is shown only if that
		// entry's id is greater than the id stored in UserConfigDao, its dateline lies within
		// interval start..end inclusive, and its url is non-empty. Example: stored id 7, last
		// entry id 8, dateline 100, interval 90..120 gives a dialog. When the id is not newer, any
		// open dialog is dismissed. The check runs again on each ACTION_CHECK_SPA broadcast.
		SpecialActivityController.getInstance().getSpecialActivityInfo(new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data != null && data instanceof SpecialActivityEntity) {
					entity = (SpecialActivityEntity) data;
					if (!entity.message.isEmpty()) {
						SpecialActivityDetailEntity specialActivityDetailEntity = entity.message.get(entity.message.size() - 1);
						if (specialActivityDetailEntity.id > UserConfigDao.getInstance().getSpecialActivityId()) {
							if (specialActivityDetailEntity.dateline >= specialActivityDetailEntity.interval.start &&
									specialActivityDetailEntity.dateline <= specialActivityDetailEntity.interval.end &&
									!StringUtil.isEmpty(specialActivityDetailEntity.url)) {
								showDialog(specialActivityDetailEntity.note, "立即查看", specialActivityDetailEntity.url, specialActivityDetailEntity.id);
							}
						} else {
							if (dialog != null) {
								dialog.dismiss();
							}
						}

					}
				}

			}
		});
	}

	/**
	 * 显示提醒对话框
	 */
	private void showDialog(String title, String firstString, final String url, final long id) {
		// No dialog is created once the activity is finishing.
		if (!isFinishing()) {
			dialog = CustomDialog.createCustomDialogCommon(this, title, firstString, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					if (i == CustomDialog.FIRST_BUTTON_CLICK) {
						Intent intent = new Intent(MainTabActivity.this, WebViewActivity.class);
						// Joins the API parameters with "&", so the activity url is expected to
						// carry a query string already.
						intent.putExtra("url", url + "&" + MainConfig.getAPI());
						intent.putExtra("hideRightButton", true);
						intent.putExtra("eventId", id);
						intent.putExtra("type", 10);
						startActivity(intent);
						dialogInterface.dismiss();
					}

				}
			});
			// Back and outside touches cannot close it; only the button does, or onStop dismissing
			// it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * The first call only builds the dialog, and its callback decides what happens. A View means
	 * the image was tapped: toUrl opens and the dialog closes. A Dialog is shown at once if the
	 * bottom bar is on item 2, which clears the ConfigDao flag; otherwise it is marked pending.
	 * Later calls show a pending dialog once and clear both flags.
	 */
	private void showWebDialog(String url, final String toUrl) {
		if (webDialog == null) {
			webDialog = CustomDialog.createCustomWebDialogCommon(this, url, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					if (data != null && data instanceof View) { // 点击弹框
						Intent intent = new Intent(MainTabActivity.this, WebViewActivity.class);
						intent.putExtra("url", toUrl);
						startActivity(intent);
						webDialog.dismiss();
					} else if (data != null && data instanceof Dialog) {
						if (mainBottomBar != null && mainBottomBar.getCurrentItem() == 2) {
							((Dialog) data).show();
							ConfigDao.getInstance().setIsActiviteAiDi(false);
						} else {
							isShowWebDialog = true;
						}
					}
				}
			});
			webDialog.setCancelable(false);
			webDialog.setCanceledOnTouchOutside(false);
		} else if (isShowWebDialog) {
			webDialog.show();
			ConfigDao.getInstance().setIsActiviteAiDi(false);
			isShowWebDialog = false;
		}
	}

	/**
	 * Follows ChildWebFragment's CANGOBACK and CANNOTGOBACK broadcasts; while true, back is
	 * forwarded to the fragment as GOBACK instead of exiting.
	 */
	boolean weikeWebcangobak;

	@Override
	public void onBackPressed() {
		if (weikeWebcangobak) {
			Intent intent = new Intent(ChildWebFragment.GOBACK);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		} else {
			if (isNeedQuit()) {
				MainConfig.exit();
				super.onBackPressed();
			}
		}
	}

	/**
	 * 判断是否应该退出
	 */
	private boolean isNeedQuit() {
		// Example: a press at t=10000 stores quitTime and shows the toast; a press at 12500 (2500
		// < 3000) quits, while a press at 14000 would instead restart the window.
		if (System.currentTimeMillis() - quitTime < QUIT_DUR) {
			return true;
		} else {
			quitTime = System.currentTimeMillis();
			ToastUtil.showShortToast("再按一次退出程序");
			return false;
		}
	}

	/**
	 * 注册广播接收器
	 */
	void registerNewReceivers() {
		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction(ACTION_TAB_NEW);
		orderFilter.addAction(ACTION_CHECK_SPA);
		orderFilter.addAction(ACTION_HIDE_BOTTOM_BAR); // 隐藏底部栏
		orderFilter.addAction(ACTION_SHOW_BOTTOM_BAR); // 显示
		orderFilter.addAction(ChildWebFragment.CANNOTGOBACK);
		orderFilter.addAction(ChildWebFragment.CANGOBACK);
		orderFilter.addAction("ACTION_UPDATE_SCHOOL"); // 更新学校
		orderFilter.addAction(SHOW_MASKING_SCHOOL);
		orderFilter.addAction(SHOW_AIDI_DIALOG);
		newReceiver = new NewBroadcastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);
	}

	/**
	 * 解除广播接收器
	 */
	void unregisterNewReceivers() {
		if (newReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
		}

	}

	/**
	 * 校验登陆
	 */
	private void checkIsAllowedLogin() {
		// A ResultEntity in the callback sends the user to re-login with the server's message; a
		// SchoolTypeEntity stores the school type.
		RegisterController.getInstance().checkIsAllowedLogin(ConfigDao.getInstance().getPushUserId(), new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					AccountController.gotoReLoginActivity(resultEntity.getMessage());
				} else if (data instanceof SchoolTypeEntity) {
					SchoolTypeEntity entity = (SchoolTypeEntity) data;
					ConfigDao.getInstance().setSchoolType(entity.type);
				}
			}
		});
	}

	/**
	 * 获取所有的红点 请求
	 */
	private void getRedDots() {
		RedDotController.getInstance().getRedDots();
		FeedbackController.getInstance().getAllData(false, this, null);
	}

	/**
	 * 清除旧文件
	 */
	private void clearOldAtt() {
		// The cleanup runs in CommonIntentService, selected by the action string.
		Intent intent = new Intent(this, CommonIntentService.class);
		intent.setAction("ACTION_CLEAR_OLD_ATT");
		startService(intent);
	}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish so the exit uses the main-out animation.
		overridePendingTransition(R.anim.anim_activity_stay, R.anim.anim_activity_main_out);
	}

	private class NewBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (intent != null) {
				if (ACTION_CHECK_SPA.equals(action)) {
					checkSpecialActivityInfo();
				} else if (ACTION_HIDE_BOTTOM_BAR.equals(action)) {
					mainBottomBar.setVisibility(View.GONE);

				} else if (ACTION_SHOW_BOTTOM_BAR.equals(action)) {
					mainBottomBar.setVisibility(View.VISIBLE);

				} else if (ChildWebFragment.CANGOBACK.equals(action)) {
					Log.e("TTT1", ":" + weikeWebcangobak);
					weikeWebcangobak = true;
				} else if (ChildWebFragment.CANNOTGOBACK.equals(action)) {
					Log.e("TTT2", ":" + weikeWebcangobak);
					weikeWebcangobak = false;

				} else if ("ACTION_UPDATE_SCHOOL".equals(action)) {
					mainBottomBar.notifyDataSetChanged();
				} else if (SHOW_MASKING_SCHOOL.equals(action)) {
					setUserMaskingSchoolView();
				} else if (SHOW_AIDI_DIALOG.equals(action)) {
					// Both URLs are built on MainConfig.apiUrl; the second carries the API
					// parameters as its query string.
					showWebDialog(MainConfig.apiUrl + "/open/Public/img/campagin/campaign_intro.png", MainConfig.apiUrl + "/open/index.php/WebView/Cogradients/index?"
							+ MainConfig.getAPI());
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		String pkgName = MainApplication.getContext().getPackageName();
		// Moving to another screen of the same app leaves the flag unset; only leaving the app
		// sets it.
		if (!AppUtils.isAppOnForeground(pkgName)) {
			isAppBackageGround = true;
		}
		// Closes the special-activity dialog whenever the screen stops; a later
		// checkSpecialActivityInfo call can show it again.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onStop();
	}

	private void getPigToken() {
		String userType;
		// The user type code sent with the request is chosen only by role.
		if (AccountController.isParentOrStudent()) {
			userType = "3";
		} else {
			userType = "1";
		}
		PigController.getInstance().getPigToken(userType, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// A null or Exception callback is ignored; only a parsed result of 0 stores the
				// token in MainConfig.
				if (data != null && !(data instanceof Exception)) {
					Gson gson = new Gson();
					TokenEntity entity = gson.fromJson(data.toString(), TokenEntity.class);
					if (entity.getResult() == 0) {
						MainConfig.setPigToken(entity.getData().getToken());
					}
				}
			}
		});
	}
}
