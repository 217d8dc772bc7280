/*
 * Shows a list of schools, one name per row, taken from a list handed in through setData. Until
 * setData runs the list is null and the adapter reports no rows. Rows reuse recycled views through
 * a holder kept in the view tag.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.EduinSchoolEntity;

import java.util.ArrayList;

/**
 * 督学选择学校：每行一个学校名称。
 */
public class EduinChooseSchoolAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Null until setData; getCount treats null as zero rows.
	 */
	private ArrayList<EduinSchoolEntity> list;

	public EduinChooseSchoolAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<EduinSchoolEntity> list) {
		this.list = list;
		// Unlike the adapters whose setter only swaps the reference, this setter refreshes the
		// list itself.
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
			convertView = mInflater.inflate(R.layout.item_eduin_choose_school, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads the name field of the school at this position.
		holder.tv_name.setText(list.get(position).name);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
