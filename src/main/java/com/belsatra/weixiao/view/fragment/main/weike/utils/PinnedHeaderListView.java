/*
 * A ListView that draws the current section's header over its top edge and pushes it up as the
 * next section's header arrives. onScroll finds the section of the first visible row, gets that
 * header view from the SectionedBaseAdapter, lays it out and works out a vertical offset.
 * dispatchDraw then paints the header at that offset above the rows. The class takes the
 * scroll-listener slot for itself and forwards events to any listener set through
 * setOnScrollListener. The nested click listener turns raw list positions into a section and a
 * position within that section.
 */
package com.belsatra.weixiao.view.fragment.main.weike.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belsatra.weixiao.view.fragment.main.weike.SectionedBaseAdapter;

/**
 * 分组列表，当前分组的组头固定在顶部，下一组的组头上来时把它顶走。
 * 适配器为 SectionedBaseAdapter 的子类（每组一行组头加若干项），
 * 点击回调给出分组号和组内位置（OnItemClickListener）。
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /** 点击回调：点到某组的一项时 onItemClick（position 为组内位置），点到组头时 onSectionClick */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            // Adding header views wraps the adapter, so the header count is subtracted and the
            // wrapped adapter is used.
            ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
            int headers = 0;
            if (adapter instanceof HeaderViewListAdapter) {
                headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (!(adapter instanceof SectionedBaseAdapter)) {
                return;
            }
            SectionedBaseAdapter sectioned = (SectionedBaseAdapter) adapter;
            int position = rawPosition - headers;
            // List header and footer rows fall outside 0..getCount()-1 and are ignored. Example:
            // with 2 list headers, raw position 5 is adapter position 3.
            if (position < 0 || position >= sectioned.getCount()) {
                return;
            }
            int section = sectioned.getSectionForPosition(position);
            if (sectioned.isSectionHeader(position)) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, sectioned.getPositionInSectionForPosition(position), id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    private SectionedBaseAdapter mAdapter;
    private OnScrollListener mOnScrollListener;
    private View mCurrentHeader;
    private int mCurrentHeaderViewType = 0;
    private float mHeaderOffset;
    private int mCurrentSection = 0;
    private int mWidthMode;

    public PinnedHeaderListView(Context context) {
        super(context);
        // Registers with the parent directly, because this class's setOnScrollListener only stores
        // an outside listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops the cached pinned view so the new adapter builds its own; a non-sectioned adapter
        // leaves mAdapter null, and nothing is pinned.
        mCurrentHeader = null;
        mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    /**
     * The sectioned overload, so callers get section-based callbacks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // firstVisibleItem counts list header views, so shifting it gives the adapter position; it
        // stays negative while those headers are on screen.
        firstVisibleItem -= getHeaderViewsCount();
        // Nothing to pin, so the header is cleared and the list redrawn to remove a stale one.
        if (mAdapter == null || mAdapter.getCount() == 0 || firstVisibleItem < 0) {
            mCurrentHeader = null;
            mHeaderOffset = 0.0f;
            invalidate();
            return;
        }
        int section = mAdapter.getSectionForPosition(firstVisibleItem);
        int viewType = mAdapter.getSectionHeaderViewType(section);
        // The old view is offered for reuse only when its view type matches the new section's.
        mCurrentHeader = getSectionHeaderView(section,
                mCurrentHeaderViewType != viewType ? null : mCurrentHeader);
        ensurePinnedHeaderLayout(mCurrentHeader);
        mCurrentHeaderViewType = viewType;
        mHeaderOffset = 0.0f;

        // 下一组的组头已经顶到当前固定组头时，把固定组头往上推
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount && i < mAdapter.getCount(); i++) {
            // Checks each visible row that is a real section header: one touching the pinned
            // header from below pushes it up, and one at or above the top is hidden because the
            // pinned copy stands in for it.
            if (mAdapter.isSectionHeader(i)) {
                View header = getChildAt(i - firstVisibleItem);
                if (header == null) {
                    break;
                }
                float headerTop = header.getTop();
                float pinnedHeaderHeight = mCurrentHeader.getMeasuredHeight();
                // Made visible first so that a header hidden on an earlier scroll shows again once
                // it moves down.
                header.setVisibility(VISIBLE);
                if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
                    // The offset is negative. Example: with 40 px headers and the next header's
                    // top at 25, the offset is -15, so only the pinned header's lower 25 px stay
                    // visible.
                    mHeaderOffset = headerTop - header.getHeight();
                } else if (headerTop <= 0) {
                    header.setVisibility(INVISIBLE);
                }
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private View getSectionHeaderView(int section, View oldView) {
        // A new layout is needed only for a different section or a newly supplied view.
        boolean shouldLayout = section != mCurrentSection || oldView == null;
        View view = mAdapter.getSectionHeaderView(section, oldView, this);
        if (shouldLayout) {
            ensurePinnedHeaderLayout(view);
            mCurrentSection = section;
        }
        return view;
    }

    private void ensurePinnedHeaderLayout(View header) {
        // Measures only when a layout is requested: width uses the list's width with the mode
        // saved in onMeasure, and height is exact if the layout params fix it, otherwise
        // unbounded.
        if (header.isLayoutRequested()) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), mWidthMode);
            int heightSpec;
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAdapter == null || mCurrentHeader == null) {
            return;
        }
        // Save and restore keep the translate and clip from affecting anything drawn later.
        int saveCount = canvas.save();
        canvas.translate(0, mHeaderOffset);
        // 组头画在列表最上面
        canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
        mCurrentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST bound lets ListView size itself to all rows instead of an unbounded
        // single screen.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // 放在 ScrollView 里时按全部行的高度展开，由外层滚动
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width would let the pinned header pick its own width, so it is treated as
        // exact to match the list's width.
        if (mWidthMode == MeasureSpec.UNSPECIFIED) {
            mWidthMode = MeasureSpec.EXACTLY;
        }
    }
}
