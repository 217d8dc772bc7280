/*
 * Pairs the x-axis labels with the data sets and sums or scans the entries across all sets, giving
 * the entry count and the overall y minimum and maximum.
 */
package com.belsatra.weixiao.view.customview.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图表的数据：x 轴标签和若干组数据。
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

	protected List<String> mXVals;
	protected List<T> mDataSets;

	public ChartData(List<String> xVals, List<T> dataSets) {
		// Null arguments become empty lists, so the loops below never meet null; non-null lists
		// are kept by reference.
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public int getXValCount() {
		return mXVals.size();
	}

	public List<T> getDataSets() {
		return mDataSets;
	}

	public int getEntryCount() {
		int count = 0;
		for (T set : mDataSets) {
			count += set.getYVals().size();
		}
		return count;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T set : mDataSets) {
			if (!set.getYVals().isEmpty()) {
				min = Math.min(min, set.getYMin());
			}
		}
		// Empty sets are skipped because DataSet.getYMin returns Float.MAX_VALUE for them. If
		// every set is empty, or there are no sets, the sentinel is left and 0 is returned.
		return min == Float.MAX_VALUE ? 0 : min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T set : mDataSets) {
			if (!set.getYVals().isEmpty()) {
				max = Math.max(max, set.getYMax());
			}
		}
		// Same rule as getYMin: with no entries at all the result is 0, not -Float.MAX_VALUE.
		return max == -Float.MAX_VALUE ? 0 : max;
	}
}
