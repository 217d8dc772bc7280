/*
 * Text-only list of body records, one row per BodyDetailEntity, showing the record date, height,
 * weight, the vision of each eye and the remark.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.BodyDetailEntity;

import java.util.ArrayList;

/**
 * 体质记录列表：记录日期、身高、体重、左右眼视力和评价。
 */
public class BodyListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Held by reference; a null list shows no rows.
	 */
	private ArrayList<BodyDetailEntity> list;

	public BodyListAdapter(Context context, ArrayList<BodyDetailEntity> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Replaces the list and redraws at once.
	 */
	public void setList(ArrayList<BodyDetailEntity> list) {
		this.list = list;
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
			convertView = mInflater.inflate(R.layout.item_body_list, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_cm = (TextView) convertView.findViewById(R.id.tv_cm);
			holder.tv_kg = (TextView) convertView.findViewById(R.id.tv_kg);
			holder.tv_left_eye = (TextView) convertView.findViewById(R.id.tv_left_eye);
			holder.tv_right_eye = (TextView) convertView.findViewById(R.id.tv_right_eye);
			holder.tv_body = (TextView) convertView.findViewById(R.id.tv_body);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BodyDetailEntity entity = list.get(position);
		// dateline is in seconds and is scaled to milliseconds; the 1000L keeps the product in
		// long arithmetic, e.g. 1,000,000,000 s becomes 1,000,000,000,000 ms.
		holder.tv_time.setText(DateUtil.formatTimeDate(entity.dateline * 1000L));
		holder.tv_cm.setText(entity.height);
		holder.tv_kg.setText(entity.weight);
		// A record without vision data shows both eye fields blank instead of failing.
		holder.tv_left_eye.setText(entity.vision == null ? "" : entity.vision.left);
		holder.tv_right_eye.setText(entity.vision == null ? "" : entity.vision.right);
		holder.tv_body.setText(entity.remark);
		return convertView;
	}

	class ViewHolder {
		TextView tv_time;
		TextView tv_cm;
		TextView tv_kg;
		TextView tv_left_eye;
		TextView tv_right_eye;
		TextView tv_body;
	}
}
