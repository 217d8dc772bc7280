/*
 * Shows event comments, one row per comment with author and message, from a list given at
 * construction or swapped in later with setData. A null list is shown as empty. Rows reuse
 * recycled views through a holder kept in the view tag.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.EventCommentEntity;

import java.util.ArrayList;

/**
 * 活动详情的评论列表：评论人姓名和评论内容。
 */
public class EventCommentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<EventCommentEntity> list;

	public EventCommentAdapter(ArrayList<EventCommentEntity> list, Context context) {
		// The list may be null here; getCount then reports zero rows.
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller calls notifyDataSetChanged().
	 */
	public void setData(ArrayList<EventCommentEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Null-safe count, so setData(null) followed by a refresh empties the list.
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
			convertView = mInflater.inflate(R.layout.item_event_comment, null);
			holder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads the author and message fields of the comment at this position.
		EventCommentEntity entity = list.get(position);
		holder.tv_author.setText(entity.author);
		holder.tv_message.setText(entity.message);
		return convertView;
	}

	class ViewHolder {
		TextView tv_author;
		TextView tv_message;
	}
}
