/*
 * Turns ListView scroll callbacks into a single pixel offset from the top of the content. Each
 * onScroll records the heights of the visible rows by adapter position. It then adds the heights
 * of all rows above the first visible one to how far that row sticks out above the list.
 * Subclasses receive the total in onScrollY.
 */
package com.belsatra.weixiao.controller.customInterface;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 列表滚动监听，报告列表内容已经向上滚过的像素数（scrolledY）。
 * 见过的行会记下高度，第一可见行之前的行按记下的高度累加。
 */
public abstract class OnScrollYListener implements AbsListView.OnScrollListener {

	private final ListView listView;
	/**
	 * Maps adapter position to its last seen height and is kept across scrolls. Positions never
	 * laid out count as 0.
	 */
	private final SparseIntArray itemHeights = new SparseIntArray();

	public OnScrollYListener(ListView listView) {
		this.listView = listView;
	}

	/**
	 * @param scrolledY 内容顶端已滚出的像素数，0 表示在最顶上
	 */
	protected abstract void onScrollY(int scrolledY);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listView.getChildCount() == 0) {
			return;
		}
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			// Heights are overwritten each time, so rows that change size are corrected the next
			// time they are visible.
			itemHeights.put(firstVisibleItem + i, child.getHeight());
		}
		// Example: first visible row 2, rows 0 and 1 at 100 and 120, child top -30. That gives 30
		// + 100 + 120 = 250.
		int scrolledY = -listView.getChildAt(0).getTop();
		for (int i = 0; i < firstVisibleItem; i++) {
			scrolledY += itemHeights.get(i, 0);
		}
		onScrollY(scrolledY);
	}
}
