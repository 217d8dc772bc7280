/*
 * A ListView with a pull-down header and a load-more footer. Touch moves near the top stretch the
 * header, and moves near the bottom raise the footer's bottom margin. Releasing past a threshold
 * starts a refresh or load-more through IXListViewListener, and a Scroller animates the header or
 * footer back in computeScroll. The mPullRefreshing and mPullLoading flags block repeat triggers
 * until the caller calls stopRefresh or stopLoadMore. The list registers itself as its own scroll
 * listener, both to track the item count and to pass events on to the user's listener.
 */
package com.belsatra.weixiao.view.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import java.util.List;

/**
 * 带下拉刷新头和上拉加载更多底部的 ListView。
 * 下拉超过头部内容高度后松手触发 IXListViewListener.onRefresh，
 * 上拉超过 PULL_LOAD_MORE_DELTA（或点击底部）触发 onLoadMore；
 * 加载结束后调用 stopRefresh / stopLoadMore 复位。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过这个距离(px)松手即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 手指移动与头部拉伸的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means that no touch is being tracked; the next event sets a new starting Y.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private XListViewFooter mFooterView;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	/**
	 * Starts false, so load-more is off until setPullLoadEnable(true) is called.
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	/** setFooterVisibility 传入空列表时为 false，底部一直收起 */
	private boolean mFooterHasData = true;

	private int mTotalItemCount;
	/**
	 * Chooses whether computeScroll animates the header height or the footer margin.
	 */
	private int mScrollBack;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// super is called because this class's setOnScrollListener only stores the user's
		// listener. Without this, onScroll would never update mTotalItemCount.
		super.setOnScrollListener(this);

		mHeaderView = new XListViewHeader(context);
		// The header is added as a non-selectable list item, so it sits at position 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// 默认不可加载更多，直到调用 setPullLoadEnable(true)
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，而且要在 setAdapter 之前加上
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable && !mPullRefreshing) {
			// If a refresh is running, the header stays open until stopRefresh.
			mHeaderView.setVisiableHeight(0);
		}
	}

	/** 是否允许上拉加载更多（有下一页时为 true） */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Both branches clear the loading flag and reset the footer text. Disabling always hides
		// the footer; enabling shows it only if the last list given to setFooterVisibility was not
		// empty.
		if (!mEnablePullLoad) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.hide();
		} else {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			if (mFooterHasData) {
				mFooterView.show();
			}
		}
	}

	/**
	 * 底部是否显示跟随列表：列表为空（或还没有）时收起底部，有数据且可加载更多时显示。
	 */
	public void setFooterVisibility(List<?> list) {
		// A null list counts as empty.
		mFooterHasData = list != null && !list.isEmpty();
		if (mFooterHasData && mEnablePullLoad) {
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	/** 结束刷新，头部收回 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
		// The header text is reset even when no refresh was running.
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		// The footer is reset even when no load was running.
		mFooterView.setState(XListViewFooter.STATE_NORMAL);
	}

	/** 设置头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	/** 下拉头的背景 */
	public void setHeaderBackgroundResource(int resid) {
		mHeaderView.setContentBackgroundResource(resid);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// The new height adds the scaled finger delta to the current visible height, so it grows
		// by steps during a drag.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// 保持列表停在顶部
		setSelection(0);
	}

	/** 收回头部：刷新中收到内容高度，否则收到 0 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header already at or below content height is left open.
		if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
			return;
		}
		int finalHeight = 0;
		// While refreshing, the header animates back to content height, for example from 300 to
		// 120. Otherwise it animates to 0.
		if (mPullRefreshing && height > mHeaderView.getContentHeight()) {
			finalHeight = mHeaderView.getContentHeight();
		}
		mScrollBack = SCROLLBACK_HEADER;
		// startScroll animates the Y value from the current height by finalHeight - height, and
		// computeScroll applies each step.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// A negative result is dropped by the footer's setBottomMargin, so the margin never goes
		// below 0.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// Animates the margin from its current value down to 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// This guard also covers taps on the footer, so a click cannot start a second load or load
		// an empty list.
		if (!mEnablePullLoad || mPullLoading || !mFooterHasData) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a MOVE that arrives with no DOWN seen, so that the first delta is 0 and not a
		// jump from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		// getAction is not masked, so pointer-down and pointer-up events fall to default and end
		// the drag.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is used, so header growth does not shift the reference point.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is stretched at the top while it is already open or the finger moves
			// down. Dividing by 1.8 makes it stretch slower than the finger, for example 90 px of
			// movement gives 50 px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 在顶部继续下拉：拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && mFooterHasData && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部继续上拉：顶起底部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// ACTION_UP / ACTION_CANCEL
			mLastY = -1;
			// On release at the top, a header opened beyond its content height starts a refresh
			// first, so resetHeaderHeight then animates it back to content height rather than to
			// 0.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// The footer margin must exceed 50 px. startLoadMore repeats the other checks.
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event is always passed to ListView as well, so normal scrolling and clicks still
		// work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's current value and asks for another draw until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Kept for the "last item visible" tests in onTouchEvent, which compare against
		// totalItemCount - 1.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
