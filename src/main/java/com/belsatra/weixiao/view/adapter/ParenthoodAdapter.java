/*
 * Shows one row per ParenthoodEntity with the child's avatar, name and relation title. Avatar
 * loading goes through AccountController.setAvatar with the adapter's context.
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
import com.belsatra.weixiao.model.jentity.ParenthoodEntity;

import java.util.ArrayList;

/**
 * 个人资料里的亲子关系：孩子的头像、姓名和关系称谓。
 */
public class ParenthoodAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<ParenthoodEntity> list;

	public ParenthoodAdapter(ArrayList<ParenthoodEntity> list, Context context) {
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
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
			convertView = mInflater.inflate(R.layout.item_parenthood, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ParenthoodEntity entity = list.get(position);
		// Called on every bind so a recycled row never shows the previous child's avatar; the
		// loading and fallback rules belong to AccountController.setAvatar.
		AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
		holder.tv_name.setText(entity.name);
		// title holds the relation text, which goes straight into the row without changes.
		holder.tv_title.setText(entity.title);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_title;
	}
}
