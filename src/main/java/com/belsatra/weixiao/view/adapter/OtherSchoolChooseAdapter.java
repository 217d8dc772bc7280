/*
 * Binds each OtherSchoolEntity to a row showing logo, name, province, intro and a favorite marker,
 * with views reused through a ViewHolder in the tag. Unlike setters that only swap data, setList
 * refreshes the list view itself, so replacing the data is a single call. getView reads entities
 * by position from the current list, so the list must not shrink between a refresh and the redraw.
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
import com.belsatra.weixiao.model.jentity.OtherSchoolEntity;

import java.util.ArrayList;

/**
 * 校校通（其他学校）列表：学校 Logo、名称、所在省份和简介；已关注的学校显示关注标记。
 * 行 id 取列表下标，调用方用它取条目。
 */
public class OtherSchoolChooseAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<OtherSchoolEntity> list;

	public OtherSchoolChooseAdapter(Context context, ArrayList<OtherSchoolEntity> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Notifies right away, so callers need no extra refresh. Passing null empties the list,
	 * because getCount treats null as zero rows.
	 */
	public void setList(ArrayList<OtherSchoolEntity> list) {
		this.list = list;
		notifyDataSetChanged();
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
			convertView = mInflater.inflate(R.layout.item_other_school_choose, null);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_province = (TextView) convertView.findViewById(R.id.tv_province);
			holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			holder.iv_favorite = (ImageView) convertView.findViewById(R.id.iv_favorite);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OtherSchoolEntity entity = list.get(position);
		holder.tv_name.setText(entity.name);
		holder.tv_province.setText(entity.province);
		holder.tv_intro.setText(entity.intro);
		// Set both ways on every bind, so a recycled row does not keep the marker of a school
		// shown in it before.
		holder.iv_favorite.setVisibility(entity.favorite ? View.VISIBLE : View.GONE);
		// Logo 可为空，空时显示默认图
		Glide.with(context).load(entity.logo).centerCrop().placeholder(R.drawable.img_school_news)
				.error(R.drawable.img_school_news).into(holder.iv_logo);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_logo;
		TextView tv_name;
		TextView tv_province;
		TextView tv_intro;
		ImageView iv_favorite;
	}
}
