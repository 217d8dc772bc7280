/*
 * Base adapter for lists that show one name per row. Subclasses pass a row layout and the id of
 * its TextView and supply getName. getView inflates a row or reuses one, fills in the text and
 * sets the selected state from defSelect.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 微课里只显示名称的列表共用的适配器：每项用 layoutId 布局，在 nameViewId 的 TextView 里显示 getName(item)；
 * setDefSelect 标出选中的一项（筛选条用，默认不选）。
 */
public abstract class NameListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> datas;
	private final int layoutId;
	private final int nameViewId;
	/**
	 * -1 means that no row is selected, since no position equals it.
	 */
	protected int defSelect = -1;

	protected NameListAdapter(Context context, List<T> datas, int layoutId, int nameViewId) {
		this.context = context;
		this.datas = datas;
		this.layoutId = layoutId;
		this.nameViewId = nameViewId;
	}

	/** 每项显示的名称 */
	protected abstract String getName(T item);

	/**
	 * Marks the item at this position as the selected filter and redraws.
	 */
	public void setDefSelect(int position) {
		this.defSelect = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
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
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			// The holder keeps the TextView on the row's tag, so reused rows skip findViewById.
			holder.tv_name = (TextView) convertView.findViewById(nameViewId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(getName(datas.get(position)));
		// This is set on every bind, not only for new rows, because a reused row may still carry
		// the selected state of the position it showed before.
		holder.tv_name.setSelected(position == defSelect);
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name;
	}
}
