/*
 * A GridView for use inside a ListView that measures itself at the full height of its content.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ListView（表头）里的宫格：按全部内容的高度测量，不再自己滚动。
 */
public class GridViewForList extends GridView {

	public GridViewForList(Context context) {
		super(context);
	}

	public GridViewForList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewForList(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits the size bits of a MeasureSpec, and
		// AT_MOST lets the grid take as much height as all its rows need, so it never needs to
		// scroll on its own.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
