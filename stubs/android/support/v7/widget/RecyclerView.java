// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7, not served). A working
// list built on the platform's scroll views: it shows one row per adapter item, in the direction
// and order its LinearLayoutManager gives, inside a ScrollView (vertical) or HorizontalScrollView
// (horizontal). notifyDataSetChanged rebinds every row; holders are kept and bound again when the
// item count and view types allow, so a bound row keeps whatever state its holder had before, as
// in the real list. Views are not recycled while scrolling: all rows exist at once, which suits
// the short lists the callers (SubjectStatisticsActivity's subject strip) show.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    private static final String TAG = "RecyclerView";

    private Adapter mAdapter;
    private LayoutManager mLayout;
    /** The scroll view holding {@link #mItems}; null until a layout manager is set. */
    private FrameLayout mScroller;
    private LinearLayout mItems;
    /** Holders in adapter position order. */
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private int mPendingScrollPosition = -1;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        removeAllViews();
        mHolders.clear();
        mScroller = null;
        mItems = null;
        if (layout != null) {
            boolean horizontal = layout.getLayoutOrientation() == LinearLayoutManager.HORIZONTAL;
            mScroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
            mItems = new LinearLayout(getContext());
            mItems.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            mScroller.addView(mItems, new FrameLayout.LayoutParams(
                    horizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(mScroller, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        rebuild();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mObservers.remove(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mObservers.add(this);
        }
        mHolders.clear();
        if (mItems != null) {
            mItems.removeAllViews();
        }
        rebuild();
    }

    /** Scrolls so that the row at the position starts at the list's leading edge. */
    public void scrollToPosition(int position) {
        mPendingScrollPosition = position;
        // The rows have no size until laid out, so the scroll waits for the next layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                applyPendingScroll();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyPendingScroll();
    }

    private void applyPendingScroll() {
        if (mPendingScrollPosition < 0 || mItems == null || mPendingScrollPosition >= mHolders.size()) {
            return;
        }
        View row = mHolders.get(mPendingScrollPosition).itemView;
        if (mScroller instanceof HorizontalScrollView) {
            mScroller.scrollTo(row.getLeft(), 0);
        } else {
            mScroller.scrollTo(0, row.getTop());
        }
        mPendingScrollPosition = -1;
    }

    /** Creates, binds and places the rows for the adapter's current items. */
    void rebuild() {
        if (mItems == null) {
            if (mAdapter != null) {
                Log.w(TAG, "No layout manager attached; skipping layout");
            }
            return;
        }
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        // Holders beyond the new count, or whose view type changed, are dropped.
        while (mHolders.size() > count) {
            mHolders.remove(mHolders.size() - 1);
        }
        for (int position = 0; position < count; position++) {
            int viewType = mAdapter.getItemViewType(position);
            ViewHolder holder = position < mHolders.size() ? mHolders.get(position) : null;
            if (holder == null || holder.mItemViewType != viewType) {
                holder = mAdapter.onCreateViewHolder(mItems, viewType);
                holder.mItemViewType = viewType;
                if (position < mHolders.size()) {
                    mHolders.set(position, holder);
                } else {
                    mHolders.add(holder);
                }
            }
            mAdapter.onBindViewHolder(holder, position);
        }
        mItems.removeAllViews();
        boolean reverse = mLayout.getLayoutReverse();
        for (int i = 0; i < count; i++) {
            View row = mHolders.get(reverse ? count - 1 - i : i).itemView;
            ViewParent parent = row.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(row);
            }
            ViewGroup.LayoutParams params = row.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mItems.addView(row, params);
        }
    }

    /** Supplies the rows of a RecyclerView: creates a holder per view type and binds it to an item. */
    public abstract static class Adapter<VH extends ViewHolder> {
        /**
         * Only notifyDataSetChanged reaches the lists here. The library's Adapter also has
         * per-item notices such as notifyItemChanged and notifyItemInserted, and takes observers
         * through registerAdapterDataObserver.
         */
        final List<RecyclerView> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** The view type of the item, passed to onCreateViewHolder; 0 unless overridden. */
        public int getItemViewType(int position) {
            return 0;
        }

        /** Rebinds every row of each list showing this adapter. */
        public final void notifyDataSetChanged() {
            // Every list is rebuilt and rebound right here, during the call. The library's
            // notifyDataSetChanged only asks for a layout, and binding waits for the next layout
            // pass.
            for (RecyclerView view : new ArrayList<>(mObservers)) {
                view.rebuild();
            }
        }
    }

    /** Holds one row's view (and, in subclasses, its child views). */
    public abstract static class ViewHolder {
        public final View itemView;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Decides how a RecyclerView places its rows. */
    public abstract static class LayoutManager {
        /** {@link LinearLayoutManager#HORIZONTAL} or {@link LinearLayoutManager#VERTICAL}. */
        abstract int getLayoutOrientation();

        /** Whether rows are placed from the last item to the first. */
        abstract boolean getLayoutReverse();
    }
}
