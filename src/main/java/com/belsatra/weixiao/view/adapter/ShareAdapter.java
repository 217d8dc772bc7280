/*
 * Backs the list of share targets. Each row shows an icon loaded with Glide, a name, and a tick
 * whose selected state follows entity.selected. The adapter keeps the caller's list by reference,
 * so an entity the caller edits shows its new state only after notifyDataSetChanged.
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
import com.belsatra.weixiao.model.jentity.ShareEntity;

import java.util.ArrayList;

/**
 * 云盘文件共享对象（班级）：班级图标、名称和勾选标记（selected）；点击切换由调用方改 entity 后刷新。
 */
public class ShareAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Set only in the constructor, because no setter replaces it.
	 */
	private ArrayList<ShareEntity> list;

	public ShareAdapter(Context context, ArrayList<ShareEntity> list) {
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
			convertView = mInflater.inflate(R.layout.item_share, null);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_tick = (ImageView) convertView.findViewById(R.id.iv_tick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShareEntity entity = list.get(position);
		holder.tv_name.setText(entity.name);
		// The tick stays in the layout and only its selected state changes. The state is written
		// on every bind, so a recycled row does not keep the previous entity's tick.
		holder.iv_tick.setSelected(entity.selected);
		// The same drawable is used as the placeholder and the error image, so a row shows an icon
		// before and after a failed load.
		Glide.with(context).load(entity.logo).centerCrop().placeholder(R.drawable.icon_class_avatar_defalt)
				.error(R.drawable.icon_class_avatar_defalt).into(holder.iv_logo);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_logo;
		TextView tv_name;
		ImageView iv_tick;
	}
}
