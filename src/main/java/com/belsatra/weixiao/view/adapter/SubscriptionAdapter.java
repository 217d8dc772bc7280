/*
 * Backs the subscription account list. Each row shows the account avatar through Glide and its
 * name. From the account's latest article it also shows the title, the publish time and an unread
 * badge. The list is null until setList is called, so the view starts with no rows. When an entity
 * has no article, every article field is cleared or hidden, so a recycled row never keeps another
 * account's values.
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
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.SubscriptionItemEntity;
import com.belsatra.weixiao.model.jentity.SubscriptionListArticleEntity;

import java.util.ArrayList;

/**
 * 订阅号列表：头像、名称、最新文章标题与时间，以及未读文章数。
 */
public class SubscriptionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<SubscriptionItemEntity> list;

	public SubscriptionAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list and redraws.
	 */
	public void setList(ArrayList<SubscriptionItemEntity> list) {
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
			convertView = mInflater.inflate(R.layout.item_subscription, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_new_count = (TextView) convertView.findViewById(R.id.tv_new_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubscriptionItemEntity entity = list.get(position);
		holder.tv_name.setText(entity.name);
		Glide.with(context).load(entity.pic).centerCrop().placeholder(R.drawable.icon_xyq).error(R.drawable.icon_xyq).into(holder.iv_avatar);
		// May be null. Both branches below write every article-driven view for that reason.
		SubscriptionListArticleEntity article = entity.article;
		if (article != null) {
			holder.tv_title.setText(article.title);
			// The dateline is multiplied by 1000, so it is read as seconds and passed on as
			// milliseconds: 1500000000 becomes 1500000000000. The long literal keeps the
			// multiplication in long arithmetic. A dateline of zero or less shows empty text
			// instead of a formatted time.
			holder.tv_time.setText(article.dateline > 0 ? DateUtil.formatDate(article.dateline * 1000L) : "");
		} else {
			holder.tv_title.setText("");
			holder.tv_time.setText("");
		}
		// The badge shows only for a positive unread count. Counts above 99 are capped, so 120
		// shows "99+" and 99 shows "99". String.valueOf is needed because setText with an int
		// would look up a resource id.
		if (article != null && article.count > 0) {
			holder.tv_new_count.setText(article.count > 99 ? "99+" : String.valueOf(article.count));
			holder.tv_new_count.setVisibility(View.VISIBLE);
		} else {
			holder.tv_new_count.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_title;
		TextView tv_time;
		TextView tv_new_count;
	}
}
