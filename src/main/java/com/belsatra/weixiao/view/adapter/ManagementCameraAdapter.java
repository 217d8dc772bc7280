/*
 * Edits recording time slots in place: each row shows start and end time, the weekdays built from
 * weekdate, and an on/off icon for the status. Tapping the icon flips that slot's status in the
 * adapter's list and redraws. getList hands back the same list so the caller can save the edits.
 * Null lists are replaced by empty ones, so the list is never null.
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
import com.belsatra.weixiao.model.jentity.ManagementCameraListEntity;

import java.util.ArrayList;

/**
 * 摄像头录播时段：每行显示起止时间和生效的星期（weekdate 按位存储，最低位为周一），
 * 右侧开关切换该时段录播（status 1）与不录播（status 2）。改动留在列表里，由 getList 取回保存。
 */
public class ManagementCameraAdapter extends BaseAdapter {

	private static final int STATUS_RECORD = 1;
	private static final int STATUS_NOT_RECORD = 2;
	/**
	 * Index i is the day index passed to DateUtil.checkWeek, so the order here must match the
	 * weekday order it checks.
	 */
	private static final String[] WEEK_NAMES = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

	private LayoutInflater mInflater;
	private ArrayList<ManagementCameraListEntity> list;

	public ManagementCameraAdapter(Context context, ArrayList<ManagementCameraListEntity> list) {
		this.mInflater = LayoutInflater.from(context);
		// Replacing null with an empty list lets getCount and getList skip null checks.
		this.list = list != null ? list : new ArrayList<ManagementCameraListEntity>();
	}

	/**
	 * Replaces the time slots (null clears them) and redraws.
	 */
	public void updateListView(ArrayList<ManagementCameraListEntity> list) {
		this.list = list != null ? list : new ArrayList<ManagementCameraListEntity>();
		notifyDataSetChanged();
	}

	/**
	 * The time slots with the statuses as the user left them.
	 */
	public ArrayList<ManagementCameraListEntity> getList() {
		// Returns the very list the adapter edits, not a copy, so the status changes are already
		// in it.
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = mInflater.inflate(R.layout.item_management_camera, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
			holder.iv_on_or_off = (ImageView) convertView.findViewById(R.id.iv_on_or_off);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ManagementCameraListEntity entity = list.get(position);
		// Shows the raw start_time and end_time joined by a hyphen.
		holder.tv_time.setText(entity.start_time + "-" + entity.end_time);
		holder.tv_week.setText(weekText(entity.weekdate));
		// Status 1 shows the on icon; any other value shows the off icon.
		holder.iv_on_or_off.setImageResource(entity.status == STATUS_RECORD ? R.drawable.icon_can_reply : R.drawable.icon_cannot_reply);
		// A new listener is set on each bind and captures this position's entity, so a recycled
		// row always toggles the slot it now shows.
		holder.iv_on_or_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 becomes 2 and any other value becomes 1, so a status of 0 turns into 1 on the
				// first tap.
				entity.status = entity.status == STATUS_RECORD ? STATUS_NOT_RECORD : STATUS_RECORD;
				// Redraws so the icon reflects the new status.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Joins with spaces the names of the days for which DateUtil.checkWeek is true. If only
	 * indexes 0 and 2 match, the result is 周一 周三. No match gives an empty string.
	 */
	private String weekText(int weekdate) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < WEEK_NAMES.length; i++) {
			if (DateUtil.checkWeek(weekdate, i)) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(WEEK_NAMES[i]);
			}
		}
		return sb.toString();
	}

	class ViewHolder {
		TextView tv_time;
		TextView tv_week;
		ImageView iv_on_or_off;
	}
}
