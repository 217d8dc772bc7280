/*
 * Binds each CircleMessageEntity to an item_circle_message row showing avatar, message, subject
 * and time. It has no setter, so rows come from the list passed to the constructor; the caller
 * edits that list and refreshes to change them.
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
import com.belsatra.weixiao.model.jentity.CircleMessageEntity;

import java.util.ArrayList;

/**
 * 校园圈消息列表：对方头像、消息内容、被评论/点赞的动态摘要和时间。
 */
public class CircleMessageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<CircleMessageEntity> list;

	public CircleMessageAdapter(ArrayList<CircleMessageEntity> list, Context context) {
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		// A new row is inflated only when nothing is recycled. Otherwise the holder from the tag
		// supplies the views, and every one is rewritten below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_circle_message, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CircleMessageEntity entity = list.get(position);
		AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
		holder.tv_message.setText(entity.message);
		holder.tv_subject.setText(entity.subject);
		// dateline is seconds scaled to milliseconds: 5 becomes 5000. The result is passed to
		// DateUtil.formatDate.
		holder.tv_time.setText(DateUtil.formatDate(entity.dateline * 1000L));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_message;
		TextView tv_subject;
		TextView tv_time;
	}
}
