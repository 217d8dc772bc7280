/*
 * Shows repair application records in rows of item_repair_items_application_list. Each row has the
 * title, an urgent marker, the item name, the place, either the rejection reason or the handling
 * result, a status icon and the submission time. Status here is chosen from the state's text value
 * rather than its id. updateListView replaces the list and redraws in one step.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.RepairItemsApplicationSomeListEntity;

import java.util.ArrayList;

public class RepairItemsStatsAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<RepairItemsApplicationSomeListEntity> list = null;

	public RepairItemsStatsAdapter(Context mContext, ArrayList<RepairItemsApplicationSomeListEntity> list) {
		this.list=list;
		this.mContext=mContext;
	}
	
	public void updateListView(ArrayList<RepairItemsApplicationSomeListEntity> list){
		this.list=list;
		notifyDataSetChanged();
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
		ViewHolder holder = null;
		// Child lookups run once per inflated view; recycled views take the holder from their tag.
		if(convertView==null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_repair_items_application_list, null);
			holder = new ViewHolder();
			holder.tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
			holder.iv_urgent = (ImageView) convertView.findViewById(R.id.iv_urgent);
			holder.tv_applicants = (TextView) convertView.findViewById(R.id.tv_applicants);
			holder.tv_place = (TextView) convertView.findViewById(R.id.tv_place);
			holder.tv_cause_or_result = (TextView) convertView.findViewById(R.id.tv_cause_or_result);
			holder.iv_request_status = (ImageView) convertView.findViewById(R.id.iv_request_status);
			holder.tv_date_of_application = (TextView) convertView.findViewById(R.id.tv_date_of_application);

			convertView.setTag(holder);
		} else {  
            holder = (ViewHolder)convertView.getTag();  
        }
		
		RepairItemsApplicationSomeListEntity item = list.get(position);

		// The theme line shows the title, and the applicant line is reused for the item name.
		holder.tv_theme.setText(item.title);
		// The urgent marker shows only for the priority text "紧急" and is hidden otherwise, so
		// recycled rows are reset.
		if (item.priority.value.equals("紧急")) {
			holder.iv_urgent.setVisibility(View.VISIBLE);
		} else {
			holder.iv_urgent.setVisibility(View.GONE);
		}
		holder.tv_applicants.setText("报修物品："+item.name);
		holder.tv_place.setText("地点: " + item.address);
		// A rejected record labels msg as the rejection reason, and every other state labels it as
		// the handling result; an empty or null msg shows "无".
		if (item.state.value.equals("已驳回")) {
			if (TextUtils.isEmpty(item.msg)) {
				holder.tv_cause_or_result.setText("驳回原因: 无");
			} else {
				holder.tv_cause_or_result.setText("驳回原因: " + item.msg);
			}
		} else {
			if (TextUtils.isEmpty(item.msg)) {
				holder.tv_cause_or_result.setText("受理结果: 无");
			} else {
				holder.tv_cause_or_result.setText("受理结果: " + item.msg);
			}
		}
		// An unmatched state clears the image, so a recycled row does not keep the previous item's
		// icon.
		if(item.state.value.equals("受理中")){
			holder.iv_request_status.setImageResource(R.drawable.icon_accepts);
		}else if(item.state.value.equals("已完成")){
			holder.iv_request_status.setImageResource(R.drawable.icon_accepts_finish);
		}else if(item.state.value.equals("已驳回")){
			holder.iv_request_status.setImageResource(R.drawable.icon_leave_turn_down);
		}else if(item.state.value.equals("已撤销")){
			holder.iv_request_status.setImageResource(R.drawable.icon_leave_recall);
		}else if(item.state.value.equals("已作废")){
			holder.iv_request_status.setImageResource(R.drawable.icon_leave_cancel);
		}else{
			holder.iv_request_status.setImageDrawable(null);
		}
		// dateline is in seconds; the 1000L factor gives milliseconds in long arithmetic, so large
		// second counts do not overflow int.
		holder.tv_date_of_application.setText(DateUtil.formatTimeDateAndTime(item.dateline * 1000L));
		return convertView;
	}

	/**
	 * Same set of child views as the application list row, since both adapters inflate the same
	 * layout.
	 */
	private class ViewHolder {
		TextView tv_theme;
		ImageView iv_urgent;
		TextView tv_applicants;
		TextView tv_place;
		TextView tv_cause_or_result;
		ImageView iv_request_status;
		TextView tv_date_of_application;
 	}
}
