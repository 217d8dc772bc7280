/*
 * Shows one grade name per row from a list of GradeEntity, recycling rows through a ViewHolder.
 * The list is held by reference and swapped through setData, and the caller triggers the redraw.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.GradeEntity;

import java.util.List;

/**
 * 翻转课堂选择年级：每行一个年级名称。
 */
public class ChooseGradeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GradeEntity> list;

	public ChooseGradeAdapter(List<GradeEntity> list, Context context) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller calls notifyDataSetChanged().
	 */
	public void setData(List<GradeEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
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
		// Only a new row is inflated. A recycled row gets its TextView back from the tag and just
		// has its text replaced.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_choose_grade, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).name);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
