/*
 * Holds at most one adapter page as its child: every page change destroys the current item before
 * instantiating the new one, inside startUpdate and finishUpdate. Dragging moves only that page's
 * translationX. On release the page either springs back, or setCurrentItem swaps in the neighbour
 * with a slide from the matching side. mCurItem and mCurObject tie together the adapter calls,
 * data-change handling and touch code. Scroll-state and selection changes are reported to the
 * listener.
 */
package com.belsatra.weixiao.view.customview.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 不预加载的分页控件：任何时候只向适配器要当前这一页（不提前创建左右相邻页），
 * 所以适配器的 getItem(position) 被调用时 position 就是正在显示的页。
 * 左右拖动超过四分之一宽度或快速甩动时翻到相邻页，新页从对应一侧滑入。
 */
public class NoPreloadViewPager extends FrameLayout {

	/** 翻页回调，与 ViewPager 的同名回调含义相同 */
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	private static final int SLIDE_DURATION = 250;
	/**
	 * Pixels per second, matching computeCurrentVelocity(1000) in onTouchEvent.
	 */
	private static final int MIN_FLING_VELOCITY = 400;

	private PagerAdapter mAdapter;
	private OnPageChangeListener mOnPageChangeListener;
	private int mCurItem = 0;
	/** 当前页对应的适配器对象（instantiateItem 的返回值） */
	private Object mCurObject;

	/**
	 * Paging slop from ViewConfiguration; movement below it never counts as a drag.
	 */
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mIsBeingDragged;
	/**
	 * Obtained on the first touch event and recycled on up or cancel.
	 */
	private VelocityTracker mVelocityTracker;
	private int mScrollState = SCROLL_STATE_IDLE;

	/**
	 * Any adapter notifyDataSetChanged lands in dataSetChanged.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}

		@Override
		public void onInvalidated() {
			dataSetChanged();
		}
	};

	public NoPreloadViewPager(Context context) {
		this(context, null);
	}

	public NoPreloadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
		if (getId() == NO_ID) {
			// 适配器按容器 id 放 Fragment，代码里 new 出来的也要有 id
			setId(View.generateViewId());
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * The old adapter's page is destroyed while mAdapter still points to it. The new adapter then
	 * starts at page 0 with no animation and no onPageSelected, since the index is already 0.
	 */
	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
			destroyCurrent();
		}
		mAdapter = adapter;
		mCurItem = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
			showItem(0, 0);
		}
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			return;
		}
		// Clamped into range, e.g. 9 with five pages becomes 4.
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		// Re-selecting the shown page does nothing; if no page object exists, the same index is
		// built again.
		if (item == mCurItem && mCurObject != null) {
			return;
		}
		// A higher index slides in from the right, a lower one from the left.
		int direction = item > mCurItem ? 1 : -1;
		showItem(item, smoothScroll ? direction : 0);
	}

	/** 换成第 item 页；direction 为 1 时新页从右侧滑入，-1 从左侧，0 不动画 */
	private void showItem(int item, int direction) {
		if (mAdapter == null) {
			return;
		}
		// Destroying before instantiating keeps one page alive. The update bracket lets adapters
		// that batch work, such as fragment transactions, apply it in finishUpdate.
		mAdapter.startUpdate(this);
		destroyCurrent();
		boolean changed = item != mCurItem;
		mCurItem = item;
		// With an empty adapter no page is made and mCurObject stays null.
		if (item < mAdapter.getCount()) {
			mCurObject = mAdapter.instantiateItem(this, item);
			mAdapter.setPrimaryItem(this, item, mCurObject);
		}
		mAdapter.finishUpdate(this);

		// Animation needs a measured width and the page's view; before layout the page simply
		// appears.
		if (direction != 0 && getWidth() > 0) {
			final View page = findPageView();
			if (page != null) {
				setScrollState(SCROLL_STATE_SETTLING);
				// Starts one full width off to the chosen side and slides to 0 over 250 ms.
				page.setTranslationX(direction * getWidth());
				page.animate().translationX(0).setDuration(SLIDE_DURATION).withEndAction(new Runnable() {
					@Override
					public void run() {
						setScrollState(SCROLL_STATE_IDLE);
					}
				}).start();
			}
		}
		// The listener hears only real index changes.
		if (mOnPageChangeListener != null && changed) {
			mOnPageChangeListener.onPageSelected(item);
		}
	}

	private void destroyCurrent() {
		if (mCurObject != null && mAdapter != null) {
			mAdapter.destroyItem(this, mCurItem, mCurObject);
		}
		mCurObject = null;
	}

	/**
	 * Called on both change and invalidation. With no current page it builds one at the old index,
	 * clamped to the new count; otherwise getItemPosition decides.
	 */
	private void dataSetChanged() {
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		if (mCurObject == null) {
			if (count > 0) {
				showItem(Math.min(mCurItem, count - 1), 0);
			}
			return;
		}
		int newPos = mAdapter.getItemPosition(mCurObject);
		// POSITION_NONE, or a count that shrank to the index or below, rebuilds the page, e.g.
		// index 4 with count now 3 shows page 2.
		if (newPos == PagerAdapter.POSITION_NONE || mCurItem >= count) {
			// 当前页的数据变了：重新要这一页
			mAdapter.startUpdate(this);
			destroyCurrent();
			mAdapter.finishUpdate(this);
			if (count > 0) {
				showItem(Math.min(mCurItem, count - 1), 0);
			}
		} else if (newPos != PagerAdapter.POSITION_UNCHANGED) {
			mCurItem = newPos;
		}
	}

	/** 当前页在本容器中的 View */
	private View findPageView() {
		if (mCurObject == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Pages are matched to child views through the adapter, because the adapter's object
			// need not be the view itself.
			if (mAdapter.isViewFromObject(child, mCurObject)) {
				return child;
			}
		}
		return null;
	}

	private void setScrollState(int state) {
		// Duplicate states are filtered, so the listener sees each change once.
		if (mScrollState == state) {
			return;
		}
		mScrollState = state;
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A single page has nothing to swipe to, so children keep every touch.
		if (mAdapter == null || mAdapter.getCount() <= 1) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// A drag starts only past the slop and when horizontal movement is more than twice the
			// vertical, e.g. dx 30 with dy 10 qualifies, dx 30 with dy 20 does not.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
				mIsBeingDragged = true;
				// Stops parent views from taking the gesture once this pager owns it.
				getParent().requestDisallowInterceptTouchEvent(true);
				setScrollState(SCROLL_STATE_DRAGGING);
			}
			break;
		default:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		View page = findPageView();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Claiming the down event brings the rest of the gesture here when no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// No angle test applies here; the slop alone starts a drag.
			if (!mIsBeingDragged && Math.abs(dx) > mTouchSlop) {
				mIsBeingDragged = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				setScrollState(SCROLL_STATE_DRAGGING);
			}
			if (mIsBeingDragged && page != null) {
				// 第一页不能往右拖，最后一页不能往左拖
				if ((dx > 0 && mCurItem == 0) || (dx < 0 && mCurItem == mAdapter.getCount() - 1)) {
					// Past either end the page follows at a quarter of the finger, e.g. 200 px of
					// pull moves it 50.
					dx = dx / 4;
				}
				page.setTranslationX(dx);
				if (mOnPageChangeListener != null && getWidth() > 0) {
					// Offsets mimic ViewPager: with width 1000, dx -250 reports position mCurItem
					// and offset 0.25, while dx 250 reports mCurItem - 1 and offset 0.75.
					int position = dx < 0 ? mCurItem : mCurItem - 1;
					float offset = dx < 0 ? -dx / getWidth() : 1 - dx / getWidth();
					mOnPageChangeListener.onPageScrolled(Math.max(position, 0), offset, (int) (offset * getWidth()));
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				float moved = ev.getX() - mDownX;
				int target = mCurItem;
				// A cancel never changes page; it always settles back.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					// Goes to the next page when pulled left by over a quarter width or flung left
					// faster than 400 px/s, e.g. width 1000 and moved -300. The net movement must
					// point the same way as the fling.
					if ((moved < -getWidth() / 4f || velocity < -MIN_FLING_VELOCITY) && moved < 0) {
						target = mCurItem + 1;
					} else if ((moved > getWidth() / 4f || velocity > MIN_FLING_VELOCITY) && moved > 0) {
						target = mCurItem - 1;
					}
				}
				// An out-of-range target, such as next on the last page, springs back instead.
				if (target >= 0 && target < mAdapter.getCount() && target != mCurItem) {
					// Destroys the dragged page and slides the neighbour in, e.g. a leftward swipe
					// brings the next page in from the right.
					setCurrentItem(target, true);
				} else if (page != null) {
					setScrollState(SCROLL_STATE_SETTLING);
					page.animate().translationX(0).setDuration(SLIDE_DURATION).withEndAction(new Runnable() {
						@Override
						public void run() {
							setScrollState(SCROLL_STATE_IDLE);
						}
					}).start();
				} else {
					setScrollState(SCROLL_STATE_IDLE);
				}
			}
			mIsBeingDragged = false;
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			return true;
		default:
			return true;
		}
	}
}
