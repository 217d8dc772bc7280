/*
 * Drives a five-tab bottom bar tied to a ViewPager. Each tab layout switches the pager to a fixed
 * page, and each page change repaints the icons, label colours and red-dot badges. All setup runs
 * in setViewPager, which looks up the child views, fills the labels from the comma-separated tab
 * names cached in UserConfigDao, and asks ModuleController for fresh names. The children must
 * already be inflated by then.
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
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ModuleController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.view.activity.MainTabActivity;

/**
 * 底部tab
 * 
 */
public class MainBottomBar extends LinearLayout {
	private ViewPager pager;
	private LinearLayout ll_news, ll_chats, ll_circle, ll_me;
	private ImageView iv_news, iv_chats, iv_circle, iv_me;
	private TextView tv_news, tv_chats, tv_circle, tv_me;
	private String tabNames;
	/**
	 * Parsed from tabNames. setTabs reads indexes 0 and 1, so the string needs at least one comma
	 * or an ArrayIndexOutOfBoundsException follows.
	 */
	private String[] titles;

	/**
	 * Row 0 holds the unselected drawables and row 1 the selected ones, one column per page from 0
	 * to 4. Because this is an instance field initializer, each bar gets its own array, so the
	 * edits in initResIds touch only this bar.
	 */
	private int[][] resIdsTab = {{ R.drawable.icon_parent_school_tab_d, R.drawable.icon_parent_class_tab_d, R.drawable.icon_message_tab_d,
			 R.drawable.icon_manage_tab_d, R.drawable.icon_weike_tab_d },{R.drawable.icon_parent_school_tab_p, R.drawable.icon_parent_class_tab_p, R.drawable.icon_message_tab_p,
			R.drawable.icon_manage_tab_p, R.drawable.icon_weike_tab_p }};

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks that arrive before setViewPager are ignored because pager is still null.
			if (pager != null) {
				int position = 0;
				// An id that matches none of the five tabs leaves position at 0, so page 0 is
				// shown.
				if (v.getId() == R.id.ll_news) {
					position = 0;
				} else if (v.getId() == R.id.ll_chats) {
					position = 1;
				} else if (v.getId() == R.id.ll_circle) {
					position = 2;
				} else if (v.getId() == R.id.ll_me) {
					position = 3;
				} else if (v.getId() == R.id.ll_weike) {
					position = 4;
				}

				// Passing false switches pages without the smooth-scroll animation. When the page
				// actually changes, onPageSelected repaints the bar.
				pager.setCurrentItem(position, false);
			}
		}
	};

	public MainBottomBar(Context context) {
		super(context);

	}

	public MainBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MainBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private LinearLayout ll_bar_bg, ll_weike;
	private ImageView iv_weike;
	private TextView tv_weike;
	private ImageView iv_news_new, iv_chats_new, iv_circle_new, iv_me_new, iv_weike_new;

	private void initUI() {
		ll_bar_bg = (LinearLayout) findViewById(R.id.ll_bar_bg);
		ll_news = (LinearLayout) findViewById(R.id.ll_news);
		ll_chats = (LinearLayout) findViewById(R.id.ll_chats);
		ll_circle = (LinearLayout) findViewById(R.id.ll_circle);
		ll_me = (LinearLayout) findViewById(R.id.ll_me);
		ll_weike = (LinearLayout) findViewById(R.id.ll_weike);
		iv_news = (ImageView) findViewById(R.id.iv_news);
		iv_chats = (ImageView) findViewById(R.id.iv_chats);
		iv_circle = (ImageView) findViewById(R.id.iv_circle);
		iv_me = (ImageView) findViewById(R.id.iv_me);
		iv_weike = (ImageView) findViewById(R.id.iv_weike);
		iv_news_new = (ImageView) findViewById(R.id.iv_news_new);
		iv_chats_new = (ImageView) findViewById(R.id.iv_chats_new);
		iv_circle_new = (ImageView) findViewById(R.id.iv_circle_new);
		iv_me_new = (ImageView) findViewById(R.id.iv_me_new);
		iv_weike_new = (ImageView) findViewById(R.id.iv_weike_new);
		tv_news = (TextView) findViewById(R.id.tv_news);
		tv_chats = (TextView) findViewById(R.id.tv_chats);
		tv_circle = (TextView) findViewById(R.id.tv_circle);
		tv_me = (TextView) findViewById(R.id.tv_me);
		tv_weike = (TextView) findViewById(R.id.tv_weike);
		ll_news.setOnClickListener(onClickListener);
		ll_chats.setOnClickListener(onClickListener);
		ll_circle.setOnClickListener(onClickListener);
		ll_me.setOnClickListener(onClickListener);
		ll_weike.setOnClickListener(onClickListener);

		// The cached names are shown at once, and updateTabTitles may replace them later.
		tabNames = UserConfigDao.getInstance().getTabNames();
		titles = tabNames.split(",");

		// Order matters because each call uses the views looked up above. The repaint inside
		// initResIds does nothing here, because setViewPager has not yet assigned pager.
		initTabUI();
		initResIds();
		setTabs();
		updateTabTitles();

	}

	private void initTabUI() {
		ll_news.setVisibility(View.VISIBLE);
		ll_chats.setVisibility(View.VISIBLE);
		ll_circle.setVisibility(View.VISIBLE);
		ll_me.setVisibility(View.VISIBLE);
		ll_weike.setVisibility(View.VISIBLE);
	}

	/**
	 * Column 3 is the only tab that depends on the role. Parents and students get the growth icons
	 * and other accounts get the manage icons, in both rows.
	 */
	private void initResIds() {
		if (AccountController.isParentOrStudent()) {
			resIdsTab[0][3] = R.drawable.icon_parent_growth_tab_d;
			resIdsTab[1][3] = R.drawable.icon_parent_growth_tab_p;
		}else{
			resIdsTab[0][3] = R.drawable.icon_manage_tab_d;
			resIdsTab[1][3] = R.drawable.icon_manage_tab_p;
		}

		notifyDataSetChanged();
	}
	/**
	 * When ModuleController returns a non-null result, it must be a String or the cast throws. It
	 * is parsed, cached, announced, and then the labels and icons are refreshed. A null result
	 * keeps the cached titles.
	 */
	private void updateTabTitles(){
		ModuleController.getInstance().getTab(new SimpleCallback(){

			@Override
			public void onCallback(Object object) {
				if(object!=null){
					tabNames = (String) object;
					titles = tabNames.split(",");
					UserConfigDao.getInstance().setTabNames(tabNames);
					// LocalBroadcastManager delivers the teacher_apply_result action only to
					// receivers inside this app's process.
					Intent intent = new Intent("teacher_apply_result");
					LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);

					setTabs();
					initResIds();
				}
			}
			
		});
	}
	/**
	 * Only the first two labels come from titles. The other three are fixed, and the fourth is
	 * chosen by role to match the icon picked in initResIds.
	 */
	private void setTabs(){
		tv_news.setText(titles[0]);
		tv_chats.setText(titles[1]);
		tv_circle.setText("消息");
		if(AccountController.isParentOrStudent()){
			tv_me.setText("成长空间");
		}else{
			tv_me.setText("管理");
		}
		tv_weike.setText("微课");
	}

	/**
	 * Context must be a MainTabActivity, because the page listener casts it before hiding the
	 * keyboard.
	 */
	public void setViewPager(ViewPager pager, final Context context) {
		initUI();
		this.pager = pager;
		// This single-listener API replaces any page-change listener already set on the pager.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if(AccountController.isParentOrStudent()){
					// For parents and students, landing on page 3 clears the growth red dot in
					// both RedDotController and the stored flag, but only while the flag is set.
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
		// Paints the initial selection, because the repaint that ran during initUI had no pager.
		notifyDataSetChanged();
	}

	/**
	 * Uses the decor view's window token. Nothing happens when the input method manager is missing
	 * or reports itself inactive.
	 */
	public void hideSoftKey(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService (Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow (activity.getWindow().peekDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * Ignores indexes outside 0 to 4. setViewPager must already have run, or pager is null.
	 */
	public void setCurrentItem(int index) {
		if (index >= 0 && index <= 4) {
			pager.setCurrentItem(index, false);
		}
	}

	/**
	 * Resets all five tabs to row 0 and the note colour, then highlights only the current page.
	 * For example, index 2 gives iv_circle the drawable resIdsTab[1][2] and gives tv_circle the
	 * highlight colour. An index above 4 leaves every tab unhighlighted.
	 */
	public void notifyDataSetChanged() {
		if (pager != null) {
			int index = pager.getCurrentItem();
			// 清空所有按钮样式
			iv_news.setImageResource(resIdsTab[0][0]);
			iv_chats.setImageResource(resIdsTab[0][1]);
			iv_circle.setImageResource(resIdsTab[0][2]);
			iv_me.setImageResource(resIdsTab[0][3]);
			iv_weike.setImageResource(resIdsTab[0][4]);
			tv_news.setTextColor(getResources().getColor(R.color.text_note_color_v3));
			tv_chats.setTextColor(getResources().getColor(R.color.text_note_color_v3));
			tv_circle.setTextColor(getResources().getColor(R.color.text_note_color_v3));
			tv_me.setTextColor(getResources().getColor(R.color.text_note_color_v3));
			tv_weike.setTextColor(getResources().getColor(R.color.text_note_color_v3));

			if (index == 0) {
				iv_news.setImageResource(resIdsTab[1][0]);
				tv_news.setTextColor(getResources().getColor(R.color.v3_title_right_text_white_p));
			} else if (index == 1) {
				iv_chats.setImageResource(resIdsTab[1][1]);
				tv_chats.setTextColor(getResources().getColor(R.color.v3_title_right_text_white_p));
			} else if (index == 2) {
				iv_circle.setImageResource(resIdsTab[1][2]);
				tv_circle.setTextColor(getResources().getColor(R.color.v3_title_right_text_white_p));
			} else if (index == 3) {
				iv_me.setImageResource(resIdsTab[1][3]);
				tv_me.setTextColor(getResources().getColor(R.color.v3_title_right_text_white_p));
			} else if (index == 4) {
				iv_weike.setImageResource(resIdsTab[1][4]);
				tv_weike.setTextColor(getResources().getColor(R.color.v3_title_right_text_white_p));
			}

			// The badge flags are read fresh from UserConfigDao on every repaint. INVISIBLE keeps
			// each dot's space in the layout.
			if (UserConfigDao.getInstance().isSchoolRed()) {
				iv_news_new.setVisibility(View.VISIBLE);
			} else {
				iv_news_new.setVisibility(View.INVISIBLE);
			}
			if (UserConfigDao.getInstance().isClassRed()) {
				iv_chats_new.setVisibility(View.VISIBLE);
			} else {
				iv_chats_new.setVisibility(View.INVISIBLE);
			}
			if (UserConfigDao.getInstance().isMessageRed()) {
				iv_circle_new.setVisibility(View.VISIBLE);
			} else {
				iv_circle_new.setVisibility(View.INVISIBLE);
			}
			if (UserConfigDao.getInstance().isMeRed()) {
				iv_me_new.setVisibility(View.INVISIBLE);
			} else {
				iv_me_new.setVisibility(View.INVISIBLE);
			}
			iv_weike_new.setVisibility(View.INVISIBLE);
		}
	}

}
