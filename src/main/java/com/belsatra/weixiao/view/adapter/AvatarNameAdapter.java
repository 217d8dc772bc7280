/*
 * Base list adapter that renders every item as an avatar and a name in one shared row layout.
 * Subclasses only supply getAvatar and getName, which getView calls on each bind, while view reuse
 * and counting live here.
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

import java.util.ArrayList;

/**
 * 人员列表共用的行（item_inform_the_people）：头像和姓名；子类给出取头像、姓名的方式。
 */
public abstract class AvatarNameAdapter<T> extends BaseAdapter {

	protected Context context;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so the count follows its current size; null counts as zero rows.
	 */
	protected ArrayList<T> list;

	protected AvatarNameAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * The returned value is passed to AccountController.setAvatar for the row's image view.
	 */
	protected abstract String getAvatar(T item);

	protected abstract String getName(T item);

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
			// Inflated with no parent, so the row's root layout parameters from the XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.item_inform_the_people, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T item = list.get(position);
		// Set on every bind, so a recycled row never shows the previous person's avatar.
		AccountController.setAvatar(context, holder.iv_avatar, getAvatar(item));
		holder.tv_name.setText(getName(item));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
	}
}
