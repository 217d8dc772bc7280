/*
 * Extends ListView to draw the current section's header over the top of the list and to turn raw
 * click positions into section coordinates. It registers itself as its own scroll listener and
 * keeps the caller's listener separately, forwarding each event to it first. On each scroll it
 * finds the section of the first visible adapter row. When that section changes, it builds and
 * measures the section's header view, and it computes an upward offset when the next header
 * reaches the pinned one. dispatchDraw then paints the cached header after the children. Pinning
 * needs a SectionedBaseAdapter; clicks with any other adapter are reported as section 0.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belsatra.weixiao.view.fragment.main.weike.SectionedBaseAdapter;

/**
 * 分组列表，当前分组的组头行固定在顶部，下一组的组头上来时把它顶走。
 * 适配器为 SectionedBaseAdapter 的子类：每组第一行是组头，后面是这一组的各项。
 * 点击回调给出分组号和组内位置（组头为 0，第一项为 1），列表头、尾另有回调。
 */
public class CustomPinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/** 点击回调 */
	public interface MyOnItemClickListener {
		/** 点到某组里的一项，position 为组内位置（组头为 0，所以第一项是 1） */
		void onSectionItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		/** 点到组头 */
		void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);

		/** 点到 addHeaderView 加的列表头，position 为头的序号 */
		void onHeaderClick(AdapterView<?> adapterView, View view, int position, long id);

		/** 点到 addFooterView 加的列表尾，position 为尾的序号 */
		void onFooterClick(AdapterView<?> adapterView, View view, int position, long id);
	}

	/**
	 * Kept here because ListView wraps the adapter once header or footer views exist, and the
	 * section queries need the caller's own adapter.
	 */
	private ListAdapter mAdapter;
	/**
	 * The caller's scroll listener. The listener actually registered on ListView is this view.
	 */
	private OnScrollListener mOnScrollListener;
	/**
	 * The cached header view for mPinnedSection. When it is null, nothing is drawn over the list.
	 */
	private View mPinnedView;
	/**
	 * -1 means no section is cached, which forces a rebuild on the next scroll.
	 */
	private int mPinnedSection = -1;
	/**
	 * The vertical shift of the pinned header in pixels, always zero or negative.
	 */
	private float mPinnedOffset;

	public CustomPinnedHeaderListView(Context context) {
		super(context);
		// Calls the superclass directly because the override below only stores the caller's
		// listener.
		super.setOnScrollListener(this);
	}

	public CustomPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public CustomPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// Cleared so a header from the old adapter's sections is not drawn over the new data.
		mPinnedView = null;
		mPinnedSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Does not call super, so this view stays the ListView's listener and forwards each event
		// to l.
		mOnScrollListener = l;
	}

	public void setOnMyItemClickListener(final MyOnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
				if (listener == null) {
					return;
				}
				// Raw positions count header views first, then adapter rows, then footers. With 1
				// header and 10 rows, raw 0 is header 0, raw 5 is adapter row 4 and raw 11 is
				// footer 0.
				int headers = getHeaderViewsCount();
				int count = mAdapter == null ? 0 : mAdapter.getCount();
				if (rawPosition < headers) {
					listener.onHeaderClick(parent, view, rawPosition, id);
					return;
				}
				int position = rawPosition - headers;
				if (position >= count) {
					listener.onFooterClick(parent, view, position - count, id);
					return;
				}
				if (mAdapter instanceof SectionedBaseAdapter) {
					SectionedBaseAdapter sectioned = (SectionedBaseAdapter) mAdapter;
					int section = sectioned.getSectionForPosition(position);
					if (sectioned.isSectionHeader(position)) {
						listener.onSectionClick(parent, view, section, id);
					} else {
						// 组内位置把组头算作 0，所以组里第一项是 1
						listener.onSectionItemClick(parent, view, section,
								sectioned.getPositionInSectionForPosition(position) + 1, id);
					}
				} else {
					// Without a sectioned adapter, every row is reported as section 0 at its
					// adapter position, with no +1 shift.
					listener.onSectionItemClick(parent, view, 0, position, id);
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Converts the first visible position to an adapter position by subtracting the header
		// views.
		int first = firstVisibleItem - getHeaderViewsCount();
		// With a plain adapter, a list header or footer at the top, or no rows, nothing is pinned.
		// The invalidate erases any header drawn earlier.
		if (!(mAdapter instanceof SectionedBaseAdapter) || first < 0 || mAdapter.getCount() == 0
				|| first >= mAdapter.getCount()) {
			mPinnedView = null;
			invalidate();
			return;
		}
		SectionedBaseAdapter sectioned = (SectionedBaseAdapter) mAdapter;
		int section = sectioned.getSectionForPosition(first);
		// The header is rebuilt only when the section changes, not on every scroll frame. The null
		// convertView asks the adapter for a new view each time.
		if (section != mPinnedSection || mPinnedView == null) {
			mPinnedView = sectioned.getSectionHeaderView(section, null, this);
			mPinnedSection = section;
			// Measured at the list's inner width and its natural height. It is laid out at the
			// origin because it is never added as a child and is only drawn in dispatchDraw.
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
					MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mPinnedView.measure(widthSpec, heightSpec);
			mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
		}
		// 下一组的组头顶上来时，固定的组头随之上移
		mPinnedOffset = 0;
		// Scans the visible rows after the first one and stops at the first section header found.
		for (int i = first + 1; i < first + visibleItemCount && i < mAdapter.getCount(); i++) {
			if (sectioned.isSectionHeader(i)) {
				// Child 0 is the row at first, so adapter row i is child i - first.
				View next = getChildAt(i - first);
				// The offset is the next header's top minus the pinned height. With a height of 40
				// and a next top of 25, the offset is -15, so the pinned header is drawn 15px
				// higher. A top of 40 or more leaves the offset at 0.
				if (next != null && next.getTop() < mPinnedView.getMeasuredHeight()) {
					mPinnedOffset = next.getTop() - mPinnedView.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the pinned header paints on top of them.
		super.dispatchDraw(canvas);
		if (mPinnedView == null) {
			return;
		}
		int saveCount = canvas.save();
		// Shifted right by the left padding to match the width used when measuring, and moved up
		// by the offset.
		canvas.translate(getPaddingLeft(), mPinnedOffset);
		// The clip keeps drawing inside the header's own measured bounds.
		canvas.clipRect(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
		mPinnedView.draw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
