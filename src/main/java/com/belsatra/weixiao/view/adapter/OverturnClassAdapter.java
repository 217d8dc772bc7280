/*
 * Renders one row per OverturnClassEntity with cover image, course name, teacher, video length and
 * a date. The date comes from the update time when there is one and from the creation time
 * otherwise. Row views are reused through a ViewHolder kept in the view's tag.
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
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.OverturnClassEntity;

import java.util.ArrayList;

/**
 * 翻转课堂的课程列表：封面图、课名、授课老师、视频时长和更新日期。
 */
public class OverturnClassAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<OverturnClassEntity> list;

	public OverturnClassAdapter(ArrayList<OverturnClassEntity> list, Context context) {
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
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
			convertView = mInflater.inflate(R.layout.item_overturn_class, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
			holder.tv_video_time = (TextView) convertView.findViewById(R.id.tv_video_time);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OverturnClassEntity entity = list.get(position);
		holder.tv_name.setText(entity.name);
		holder.tv_teacher.setText(entity.teacher_name);
		// video_time is shown as given, with no formatting in this adapter.
		holder.tv_video_time.setText(entity.video_time);
		// Prefers the update time and falls back to the creation time: update_time 0 with
		// create_time 1500000000 uses 1500000000. Values are seconds and are multiplied by 1000
		// into milliseconds for DateUtil, so 1500000000 becomes 1500000000000. If both are 0 or
		// negative, the text is empty rather than a formatted zero.
		long time = entity.update_time > 0 ? entity.update_time : entity.create_time;
		holder.tv_time.setText(time > 0 ? DateUtil.formatTimeDate(time * 1000L) : "");
		// The same default drawable is used while loading and when the load fails, and the cover
		// of a recycled row is replaced.
		Glide.with(context).load(entity.pic).centerCrop().placeholder(R.drawable.img_school_news)
				.error(R.drawable.img_school_news).into(holder.iv_pic);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_teacher;
		TextView tv_video_time;
		TextView tv_time;
	}
}
