/*
 * Runs a four-tab bottom bar that switches a ViewPager and repaints its icons and red-dot badges
 * on each page change, with no text labels to fill. All setup runs in setViewPager, after the
 * children are inflated. Each badge combines stored flags from UserConfigDao or ConfigDao with
 * live checks on RedDotController.
 */
package com.belsatra.weixiao.view.customview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ModuleController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.view.activity.MainTabActivity;

/**
 * 底部tab
 * 
 */
public class NewMainBottomBar extends LinearLayout {
	private ViewPager pager;
	private RelativeLayout ll_home, ll_message, ll_me, ll_weike;
	private ImageView iv_home, iv_message, iv_me, iv_weike;
	private String tabNames;
	private String[] titles;

	/**
	 * Row 0 holds the unselected drawables and row 1 the selected ones. Columns follow page order,
	 * so column 2 is the weike icon and column 3 the growth icon shown on ll_me.
	 */
	private int[][] resIdsTab = {{R.drawable.icon_school_tab_b, R.drawable.icon_tools_tab_b, R.drawable.icon_weike_tab_b,
			 R.drawable.icon_growth_tab_b },{R.drawable.icon_school_tab_p, R.drawable.icon_tools_tab_p, R.drawable.icon_weike_tab_p,
			R.drawable.icon_growth_tab_p }};

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (pager != null) {
				int position = 0;
				// Page order is home 0, message 1, weike 2, me 3. An unmatched id falls back to
				// page 0.
				if (v.getId() == R.id.ll_home) {
					position = 0;
				} else if (v.getId() == R.id.ll_message) {
					position = 1;
				}  else if (v.getId() == R.id.ll_weike) {
					position = 2;
				} else if (v.getId() == R.id.ll_me) {
					position = 3;
				}

				pager.setCurrentItem(position, false);
			}
		}
	};

	public NewMainBottomBar(Context context) {
		super(context);

	}

	public NewMainBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public NewMainBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private LinearLayout ll_bar_bg;
	private ImageView iv_home_new,
			iv_message_new, iv_me_new, iv_weike_new;

	private void initUI() {
		ll_bar_bg = (LinearLayout) findViewById(R.id.ll_bar_bg);
		ll_home = (RelativeLayout) findViewById(R.id.ll_home);
		ll_message = (RelativeLayout) findViewById(R.id.ll_message);
		ll_me = (RelativeLayout) findViewById(R.id.ll_me);
		ll_weike = (RelativeLayout) findViewById(R.id.ll_weike);
		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		iv_me = (ImageView) findViewById(R.id.iv_me);
		iv_weike = (ImageView) findViewById(R.id.iv_weike);
		iv_home_new = (ImageView) findViewById(R.id.iv_home_new);
		iv_message_new = (ImageView) findViewById(R.id.iv_message_new);
		iv_me_new = (ImageView) findViewById(R.id.iv_me_new);
		iv_weike_new = (ImageView) findViewById(R.id.iv_weike_new);
		ll_home.setOnClickListener(onClickListener);
		ll_message.setOnClickListener(onClickListener);
		ll_me.setOnClickListener(onClickListener);
		ll_weike.setOnClickListener(onClickListener);

		// The cached tab string must not be null, or split throws here.
		tabNames = UserConfigDao.getInstance().getTabNames();
		titles = tabNames.split(",");

		// No repaint happens during this setup, because pager is still null until setViewPager
		// assigns it.
		initTabUI();
		initResIds();
		updateTabTitles();

	}

	private void initTabUI() {
		ll_home.setVisibility(View.VISIBLE);
		ll_message.setVisibility(View.VISIBLE);
		ll_me.setVisibility(View.VISIBLE);
		ll_weike.setVisibility(View.VISIBLE);
	}

	private void initResIds() {
	}
	/**
	 * On a non-null result, the names are cached in UserConfigDao and the teacher_apply_result
	 * local broadcast is sent. A null result changes nothing.
	 */
	private void updateTabTitles(){
		ModuleController.getInstance().getTab(new SimpleCallback(){

			@Override
			public void onCallback(Object object) {
				if(object!=null){
					tabNames = (String) object;
					titles = tabNames.split(",");
					UserConfigDao.getInstance().setTabNames(tabNames);
					Intent intent = new Intent("teacher_apply_result");
					LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);

					initResIds();
				}
			}
			
		});
	}

	/**
	 * Context must be a MainTabActivity, because the listener casts it when hiding the keyboard.
	 * This single-listener API replaces any page listener already on the pager.
	 */
	public void setViewPager(ViewPager pager, final Context context) {
		initUI();
		this.pager = pager;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// For parents and students, opening page 3 clears the growth flag in
				// RedDotController and UserConfigDao, but only while the flag is set.
				if(AccountController.isParentOrStudent()){
					if(arg0 ==3){
						if(UserConfigDao.getInstance().isGrowthRed()){
							RedDotController.getInstance().clearGrowthNew();
							UserConfigDao.getInstance().setGrowthRed(false);
						}
					}
				}
				
				notifyDataSetChanged();
				hideSoftKey((MainTabActivity) context);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		// Paints the initial selection, because initUI ran before pager was assigned.
		notifyDataSetChanged();
	}

	public void hideSoftKey(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService (Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow (activity.getWindow().peekDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * Requires setViewPager to have run, or pager is null and this call throws.
	 */
	public int getCurrentItem() {
		return pager.getCurrentItem();
	}
	
	/**
	 * Accepts 0 to 3, one value per tab. Other values are ignored.
	 */
	public void setCurrentItem(int index) {
		if (index >= 0 && index <= 3) {
			pager.setCurrentItem(index, false);
		}
	}

	/**
	 * Resets all four icons to row 0, then sets the current page's icon from row 1. For example,
	 * index 3 gives iv_me the drawable resIdsTab[1][3]. An index above 3 leaves none highlighted.
	 */
	public void notifyDataSetChanged() {
		if (pager != null) {
			int index = pager.getCurrentItem();
			// 清空所有按钮样式
			iv_home.setImageResource(resIdsTab[0][0]);
			iv_message.setImageResource(resIdsTab[0][1]);
			iv_weike.setImageResource(resIdsTab[0][2]);
			iv_me.setImageResource(resIdsTab[0][3]);

			if (index == 0) {
				iv_home.setImageResource(resIdsTab[1][0]);
			} else if (index == 1) {
				iv_message.setImageResource(resIdsTab[1][1]);
			} else if (index == 2) {
				iv_weike.setImageResource(resIdsTab[1][2]);
			} else if (index == 3) {
				iv_me.setImageResource(resIdsTab[1][3]);
			}

			// The home dot combines the class flag with RedDotController's circle check. The
			// message dot combines the message flag with the class-leave check.
			if (UserConfigDao.getInstance().isClassRed()||RedDotController.getInstance().CircleHasNew()) {
				iv_home_new.setVisibility(View.VISIBLE);
			} else {
				iv_home_new.setVisibility(View.INVISIBLE);
			}
			if (UserConfigDao.getInstance().isMessageRed()||RedDotController.getInstance().classesLeaveHasNew()) {
				iv_message_new.setVisibility(View.VISIBLE);
			} else {
				iv_message_new.setVisibility(View.INVISIBLE);
			}
			// The me dot shows if any of three flags is set. Clearing the growth flag on page 3
			// hides it only when the me flag and the feedback flag are also clear.
			if (UserConfigDao.getInstance().isMeRed() || UserConfigDao.getInstance().isGrowthRed()||ConfigDao.getInstance().isFeedbackNew()) {
				iv_me_new.setVisibility(View.VISIBLE);
			} else {
				iv_me_new.setVisibility(View.INVISIBLE);
			}
			iv_weike_new.setVisibility(View.INVISIBLE);
		}
	}

}
