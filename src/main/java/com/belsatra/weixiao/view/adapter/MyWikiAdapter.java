/*
 * Renders a fixed menu from a string array, one row per entry. Positions 0 to 4 each get their own
 * icon, divider and bottom-block setup, and every later position shares one default look. Counts
 * from the MyWikiHomeEntity fill a badge on row 0 and a count on row 3, and other rows hide both.
 * Rows are recycled through a holder kept in the view tag, so getView hides the optional widgets
 * first and then turns on only what the current position needs.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.MyWikiHomeEntity;

public class MyWikiAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * These are the row labels, shown as given. The array length sets the row count.
	 */
	private String[] dataList;
	/**
	 * When this is null, both count widgets stay hidden.
	 */
	private MyWikiHomeEntity myWikiHomeEntity;

	public MyWikiAdapter(Context context, String[] list, MyWikiHomeEntity myWikiHomeEntity) {
		this.mInflater = LayoutInflater.from(context);
		this.dataList = list;
		this.myWikiHomeEntity = myWikiHomeEntity;
	}

	@Override
	public int getCount() {
		return dataList.length;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		return position >= dataList.length ? null : dataList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_my_wiki, null);
			holder.txt_setting_name = (TextView) convertView.findViewById(R.id.txt_setting_name);
			holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_new_count = (TextView) convertView.findViewById(R.id.tv_new_count);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.cb_setting = (CheckBox) convertView.findViewById(R.id.cb_setting);
			holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row can keep the visibility set for its earlier position, so these widgets
		// are hidden first. iv_hot, iv_avatar, cb_setting and iv_new are not shown again anywhere
		// below.
		holder.iv_hot.setVisibility(View.GONE);
		holder.iv_avatar.setVisibility(View.GONE);
		holder.cb_setting.setVisibility(View.GONE);
		holder.tv_count.setVisibility(View.GONE);
		holder.iv_new.setVisibility(View.GONE);

		String name = dataList[position];
		holder.txt_setting_name.setText(name);

		if (position == 0) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_wdydwz);
			holder.iv_line.setVisibility(View.VISIBLE);
			holder.ll_bottom.setVisibility(View.GONE);
			holder.tv_new_count.setVisibility(View.GONE);
			holder.tv_count.setVisibility(View.GONE);
			// The badge appears only for a positive count. For example, 5 shows "5", while 0 keeps
			// the badge hidden.
			if (myWikiHomeEntity != null && myWikiHomeEntity.subscribedWikiCount > 0) {
				holder.tv_new_count.setVisibility(View.VISIBLE);
				int count = myWikiHomeEntity.subscribedWikiCount;
				holder.tv_new_count.setText(count + "");
			}
		} else if (position == 1) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_wscdwz);
			holder.iv_line.setVisibility(View.GONE);
			holder.ll_bottom.setVisibility(View.VISIBLE);
			holder.tv_new_count.setVisibility(View.GONE);
			holder.tv_count.setVisibility(View.GONE);
		} else if (position == 2) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_wdydjs);
			holder.ll_bottom.setVisibility(View.GONE);
			// show the line only when more items follow
			if (dataList.length > 3) {
				holder.iv_line.setVisibility(View.VISIBLE);
			} else {
				holder.iv_line.setVisibility(View.GONE);
			}
			holder.tv_new_count.setVisibility(View.GONE);
			holder.tv_count.setVisibility(View.GONE);
		} else if (position == 3) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_dywdr);
			holder.iv_line.setVisibility(View.GONE);
			holder.ll_bottom.setVisibility(View.VISIBLE);
			holder.tv_new_count.setVisibility(View.GONE);
			holder.tv_count.setVisibility(View.GONE);
			// Unlike the row 0 badge, this count is shown whenever the entity exists, even when
			// its value is 0.
			if (myWikiHomeEntity != null) {
				holder.tv_count.setVisibility(View.VISIBLE);
				int count = myWikiHomeEntity.subscriberCount;
				holder.tv_count.setText(count + "");
			}
		} else if (position == 4) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_wdkc);
			holder.iv_line.setVisibility(View.GONE);
			holder.ll_bottom.setVisibility(View.GONE);
			holder.tv_new_count.setVisibility(View.GONE);
			holder.tv_count.setVisibility(View.GONE);
		} else {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_zsk_d);
			holder.iv_line.setVisibility(View.GONE);
			holder.ll_bottom.setVisibility(View.GONE);
			holder.tv_new_count.setVisibility(View.GONE);
			holder.tv_count.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView txt_setting_name;
		ImageView iv_hot;
		ImageView iv_new;
		ImageView iv_avatar;
		ImageView iv_icon;
		TextView tv_new_count, tv_count;
		CheckBox cb_setting;
		ImageView iv_line;
		LinearLayout ll_bottom;
	}

}
