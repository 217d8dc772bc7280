/*
 * Shows physical-test scores in a three-column grid, one cell per PhysicalScoreEntity, with the
 * list supplied later through setDataList. getView reuses cells through a ViewHolder stored in the
 * view tag. It fills the score and subject name, then hides the right divider on the last cell of
 * each row and the bottom divider on every cell of the last row.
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
import com.belsatra.weixiao.model.jentity.PhysicalScoreEntity;

import java.util.ArrayList;

public class PhysicalGridV2Adapter extends BaseAdapter {

	private Context context;

	/**
	 * Stays null until setDataList is called, and getCount then reports 0.
	 */
	private ArrayList<PhysicalScoreEntity> list;

	public PhysicalGridV2Adapter(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid draws nothing before data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Keeps the caller's list by reference and redraws the grid.
	 */
	public void setDataList(ArrayList<PhysicalScoreEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		
		// Inflates and binds the holder only for a new cell; a recycled cell gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_body_grid_v2, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PhysicalScoreEntity entity = list.get(position);

		// An empty score string is shown as a dash placeholder instead of a blank cell.
		if (entity.value.equals("")) {
			viewHolder.tv_score.setText("——");
		}else{
			viewHolder.tv_score.setText(entity.value);			
		}
		viewHolder.tv_subject.setText(entity.name);

		// True when position+1 is a multiple of 3, which is the third column. For example,
		// position 2 gives 3/3.0 = 1.0 = ceil(1.0), so the divider is hidden, while position 3
		// gives 1.333 against 2.0, so it stays visible.
		if ((position +1)/3.0  == Math.ceil(1* (position + 1)/3.0)) {
			viewHolder.iv_line_right.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.iv_line_right.setVisibility(View.VISIBLE);
		}
		
		// Compares the cell's row number, ceil((position+1)/3), with the row count, ceil(count/3).
		// With 7 cells there are 3 rows, so position 6 (row 3) hides its bottom line and position
		// 5 (row 2) keeps it.
		if (Math.ceil( 1*(position + 1)/3.0) == Math.ceil( 1*getCount()/3.0)) {
			viewHolder.iv_line_bottom.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.iv_line_bottom.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_bg;
		TextView tv_score;
		TextView tv_subject;
		ImageView iv_line_bottom;
		ImageView iv_line_right;
		
		public ViewHolder(View v) {
			ll_bg = (LinearLayout) v.findViewById(R.id.ll_bg);
			tv_score = (TextView) v.findViewById(R.id.tv_score);
			tv_subject = (TextView) v.findViewById(R.id.tv_subject);
			iv_line_bottom = (ImageView) v.findViewById(R.id.iv_line_bottom);
			iv_line_right = (ImageView) v.findViewById(R.id.iv_line_right);
		}

	}
}
