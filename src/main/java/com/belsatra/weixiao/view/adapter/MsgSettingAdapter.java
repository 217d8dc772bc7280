/*
 * Always supplies exactly two grid cells: position 0 shows the chat partner given by friendId, and
 * any other position shows the add button. The partner's profile is fetched from
 * UserProfileController with friendId, 0 and sid, both in getItem and in getView, so the cell
 * shows whatever that controller returns when it is drawn. Because cell views are recycled, each
 * branch of getView sets the visibility of both images and the name text.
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
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;

/**
 * 单聊设置的成员宫格：第一格是聊天对象（头像、名字，资料取自 UserProfileController 的缓存），
 * 第二格是“+”，用来拉人建群。
 */
public class MsgSettingAdapter extends BaseAdapter {

	private static final int POSITION_FRIEND = 0;
	/**
	 * The count is fixed and not tied to any data list, so the grid never grows beyond the partner
	 * cell and the add cell.
	 */
	private static final int ITEM_COUNT = 2;

	private Context context;
	private LayoutInflater mInflater;
	private long friendId;
	private String sid;

	public MsgSettingAdapter(Context context, long friendId, String sid) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.friendId = friendId;
		this.sid = sid;
	}

	@Override
	public int getCount() {
		return ITEM_COUNT;
	}

	@Override
	public Object getItem(int position) {
		// Returns the profile for the partner cell and null for the add cell, so callers must
		// check for null before using the result.
		return position == POSITION_FRIEND ? UserProfileController.getInstance().getProfile(friendId, 0, sid) : null;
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
			convertView = mInflater.inflate(R.layout.item_msg_setting, parent, false);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set both images and the name, because a view recycled from the other cell
		// type would otherwise keep its avatar or plus sign; the add cell clears the name for the
		// same reason.
		if (position == POSITION_FRIEND) {
			UserProfileMiniEntity profile = UserProfileController.getInstance().getProfile(friendId, 0, sid);
			holder.iv_avatar.setVisibility(View.VISIBLE);
			holder.iv_add.setVisibility(View.GONE);
			AccountController.setAvatar(context, holder.iv_avatar, profile.avatar);
			holder.tv_name.setText(profile.name);
		} else {
			holder.iv_avatar.setVisibility(View.GONE);
			holder.iv_add.setVisibility(View.VISIBLE);
			holder.tv_name.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		ImageView iv_add;
		TextView tv_name;
	}
}
