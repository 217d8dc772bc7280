/*
 * Backs a grid of tag labels, one string per cell, from a list given once in the constructor. A
 * null list gives an empty grid.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;

import java.util.List;

/**
 * 知识库搜索页的热门标签宫格：每格一个标签文字；行 id 取列表下标。
 */
public class WikiTagAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> list;

	public WikiTagAdapter(Context context, List<String> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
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
			// Passing the parent with attachToRoot false applies the layout's own size parameters
			// for that parent type, while the grid still adds the cell itself.
			convertView = mInflater.inflate(R.layout.item_wiki_tag, parent, false);
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_tag.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView tv_tag;
	}
}
