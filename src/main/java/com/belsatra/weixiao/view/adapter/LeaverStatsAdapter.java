/*
 * Lays out leave statistics as a grid with three entries per list row. getCount turns the flat
 * list into a row count, and getView picks the up-to-three entries starting at row × count and
 * hides the cells that have no entry. Each visible cell opens LeaveStatisticalDetailActivity with
 * the current start and end bounds and that entry's type. updateListView is the only path that
 * sets those bounds and refreshes; until it is called, start and end stay 0.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.LeaveStatsEntity;
import com.belsatra.weixiao.view.activity.leave.LeaveStatisticalDetailActivity;

import java.util.ArrayList;

public class LeaverStatsAdapter extends BaseAdapter {

	private ArrayList<LeaveStatsEntity> list = null;

	private Context mContext;

	/**
	 * Entries per row. getView fills exactly three fixed cells, so this must stay 3 unless cells
	 * are added to item_leave_stats and getView together.
	 */
	private int count = 3;// 一行显示数量

	/**
	 * Bounds of the queried period, forwarded as the "start" and "end" extras on every cell click.
	 */
	private long start;
	private long end;

	public LeaverStatsAdapter(Context mContext, ArrayList<LeaveStatsEntity> list) {
		this.list = list;
		this.mContext = mContext;
	}

	/**
	 * Swaps data and bounds together, then notifies so that rows re-bind and their click listeners
	 * capture the new period.
	 */
	public void updateListView(ArrayList<LeaveStatsEntity> list, long start, long end) {
		this.list = list;
		this.start = start;
		this.end = end;
		notifyDataSetChanged();
	}

	/**
	 * 数据个数
	 */
	@Override
	public int getCount() {
		// Ceiling division by count: 7 entries give (7 + 2) / 3 = 3 rows, 6 give 2, and a null
		// list gives none.
		if (list == null) {
			return 0;
		}
		// 行数，向上取整
		return (list.size() + count - 1) / count;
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
		// Holder
		ViewHolder vHolder = null;

		// 初始化
		if (convertView == null) {

			vHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_leave_stats, null);

			vHolder.initView(convertView);
			// 存储到tag
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		// First flat index for this row. With 7 entries, row 2 starts at 6, so only item0 is found
		// and cells 1 and 2 are hidden.
		int point = position * count;

		LeaveStatsEntity item0 = null;
		LeaveStatsEntity item1 = null;
		LeaveStatsEntity item2 = null;

		// Each bound check leaves the item null past the end of the list, which selects the GONE
		// branch below.
		if (point < list.size()) {
			item0 = list.get(point);
		}
		if (point + 1 < list.size()) {
			item1 = list.get(point + 1);
		}
		if (point + 2 < list.size()) {
			item2 = list.get(point + 2);
		}

		if (item0 != null) {
			vHolder.ll_stats_0.setVisibility(View.VISIBLE);

			// The listener is replaced on every bind so a recycled cell opens the entry it now
			// shows rather than an earlier one.
			final LeaveStatsEntity finalItem = item0;
			vHolder.rl_stats_0.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, LeaveStatisticalDetailActivity.class);
					intent.putExtra("start", start);
					intent.putExtra("end", end);
					intent.putExtra("type", finalItem.type);
					mContext.startActivity(intent);
				}
			});
			
			vHolder.tv_type_0.setText(item0.name);
			vHolder.tv_count_0.setText(item0.count);
		} else {
			// Explicitly hidden because a recycled row may still show an entry from a previous,
			// fuller row.
			vHolder.ll_stats_0.setVisibility(View.GONE);
		}

		if (item1 != null) {
			vHolder.ll_stats_1.setVisibility(View.VISIBLE);
			
			final LeaveStatsEntity finalItem1 = item1;
			vHolder.rl_stats_1.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, LeaveStatisticalDetailActivity.class);
					intent.putExtra("start", start);
					intent.putExtra("end", end);
					intent.putExtra("type", finalItem1.type);
					mContext.startActivity(intent);
				}
			});
			
			vHolder.tv_type_1.setText(item1.name);
			vHolder.tv_count_1.setText(item1.count);
		} else {
			vHolder.ll_stats_1.setVisibility(View.GONE);
		}

		if (item2 != null) {
			vHolder.ll_stats_2.setVisibility(View.VISIBLE);
			
			final LeaveStatsEntity finalItem2 = item2;
			vHolder.rl_stats_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, LeaveStatisticalDetailActivity.class);
					intent.putExtra("start", start);
					intent.putExtra("end", end);
					intent.putExtra("type", finalItem2.type);
					mContext.startActivity(intent);
				}
			});
			
			vHolder.tv_type_2.setText(item2.name);
			vHolder.tv_count_2.setText(item2.count);
		} else {
			vHolder.ll_stats_2.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the three cells of one row. The RelativeLayout is the click target, the LinearLayout
	 * is what gets shown or hidden, and the two TextViews take the type name and the count.
	 */
	static final class ViewHolder {
		RelativeLayout rl_stats_0;// 最左
		RelativeLayout rl_stats_1;// 中间
		RelativeLayout rl_stats_2;// 最右

		LinearLayout ll_stats_0;
		LinearLayout ll_stats_1;
		LinearLayout ll_stats_2;

		TextView tv_type_0;// 统计类别
		TextView tv_count_0;// 统计数据
		TextView tv_type_1;// 统计类别
		TextView tv_count_1;// 统计数据
		TextView tv_type_2;// 统计类别
		TextView tv_count_2;// 统计数据

		/**
		 * Must run once on a freshly inflated item_leave_stats view, before the holder is stored
		 * in its tag.
		 */
		public void initView(View view) {

			rl_stats_0 = (RelativeLayout) view.findViewById(R.id.rl_stats_0);
			rl_stats_1 = (RelativeLayout) view.findViewById(R.id.rl_stats_1);
			rl_stats_2 = (RelativeLayout) view.findViewById(R.id.rl_stats_2);

			ll_stats_0 = (LinearLayout) view.findViewById(R.id.ll_stats_0);
			ll_stats_1 = (LinearLayout) view.findViewById(R.id.ll_stats_1);
			ll_stats_2 = (LinearLayout) view.findViewById(R.id.ll_stats_2);
			tv_type_0 = (TextView) view.findViewById(R.id.tv_type_0);
			tv_count_0 = (TextView) view.findViewById(R.id.tv_count_0);
			tv_type_1 = (TextView) view.findViewById(R.id.tv_type_1);
			tv_count_1 = (TextView) view.findViewById(R.id.tv_count_1);
			tv_type_2 = (TextView) view.findViewById(R.id.tv_type_2);
			tv_count_2 = (TextView) view.findViewById(R.id.tv_count_2);
		}
	}
}
