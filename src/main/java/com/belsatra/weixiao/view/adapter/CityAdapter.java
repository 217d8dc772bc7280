/*
 * Binds a fixed array of city names to a list with one text row per entry. It inflates item_city
 * only when no recycled view is offered, and caches that row's TextView in a ViewHolder tag so
 * later binds skip the lookup.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;

public class CityAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String[] dataList;

	public CityAdapter(String[] list, Context context) {
		mInflater = LayoutInflater.from(context);
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList.length;
	}

	@Override
	public Object getItem(int position) {
		return position > dataList.length ? null : dataList[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// holder attached once; recycled rows reuse the stored tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_city, null);

			holder.txt_setting_name = (TextView) convertView.findViewById(R.id.txt_setting_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String name = dataList[position];

		holder.txt_setting_name.setText(name);
		return convertView;
	}

	class ViewHolder {
		TextView txt_setting_name;
	}
}
