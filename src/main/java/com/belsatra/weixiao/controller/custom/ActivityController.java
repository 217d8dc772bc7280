/*
 * Resizes a GridView to the full height of all its rows, so the grid can sit inside a ScrollView
 * without scrolling on its own. Every method follows one pattern. It counts rows as the item count
 * divided by the column count, rounded up. It measures only the adapter's first item view and
 * assumes every row has that height. It adds a per-row gap and the grid's top and bottom padding,
 * then writes the result into the grid's layout params. The variants differ only in column count
 * and gap arithmetic, and the height is fixed at call time, not tracked as data changes.
 */
package com.belsatra.weixiao.controller.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class ActivityController {

	/**
	 * 动态设置GridView的高度.
	 * 
	 * 用于多个GridView在ScrollView里面时。
	 * 
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		// Defaults to four columns, with the fixed 20-pixel row gap of the two-argument version.
		setGridViewHeightBasedOnChildren(gridView, 4);	
	}
	
	/**
	 * 动态设置GridView的高度.(有分割距离的)
	 * 
	 * 用于多个GridView在ScrollView里面时。
	 * 
	 */
	@SuppressWarnings("deprecation")
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		// A missing or empty adapter leaves the current height untouched; a columns value of zero
		// would throw ArithmeticException in the division below.
		if (listAdapter == null || (listAdapter.getCount() == 0)) {
			return;
		}
		
		// 获取总的行数
		int totalHeight = 0;
		int count = gridView.getCount();
		// Ceiling division: 10 items in 4 columns gives 10 / 4 = 2 rows, plus 1 for the remainder
		// of 2, so 3 rows.
		int lines = count / columns;
		if(count % columns > 0) {
			lines ++;
		}
		View listItem = listAdapter.getView(0, null, gridView);
		// If getView returns null the content height stays 0, and only the padding is applied.
		if(listItem != null){
			// measure(0, 0) passes UNSPECIFIED specs, so the item reports its natural size. With a
			// 100 px item and 3 rows the height is (100 + 20) * 3 = 360, so the 20 px gap also
			// follows the last row.
			listItem.measure(0, 0);  //计算子项View 的宽高
			//第一列的高 * 总的行数
			totalHeight= (listItem.getMeasuredHeight() + 20) * lines;
		}
		//加上上下内边距的高度
		int bottom = gridView.getPaddingBottom();
		int top = gridView.getPaddingTop();

		// 设置新高度值
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// getLayoutParams is null until the grid has been added to a parent, so this must run on
		// an attached grid. The padding is added because the item height excludes it.
		params.height = totalHeight + bottom + top;
		gridView.setLayoutParams(params);
	}
	
	/**
	 * 动态设置GridView的高度.(有分割距离的)
	 * 
	 * 用于多个GridView在ScrollView里面时。
	 * 
	 * @param gridView
	 * @param columns
	 * @param distance:上下的空隙高度
	 */
	@SuppressWarnings("deprecation")
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int columns, int distance) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null || (listAdapter.getCount() == 0)) {
			return;
		}
		
		// 获取总的行数
		int totalHeight = 0;
		int count = gridView.getCount();
		int lines = count / columns;
		if(count % columns > 0) {
			lines ++;
		}
		View listItem = listAdapter.getView(0, null, gridView);
		if(listItem != null){
			// Here the gaps go only between rows: a 100 px item, 3 rows and distance 4 give (100 +
			// 4) * 3 - 4 = 308.
			listItem.measure(0, 0);  //计算子项View 的宽高
			//第一列的高 * 总的行数
			totalHeight= (listItem.getMeasuredHeight() + distance) * lines - distance;
		}
		//加上上下内边距的高度
		int bottom = gridView.getPaddingBottom();
		int top = gridView.getPaddingTop();

		// 设置新高度值
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + bottom + top;
		gridView.setLayoutParams(params);
	}

	
	/**
	 * Fixed three columns with a 1 px separator between rows: a 50 px item over 2 rows gives (50 +
	 * 1) * 2 - 1 = 101.
	 */
	@SuppressWarnings("deprecation")
	public static void setGridViewHeightForGrowthScore(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null || (listAdapter.getCount() == 0)) {
			return;
		}
		
		// 获取总的行数
		int totalHeight = 0;
		int count = gridView.getCount();
		int lines = count / 3;
		if(count % 3 > 0) {
			lines ++;
		}
		View listItem = listAdapter.getView(0, null, gridView);
		if(listItem != null){
			listItem.measure(0, 0);  //计算子项View 的宽高
			//第一列的高+分割线 * 总的行数 - 一条分割线
			totalHeight= (listItem.getMeasuredHeight() + 1) * lines - 1;
		}
		//加上上下内边距的高度
		int bottom = gridView.getPaddingBottom();
		int top = gridView.getPaddingTop();

		// 设置新高度值
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + bottom + top;
		gridView.setLayoutParams(params);
	}

	/**
	 * Three columns with no row gap, so the content height is just the first item's height times
	 * the row count.
	 */
	@SuppressWarnings("deprecation")
	public static void setGridViewHeightForPhysicalDetail(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null || (listAdapter.getCount() == 0)) {
			return;
		}
		
		// 获取总的行数
		int totalHeight = 0;
		int count = gridView.getCount();
		int lines = count / 3;
		if(count % 3 > 0) {
			lines ++;
		}
		View listItem = listAdapter.getView(0, null, gridView);
		if(listItem != null){
			listItem.measure(0, 0);  //计算子项View 的宽高
			//第一列的高 * 总的行数
			totalHeight = listItem.getMeasuredHeight() * lines;
		}
		//加上上下内边距的高度
		int bottom = gridView.getPaddingBottom();
		int top = gridView.getPaddingTop();

		// 设置新高度值
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + bottom + top;
		gridView.setLayoutParams(params);
	}
	
	/**
	 * Same arithmetic as setGridViewHeightForPhysicalDetail: three columns and no gap between
	 * rows.
	 */
	@SuppressWarnings("deprecation")
	public static void setGridViewHeightForTags(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null || (listAdapter.getCount() == 0)) {
			return;
		}
		
		// 获取总的行数
		int totalHeight = 0;
		int count = gridView.getCount();
		int lines = count / 3;
		if(count % 3 > 0) {
			lines ++;
		}
		View listItem = listAdapter.getView(0, null, gridView);
		if(listItem != null){
			listItem.measure(0, 0);  //计算子项View 的宽高
			//第一列的高 * 总的行数
			totalHeight = listItem.getMeasuredHeight() * lines;
		}
		//加上上下内边距的高度
		int bottom = gridView.getPaddingBottom();
		int top = gridView.getPaddingTop();

		// 设置新高度值
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + bottom + top;
		gridView.setLayoutParams(params);
	}
	
	/**
	 * Four columns with a 4 px gap between rows, through the three-argument version.
	 */
	public static void setGridViewHeightForHomeworkPic(GridView gridView) {
		setGridViewHeightBasedOnChildren(gridView, 4, 4);
	}
	
}
