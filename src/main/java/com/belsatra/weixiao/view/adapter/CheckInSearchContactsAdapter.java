/*
 * Reuses the check-in teacher list rows for search results. It adds one call that swaps the
 * results and redraws them.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;

import com.belsatra.weixiao.model.jentity.CheckInTeachersEntity;

import java.util.ArrayList;

/**
 * 考勤名单搜索结果：行与考勤名单（CheckInTeachersListAdapter）相同；setDataList 换上新的结果并刷新。
 */
public class CheckInSearchContactsAdapter extends CheckInTeachersListAdapter {

	public CheckInSearchContactsAdapter(Context context, int type, ArrayList<CheckInTeachersEntity> list) {
		// This constructor takes type before list, and the parent takes them in the opposite
		// order, so the arguments are reordered here.
		super(context, list, type);
	}

	public void setDataList(ArrayList<CheckInTeachersEntity> list) {
		setData(list);
		notifyDataSetChanged();
	}
}
