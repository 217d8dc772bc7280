/*
 * Shows adapter items in a horizontally scrolling row and keeps only the visible children
 * attached. Drags add to mNextX, flings start mScroller, and both request a layout. Each onLayout
 * pass clamps mNextX to 0..mMaxX and takes dx as the shift from mCurrentX. It then detaches
 * children that scrolled out, adds new ones on either side, places all of them from
 * mDisplayOffset, and stores mNextX as mCurrentX. While the scroller runs it posts another
 * requestLayout, so a fling advances through repeated layout passes. Detached children wait in
 * mRemovedViewQueue and are handed back to the adapter as convertView.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表：按适配器从左到右排列各项，可拖动、甩动，点击/长按回调 AdapterView 的监听。
 * 只创建可见范围内的项，移出屏幕的项放回复用队列。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	protected ListAdapter mAdapter;
	/** 当前最左边一个子 View 对应的适配器位置 - 1 */
	private int mLeftViewIndex = -1;
	/** 当前最右边一个子 View 对应的适配器位置 + 1 */
	private int mRightViewIndex = 0;
	/**
	 * The scroll position that the current child positions reflect. mNextX is the target for the
	 * next layout pass and is written by touch handling and the scroller.
	 */
	protected int mCurrentX;
	protected int mNextX;
	/**
	 * Stays Integer.MAX_VALUE until the last adapter item has been added, so scrolling right is
	 * unbounded until then.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/** 最左边子 View 相对内容起点的偏移 */
	private int mDisplayOffset = 0;
	protected Scroller mScroller;
	private GestureDetector mGesture;
	private final Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private OnItemSelectedListener mOnItemSelected;
	private OnItemClickListener mOnItemClicked;
	private OnItemLongClickListener mOnItemLongClicked;
	/**
	 * Set by the data observer and consumed in onLayout, which rebuilds the children while keeping
	 * the scroll position.
	 */
	private boolean mDataChanged = false;
	/**
	 * The touch-down point, used to decide whether a later move is mostly vertical.
	 */
	private float mDownX;
	private float mDownY;

	public HorizontalListView(Context context) {
		super(context);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Returns the scroll state to the start. The scroller and gesture detector are created once
	 * and kept across later resets and data rebuilds.
	 */
	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		if (mScroller == null) {
			mScroller = new Scroller(getContext());
		}
		if (mGesture == null) {
			mGesture = new GestureDetector(getContext(), mOnGesture);
		}
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelected = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClicked = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClicked = listener;
	}

	/**
	 * onChanged only flags the change, so the next layout keeps the current scroll position.
	 * onInvalidated instead resets to the start and drops the views waiting for reuse.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			synchronized (HorizontalListView.this) {
				mDataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its data changes no longer trigger layouts here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
	}

	private synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		mRemovedViewQueue.clear();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
		// 横向列表没有选中态
	}

	/**
	 * A viewPos of -1 appends at the right end and 0 inserts at the left. An exact params height
	 * is used as is; otherwise the height is capped at the content height once the view has one.
	 * Width is exact or unspecified, so a wrap_content item takes its natural width.
	 */
	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		int heightSpec;
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (params.height >= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When the height is not EXACTLY, it comes from item 0 measured unconstrained, plus
		// vertical padding. Example: an item 80 tall with padding 10 and 10 under AT_MOST 90 gives
		// min(100, 90) = 90.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度为 wrap_content 时按第一项的高度
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			View child = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				child.setLayoutParams(params);
			}
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The temporary item view goes back into the reuse queue, so the first fill can use
			// it.
			mRemovedViewQueue.offer(child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// Rebuilds from item 0 and replays the old scroll as one jump. With mCurrentX zeroed and
		// mNextX restored, dx is minus the old position. The fill then adds items up to the old
		// right edge, and positionItems shifts them left by that amount.
		if (mDataChanged) {
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// computeScrollOffset advances a running fling and yields its current x.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Hitting either end also stops a running fling, so it does not keep pushing past the
		// bound.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// dx is how far children move on screen. Example: with mCurrentX 0 and mNextX 30 the list
		// scrolls right by 30, so dx is -30 and children move left.
		int dx = mCurrentX - mNextX;
		// Removing first puts views in the queue for the fill to reuse. Filling before positioning
		// places the new children in the same pass.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);

		mCurrentX = mNextX;

		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * The edges are child bounds from before this pass's shift, so each fill loop adds dx to test
	 * the shifted position. With no children, both edges start at 0.
	 */
	private void fillList(final int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx) {
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			// Content end is mCurrentX plus the last item's right edge. Example: mCurrentX 0, last
			// item ending at 900, view width 600 gives mMaxX 300. Content narrower than the view
			// gives 0.
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// 到最后一项时算出最大可滚动距离
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			// Each item added on the left moves the start of the first child further left by its
			// width.
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	/**
	 * A child whose shifted right edge is at or before 0 is off-screen on the left. mDisplayOffset
	 * grows by its width so the remaining children keep their place. On the right, a child whose
	 * shifted left edge reaches the width is dropped and mRightViewIndex steps back.
	 */
	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			// mDisplayOffset becomes the shifted left of the first child. Children are then laid
			// edge to edge from it, each at the top padding.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			int top = getPaddingTop();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 横向拖动时不让外层（ListView、ScrollView、ViewPager）把事件抢走
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX) * 1.5f) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (HorizontalListView.this) {
			// Velocity is negated because a left swipe (negative velocityX) must increase x. The
			// fling is bounded to 0..mMaxX.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	protected boolean onDown(MotionEvent e) {
		// A touch down stops a running fling, so the list holds still under the finger.
		mScroller.forceFinished(true);
		return true;
	}

	private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return HorizontalListView.this.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized (HorizontalListView.this) {
				// distanceX is the previous x minus the current x, so dragging left is positive
				// and scrolls further right.
				mNextX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			int index = childIndexAt(e);
			if (index >= 0) {
				View child = getChildAt(index);
				// mLeftViewIndex is one below the first child's adapter position. Example: child
				// index 2 with mLeftViewIndex 4 is position 7.
				int position = mLeftViewIndex + 1 + index;
				if (mOnItemClicked != null) {
					playSoundEffect(0);
					mOnItemClicked.onItemClick(HorizontalListView.this, child, position, mAdapter.getItemId(position));
				}
				if (mOnItemSelected != null) {
					mOnItemSelected.onItemSelected(HorizontalListView.this, child, position,
							mAdapter.getItemId(position));
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int index = childIndexAt(e);
			if (index >= 0 && mOnItemLongClicked != null) {
				View child = getChildAt(index);
				int position = mLeftViewIndex + 1 + index;
				mOnItemLongClicked.onItemLongClick(HorizontalListView.this, child, position,
						mAdapter.getItemId(position));
			}
		}

		private int childIndexAt(MotionEvent e) {
			// Tests the touch point against each child's bounds in this view's coordinates,
			// returning -1 when no child contains it.
			Rect viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				viewRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					return i;
				}
			}
			return -1;
		}
	};

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
}
