/*
 * Guide screen showing a three-page ScrollLayout, with a separate layout chosen when
 * RegisterController reports a bureau user. The start button clears the matching show-photo flag
 * in ConfigDao, then a handler message 50 ms later sets RESULT_OK and finishes; skipListener does
 * the same. A back press needs a second press within QUIT_DUR to exit the app.
 */
package com.belsatra.weixiao.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.customview.ScrollLayout;

/**
 * 引导图片展示界面
 */
public class ShowPhotosActivity extends BaseActivity implements View.OnClickListener {
	private static final long QUIT_DUR = 3000;// 退出时间
	
	private long quitTime = 0l;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setNeedCheckLogin(false);
		super.onCreate(savedInstanceState);
		
		initView();
	}

	/**
	 * 设置contentview和加载layout
	 */
	private void initView() {
		// The same bureau check decides both the layout here and which flag is cleared on start.
		if (RegisterController.getInstance().isBureau()) {
			setContentView(R.layout.activity_show_bureau_photos);
		} else {
			setContentView(R.layout.activity_show_photos);
		}
		
		initScrollLayout();
	}

	/**
	 * 在activity处于活动状态时总是被调用
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * 在系统将要启动另一个activity时被调用
	 * 该方法要执行的动作要足够快
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	/**
	 * 在activity被销毁之前调用
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * 设置点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Only the flag for the current user type is cleared, so the other type's guide state is
		// untouched; finishing waits 50 ms through the handler.
		case R.id.btn_start:
			if (RegisterController.getInstance().isBureau()) {
				ConfigDao.getInstance().setBureauShowPhoto(false);
			} else {
				ConfigDao.getInstance().setShowPhoto(false);
			}
			handler.sendEmptyMessageDelayed(0, 50);
			break;
		default:
			break;
		}

	}

	/**
	 * Any message ends the screen with RESULT_OK.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			setResult(RESULT_OK);
			finish();
		}

	};

	/** 初始化滑动页面 */
	private void initScrollLayout() {
		ScrollLayout smileCurPage = (ScrollLayout) findViewById(R.id.scr_show);
		// The page count is fixed at 3 rather than read from the layout.
		int maxCurPage = 3;
		smileCurPage.setPageCount(maxCurPage);
	}
	
	View.OnClickListener skipListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (RegisterController.getInstance().isBureau()) {
				ConfigDao.getInstance().setBureauShowPhoto(false);
			} else {
				ConfigDao.getInstance().setShowPhoto(false);
			}
			handler.sendEmptyMessageDelayed(0, 50);
		}
	};

	/**
	 * 退出程序
	 */
	@Override
	public void onBackPressed() {
		if (isNeedQuit()) {
			MainConfig.exit();
			super.onBackPressed();
		}
	}
	
	/**
	 * 判断是否应该退出
	 */
	private boolean isNeedQuit() {
		// A second press less than 3000 ms after the first quits; otherwise the window restarts
		// and the toast is shown.
		if (System.currentTimeMillis() - quitTime < QUIT_DUR) {
			return true;
		} else {
			quitTime = System.currentTimeMillis();
			ToastUtil.showShortToast("再按一次退出程序");
			return false;
		}
	}
}
