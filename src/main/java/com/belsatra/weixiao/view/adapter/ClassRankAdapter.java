/*
 * Lists class rankings from fourth place onward, with rank number, class avatar, class name and
 * total score. The list starts null and shows nothing until setData, which both stores the list
 * and refreshes the view itself, unlike setters that leave the refresh to the caller.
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
import com.belsatra.weixiao.model.jentity.ClassRankEntity;

import java.util.List;

/**
 * 班级排行榜第四名起的列表（前三名在表头）：名次、班级头像、班级名称和总分。
 */
public class ClassRankAdapter extends BaseAdapter {

	/** 列表从第 4 名开始 */
	private static final int FIRST_RANK = 4;
	private Context context;
	private LayoutInflater mInflater;
	private List<ClassRankEntity.MessageBean> list;

	public ClassRankAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData(List<ClassRankEntity.MessageBean> list) {
		this.list = list;
		// The refresh happens here, so callers of setData need not call notifyDataSetChanged
		// themselves.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before the first setData the list is null, which counts as zero rows.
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
			convertView = mInflater.inflate(R.layout.item_class_rank, null);
			holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.iv_class_avatar = (ImageView) convertView.findViewById(R.id.iv_class_avatar);
			holder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassRankEntity.MessageBean entity = list.get(position);
		// The shown rank is the list position plus FIRST_RANK. Position 0 shows 4, and position 6
		// shows 10.
		holder.tv_rank.setText(String.valueOf(position + FIRST_RANK));
		holder.tv_class_name.setText(entity.getClassName());
		holder.tv_score.setText("总分 " + entity.getAllscore());
		// Glide loads the class avatar into the row's image, with a fallback image on error.
		// Calling into() on a recycled view replaces the earlier request made for it.
		Glide.with(context).load(entity.getClassAvatar()).error(R.drawable.img_school_news).centerCrop().into(holder.iv_class_avatar);
		return convertView;
	}

	class ViewHolder {
		TextView tv_rank;
		ImageView iv_class_avatar;
		TextView tv_class_name;
		TextView tv_score;
	}
}
