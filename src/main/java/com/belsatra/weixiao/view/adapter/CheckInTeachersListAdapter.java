/*
 * Lists teachers' check-in records in a list view, one row per entity, showing the name, the first
 * arrival and last departure time, and a monthly count. The type passed to the constructor fixes
 * the mode for the adapter's whole life. In type 1 the count is labelled as days checked in, and
 * the detail block can be hidden for teachers without a card. Any other type labels the count as
 * late arrivals or early departures. Rows are reused through a ViewHolder kept in each row's tag.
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
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.CheckInTeachersEntity;

import java.util.ArrayList;

public class CheckInTeachersListAdapter extends BaseAdapter {
	public ArrayList<CheckInTeachersEntity> list;
	private LayoutInflater inflater;
	private Context context;
	private int type;

	public CheckInTeachersListAdapter(Context context, ArrayList<CheckInTeachersEntity> list, int type) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.type = type;
	}

	/**
	 * Only swaps the list reference. The view shows the new data only after notifyDataSetChanged
	 * is called on this adapter.
	 */
	public void setData(ArrayList<CheckInTeachersEntity> mData) {
		this.list = mData;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if(position >= list.size())
			return null;
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_sign_in_teachers_list,
					null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_first_time = (TextView) convertView
					.findViewById(R.id.tv_first_time);
			holder.tv_last_time = (TextView) convertView
					.findViewById(R.id.tv_last_time);
			holder.tv_come_late = (TextView) convertView
					.findViewById(R.id.tv_come_late);
			holder.tv_this_month = (TextView) convertView
					.findViewById(R.id.tv_this_month);
			holder.tv_no_card = (TextView) convertView
					.findViewById(R.id.tv_no_card);
			holder.ll_have_card = (LinearLayout) convertView
					.findViewById(R.id.ll_have_card);
			holder.iv_right = (ImageView) convertView
					.findViewById(R.id.iv_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CheckInTeachersEntity entity = list.get(position);
		holder.tv_name.setText(entity.name);
		// In mode 1, a card value of 0 shows the no-card text in place of the time block and hides
		// the arrow. Any nonzero card shows the time block and the arrow.
		if (type == 1) {
			if (entity.card == 0) {
				holder.tv_no_card.setVisibility(View.VISIBLE);
				holder.ll_have_card.setVisibility(View.GONE);
				holder.iv_right.setVisibility(View.GONE);
			} else {
				holder.tv_no_card.setVisibility(View.GONE);
				holder.ll_have_card.setVisibility(View.VISIBLE);
				holder.iv_right.setVisibility(View.VISIBLE);
			}
		} else {
			holder.tv_no_card.setVisibility(View.GONE);
			holder.ll_have_card.setVisibility(View.VISIBLE);
		}

		// A dateline of 0 means no punch was recorded. Otherwise the seconds value is scaled to
		// milliseconds and formatted as hour and minute, followed by the arrival suffix.
		if (entity.first.dateline == 0) {
			holder.tv_first_time.setText("未入校");
		} else {
			holder.tv_first_time
					.setText(DateUtil
							.formatTimeCheckInHourAndMinute(entity.first.dateline * 1000L)
							+ "入校");
		}
		if (entity.last.dateline == 0) {
			holder.tv_last_time.setText("未离校");
		} else {
			holder.tv_last_time
					.setText(DateUtil
							.formatTimeCheckInHourAndMinute(entity.last.dateline * 1000L)
							+ "离校");
		}

		// Concatenating with an empty string passes the count to setText as text rather than as a
		// number.
		holder.tv_come_late.setText(entity.count + "");
		// A zero count is drawn in the secondary text color in both modes. A nonzero count gets
		// the tab color in mode 1 and the late color otherwise. The color is set every time
		// because a recycled row keeps its previous color.
		if (type == 1) {
			holder.tv_this_month.setText("本月已考勤");
			if (entity.count == 0)
				holder.tv_come_late.setTextColor(context.getResources()
						.getColor(R.color.text_second_color));
			else
				holder.tv_come_late.setTextColor(context.getResources()
						.getColor(R.color.common_tab));
		} else {
			holder.tv_this_month.setText("本月迟到/早退");
			if (entity.count == 0)
				holder.tv_come_late.setTextColor(context.getResources()
						.getColor(R.color.text_second_color));
			else
				holder.tv_come_late.setTextColor(context.getResources()
						.getColor(R.color.text_come_late));
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tv_name; // 姓名
		TextView tv_first_time; // 打卡日期
		TextView tv_last_time; // 打卡日期
		TextView tv_come_late; // 考勤次数
		TextView tv_this_month; // 本月迟到或本月已考勤
		TextView tv_no_card; // 未考勤
		ImageView iv_right;
		LinearLayout ll_have_card;
	}
}
