/*
 * Shows a list of TitleEntity titles, marking entries whose selected flag is set with a tick and
 * drawing a divider under every row except the last. setList only swaps the reference, so the
 * caller must refresh the list after changing it.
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
import com.belsatra.weixiao.model.jentity.TitleEntity;

import java.util.ArrayList;

public class JobListAdapter extends BaseAdapter {

	private ArrayList<TitleEntity> list;
	private LayoutInflater inflater;

	public JobListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(ArrayList<TitleEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setList is called.
		return list != null ? list.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_select_job, null);
			viewHolder.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
			viewHolder.iv_tick = (ImageView) convertView.findViewById(R.id.iv_tick);
			viewHolder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows may still show a tick or a hidden divider, so both are reset to their
		// defaults before this item's state is applied.
		viewHolder.iv_tick.setVisibility(View.GONE);
		viewHolder.iv_line.setVisibility(View.VISIBLE);

		TitleEntity item = list.get(position);

		viewHolder.tv_job.setText(item.title);
		if (item.selected) {
			viewHolder.iv_tick.setVisibility(View.VISIBLE);
		}
		// Hides the divider only on the final row.
		if (position == getCount() - 1) {
			viewHolder.iv_line.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_job;
		ImageView iv_tick;
		ImageView iv_line;
	}
}
