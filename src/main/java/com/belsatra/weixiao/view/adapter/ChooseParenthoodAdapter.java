/*
 * Shows one relationship name per row, with a divider under every row but the last. It has no
 * setter, so its rows come from the list given to the constructor.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.ParenthoodListEntity;

import java.util.ArrayList;

/**
 * 选择与学生关系：每行一个关系名称（爸爸、妈妈……本人）。
 */
public class ChooseParenthoodAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ParenthoodListEntity> list;

	public ChooseParenthoodAdapter(ArrayList<ParenthoodListEntity> list, Context context) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
			convertView = mInflater.inflate(R.layout.item_choose_parenthood, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// The divider is kept as a plain View, since only its visibility is changed.
			holder.iv_line = convertView.findViewById(R.id.iv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).name);
		// The divider hides only on the final row. In a list of five, row 4 has none. Both
		// branches are set, because rows are recycled.
		holder.iv_line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		View iv_line;
	}
}
