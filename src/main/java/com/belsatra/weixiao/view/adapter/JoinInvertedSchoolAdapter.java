/*
 * Lists schools with name, intro and a logo loaded through Glide, from a list given at
 * construction or swapped in later with setData. A null list counts as empty. Rows reuse recycled
 * views through a holder kept in the view tag.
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
import com.belsatra.weixiao.model.jentity.OverturnSchoolEntity;

import java.util.List;

/**
 * 加入翻转课堂的学校列表：学校图标、名称和介绍。
 */
public class JoinInvertedSchoolAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * May be null; getCount then reports zero rows.
	 */
	private List<OverturnSchoolEntity> list;

	public JoinInvertedSchoolAdapter(List<OverturnSchoolEntity> list, Context context) {
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller calls notifyDataSetChanged().
	 */
	public void setData(List<OverturnSchoolEntity> list) {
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
			convertView = mInflater.inflate(R.layout.item_join_inverted_school, null);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OverturnSchoolEntity entity = list.get(position);
		// name and intro are set on every bind, so recycled rows never show another school's text.
		holder.tv_name.setText(entity.name);
		holder.tv_intro.setText(entity.intro);
		// The logo is loaded centre-cropped, with the same default drawable while loading and when
		// loading fails.
		Glide.with(context).load(entity.logo).centerCrop().placeholder(R.drawable.img_school_news)
				.error(R.drawable.img_school_news).into(holder.iv_logo);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_logo;
		TextView tv_name;
		TextView tv_intro;
	}
}
