/*
 * Binds each ForumsListEntity to an item_class_thread_list row showing avatar, name, time,
 * optional title, body and reply count. Several fields have fallbacks when empty. The drop flag
 * decides how many body lines show, and it is read on every bind. Neither setData nor setDrop
 * refreshes the list, so after either call the caller must call notifyDataSetChanged for visible
 * rows to change.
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
import com.belsatra.weixiao.model.jentity.ForumsListEntity;

import java.util.ArrayList;

/**
 * 班级通知 / 班级留言列表：发布人头像、名字、时间、标题、正文摘要和回复数。
 * drop 为 true（留言板）时正文完整展开，否则正文最多显示两行。
 */
public class ClassThreadListAdapter extends BaseAdapter {

	private static final int COLLAPSED_LINES = 2;
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<ForumsListEntity> list;
	/**
	 * Defaults to false, which collapses the body to COLLAPSED_LINES until setDrop(true) is
	 * called.
	 */
	private boolean drop = false;

	public ClassThreadListAdapter(ArrayList<ForumsListEntity> list, Context context) {
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller calls notifyDataSetChanged().
	 */
	public void setData(ArrayList<ForumsListEntity> list) {
		this.list = list;
	}

	/**
	 * Only stores the flag; rows already on screen keep their old line limit until the next bind.
	 */
	public void setDrop(boolean drop) {
		this.drop = drop;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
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
			convertView = mInflater.inflate(R.layout.item_class_thread_list, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_reply_count = (TextView) convertView.findViewById(R.id.tv_reply_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ForumsListEntity entity = list.get(position);
		AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
		// The name is used when it is non-empty, and username otherwise.
		String name = StringUtil.isEmpty(entity.name) ? entity.username : entity.name;
		holder.tv_name.setText(name);
		holder.tv_time.setText(DateUtil.formatDate(entity.dateline * 1000L));
		// An empty subject removes the title row entirely. The VISIBLE branch restores it for
		// recycled rows that had hidden it.
		if (StringUtil.isEmpty(entity.subject)) {
			holder.tv_title.setVisibility(View.GONE);
		} else {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText(entity.subject);
		}
		// message is preferred, with content as the fallback. If both are null, the row shows an
		// empty string instead of old text.
		String content = StringUtil.isEmpty(entity.message) ? entity.content : entity.message;
		holder.tv_content.setText(content == null ? "" : content);
		// The line limit is set on every bind, so a recycled row follows the current drop setting.
		holder.tv_content.setMaxLines(drop ? Integer.MAX_VALUE : COLLAPSED_LINES);
		// An empty reply count shows "0".
		holder.tv_reply_count.setText(StringUtil.isEmpty(entity.replynum) ? "0" : entity.replynum);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_time;
		TextView tv_title;
		TextView tv_content;
		TextView tv_reply_count;
	}
}
