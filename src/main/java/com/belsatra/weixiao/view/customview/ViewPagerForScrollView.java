/*
 * ViewPager that, when its height is not fixed, measures every child with unlimited height. It
 * then uses the tallest child plus vertical padding as an exact height before the normal measure.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 放在 ScrollView 里的 ViewPager：高度为 wrap_content 时按最高的页面测量，
 * 不然在 ScrollView 里高度会是 0。
 */
public class ViewPagerForScrollView extends ViewPager {

	public ViewPagerForScrollView(Context context) {
		super(context);
	}

	public ViewPagerForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// UNSPECIFIED lets each page report its natural height; only pages currently
				// attached as children are measured.
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int h = child.getMeasuredHeight();
				if (h > height) {
					height = h;
				}
			}
			// With no children, or only zero-height ones, the original spec is passed on
			// unchanged.
			if (height > 0) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
						MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
