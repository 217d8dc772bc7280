/*
 * Lists CirclePopupClassEntity entries by name and marks the selected one with a tick and a
 * selected text state. Selection lives in the entities themselves: setSelectItem rewrites every
 * entity's flag and then asks the list view to redraw.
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
import com.belsatra.weixiao.model.jentity.CirclePopupClassEntity;

import java.util.List;

/**
 * 校园圈班级选择弹窗：每行一个班级名称，被选中的一行显示勾选标记。
 * setSelectItem 把选中状态移到点击的那一行。showLine 为 true 时行间显示分割线。
 */
public class PopupNewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CirclePopupClassEntity> items;
	private boolean showLine;

	public PopupNewAdapter(List<CirclePopupClassEntity> items, Context context, boolean showLine) {
		this.items = items;
		this.showLine = showLine;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Sets each entity's flag, so only the entity at position stays selected. A position outside
	 * the list, such as -1, clears them all. The caller's entities are changed in place, so any
	 * other holder of that list sees the change.
	 */
	public void setSelectItem(int position) {
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setSelected(i == position);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
			convertView = mInflater.inflate(R.layout.item_popup_new, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_tick = (ImageView) convertView.findViewById(R.id.iv_tick);
			holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CirclePopupClassEntity entity = items.get(position);
		holder.tv_name.setText(entity.getName());
		holder.tv_name.setSelected(entity.isSelected());
		// INVISIBLE instead of GONE keeps the tick's space in the layout, so a row does not shift
		// when its selection changes.
		holder.iv_tick.setVisibility(entity.isSelected() ? View.VISIBLE : View.INVISIBLE);
		// With showLine true the last row has no divider: for 3 entries, rows 0 and 1 show it and
		// row 2 does not.
		holder.iv_line.setVisibility(showLine && position < getCount() - 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView iv_tick;
		ImageView iv_line;
	}
}
