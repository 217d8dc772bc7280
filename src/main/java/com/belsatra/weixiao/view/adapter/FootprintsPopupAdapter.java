/*
 * Fills the rows of a tag filter popup from a list given at construction, each row showing the
 * tag's name and, when it has one, its pic loaded through Glide. A divider line under each row is
 * hidden on the last row only. A null list counts as empty.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.CircleTagsItemEntity;

import java.util.ArrayList;

/**
 * 成长足迹的筛选弹窗：每行一个标签的图标和名称。
 */
public class FootprintsPopupAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CircleTagsItemEntity> list;

	public FootprintsPopupAdapter(Context context, ArrayList<CircleTagsItemEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout_* attributes on the item layout's root
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_footprints_popup, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CircleTagsItemEntity entity = list.get(position);
		holder.tv_name.setText(entity.name);
		// A null or empty pic hides the icon; visibility is set in both branches because recycled
		// rows keep the last state.
		if (entity.pic == null || entity.pic.length() == 0) {
			holder.iv_icon.setVisibility(View.GONE);
		} else {
			holder.iv_icon.setVisibility(View.VISIBLE);
			// pic is handed to Glide as is, without placeholder or error drawable.
			Glide.with(context).load(entity.pic).into(holder.iv_icon);
		}
		// The divider is hidden only on the last row; with 5 tags, row 4 has no line and rows 0 to
		// 3 do.
		holder.iv_line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		ImageView iv_line;
	}
}
