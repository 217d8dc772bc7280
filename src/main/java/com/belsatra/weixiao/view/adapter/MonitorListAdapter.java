/*
 * Shows each MonitorEntity as one row holding its description text, and reuses row views through a
 * ViewHolder kept in each view's tag. The adapter keeps the caller's list reference rather than
 * its own copy, so changes to that list appear only after the list view redraws.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.MonitorEntity;

import java.util.ArrayList;

/**
 * 视频直播列表：每行一个直播名称，点开播放。
 */
public class MonitorListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<MonitorEntity> list;

	public MonitorListAdapter(ArrayList<MonitorEntity> list, Context context) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			// Inflation and the view lookup happen only for a brand-new row; recycled rows get
			// their holder back from the tag.
			convertView = mInflater.inflate(R.layout.item_monitor_list, null);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_description.setText(list.get(position).description);
		return convertView;
	}

	class ViewHolder {
		TextView tv_description;
	}
}
