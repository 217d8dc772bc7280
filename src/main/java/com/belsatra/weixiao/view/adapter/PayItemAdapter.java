/*
 * Binds each SpaceStatusNewItemEntity to a row of title, amount and an optional discount note,
 * with row views reused through a ViewHolder kept in the tag. The highlight comes only from each
 * entity's selected flag, which is pushed onto the row and two of its texts, so the adapter itself
 * holds no selection.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.SpaceStatusNewItemEntity;

import java.util.ArrayList;

/**
 * 成长空间的收费项：名称（如“1个月”）、金额和优惠说明；selected 的一项高亮显示。
 * 调用方用 getView 逐行生成视图并自己处理点击。
 */
public class PayItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<SpaceStatusNewItemEntity> list;

	public PayItemAdapter(ArrayList<SpaceStatusNewItemEntity> list, Context context) {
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
			convertView = mInflater.inflate(R.layout.item_pay_item, parent, false);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SpaceStatusNewItemEntity entity = list.get(position);
		holder.tv_title.setText(entity.title);
		// Adds the currency sign only when there is an amount: "30" shows "¥30", while an empty
		// amount shows nothing rather than a bare "¥".
		holder.tv_amount.setText(StringUtil.isEmpty(entity.amount) ? "" : "¥" + entity.amount);
		// The discount note is hidden when empty and shown again when a recycled row gets an
		// entity that has one.
		if (StringUtil.isEmpty(entity.discount)) {
			holder.tv_discount.setVisibility(View.GONE);
		} else {
			holder.tv_discount.setVisibility(View.VISIBLE);
			holder.tv_discount.setText(entity.discount);
		}
		// Selected state is set on the row and on both texts, so the row's look for each state
		// comes from its resources. It is applied on every bind so a recycled row drops an earlier
		// highlight.
		convertView.setSelected(entity.selected);
		holder.tv_title.setSelected(entity.selected);
		holder.tv_amount.setSelected(entity.selected);
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_amount;
		TextView tv_discount;
	}
}
