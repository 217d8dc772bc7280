/*
 * Pages through a fixed list of prepared views, where page i is viewList.get(i). A page view is
 * added to the pager container when it is instantiated and removed when it is destroyed. The view
 * itself is the page key, so isViewFromObject compares by identity.
 */
package com.belsatra.weixiao.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 启动页广告轮播：每页是调用方已经做好的一个 View。
 */
public class ShareViewPagerAdapter extends PagerAdapter {

	private List<View> viewList;

	public ShareViewPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		// A page view may still be attached from an earlier instantiate; detach it first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view. It stays in viewList, and instantiateItem adds it back when the
		// page returns.
		container.removeView((View) object);
	}
}
