/*
 * Backs a plain text list where each row shows one string from the caller's list. Each bind picks
 * the text size from the small flag. setSmall redraws the visible rows, so a change applies at
 * once.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;

import java.util.ArrayList;

/**
 * 知识库里的文字列表（地区、城市，以及筛选下拉菜单的分类、科目、年级）：每行一个文字。
 * small 为 true 时用下拉菜单的小号字。
 */
public class WikiStringAdapter extends BaseAdapter {

	private static final float TEXT_SIZE_NORMAL_SP = 16f;
	private static final float TEXT_SIZE_SMALL_SP = 14f;

	private LayoutInflater mInflater;
	private ArrayList<String> list;
	/**
	 * Starts at the normal size until setSmall(true) is called.
	 */
	private boolean small = false;

	public WikiStringAdapter(Context context, ArrayList<String> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setSmall(boolean small) {
		this.small = small;
		notifyDataSetChanged();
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
			convertView = mInflater.inflate(R.layout.item_wiki_string, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position));
		// Set on every bind rather than only at inflate, so recycled rows pick up a later setSmall
		// change. SP units make the size follow the user's font scale.
		holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, small ? TEXT_SIZE_SMALL_SP : TEXT_SIZE_NORMAL_SP);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
