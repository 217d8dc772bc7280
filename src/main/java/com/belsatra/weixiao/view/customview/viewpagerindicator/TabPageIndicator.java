/*
 * Builds one TextView tab per page of the bound ViewPager and keeps the highlight in step with it.
 * The indicator registers itself as the pager's page-change listener, so page selections come back
 * through onPageSelected. That recolours the tabs and scrolls the strip to centre the chosen tab.
 * All three callbacks are forwarded to a listener set with setOnPageChangeListener. Tab clicks go
 * through the pager rather than changing the highlight directly.
 */
package com.belsatra.weixiao.view.customview.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页签指示器：按 ViewPager 适配器的页标题排出一排页签，点页签翻页，翻页时高亮并滚到当前页签。
 * 适配器实现 IconPagerAdapter 时页签带图标。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private static final int COLOR_NORMAL = 0xff666666;
	private static final int COLOR_SELECTED = 0xff3399ff;

	/**
	 * Each child is a TextView tagged with its page index; setCurrentItem casts children to
	 * TextView.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;
	/**
	 * Pending centring scroll, kept so a newer selection can cancel an older one.
	 */
	private Runnable mTabSelector;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		public void onClick(View view) {
			// The tag set in addTab gives the page to show.
			int newSelected = (Integer) view.getTag();
			mViewPager.setCurrentItem(newSelected);
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// With fillViewport the strip is stretched to the scroll view's width when narrower, so
		// the weight-1 tabs share that width evenly.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Posted so the tab's position is read after layout, and any earlier pending scroll is removed
	 * first. The target centres the tab, e.g. view width 400, tab left 500 and tab width 100 give
	 * 350.
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (tabView == null) {
			return;
		}
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	private void addTab(int index, CharSequence text, int iconResId) {
		TextView tabView = new TextView(getContext());
		tabView.setTag(index);
		tabView.setFocusable(true);
		tabView.setOnClickListener(mTabClickListener);
		tabView.setText(text);
		tabView.setGravity(Gravity.CENTER);
		tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		tabView.setPadding(pad, 0, pad, 0);
		if (iconResId != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}
		// Zero width with weight 1 gives every tab an equal share.
		mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(arg0);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (mListener != null) {
			mListener.onPageScrolled(arg0, arg1, arg2);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		setCurrentItem(arg0);
		if (mListener != null) {
			mListener.onPageSelected(arg0);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing.
		if (mViewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// This replaces any listener already set on the pager, so other code should register
		// through this indicator.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilds all tabs from the adapter; a null title becomes an empty label.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title, iconAdapter != null ? iconAdapter.getIconResId(i) : 0);
		}
		// A remembered index above count moves to the last tab, e.g. 7 with 5 tabs becomes 4.
		if (mSelectedTabIndex > count) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Throws until setViewPager has run, since the pager is also moved here.
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final TextView child = (TextView) mTabLayout.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			child.setTextColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
			if (isSelected) {
				// Only the selected tab triggers the centring scroll.
				animateToTab(item);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}
}
