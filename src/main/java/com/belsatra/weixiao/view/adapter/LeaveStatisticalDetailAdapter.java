/*
 * Binds each per-person leave summary to a list row (avatar, name, leave count and a combined
 * duration) plus a nested list of that person's individual leave records. getView recycles rows
 * through the ViewHolder kept in each row's tag, then hands the nested records to addReply.
 * addReply clears and rebuilds the inner LinearLayout on every bind, so a recycled row never keeps
 * another person's records. setList only swaps the reference, so the caller must trigger the
 * refresh itself.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.LeaveStatisticalNewDetailEntity;
import com.belsatra.weixiao.model.jentity.LeaveStatisticalNewEntity;

import java.util.ArrayList;

public class LeaveStatisticalDetailAdapter extends BaseAdapter {

	private ArrayList<LeaveStatisticalNewEntity> list;

	private LayoutInflater mInflater;

	private Context mContext;

	public LeaveStatisticalDetailAdapter(Context mContext, ArrayList<LeaveStatisticalNewEntity> list) {
		this.list = list;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the ListView keeps
	 * showing the old rows until a refresh is requested.
	 */
	public void setList(ArrayList<LeaveStatisticalNewEntity> list) {
		this.list = list;
	}

	/**
	 * 数据个数
	 */
	@Override
	public int getCount() {
		// A null list yields zero rows instead of a crash.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_leave_statistical_detail, null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ll_someone_leave_list = (LinearLayout) convertView.findViewById(R.id.ll_someone_leave_list);

			// Storing the holder in the tag lets recycled rows skip the findViewById lookups on
			// later binds.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LeaveStatisticalNewEntity leaveStatisticalNewEntity = list.get(position);
		AccountController.setAvatar(mContext, holder.iv_avatar, leaveStatisticalNewEntity.avatar);
		holder.tv_name.setText(leaveStatisticalNewEntity.name);
		holder.tv_number.setText(leaveStatisticalNewEntity.count + "");

		// Only non-zero units are appended, in day, hour, minute order; e.g. days 1, hours 0,
		// minutes 30 gives "1天30分钟", and all zeros leave the text empty.
		String time = "";

		if (leaveStatisticalNewEntity.days != 0) {
			time += leaveStatisticalNewEntity.days + "天";
		}

		if (leaveStatisticalNewEntity.hours != 0) {
			time += leaveStatisticalNewEntity.hours + "小时";
		}

		if (leaveStatisticalNewEntity.minutes != 0) {
			time += leaveStatisticalNewEntity.minutes + "分钟";
		}

		holder.tv_time.setText(time);

		// Without detail records the inner layout is still cleared, because a recycled row may
		// carry the previous person's entries.
		if (list == null || leaveStatisticalNewEntity == null || leaveStatisticalNewEntity.listdetail == null) {

			holder.ll_someone_leave_list.removeAllViews();

		} else {

			addReply(holder.ll_someone_leave_list, leaveStatisticalNewEntity);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;// 名字
		TextView tv_number;// 请假次数
		TextView tv_time;// 累计时间
		LinearLayout ll_someone_leave_list;
	}

	/**
	 * Rebuilds the nested record list for one entity: clears the container, then inflates one
	 * layout_someone_leave_list view per detail and adds it at full width, in list order. The
	 * caller must ensure listdetail is non-null.
	 */
	private void addReply(LinearLayout ll_parent, LeaveStatisticalNewEntity entyty ) {
		ll_parent.removeAllViews();
		
		int listdetail = entyty.listdetail.size();
		
		if (listdetail == 0) {
			return;
		} else {

			for (int i = 0; i < listdetail ; i++) {
				LeaveStatisticalNewDetailEntity entity = entyty.listdetail.get(i);
				View reply = mInflater.inflate(R.layout.layout_someone_leave_list, null);

				TextView tv_leave_type_time = (TextView) reply.findViewById(R.id.tv_leave_type_time);
				TextView tv_time_to_time = (TextView) reply.findViewById(R.id.tv_time_to_time);
				
				// The label is the leave type, a dash, then the non-zero units; e.g. type "X" with
				// day 0, hour 2, minute 0 gives "X-2小时".
				String time = "";
				time += entity.type + "-";
				
				if (entity.day != 0) {
					time += entity.day + "天";
				}

				if (entity.hour != 0) {
					time += entity.hour + "小时";
				}

				if (entity.minute != 0) {
					time += entity.minute + "分钟";
				}
				
				tv_leave_type_time.setText(time);
				
				// When real_end_time is 0 the range ends at end_time, otherwise at real_end_time.
				// Both ends are multiplied by 1000 before formatting and joined with "至".
				if (entity.real_end_time == 0) {
					tv_time_to_time.setText(DateUtil.formatTimeDateAndTime(entity.start_time * 1000) + "至" + DateUtil.formatTimeDateAndTime(entity.end_time * 1000));
				} else {
					tv_time_to_time.setText(DateUtil.formatTimeDateAndTime(entity.start_time * 1000) + "至" + DateUtil.formatTimeDateAndTime(entity.real_end_time * 1000));
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll_parent.addView(reply, params);
			}

		}
	}
}
