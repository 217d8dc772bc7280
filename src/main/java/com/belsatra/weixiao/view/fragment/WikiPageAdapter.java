/*
 * Supplies four tab pages and their titles to a ViewPager. FragmentStatePagerAdapter calls getItem
 * whenever it needs a page, so each call builds a new fragment.
 */
package com.belsatra.weixiao.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 知识库首页的四个标签页：知识库、订阅、我喜欢、关注的人。标题供 TabPageIndicator 显示。
 */
public class WikiPageAdapter extends FragmentStatePagerAdapter {

	private static final String[] TITLES = new String[]{"知识库", "订阅", "我喜欢", "关注"};

	public WikiPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return WikiHomeFragment.newInstance();
			case 1:
				return WikiWatchfulFragment.newInstance();
			case 2:
				return WikiLikeFragment.newInstance();
			// Position 3 lands here, along with any larger position, while getCount keeps
			// positions in the range 0 to 3.
			default:
				return WikiPeopleFragment.newInstance();
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position % TITLES.length];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}
}
