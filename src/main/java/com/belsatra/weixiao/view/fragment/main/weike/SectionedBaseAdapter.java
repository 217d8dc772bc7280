/*
 * Lays several sections out as one flat list, where each section takes one header row followed by
 * its items. The final methods map a flat position back to a section and a position inside it, so
 * subclasses answer only in section terms. Counts and looked-up positions stay cached until
 * notifyDataSetChanged or notifyDataSetInvalidated clears them. Subclasses must call one of these
 * after their data changes.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器基类（供带悬停分组头的 PinnedHeaderListView 使用）：子类给出分组数、
 * 每组条目数、条目视图和分组头视图；本类把它们排成一条扁平列表，每组以分组头开始。
 * 扁平位置与（分组，组内位置）之间的换算结果会缓存，notifyDataSetChanged 时清空。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int HEADER_VIEW_TYPE = 0;
	/**
	 * Both defaults are 0, and getItemViewType keeps header types apart from item types by adding
	 * an offset.
	 */
	private static final int ITEM_VIEW_TYPE = 0;

	/** 扁平位置 -> 分组 */
	private SparseArray<Integer> mSectionPositionCache = new SparseArray<Integer>();
	/** 扁平位置 -> 组内位置（分组头为 -1） */
	private SparseArray<Integer> mSectionCache = new SparseArray<Integer>();
	/** 分组 -> 该组条目数 */
	private SparseArray<Integer> mSectionCountCache = new SparseArray<Integer>();
	/**
	 * -1 marks the value as not yet computed, while 0 is a valid cached result.
	 */
	private int mCount = -1;
	private int mSectionCount = -1;

	@Override
	public void notifyDataSetChanged() {
		// The caches are cleared before the parent notifies, so views requested during the refresh
		// see the new counts.
		clearCaches();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		clearCaches();
		super.notifyDataSetInvalidated();
	}

	private void clearCaches() {
		mSectionCache.clear();
		mSectionPositionCache.clear();
		mSectionCountCache.clear();
		mCount = -1;
		mSectionCount = -1;
	}

	/**
	 * Every section adds its header row plus its items.
	 */
	@Override
	public final int getCount() {
		if (mCount >= 0) {
			return mCount;
		}
		// For example, sections with 2, 0 and 3 items give (2+1) + (0+1) + (3+1) = 8 rows, with
		// headers at positions 0, 3 and 4.
		int count = 0;
		for (int i = 0; i < internalGetSectionCount(); i++) {
			count += internalGetCountForSection(i);
			count++; // 分组头
		}
		mCount = count;
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// A header position passes -1 as the position in its section, so the subclass's getItem
		// and getItemId have to accept that value.
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position)) {
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		}
		return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		if (isSectionHeader(position)) {
			// Header types come after the item types. With the defaults, items are type 0 and
			// headers are type 1, and getViewTypeCount gives 2.
			return getItemViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(position));
		}
		return getItemViewType(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final int getViewTypeCount() {
		return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
	}

	/**
	 * The section a flat position belongs to; positions past the end give the last section.
	 */
	public final int getSectionForPosition(int position) {
		Integer cachedSection = mSectionCache.get(position);
		if (cachedSection != null) {
			return cachedSection;
		}
		// Each section covers the range from sectionStart up to sectionStart + count + 1. With
		// counts 2, 0 and 3, position 5 falls in the range 4 to 7 and maps to section 2.
		int sectionStart = 0;
		for (int i = 0; i < internalGetSectionCount(); i++) {
			int sectionCount = internalGetCountForSection(i);
			int sectionEnd = sectionStart + sectionCount + 1;
			if (position >= sectionStart && position < sectionEnd) {
				mSectionCache.put(position, i);
				return i;
			}
			sectionStart = sectionEnd;
		}
		// Positions past the end are not cached and give the last section, or 0 when there are no
		// sections.
		return Math.max(0, internalGetSectionCount() - 1);
	}

	/**
	 * The index inside its section of a flat position; a section header gives -1.
	 */
	public int getPositionInSectionForPosition(int position) {
		Integer cachedPosition = mSectionPositionCache.get(position);
		if (cachedPosition != null) {
			return cachedPosition;
		}
		int sectionStart = 0;
		for (int i = 0; i < internalGetSectionCount(); i++) {
			int sectionCount = internalGetCountForSection(i);
			int sectionEnd = sectionStart + sectionCount + 1;
			if (position >= sectionStart && position < sectionEnd) {
				// Subtracting one skips the header. Position 5 in the section that starts at 4
				// gives 0, and the header at 4 gives -1.
				int positionInSection = position - sectionStart - 1;
				mSectionPositionCache.put(position, positionInSection);
				return positionInSection;
			}
			sectionStart = sectionEnd;
		}
		return 0;
	}

	/**
	 * True for the first flat position of each section.
	 */
	public final boolean isSectionHeader(int position) {
		// Walks the section starts without a cache of its own and stops once it passes the
		// position. With counts 2, 0 and 3, only positions 0, 3 and 4 are headers.
		int sectionStart = 0;
		for (int i = 0; i < internalGetSectionCount(); i++) {
			if (position == sectionStart) {
				return true;
			} else if (position < sectionStart) {
				return false;
			}
			sectionStart += internalGetCountForSection(i) + 1;
		}
		return false;
	}

	public int getItemViewType(int section, int position) {
		return ITEM_VIEW_TYPE;
	}

	public int getItemViewTypeCount() {
		return 1;
	}

	public int getSectionHeaderViewType(int section) {
		return HEADER_VIEW_TYPE;
	}

	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/**
	 * The subclass is asked once per section until the caches are cleared.
	 */
	private int internalGetCountForSection(int section) {
		Integer cachedSectionCount = mSectionCountCache.get(section);
		if (cachedSectionCount != null) {
			return cachedSectionCount;
		}
		int sectionCount = getCountForSection(section);
		mSectionCountCache.put(section, sectionCount);
		return sectionCount;
	}

	private int internalGetSectionCount() {
		if (mSectionCount >= 0) {
			return mSectionCount;
		}
		// This is stored even when it is 0, since the check above treats only negative values as
		// missing.
		mSectionCount = getSectionCount();
		return mSectionCount;
	}
}
