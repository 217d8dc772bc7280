/*
 * Hosts the wiki's tabbed pages: a ViewPager fed by WikiPageAdapter and bound to a
 * TabPageIndicator, under a title bar whose title comes from the "title" intent extra and whose
 * search icon opens WikiSearchActivity. Teachers alone get a one-time overlay laid over the
 * screen, which a touch dismisses. Each opening of the screen is logged as a usage hit.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseFragmentActivity;
import com.belsatra.weixiao.view.customview.viewpagerindicator.TabPageIndicator;
import com.belsatra.weixiao.view.fragment.WikiPageAdapter;

public class WikiActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_knowledge);
		String title = getIntent().getStringExtra("title");

		/*查找*/
		updateSubTitleBar(title, R.drawable.icon_wiki_search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WikiActivity.this, WikiSearchActivity.class);
				startActivity(i);
			}
		});
		FragmentStatePagerAdapter adapter = new WikiPageAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);

		pager.setAdapter(adapter);
		//主要作用是，当创建页面的时候同时创建三个页面，其生命周期都是onResume
		pager.setOffscreenPageLimit(3);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);

		indicator.setViewPager(pager);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

			}
		});

		setUserMaskingView();
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_SCHOOL_WIKI_LIST);
	}

	/**
	 * Non-teachers never see the overlay. For teachers, the saved flag is set to true as soon as
	 * the overlay is first shown, not when it is touched, so it appears on a single opening even
	 * if it is never tapped.
	 */
	private void setUserMaskingView() {
		final LinearLayout masking = (LinearLayout) findViewById(R.id.ll_wiki_masking);
		boolean isTeacher = AccountController.isTeacher();
		if(!isTeacher) {masking.setVisibility(View.GONE); return;}	
		final boolean isUesdMasking = ConfigDao.getInstance().getIsUseMaskingWiki();
		masking.setVisibility(isUesdMasking ? View.GONE : View.VISIBLE);
		if(!isUesdMasking){
			ConfigDao.getInstance().setIsUseMaskingWiki(true);
			masking.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					masking.setVisibility(View.GONE);
					return true;
				}
			});
		}
	}
}
