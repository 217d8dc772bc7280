/*
 * Supplies the rows of a plain option list. Each row inflates item_dialog_item and shows one
 * string from the array, with a divider under every row except the last. Row views are reused
 * through a ViewHolder stored in the view tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;

/**
 * 选项对话框（CustomDialog.createAlertDialog）的列表：每行一个选项文字，行间有分割线。
 */
public class DialogItemDialogAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String[] items;

	public DialogItemDialogAdapter(Context context, String[] items) {
		this.mInflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list instead of throwing.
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
			convertView = mInflater.inflate(R.layout.item_dialog_item, parent, false);
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			holder.iv_line = convertView.findViewById(R.id.iv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_item.setText(items[position]);
		// The divider is set on every call because a recycled row may carry the other state. With
		// 3 items, positions 0 and 1 show it and position 2 hides it.
		holder.iv_line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView tv_item;
		View iv_line;
	}
}
