/*
 * Measures with an unbounded height so the WebView takes its full content height and lets an outer
 * ListView or ScrollView do the scrolling.
 */
package com.belsatra.weixiao.controller.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 放在 ListView / ScrollView 里的 WebView：按内容的全部高度测量，不在自身内部滚动
 */
public class MaxHeightWebView extends WebView {

	public MaxHeightWebView(Context context) {
		super(context);
	}

	public MaxHeightWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaxHeightWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top 2 bits, so the size must fit in the low 30.
		// Integer.MAX_VALUE >> 2 fits, and AT_MOST with it lets the view take its whole content
		// height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
