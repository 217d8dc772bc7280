/*
 * ViewPager whose touch handling swallows the pointer-index exceptions that multi-finger gestures
 * can raise from the base class.
 */
package com.belsatra.weixiao.view.customview.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的 ViewPager：图片缩放的多指手势会让 ViewPager 的拦截抛出
 * IllegalArgumentException（pointerIndex out of range），这里吃掉这个异常。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the gesture with the child, such as the zoomable image,
			// instead of letting the exception escape.
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
