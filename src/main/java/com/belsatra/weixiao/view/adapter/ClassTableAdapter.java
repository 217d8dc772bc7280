/*
 * Lays out a timetable as a grid fed by a flat ClassTableEntity list, read row by row with COLUMNS
 * cells per row. Header cells are in the same list. The adapter only colours them, so the caller
 * must order the data so that row 0 holds the weekday labels and column 0 the periods.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.ClassTableEntity;

import java.util.ArrayList;

/**
 * 课程表宫格（8 列）：首行是星期，首列是节次，其余格子显示科目和上课地点。
 */
public class ClassTableAdapter extends BaseAdapter {

	private static final int COLUMNS = 8;
	private LayoutInflater mInflater;
	private ArrayList<ClassTableEntity> data;

	public ClassTableAdapter(Context context, ArrayList<ClassTableEntity> data) {
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent with attach false keeps the layout params from the
			// cell's root element, so the grid cell gets the size set in the XML.
			convertView = mInflater.inflate(R.layout.item_class_table, parent, false);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassTableEntity entity = data.get(position);
		// A null subject becomes an empty string, so a recycled cell doesn't keep the previous
		// subject.
		holder.tv_subject.setText(entity.subjectname == null ? "" : entity.subjectname);
		if (entity.location != null && entity.location.length() > 0) {
			holder.tv_location.setText(entity.location);
			holder.tv_location.setVisibility(View.VISIBLE);
		} else {
			holder.tv_location.setVisibility(View.GONE);
		}
		// 首行（星期）和首列（节次）用表头底色
		boolean isHeader = position < COLUMNS || position % COLUMNS == 0;
		// The background is set on every bind, since a recycled cell may move between header and
		// body positions.
		convertView.setBackgroundResource(isHeader ? R.color.common_bg : R.color.white);
		return convertView;
	}

	class ViewHolder {
		TextView tv_subject;
		TextView tv_location;
	}
}
