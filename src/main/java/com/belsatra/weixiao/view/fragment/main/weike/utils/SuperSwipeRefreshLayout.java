/*
 * Pull-to-refresh container holding a header container plus one content view. The intercept step
 * decides when a downward drag belongs to this layout, the touch step turns finger travel into
 * mCurrentOffset, and every offset change triggers a relayout that moves the content down and the
 * header with it. Releasing at or past the header height switches to refreshing and holds the
 * offset there until setRefreshing(false) animates it back to zero. While refreshing, no drag is
 * taken, and mPullEnable records which side of the threshold the last move was on.
 */
package com.belsatra.weixiao.view.fragment.main.weike.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器：包一个可滚动的内容 View，内容已在顶部时继续下拉，把内容和上方的头部（setHeaderView）一起拉下来。
 * 下拉过程回调距离和“松开能否刷新”，超过头部高度松手进入刷新并回调 onRefresh，
 * 刷新结束时调用 setRefreshing(false) 收回。
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /** 下拉刷新回调 */
    public interface OnPullRefreshListener {
        /** 松手开始刷新 */
        void onRefresh();

        /** 当前下拉距离（px） */
        void onPullDistance(int distance);

        /** 下拉距离越过/退回刷新门槛时回调，true 表示松手即刷新 */
        void onPullEnable(boolean enable);
    }

    /**
     * Finger travel is halved: a 300px drag moves the content 150px.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATE_DURATION = 200;

    private View mTarget;
    private final FrameLayout mHeadViewContainer;
    private OnPullRefreshListener mListener;
    private final int mTouchSlop;
    /**
     * 50dp in pixels, used both as the refresh threshold and as the offset held while refreshing.
     */
    private final int mHeaderViewHeight;
    private boolean mRefreshing = false;
    private boolean mIsBeingDragged = false;
    private boolean mPullEnable = false;
    private float mInitialMotionY;
    /** 内容当前被拉下的距离 */
    private int mCurrentOffset = 0;
    /**
     * The one running offset animation; it is cancelled before a new one starts, so two never
     * fight over the offset.
     */
    private ValueAnimator mAnimator;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        mHeadViewContainer = new FrameLayout(context);
        // Added as the first child, so ensureTarget skips it and takes the next child as the
        // content.
        addView(mHeadViewContainer);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mListener = listener;
    }

    /** 设置下拉时露出的头部 */
    public void setHeaderView(View child) {
        if (child == null) {
            return;
        }
        // Any earlier header is dropped; the new one gets the fixed header height and sits at the
        // bottom of its container, right above the content.
        mHeadViewContainer.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight,
                Gravity.BOTTOM);
        mHeadViewContainer.addView(child, lp);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** true 显示刷新中的头部（不回调 onRefresh），false 收回头部 */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        // Animates from wherever the offset is now, so a call in the middle of a pull still ends
        // at the header height or at 0.
        animateOffsetTo(refreshing ? mHeaderViewHeight : 0);
        if (!refreshing) {
            // Reset so that the next pull reports onPullEnable(true) again when it crosses the
            // threshold.
            mPullEnable = false;
        }
    }

    private void ensureTarget() {
        // Cached once the first non-header child is found; later calls return that view.
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeadViewContainer) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mTarget != null) {
            mTarget.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // 没有头部时容器不占地方
        int headHeight = mHeadViewContainer.getChildCount() == 0 ? 0 : Math.max(height, mHeaderViewHeight);
        // When a header is set, the container is at least as tall as the content area (800px
        // content and a 150px header give 800px), so the bottom-aligned header stays against the
        // content's top edge.
        mHeadViewContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mTarget != null) {
            // The content is pushed down by the current offset; at 0 it fills the padded area.
            mTarget.layout(left, top + mCurrentOffset, left + mTarget.getMeasuredWidth(),
                    top + mCurrentOffset + mTarget.getMeasuredHeight());
        }
        // 头部容器底边贴着内容顶边
        int containerHeight = mHeadViewContainer.getMeasuredHeight();
        // At offset 0 the container lies wholly above the top padding, so the header shows only as
        // the content is pulled down.
        mHeadViewContainer.layout(left, top + mCurrentOffset - containerHeight,
                left + mHeadViewContainer.getMeasuredWidth(), top + mCurrentOffset);
    }

    private boolean canChildScrollUp() {
        // -1 asks whether the content can still scroll toward its top; if it can, the drag scrolls
        // the content instead of pulling.
        return mTarget != null && mTarget.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        // No events are taken while refreshing or while the content is not at its top.
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mInitialMotionY = ev.getY();
            mIsBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (ev.getY() - mInitialMotionY > mTouchSlop && !mIsBeingDragged) {
                mIsBeingDragged = true;
                // Moves the origin forward by the slop so the pull starts at 0 instead of jumping:
                // a down at y=100 with slop 16 and a move to y=120 give origin 104 and offset
                // (120-104)*0.5 = 8.
                mInitialMotionY = ev.getY() - mTouchSlop;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsBeingDragged = false;
            break;
        default:
            break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mInitialMotionY = ev.getY();
            // Returning true keeps the move and up events coming when no child took the down
            // event.
            return true;
        case MotionEvent.ACTION_MOVE: {
            // Travel above the starting point clamps to 0, so the content never moves above its
            // resting place.
            int offset = (int) Math.max(0, (ev.getY() - mInitialMotionY) * DRAG_RATE);
            setOffset(offset);
            if (mListener != null) {
                mListener.onPullDistance(offset);
            }
            boolean enable = offset >= mHeaderViewHeight;
            // Only a crossing of the threshold is reported, not every move on the same side.
            if (enable != mPullEnable) {
                mPullEnable = enable;
                if (mListener != null) {
                    mListener.onPullEnable(enable);
                }
            }
            return true;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsBeingDragged = false;
            // Uses the offset from the last move: with a 150px header, a release at 160px snaps
            // back to 150px and refreshes, and a release at 140px slides back to 0.
            if (mCurrentOffset >= mHeaderViewHeight) {
                mRefreshing = true;
                animateOffsetTo(mHeaderViewHeight);
                if (mListener != null) {
                    mListener.onRefresh();
                }
            } else {
                animateOffsetTo(0);
                mPullEnable = false;
            }
            return false;
        default:
            return true;
        }
    }

    private void setOffset(int offset) {
        mCurrentOffset = offset;
        // Only the field changes here; the view moves when the requested layout runs onLayout.
        requestLayout();
    }

    private void animateOffsetTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current offset so an interrupted animation carries on from where it
        // stopped; each frame goes through setOffset.
        mAnimator = ValueAnimator.ofInt(mCurrentOffset, target);
        mAnimator.setDuration(ANIMATE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
