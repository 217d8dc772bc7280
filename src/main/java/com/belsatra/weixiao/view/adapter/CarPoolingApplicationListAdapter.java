/*
 * Lists car pooling applications, one row each with a title, planned start and return times,
 * application time and a status icon. The type given to the constructor picks the title: 1 shows
 * the car's category, and any other value shows the application's own title.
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
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.CarPoolingApplicationSomeListEntity;

import java.util.ArrayList;

public class CarPoolingApplicationListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<CarPoolingApplicationSomeListEntity> list;
	private int type;

	public CarPoolingApplicationListAdapter(Context context, ArrayList<CarPoolingApplicationSomeListEntity> list, int type) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.list = list;
		this.type = type;
	}

	/**
	 * Only swaps the list; it does not call notifyDataSetChanged, so rows change only when the
	 * caller notifies.
	 */
	public void setList(ArrayList<CarPoolingApplicationSomeListEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not check for a null list.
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
			// Views are looked up once when a row is inflated and kept in the holder tag, so
			// reused rows skip findViewById.
			convertView = mInflater.inflate(R.layout.item_car_pooling_application_list, null);
			holder = new ViewHolder();
			
			holder.tv_holiday = (TextView) convertView.findViewById(R.id.tv_holiday);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
			holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
			
			holder.iv_request_status = (ImageView) convertView.findViewById(R.id.iv_request_status);
			holder.tv_date_of_application = (TextView) convertView.findViewById(R.id.tv_date_of_application);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarPoolingApplicationSomeListEntity entity = list.get(position);

		if (type == 1) {
			holder.tv_holiday.setText(entity.car.category);
		} else {
			holder.tv_holiday.setText(entity.title);
		}
		
		// The icon is made visible first because the final else below hides it, and a reused row
		// could otherwise stay hidden; tv_time is hidden in every row.
		holder.iv_request_status.setVisibility(View.VISIBLE);
		holder.tv_time.setVisibility(View.GONE);
		
		// start, end and dateline are multiplied by 1000 before formatting, treating them as
		// seconds.
		holder.tv_start_time.setText("预计用车时间: " + DateUtil.formatTimeDateAndTime(entity.start * 1000));
		holder.tv_end_time.setText("预计返车时间: " + DateUtil.formatTimeDateAndTime(entity.end * 1000));
		// Status ids 0 and 4 share the pending icon; any id outside 0 to 5 hides the icon.
		if (entity.state.id == 0 || entity.state.id == 4) { // 审批中
			holder.iv_request_status.setImageResource(R.drawable.icon_leave_loading);
		} else if (entity.state.id == 1) { // 已通过
			holder.iv_request_status.setImageResource(R.drawable.icon_leave_passed);
		} else if (entity.state.id == 2) { // 被拒绝
			holder.iv_request_status.setImageResource(R.drawable.icon_leave_turn_down);
		} else if (entity.state.id == 3) { // 被追回
			holder.iv_request_status.setImageResource(R.drawable.icon_leave_recall);
		} else if (entity.state.id == 5) { // 已撤销
			holder.iv_request_status.setImageResource(R.drawable.icon_leave_cancel);
		} else {
			holder.iv_request_status.setVisibility(View.GONE);
		}
		holder.tv_date_of_application.setText(DateUtil.formatTimeDateAndTime(entity.dateline * 1000));
		return convertView;
	}

	class ViewHolder {
		TextView tv_holiday;
		TextView tv_time;
		
		ImageView iv_request_status;
		TextView tv_start_time;
		TextView tv_end_time;
		TextView tv_date_of_application;
	}
}
