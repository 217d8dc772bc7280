/*
 * Shows its children one at a time. A horizontal fling left moves to the next child and a fling
 * right to the previous one, and the new child slides in. The parent steals a touch sequence only
 * once a clear sideways drag appears; before that, the child gets the touches. The GestureDetector
 * is fed from both the intercept and touch paths so that it sees the whole gesture.
 */
package com.belsatra.weixiao.view.customview.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 可左右甩动翻页的容器：子 View 一次只显示一个，向左甩显示下一个、向右甩显示上一个（滑动动画）。
 * setCanTouch(false) 时不处理手势，触摸都交给里面的子 View。
 */
public class FlingGalleryHouse extends FrameLayout {

	private static final int ANIMATION_DURATION = 250;

	private boolean mCanTouch = true;
	/**
	 * Index of the visible child. showIndex changes it only for an in-range index.
	 */
	private int mCurrentIndex = 0;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private final GestureDetector mGestureDetector;

	public FlingGalleryHouse(Context context) {
		this(context, null);
	}

	public FlingGalleryHouse(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets the detector go on tracking the gesture, so it
				// can report a fling later.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling that is mostly vertical is ignored, so vertical scrolling in a child is
				// not taken as a page turn.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// A negative x velocity is a swipe to the left and goes to the next child. At the
				// first or last child, showIndex rejects the out-of-range index and nothing
				// changes.
				if (velocityX < 0) {
					showIndex(mCurrentIndex + 1, true);
				} else {
					showIndex(mCurrentIndex - 1, false);
				}
				return true;
			}
		});
	}

	/** 是否响应左右甩动 */
	public void setCanTouch(boolean canTouch) {
		mCanTouch = canTouch;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// After inflation only the first child stays visible. There is no animation because the
		// old and new index are both 0.
		showIndex(0, true);
	}

	private void showIndex(int index, boolean forward) {
		int count = getChildCount();
		// An empty container or an out-of-range index leaves both the visibility and mCurrentIndex
		// unchanged.
		if (count == 0 || index < 0 || index >= count) {
			return;
		}
		int old = mCurrentIndex;
		mCurrentIndex = index;
		for (int i = 0; i < count; i++) {
			getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
		}
		// The slide runs only on a real change, and only after layout: before that the width is 0
		// and there is no distance to slide.
		if (old != index && getWidth() > 0) {
			View current = getChildAt(index);
			// Going forward, the child starts one full width to the right; going back, it starts
			// one width to the left. Either way it ends at 0.
			Animation in = new TranslateAnimation(forward ? getWidth() : -getWidth(), 0, 0, 0);
			in.setDuration(ANIMATION_DURATION);
			current.startAnimation(in);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mCanTouch) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// The DOWN event goes to the detector here because, if a child takes the touch, this
			// view's onTouchEvent never sees it. Returning false keeps the child as the receiver
			// for now.
			mGestureDetector.onTouchEvent(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// 明显的横向拖动才接手
			return dx > mTouchSlop && dx > dy;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mCanTouch) {
			return false;
		}
		// Falls back to FrameLayout handling when the detector does not consume the event.
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
