/*
 * Binds each CircleLoveEntity, one per like, to an item_circle_love_time_line row showing avatar,
 * name and time. The list is held by reference: setData replaces it, and the caller must then
 * refresh. Unlike most adapters here, the time needs no formatting.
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
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.jentity.CircleLoveEntity;

import java.util.ArrayList;

/**
 * 动态的点赞列表：点赞人的头像、名字和点赞时间。
 */
public class CircleLoveTimeLineAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<CircleLoveEntity> list;

	public CircleLoveTimeLineAdapter(Context context, ArrayList<CircleLoveEntity> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller calls notifyDataSetChanged().
	 */
	public void setData(ArrayList<CircleLoveEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Zero rows while the list is null, so getItem is never called on it.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are found once per inflated row and kept in the tag. Each bind overwrites avatar,
		// name and time, so a recycled row shows no leftover data.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_circle_love_time_line, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CircleLoveEntity entity = list.get(position);
		AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
		holder.tv_name.setText(entity.name);
		// dateline 由服务器给出的是可直接显示的文字
		holder.tv_time.setText(entity.dateline);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_time;
	}
}
