/*
 * Shows the system settings list and runs the action tied to each row, all keyed by row position
 * in the string-array resource: clear cache, about page, contact-us and help web pages, and
 * feedback. A background thread works out the cache size, saves it in ConfigDao and posts to a
 * main-thread Handler that refreshes the list. The exit button opens a confirm dialog that logs
 * the user out only when a network is available. This activity registers as a feedback listener in
 * onCreate and unregisters in onDestroy. Feedback changes, results from the feedback screen and
 * every resume all redraw the rows.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.FeedbackController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.FeedbackEntity;
import com.belsatra.weixiao.socketio.manager.SocketManager;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.other.FeedbackActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.adapter.SettingAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class SystemSettingActivity extends BaseActivity implements FeedbackController.IFeedbackChangeListener {
	/**
	 * Row labels loaded from R.array.setting_list_system in initUI; their order must match the
	 * fixed positions tested in the click listener, or a row will open the wrong action.
	 */
	public String[] listSystem = null;
	private SettingAdapter adapter;
	private Dialog backDialog;

	/**
	 * Rows are matched by index: 1 clears the cache, 2 opens about, 3 contact us, 4 help, 5
	 * feedback; position 0 and any other index do nothing.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position == 1) {
				UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_CLEAR_CACHE);
				// Clears the clear-cache row's "new" flag as soon as the row is tapped, whether or
				// not the user then confirms.
				ConfigDao.getInstance().setShowClearCacheNew(false);
				CustomDialog.createCustomDialogCommon(SystemSettingActivity.this, "确定要清除本地所有缓存？", "确定", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The first button is the confirm choice; any other button,
								// including a dismiss reported with another value, is counted as a
								// cancel hit.
								if (which == CustomDialog.FIRST_BUTTON_CLICK) {
									UsageReportManager.getInstance().putHit(UsageConstant.ID_OK_CLEAR_CACHE);
									if (FileUtil.clearCache()) {
										// After a successful clear the stored size is set straight
										// to "0M" rather than measured again.
										ConfigDao.getInstance().setUserCache("0M");
										ToastUtil.showShortToast("清除缓存成功");

									} else {
										ToastUtil.showShortToast("清除缓存失败");
									}
								} else {
									UsageReportManager.getInstance().putHit(UsageConstant.ID_CANCEL_CLEAR_CACHE);
								}
								// Runs on both confirm and cancel, so the row is redrawn after the
								// stored cache size or the flag changes.
								adapter.notifyDataSetChanged();
							}
						}).show();
			} else if (position == 2) {
				Intent intent = new Intent(SystemSettingActivity.this, AboutActivity.class);
				// The target screen's title is the label of the tapped row.
				intent.putExtra("title", listSystem[position]);
				startActivity(intent);
			} else if (position == 3) {
				Intent intent = new Intent(SystemSettingActivity.this, WebViewActivity.class);
				intent.putExtra("title", listSystem[position]);
				String url;
				if (MainConfig.isTestService) {
					url = MainConfig.webUrl + "/open/index.php/WebView/ContactUs/index";
				} else {
					url = MainConfig.webUrl + "/open/index.php/WebView/ContactUs/index";
				}
				intent.putExtra("url", url);
				intent.putExtra("hideRightButton", true);
				// The contact-us flag is cleared before the page opens, so the refresh in onResume
				// redraws that row without it.
				ConfigDao.getInstance().setContactUs(false);
				startActivity(intent);
			} else if (position == 4) {
				Intent i = new Intent(SystemSettingActivity.this, WebViewActivity.class);
				// The help page uses a fixed title and TYPE_HELP instead of the row label.
				i.putExtra("title", "用户帮助");
				i.putExtra("type", WebViewActivity.TYPE_HELP);
				String url;
				if (MainConfig.isTestService) {
					url = MainConfig.webUrl + "/open/index.php/WebView/UserHelp/index";
				} else {
					url = MainConfig.webUrl + "/open/index.php/WebView/UserHelp/index";
				}
				i.putExtra("url", url);
				startActivity(i);
			} else if (position == 5) {
				Intent intent = new Intent(SystemSettingActivity.this, FeedbackActivity.class);
				intent.putExtra("title", listSystem[position]);
				// Request code 0; onActivityResult refreshes the list whatever code or result
				// comes back.
				startActivityForResult(intent, 0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SYSTEM_SETTING);
		initUI();
		// Must run after initUI, because the cache thread's message calls notifyDataSetChanged on
		// the adapter that initUI creates.
		initDate();

		// Registered after the adapter exists, since onFeedbackChanged calls notifyDataSetChanged
		// on it.
		FeedbackController.getInstance().registerMsgListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		FeedbackController.getInstance().unregisterMsgListener(this);
	}

	private void initUI() {
		setContentView(R.layout.activity_system_setting);
		ListView lv_setting = (ListView) findViewById(R.id.lv_setting);

		listSystem = getResources().getStringArray(R.array.setting_list_system);

		adapter = new SettingAdapter(listSystem, this);
		lv_setting.setAdapter(adapter);
		lv_setting.setOnItemClickListener(listener);

		findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	private void initDate() {
		Intent intent = getIntent();
		String qrCode = intent.getStringExtra("title");

		// The "title" extra from the launching intent becomes the title bar text.
		updateSubTitleBar(qrCode, -1, null);

		new LoadCacheThread("LoadCacheThread").start();
	}

	/**
	 * 内部类LoadCacheThread，用于启动线程计算缓存，计算结束发message到主界面
	 */
	private class LoadCacheThread extends Thread {

		public LoadCacheThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			// Runs off the main thread. Once the size is saved, an empty message (what = 0) hands
			// control back to the handler.
			String size = FileUtil.getCacheSize();
			ConfigDao.getInstance().setUserCache(size);
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity. Every
	 * message it gets, whatever its what value, only redraws the list.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * 提示退出提示框
	 */
	private void showDialog() {
		// The dialog is built once and reused on later exit taps.
		if (backDialog == null) {
			backDialog = CustomDialog.createCustomDialogCommon(this, getString(R.string.tip_quit),
					getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The second button cancels. The first button logs out only when
							// AppUtils.netState() is non-zero; otherwise it shows a network error.
							if (which == CustomDialog.SECOND_BUTTON_CLICK) {
								backDialog.dismiss();
							} else if (AppUtils.netState() != 0) {// 有网络情况下执行操作
								/* 设备退出登录状态 */
								UsageReportManager.getInstance().putHit(UsageConstant.ID_LOGOUT);
								backDialog.dismiss();

								// 退出代码，跳到重新登录界面
								AccountController.gotoReLoginActivity();
								// Once the re-login screen has been started, the socket is
								// disconnected. The stored feedback id and new-feedback flag are
								// then reset, and finally a local "LOG_OUT" broadcast is sent.
								SocketManager.getInstance().dissConnect();

								Intent intent = new Intent("LOG_OUT");
								ConfigDao.getInstance().setFeedBackPmid("");
								ConfigDao.getInstance().setFeedbackNew(false);
								LocalBroadcastManager.getInstance(SystemSettingActivity.this).sendBroadcast(intent);
							} else {// 网络不可用
								backDialog.dismiss();
								ToastUtil.showShortToast(getString(R.string.network_or_server_error));
							}
						}
					});
		}
		backDialog.show();

	}

	@Override
	public void onFeedbackChanged(FeedbackEntity entity) {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every resume so rows show values changed by screens opened from here.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
}
