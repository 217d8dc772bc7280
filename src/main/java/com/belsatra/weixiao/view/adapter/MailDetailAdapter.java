/*
 * Lists mail replies with name, formatted date and content, from a list given at construction or
 * replaced by setData, which refreshes itself. A null list counts as empty. When a click listener
 * was given, it is attached to each row's content text view, and that view's tag holds the reply.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.MailDetailEntity;

import java.util.ArrayList;

/**
 * 校长信箱来信的回复列表：回复人（别名）、回复时间和内容。
 * onClickListener 不为 null 时设在每行上，行的 tag 是该条回复。
 */
public class MailDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<MailDetailEntity.ReplyList> list;
	/**
	 * May be null, in which case no click handling is attached.
	 */
	private View.OnClickListener onClickListener;

	public MailDetailAdapter(Context context, ArrayList<MailDetailEntity.ReplyList> list, View.OnClickListener onClickListener) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.onClickListener = onClickListener;
	}

	public void setData(ArrayList<MailDetailEntity.ReplyList> list) {
		this.list = list;
		// Refreshes right away, so callers need no separate notifyDataSetChanged.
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
			convertView = mInflater.inflate(R.layout.item_mail_detail, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MailDetailEntity.ReplyList entity = list.get(position);
		holder.tv_name.setText(entity.name);
		// dateline is in seconds; multiplying by 1000L gives the milliseconds that formatDate
		// takes.
		holder.tv_time.setText(DateUtil.formatDate(entity.dateline * 1000L));
		holder.tv_content.setText(entity.content);
		// The row's own tag keeps the holder, so the reply goes on the content view's tag; one
		// shared listener then reads the reply for the tapped row from that view.
		if (onClickListener != null) {
			holder.tv_content.setTag(entity);
			holder.tv_content.setOnClickListener(onClickListener);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
	}
}
