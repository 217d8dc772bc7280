/*
 * Takes every touch event for itself, so children such as content views never receive touches and
 * a tap goes to this layout's own click listener.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 拦截所有触摸事件的 LinearLayout：子 View（如显示选项内容的 WebView）收不到点击，
 * 点击整行时由这一行自己的 OnClickListener 处理（答题卡选项）。
 */
public class InterceptLinearLayout extends LinearLayout {

	public InterceptLinearLayout(Context context) {
		super(context);
	}

	public InterceptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting from the down event onward sends the whole gesture to this view's
		// onTouchEvent.
		return true;
	}
}
