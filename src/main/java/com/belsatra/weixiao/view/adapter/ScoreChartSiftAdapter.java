/*
 * Backs a list of course filter rows for the score chart. Each row shows a course name, and a tick
 * shows only on the row whose course id matches the stored checked id. The caller gives the first
 * id to the constructor, and setChecked changes it later.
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
import com.belsatra.weixiao.model.jentity.SiftCourseEntity;

import java.util.List;

/**
 * 成绩曲线的科目筛选：每行一个科目名称，当前选中的科目（id 等于 checked）显示勾选标记。
 */
public class ScoreChartSiftAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SiftCourseEntity> list;
	/**
	 * Compared with each entity.id in getView. A value that matches no entity leaves every tick
	 * hidden.
	 */
	private long checked;

	public ScoreChartSiftAdapter(List<SiftCourseEntity> list, Context context, long checked) {
		this.list = list;
		this.checked = checked;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Moves the tick to the course with this id and redraws.
	 */
	public void setChecked(long checked) {
		this.checked = checked;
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
		// Row ids are list positions, not course ids, so getItemId does not return the value that
		// checked is compared with.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_score_chart_sift, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_tick = (ImageView) convertView.findViewById(R.id.iv_tick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SiftCourseEntity entity = list.get(position);
		holder.tv_name.setText(entity.name);
		// Visibility is set in both branches on every bind, so a recycled row that showed the tick
		// is reset when it is bound to another course.
		holder.iv_tick.setVisibility(entity.id == checked ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView iv_tick;
	}
}
