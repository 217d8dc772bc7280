/*
 * Fills a grid of calendar day cells from a list of SignInDataEntity days, one cell per entry.
 * Days of the shown month are visible and clickable, and a click passes year, month, day and
 * position to the OnCalendarClickListener. Days spilling in from other months keep their cell but
 * hide the number and take no clicks. Today's cell gets the tab color and shows the marker image.
 * setDateList refreshes the grid, while setRecordData only stores its list.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.CheckInCalendarRecordEntity;
import com.belsatra.weixiao.model.jentity.SignInDataEntity;

import java.util.ArrayList;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private Resources mRes;
	private List<SignInDataEntity> signInDataEntities;
	private ArrayList<CheckInCalendarRecordEntity> recordEntities;
	private OnCalendarClickListener onCalendarClickListener;
	private int temp;

	public CalendarGridViewAdapter(Context context, Resources res) {
		this.mContext = context;
		this.mRes = res;
	}

	/**
	 * Replacing the days redraws at once; a null list empties the grid through getCount.
	 */
	public void setDateList(List<SignInDataEntity> list) {
		this.signInDataEntities = list;
		notifyDataSetChanged();
	}

	public void setRecordData(ArrayList<CheckInCalendarRecordEntity> loadCheckInCalendarRecord) {
		recordEntities = loadCheckInCalendarRecord;
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	@Override
	public int getCount() {
		return signInDataEntities == null ? 0 : signInDataEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_layout, null);
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//重置显示状态
		holder.imageView.setVisibility(View.GONE);
		// The background is always visible; only the marker image is reset to hidden, and it is
		// shown again below for today.
		holder.fl_bg.setVisibility(View.VISIBLE);
		
		final SignInDataEntity data = signInDataEntities.get(position);

		if (signInDataEntities != null) {
			// The day number is written for every cell, even hidden ones, so recycled cells never
			// show stale text.
			holder.calendar_item_tv_day.setText("" + data.day);

			if (TextUtils.equals("周六", data.weekDay)) {
			}
			if (TextUtils.equals("周日", data.weekDay)) {

			}

			// In-month cell: the number is shown and a fresh click listener is bound to this
			// cell's data and position. With no listener set, the click does nothing.
			if(data.isSelfMonthDate){
				holder.calendar_item_tv_day.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null)
							onCalendarClickListener.onCalendarClick(data.year, data.month, data.day, position);
						
					}
				});
				// Today gets a tab-colored number plus the marker image; other in-month days use
				// the common text color.
				if(data.isNowDate){
					holder.calendar_item_tv_day.setTextColor(mRes.getColor(R.color.common_tab));
					
					holder.imageView.setVisibility(View.VISIBLE);
					
				}else {
					holder.calendar_item_tv_day.setTextColor(mRes.getColor(R.color.text_common_color));
				}
			}else{
				// INVISIBLE keeps the cell's grid slot, and clearing the listener and clickability
				// stops a recycled in-month cell from still firing.
				holder.calendar_item_tv_day.setVisibility(View.INVISIBLE);
				holder.calendar_item_tv_day.setTextColor(mRes.getColor(R.color.text_note_color));
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
			}
		}

		return convertView;
	}

	/**
	 * Receives the tapped date together with its grid index.
	 */
	public interface OnCalendarClickListener {
		public void onCalendarClick(int year,int month, int day, int position);
	}

	class ViewHolder {
		TextView calendar_item_tv_day;
		ImageView imageView;
		FrameLayout fl_bg;

		/**
		 * Looks up the three views once per inflated cell.
		 */
		public void initView(View view) {
			calendar_item_tv_day = (TextView) view.findViewById(R.id.calendar_item_tv_day);
			imageView = (ImageView) view.findViewById(R.id.iv_item_qiandao);
			fl_bg = (FrameLayout) view.findViewById(R.id.fl_bg);
		}
	}

}
