/*
 * Lays its children side by side and moves between them by scrolling the container horizontally.
 * Each child is measured to exactly the container's own size. Touches are handled in two stages:
 * onInterceptTouchEvent uses the slop and the drag direction to decide whether to take the gesture
 * from the children, then onTouchEvent drags the content. On release, onTouchEvent picks a page by
 * fling speed or by the nearest position. snapToScreen starts a Scroller animation that
 * computeScroll advances frame by frame, and it updates mCurScreen and notifies the PageListener
 * when the page changes.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：每个子 View 占一整屏，手指拖动/甩动后停到整页，翻页时回调 PageListener。
 * 首次启动的引导页、图片引导页都用它。
 */
public class ScrollLayout extends ViewGroup {

	/** 翻到某一页时回调，page 从 0 开始 */
	public interface PageListener {
		void page(int page);
	}

	/**
	 * Fling speed in pixels per second, compared with the velocity computed over a 1000 ms unit on
	 * release; a faster fling moves one page whatever the current scroll position.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * Drives the settle animation; its position is read back in computeScroll.
	 */
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the page last snapped to; only snapToScreen changes it, and onMeasure scrolls back
	 * to it after a re-measure.
	 */
	private int mCurScreen = 0;
	/**
	 * REST while no horizontal drag is in progress; SCROLLING makes onInterceptTouchEvent claim
	 * move events for this view.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	/** 可翻的页数，0 表示按子 View 个数 */
	private int mPageCount = 0;
	private PageListener mPageListener;

	public ScrollLayout(Context context) {
		super(context);
		init(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 设置页数（引导页的张数），翻页不会超过它 */
	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}

	public void setPageListener(PageListener listener) {
		mPageListener = listener;
	}

	/**
	 * The configured count is used only when it is positive and smaller than the number of
	 * children; otherwise the child count is used. Example: 5 children with setPageCount(3) gives
	 * 3, and setPageCount(8) gives 5. With no children it returns 0.
	 */
	private int pageCount() {
		int count = getChildCount();
		if (mPageCount > 0 && mPageCount < count) {
			return mPageCount;
		}
		return count;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed left to right with no gap and GONE children take no space, so page i
		// sits at x = i * width only when no child before it is GONE.
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Forcing EXACTLY specs makes every child one full page, which the page arithmetic
			// (index * width) relies on.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		// Re-applies the offset for the current page so that a size change keeps that page
		// aligned.
		scrollTo(mCurScreen * width, 0);
	}

	/** 按当前滚动位置停到最近的一页 */
	public void snapToDestination() {
		final int screenWidth = getWidth();
		// Before the first layout the width is 0; returning here avoids a division by zero.
		if (screenWidth == 0) {
			return;
		}
		// Rounds to the nearest page: with width 1080 and scrollX 600, (600 + 540) / 1080 = 1;
		// with scrollX 500 the result is 0.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	/** 滚到第 whichScreen 页 */
	public void snapToScreen(int whichScreen) {
		// Clamps the page into [0, pageCount() - 1]; if pageCount() is 0 the min gives -1 and the
		// max lifts it back to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, pageCount() - 1));
		if (getScrollX() != whichScreen * getWidth()) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// The duration is twice the pixel distance in milliseconds, e.g. a 540 px move takes
			// 1080 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		// The listener fires on a page change even when no scroll is needed, and stays silent when
		// snapping back to the same page.
		boolean changed = whichScreen != mCurScreen;
		mCurScreen = whichScreen;
		if (changed && mPageListener != null) {
			mPageListener.page(whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		// Returns true while the animation still runs; each frame scrolls to the new position and
		// requests another draw until the animation finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a drag has started, every later move is passed straight to onTouchEvent without
		// checking the slop again.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			final int yDiff = (int) Math.abs(mLastMotionY - y);
			// Only a move past the touch slop that is more horizontal than vertical is taken, so
			// vertical gestures stay with the children.
			if (xDiff > mTouchSlop && xDiff > yDiff) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch that lands during a settle animation is claimed at once, so the user can
			// catch the moving page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is created lazily for each gesture and released on up or cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops the settle animation where it is, so dragging continues from the current
			// position.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive delta means the finger moved left, which scrolls the content toward later
			// pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// 不能拖出第一页左边和最后一页右边
			int maxScroll = (pageCount() - 1) * getWidth();
			// Example: width 1080 and 3 pages give maxScroll 2160; at scrollX 2100 a delta of 100
			// would reach 2200, so it is cut to 60.
			int target = getScrollX() + deltaX;
			if (target < 0) {
				deltaX = -getScrollX();
			} else if (target > maxScroll) {
				deltaX = maxScroll - getScrollX();
			}
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// A positive velocity is a rightward fling and goes back one page; the target page is
			// counted from mCurScreen, not from the scroll position.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < pageCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			recycleVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture just settles on the nearest page.
			snapToDestination();
			recycleVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		return true;
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
