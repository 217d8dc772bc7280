/*
 * Adapter that shows its own copy of listen-class entries, one row each, filling four text views
 * per row from an entity's time, class name, subject and teacher fields. setDatas replaces the
 * whole copy and notifies the list, and row views are inflated once and then reused through a
 * holder kept on the view's tag.
 */
package com.belsatra.weixiao.view.fragment.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.ListenClassEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师工具页表头里当天听课安排的横向列表：每项显示节次时间、班级、科目和授课老师。
 */
public class ToolsListenClassListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ListenClassEntity> mDatas = new ArrayList<ListenClassEntity>();

	public ToolsListenClassListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the given items (null clears the list) and redraws.
	 */
	public void setDatas(List<ListenClassEntity> datas) {
		// A fresh list, so later changes to the caller's list do not reach the adapter, and a null
		// argument leaves it empty.
		mDatas = new ArrayList<ListenClassEntity>();
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the data is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false applies the item layout's parameters without
			// adding the row yet.
			convertView = mInflater.inflate(R.layout.item_tools_listen_class, parent, false);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
			// The holder on the tag lets a recycled row skip the four findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListenClassEntity entity = mDatas.get(position);
		holder.tv_time.setText(entity.time);
		holder.tv_class_name.setText(entity.classname);
		holder.tv_subject.setText(entity.subject);
		holder.tv_teacher.setText(entity.teacher);
		return convertView;
	}

	class ViewHolder {
		TextView tv_time;
		TextView tv_class_name;
		TextView tv_subject;
		TextView tv_teacher;
	}
}
