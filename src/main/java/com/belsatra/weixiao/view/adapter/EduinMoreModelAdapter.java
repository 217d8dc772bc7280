/*
 * Shows one title per row for a list of web-view entities set through setmList, which also
 * refreshes the list. Before that call the list is null and the adapter reports no rows. Rows
 * reuse recycled views through a holder kept in the view tag.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.EduinWebViewEntity;

import java.util.List;

/**
 * 督学的更多栏目：每行一个栏目标题，点开看栏目内容。
 */
public class EduinMoreModelAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Null until setmList; getCount treats null as zero rows.
	 */
	private List<EduinWebViewEntity> mList;

	public EduinMoreModelAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void setmList(List<EduinWebViewEntity> list) {
		this.mList = list;
		// Refreshes right away, so callers need no separate notifyDataSetChanged.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
			convertView = mInflater.inflate(R.layout.item_eduin_more_model, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row text comes from getTitle of the entity at this position.
		holder.tv_title.setText(mList.get(position).getTitle());
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
	}
}
