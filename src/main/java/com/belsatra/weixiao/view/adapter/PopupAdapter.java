/*
 * Shows a menu row per string in items, with an optional icon taken from res at the same index and
 * an optional divider. Row views are reused through a ViewHolder in the tag.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;

/**
 * 弹出菜单的条目：每行一个文字，可带图标（res 与 items 一一对应，可为 null）。
 * showLine 为 true 时除最后一行外每行下方显示分割线。
 */
public class PopupAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String[] items;
	private int[] res;
	private boolean showLine;

	public PopupAdapter(String[] items, Context context, boolean showLine) {
		// Passes null icons, so every row built through this constructor hides its icon.
		this(items, null, context, showLine);
	}

	public PopupAdapter(String[] items, int[] res, Context context, boolean showLine) {
		this.items = items;
		this.res = res;
		this.showLine = showLine;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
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
			convertView = mInflater.inflate(R.layout.item_popup, parent, false);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(items[position]);
		// An icon shows only if res exists, reaches this position and holds a non-zero id. With 3
		// items and a res of length 2, the third row has no icon, and a 0 entry skips that row's
		// icon.
		if (res != null && position < res.length && res[position] != 0) {
			holder.iv_icon.setImageResource(res[position]);
			holder.iv_icon.setVisibility(View.VISIBLE);
		} else {
			holder.iv_icon.setVisibility(View.GONE);
		}
		// With 4 items and showLine true, rows 0 to 2 get a divider and row 3 does not; with
		// showLine false no row has one.
		holder.iv_line.setVisibility(showLine && position < getCount() - 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		ImageView iv_line;
	}
}
