/*
 * Shows ModuleEntity items as rows, each with a title, an icon loaded by Glide and a short note,
 * and hides the new-item badge and its count on every row. The list arrives through setList, which
 * also refreshes the view; until then getCount reports zero. getView reuses rows through a
 * ViewHolder that caches their views.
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
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ModuleEntity;

import java.util.List;

/**
 * 应用列表的适配器
 */
public class OtherSchoolNewsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each instance of this adapter keeps its own list, set through setList.
	 */
	private List<ModuleEntity> btnEntities = null;
	private LayoutInflater mInflater;

	public OtherSchoolNewsAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setList(List<ModuleEntity> btnEntities) {
		this.btnEntities = btnEntities;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return btnEntities == null ? 0 : btnEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return btnEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_main, null);
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ModuleEntity entity = btnEntities.get(position);
		holder.tv_title.setText(entity.name);

		// The same drawable is shown while the icon loads and if loading fails, and centerCrop
		// fills the icon view.
		Glide.with(context).load(entity.icon)
				.centerCrop()
				.placeholder(R.drawable.icon_xygg)
				.error(R.drawable.icon_xygg)
				.into(holder.iv_icon);

		// When the note is empty, the label 简介 is appended to it, so the row still shows some
		// text.
		if(!StringUtil.isEmpty(entity.note)){
			holder.tv_message.setText(entity.note);
		}else {
			holder.tv_message.setText(entity.note+"简介");
		}

		// INVISIBLE rather than GONE keeps the badge space in the layout. Setting it on each bind
		// clears any badge a recycled row carried.
		holder.iv_main_new.setVisibility(View.INVISIBLE);
		holder.tv_main_new_count.setVisibility(View.INVISIBLE);

		return convertView;
	}

	final static class ViewHolder {
		TextView tv_title;
		TextView tv_message;
		ImageView iv_icon;
		ImageView iv_main_new;
		TextView tv_main_new_count;

		/**
		 * Called once per inflated row, before the holder is stored as the row's tag.
		 */
		private void initView(View v) {
			this.tv_title = (TextView) v.findViewById(R.id.tv_title);
			this.tv_message =  (TextView) v.findViewById(R.id.tv_message);
			this.iv_icon =  (ImageView) v.findViewById(R.id.iv_icon);

			this.iv_main_new = (ImageView) v.findViewById(R.id.iv_main_new);
			this.tv_main_new_count = (TextView) v.findViewById(R.id.tv_main_new_count);
		}
	}
}
