/*
 * Backs a list of courses with their subscription status. Each row shows the course name and a
 * status label. The label's text and its selected state both come from whether subscribe equals 1.
 * The list can be replaced through setData.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.CourseEntity;

import java.util.List;

/**
 * 翻转课堂的科目列表：科目名称和订阅状态（subscribe 为 1 时显示“已订阅”，否则“未订阅”）。
 */
public class SiftCourseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * May be null. getCount then reports zero rows.
	 */
	private List<CourseEntity> list;

	public SiftCourseAdapter(List<CourseEntity> list, Context context) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller calls notifyDataSetChanged().
	 */
	public void setData(List<CourseEntity> list) {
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
			convertView = mInflater.inflate(R.layout.item_sift_course, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_subscribe = (TextView) convertView.findViewById(R.id.tv_subscribe);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseEntity entity = list.get(position);
		holder.tv_name.setText(entity.name);
		// Only the exact value 1 counts as subscribed, so 0 or any other code shows 未订阅.
		boolean subscribed = entity.subscribe == 1;
		holder.tv_subscribe.setText(subscribed ? "已订阅" : "未订阅");
		// Text and selected state are both set on each bind, so a recycled row that showed 已订阅 is
		// reset when it is bound to an unsubscribed course.
		holder.tv_subscribe.setSelected(subscribed);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_subscribe;
	}
}
