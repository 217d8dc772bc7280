/*
 * Makes a ListView inside a ScrollView show every row by setting its height to the measured total
 * of all rows, dividers and padding.
 */
package com.belsatra.weixiao.controller.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView 的高度
 */
public class ListViewUtil {

	/**
	 * 把 ListView 的高度设为所有行加分隔线的高度，让它在 ScrollView 里完整显示
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// Once the list has a width, rows are measured at most that wide. Before layout the width
		// is 0, so they are measured at their natural width, and wrapping text may then come out
		// shorter.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView means every row is created afresh, so the cost grows with the
			// number of rows.
			View item = adapter.getView(i, null, listView);
			// UNSPECIFIED height lets each row report its full height.
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n-1 dividers. Example: 3 rows of 100 px, a 2 px divider and padding 8+8 give
		// 300+4+16 = 320. max(0, …) keeps an empty adapter from subtracting a divider.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
