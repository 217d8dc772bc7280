/*
 * Shows the about screen: the app's version name, a marker for whether a newer version is known,
 * and rows that start an update check or open web pages. onCreate records a usage hit, inflates
 * the layout, sets the title from the "title" extra, and passes the handler to
 * registerBaseReceivers with this class's name as the action before init wires up the views.
 * Whenever the handler sees CHECK_UPATE_OVER it calls setNewImage, which re-reads the stored
 * new-version flag. The marker's state therefore follows whatever ConfigDao holds at the moment of
 * each refresh.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.CheckUpdateUtils;
import com.belsatra.weixiao.controller.utils.PackageUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Message code that makes the handler refresh the new-version marker; the handler ignores any
	 * other code.
	 */
	public static final int CHECK_UPATE_OVER = 1;

	/**
	 * Overriding dispatchMessage replaces the default dispatch, so only msg.what is checked here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case CHECK_UPATE_OVER:
				setNewImage();
				break;
			default:
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The hit is recorded on every creation of the screen, before any layout work.
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_ABOUT);

		// 声明个View来装配XML界面
		View view = LayoutInflater.from(this).inflate(R.layout.activity_about, null);
		setContentView(view);

		// 初始化
		String title = getIntent().getStringExtra("title");
		updateSubTitleBar(title, -1, null);
		// The action is the fully qualified class name, so it is unique to this screen.
		String action = AboutActivity.class.getName(); // 设置Action为类名
		registerBaseReceivers(action, handler); // 注册广播
		// init calls findViewById, so it must run after setContentView.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The loading dialog is closed first so its window is not left attached to the activity
		// being destroyed.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	private TextView txtVersion; // 关于 版本文本
	/**
	 * Created at the end of init; in this class it is only ever dismissed, in onDestroy.
	 */
	private Dialog loadingDialog;

	/**
	 * 初始化
	 */
	private void init() {
		// 显示版本
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		String mVersionName = PackageUtil.getVersionName();

		txtVersion.setText(mVersionName);

		findViewById(R.id.rl_update).setOnClickListener(this); // 版本信息
		findViewById(R.id.rl_introduction).setOnClickListener(this);
		findViewById(R.id.rl_all_tips).setOnClickListener(this);
		findViewById(R.id.rl_copyright).setOnClickListener(this);

		iv_new_version = (ImageView) findViewById(R.id.icon_update);
		// iv_new_version must be assigned on the line above, because setNewImage uses it straight
		// away.
		setNewImage();
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
	}
	private ImageView iv_new_version;

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_update :
			// A new checker is created on each tap of the update row.
			CheckUpdateUtils cheackUpdate = new CheckUpdateUtils(this);
			UsageReportManager.getInstance().putHit(UsageConstant.ID_CHECK_VERSION);
			cheackUpdate.doCheckUpdate(true);
			break;
		case R.id.rl_introduction:
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_UPDATE_LOG);
			Intent intent = new Intent();
			intent.putExtra("type", WebViewActivity.TYPE_INTRODUCTION);
			intent.putExtra("title", "更新日志");
			intent.putExtra("hideRightButton", true);
			intent.setClass(this, WebViewActivity.class);

			String url;
			if (MainConfig.isTestService) {
				url = MainConfig.webUrl;
			} else {
				url = MainConfig.webUrl;
			}
			// The update-log page path is appended to the configured base web URL.
			url += "/open/index.php/Home/UpdateLog/index";

			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case R.id.rl_all_tips:
			Intent intent1 = new Intent();
			intent1.putExtra("type", WebViewActivity.TYPE_ALL_TIPS);
			intent1.putExtra("title", getString(R.string.about_license));
			intent1.setClass(this, WebViewActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_copyright:
			Intent intent2 = new Intent();
			intent2.putExtra("type", WebViewActivity.TYPE_SERVER);
			intent2.putExtra("title", getString(R.string.about_copyright_text));
			intent2.setClass(this, WebViewActivity.class);
			startActivity(intent2);
			break;
		default:
		}
	}

	/**
	 * The flag is read from ConfigDao on each call rather than cached. GONE, unlike INVISIBLE,
	 * also frees the marker's layout space.
	 */
	private void setNewImage() {
		boolean hasNew = ConfigDao.getInstance().hasNewVersion();
		if (hasNew) {//只要有新版本，UI就显示有新版本
			iv_new_version.setVisibility(View.VISIBLE);
		} else {
			iv_new_version.setVisibility(View.GONE);
		}
	}
}
