/*
 * Builds the fixed menu of a profile screen: profile details and personal status, plus a
 * parenthood row when the entity has a non-empty children list. Each row's label and icon are
 * fixed by its position. setData only swaps the entity, so the caller must call
 * notifyDataSetChanged for a change in row count to show.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.UserProfileEntity;

public class UserProfileAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private UserProfileEntity entity;

	private Context context;

	public UserProfileAdapter(UserProfileEntity entity, Context context) {
		this.mInflater = LayoutInflater.from(context);

		this.context = context;

		this.entity = entity;
	}

	/**
	 * Does not refresh the view; the new entity is read on the next getCount and getView.
	 */
	public void setData(UserProfileEntity entity){
		this.entity = entity;
	}

	@Override
	public int getCount() {
		// A null or empty children list gives 2 rows, otherwise 3; entity itself must be non-null.
		return entity.children == null || entity.children.isEmpty() ? 2 : 3;
	}

	@Override
	public Object getItem(int position) {
		if (position - 1 >= 0 && position - 1 < getCount()) {

		}
		// Returns null for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_user_profile, null);
			viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
			viewHolder.lv_parenthood = (ListView) convertView.findViewById(R.id.lv_parenthood);
			viewHolder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset before the last row hides its divider, because a recycled view may
		// arrive hidden. With 3 rows, positions 0 and 1 show the line and 2 hides it.
		viewHolder.iv_line.setVisibility(View.VISIBLE);
		if (position == getCount() - 1)
			viewHolder.iv_line.setVisibility(View.GONE);


		// Position alone picks the label and icon. Each branch hides lv_parenthood and shows the
		// arrow, so recycled rows end up the same whichever row they last held.
		if (position == 0) {
			viewHolder.tv_name.setText(context.getString(R.string.profile_details));
			viewHolder.iv_right.setVisibility(View.VISIBLE);
			viewHolder.lv_parenthood.setVisibility(View.GONE);
			viewHolder.iv_avatar.setImageResource(R.drawable.icon_xxzl);
		} else if (position == 1) {
			viewHolder.tv_name.setText(context.getString(R.string.personal_status));
			viewHolder.iv_right.setVisibility(View.VISIBLE);
			viewHolder.lv_parenthood.setVisibility(View.GONE);
			viewHolder.iv_avatar.setImageResource(R.drawable.icon_grdt);
		} else if (position == 2) {
			viewHolder.tv_name.setText(context.getString(R.string.item_parenthood));
			viewHolder.iv_avatar.setImageResource(R.drawable.icon_znqk);
			viewHolder.lv_parenthood.setVisibility(View.GONE);
			viewHolder.iv_right.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		ImageView iv_right;
		ListView lv_parenthood;
		ImageView iv_line;
	}
}
