/*
 * Lists CourseEntity items as rows of name plus a tick. The tick follows the checked course id
 * list set through setChecked. The course list is fixed at construction, while the checked list
 * can be swapped at any time and is read fresh on every bind.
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
import com.belsatra.weixiao.model.jentity.CourseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要订阅的科目：科目名称，被选中的科目（id 在 setChecked 给的列表里）显示勾选标记。
 */
public class ChooseCoursesAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CourseEntity> list;
	/**
	 * Starts empty, so contains() works before setChecked is ever called.
	 */
	private List<Long> checked = new ArrayList<Long>();

	public ChooseCoursesAdapter(List<CourseEntity> list, Context context) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list of checked course ids; the caller calls notifyDataSetChanged().
	 */
	public void setChecked(List<Long> checked) {
		// A null argument becomes an empty list, so nothing shows as checked and getView never
		// calls contains on null.
		this.checked = checked != null ? checked : new ArrayList<Long>();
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
			convertView = mInflater.inflate(R.layout.item_choose_courses, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_tick = (ImageView) convertView.findViewById(R.id.iv_tick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseEntity entity = list.get(position);
		holder.tv_name.setText(entity.name);
		// Selected is set to true or false on every bind, so a recycled row never keeps the tick
		// of the course it showed before.
		holder.iv_tick.setSelected(checked.contains(entity.id));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView iv_tick;
	}
}
