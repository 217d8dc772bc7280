/*
 * Binds each BureauNewsNotifyItemEntity to one item_bureau_news_notify row, recycling rows through
 * a ViewHolder in the view's tag. Each row shows the publisher avatar, a display name, title,
 * message, time and an unread marker. The list is held by reference: setData swaps it, and the
 * caller must refresh the adapter afterwards.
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
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.BureauNewsNotifyItemEntity;

import java.util.ArrayList;

/**
 * 教育局新闻/通知列表：发布者头像、名称、标题、摘要和时间；未读的条目显示红点。
 */
public class BureauNewsNotifyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<BureauNewsNotifyItemEntity> list;

	public BureauNewsNotifyAdapter(Context context, ArrayList<BureauNewsNotifyItemEntity> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller calls notifyDataSetChanged().
	 */
	public void setData(ArrayList<BureauNewsNotifyItemEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never reached with a null list.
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
		// Views are looked up only when a row is first inflated. Later binds read them from the
		// tag, so each field is reset on every call to clear the previous item's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_bureau_news_notify, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BureauNewsNotifyItemEntity entity = list.get(position);
		AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
		// The author is shown when it is set. When author is empty, the name is shown instead.
		holder.tv_name.setText(StringUtil.isEmpty(entity.author) ? entity.name : entity.author);
		holder.tv_title.setText(entity.title);
		holder.tv_message.setText(entity.message);
		// The time is shown even when dateline is zero. The value is scaled by 1000 as seconds, so
		// 60 becomes 60000.
		holder.tv_time.setText(DateUtil.formatDate(entity.dateline * 1000L));
		// Both states are set explicitly, so a recycled row that was unread does not keep its
		// marker once it shows a read item.
		holder.iv_new.setVisibility(entity.isRead ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_title;
		TextView tv_message;
		TextView tv_time;
		ImageView iv_new;
	}
}
