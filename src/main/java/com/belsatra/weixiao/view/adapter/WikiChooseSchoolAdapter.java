/*
 * Backs a school picker list. Each row shows a school avatar loaded with Glide, the school name
 * and a note line. A favourite mark shows only when entity.favorite is true. The list comes only
 * from the constructor. Rows change only when the caller's list changes and the adapter is
 * notified.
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
import com.belsatra.weixiao.model.jentity.WikiSchoolEntity;

import java.util.ArrayList;

/**
 * 知识库选择学校：学校头像、名称和简称；已收藏的学校显示收藏标记。
 */
public class WikiChooseSchoolAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * May be null. getCount then reports no rows.
	 */
	private ArrayList<WikiSchoolEntity> list;

	public WikiChooseSchoolAdapter(Context context, ArrayList<WikiSchoolEntity> list) {
		this.context = context;
		this.list = list;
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
			convertView = mInflater.inflate(R.layout.item_wiki_choose_school, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
			holder.iv_favorite = (ImageView) convertView.findViewById(R.id.iv_favorite);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WikiSchoolEntity entity = list.get(position);
		holder.tv_name.setText(entity.name);
		holder.tv_note.setText(entity.note);
		// GONE removes the mark's space for schools that are not favourites. Visibility is set on
		// every bind, so a recycled favourite row is reset.
		holder.iv_favorite.setVisibility(entity.favorite ? View.VISIBLE : View.GONE);
		// The same drawable serves as the placeholder while loading and as the error image, so a
		// failed load still shows a picture.
		Glide.with(context).load(entity.avatar).centerCrop().placeholder(R.drawable.img_school_news)
				.error(R.drawable.img_school_news).into(holder.iv_avatar);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_note;
		ImageView iv_favorite;
	}
}
