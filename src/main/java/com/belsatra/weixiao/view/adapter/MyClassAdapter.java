/*
 * Renders one row per MyClassEntity with class name, member count, intro and a Glide-loaded
 * picture, and decides each row's red dot through RedDotController keyed by the class tagid. The
 * two switches classRed and leaveRed choose which dot sources are consulted; with both off, no row
 * shows a dot. setData and both switch setters only store values, so the list view changes only
 * after a separate notifyDataSetChanged.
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
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.model.jentity.MyClassEntity;

import java.util.List;

/**
 * 我的班级列表：班级头像、班级名称、成员人数、简介。classRed 时按班级是否有新动态显示红点，
 * leaveRed 时按班级是否有新请假显示红点。getItemId 返回数据下标，调用方用它取条目。
 */
public class MyClassAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<MyClassEntity> list;
	private boolean classRed = false;
	private boolean leaveRed = false;

	public MyClassAdapter(List<MyClassEntity> list, Context context) {
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference without notifying the list view; a refresh needs its own
	 * notifyDataSetChanged call.
	 */
	public void setData(List<MyClassEntity> list) {
		this.list = list;
	}

	public void setClassRed(boolean classRed) {
		this.classRed = classRed;
	}

	public void setLeaveRed(boolean leaveRed) {
		this.leaveRed = leaveRed;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range or null-list lookups return null instead of throwing; for a 3-item list,
		// position 3 or -1 gives null.
		if (list == null || position < 0 || position >= list.size()) {
			return null;
		}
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
			convertView = mInflater.inflate(R.layout.item_my_class, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
			holder.tv_member_num = (TextView) convertView.findViewById(R.id.tv_member_num);
			holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyClassEntity entity = list.get(position);
		holder.tv_class_name.setText(entity.tagname);
		// The count is shown with the 人 suffix, so a membernum of 12 reads "12人".
		holder.tv_member_num.setText(entity.membernum + "人");
		holder.tv_intro.setText(entity.intro);
		// The default class drawable appears while loading and on failure, and the load replaces
		// whatever image a recycled row held.
		Glide.with(context).load(entity.pic).centerCrop().placeholder(R.drawable.icon_class_avatar_defalt)
				.error(R.drawable.icon_class_avatar_defalt).into(holder.iv_avatar);
		// The sources are combined with OR. With both switches on and only a new leave request,
		// hasNew is false after the first check and true after the second. With only leaveRed on,
		// class activity is never checked. The || skips the leave query once hasNew is already
		// true.
		boolean hasNew = false;
		if (classRed) {
			hasNew = RedDotController.getInstance().classHasNew(entity.tagid, false);
		}
		if (leaveRed) {
			hasNew = hasNew || RedDotController.getInstance().classLeaveHasNew(entity.tagid);
		}
		// Set on every bind, so a recycled row never keeps another class's dot.
		holder.iv_new.setVisibility(hasNew ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_class_name;
		TextView tv_member_num;
		TextView tv_intro;
		ImageView iv_new;
	}
}
