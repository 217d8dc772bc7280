/*
 * Backs the price list for one teacher entity. Rows come from entity.items: each shows the item
 * title and its price after a ¥ sign. When the discount text is not empty, the row also shows the
 * discount and strikes through the price. Paint flags and visibility are rewritten on every bind,
 * so recycled rows match their current item.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.WikiShopTeacherEntity;
import com.belsatra.weixiao.model.jentity.WikiShopTeacherItemEntity;

/**
 * 微课老师的课程价目：课程名称和价格；有折后价时显示折后价，原价加删除线。
 */
public class WikiShopTeacherAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * May be null. getCount guards both it and its items list.
	 */
	private WikiShopTeacherEntity entity;

	public WikiShopTeacherAdapter(Context context, WikiShopTeacherEntity entity) {
		this.mInflater = LayoutInflater.from(context);
		this.entity = entity;
	}

	@Override
	public int getCount() {
		// A null entity or null items both give zero rows, so getItem and getView, which read
		// entity.items directly, are not reached then.
		return entity == null || entity.items == null ? 0 : entity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return entity.items.get(position);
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
			convertView = mInflater.inflate(R.layout.item_wiki_shop_teacher, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WikiShopTeacherItemEntity item = entity.items.get(position);
		holder.tv_title.setText(item.title);
		// The value is shown as it is after ¥. For example, price 20 with discount 15 shows a
		// struck-through ¥20 beside ¥15.
		holder.tv_price.setText("¥" + item.price);
		if (StringUtil.isEmpty(item.discount)) {
			holder.tv_discount.setVisibility(View.GONE);
			// Paint flags stay on a recycled TextView. The AND with the inverted flag clears only
			// the strike-through and keeps all other flags.
			holder.tv_price.setPaintFlags(holder.tv_price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.tv_discount.setVisibility(View.VISIBLE);
			holder.tv_discount.setText("¥" + item.discount);
			// OR adds only the strike-through flag and leaves the other paint flags as they were.
			holder.tv_price.setPaintFlags(holder.tv_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_price;
		TextView tv_discount;
	}
}
