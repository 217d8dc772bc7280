/*
 * Shows mail entries with avatar, title, content, sender name and time. It greys out entries whose
 * id appears in the read list that ReadController returns for mid, and picks a reply badge from
 * president and the mail's type. The read list is fetched once in the constructor and refreshed in
 * place by loadReadIds. setData swaps the mails and the president flag without notifying, so
 * callers refresh the view afterwards.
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
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.MailEntity;
import com.belsatra.weixiao.model.jentity.ReadEntity;

import java.util.ArrayList;

public class MailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mLayoutInflater;
	private ArrayList<MailEntity> list;

	/**
	 * Filled from controller.getReadIds(mid) on construction; loadReadIds clears and refills this
	 * same list object rather than replacing it.
	 */
	private ArrayList<ReadEntity> readEntities;

	/**
	 * Chooses the badge rule in getView: 1 uses the no-reply rule, and any other value uses the
	 * new-reply rule.
	 */
	private int president;
	
	private long mid;

	private ReadController controller;

	public MailAdapter(Context context, ArrayList<MailEntity> list, long mid, ReadController controller, int president) {

		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.mid = mid;
		this.controller = controller;
		this.president = president;
		this.readEntities = controller.getReadIds(mid);
	}

	public void setData(ArrayList<MailEntity> list, int president) {
		this.list = list;
		this.president = president;
	}
	
	/**
	 * Re-reads the ids for the same mid; call it before notifyDataSetChanged so the rows recolour.
	 */
	public void loadReadIds() {
		readEntities.clear();
		readEntities.addAll(controller.getReadIds(mid));
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null && list.size() > 0) ? list.get(position) : 0;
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
			convertView = mLayoutInflater.inflate(R.layout.item_mail, null);
			holder.initView(convertView);
			convertView.setTag(holder);
		}
		// The tag is read on both paths, because a newly inflated view had its holder set just
		// above.
		holder = (ViewHolder) convertView.getTag();

		MailEntity data = list.get(position);

		AccountController.setAvatar(context, holder.iv_avatar, data.avatar);

		holder.tv_title.setText(data.title);

		// Read entries use the note colour for both texts. Unread ones restore the normal title
		// and secondary content colours, which a recycled row needs in order to undo an earlier
		// greyed state.
		if (isRead(data.id)) {// 已读
			int color = context.getResources().getColor(R.color.text_note_color);
			holder.tv_title.setTextColor(color);
			holder.tv_note.setTextColor(color);
		} else {
			// 正常显示颜色
			int color = context.getResources().getColor(R.color.text_common_color);
			int color1 = context.getResources().getColor(R.color.text_second_color);
			holder.tv_title.setTextColor(color);
			holder.tv_note.setTextColor(color1);
		}

		if (data.status == 1) {
			
			holder.iv_personal.setVisibility(View.VISIBLE);
		} else {
			
			holder.iv_personal.setVisibility(View.GONE);
		}

		// With president 1, types 0 and 3 show the no-reply badge; otherwise only type 1 shows the
		// new-reply badge. Every branch sets both badges, so a recycled row keeps no stale badge.
		if (president == 1) {

			if (data.type == 0 || data.type == 3) {

				holder.iv_no_reply.setVisibility(View.VISIBLE);
				holder.iv_new_reply.setVisibility(View.GONE);

			} else {
				holder.iv_no_reply.setVisibility(View.GONE);
				holder.iv_new_reply.setVisibility(View.GONE);
			}

		} else {

			if (data.type == 1) {
				holder.iv_no_reply.setVisibility(View.GONE);
				holder.iv_new_reply.setVisibility(View.VISIBLE);

			} else {
				holder.iv_no_reply.setVisibility(View.GONE);
				holder.iv_new_reply.setVisibility(View.GONE);
			}

		}

		holder.tv_note.setText(data.content);

		holder.tv_name_and_class.setText(data.name);
		// dateline is multiplied by 1000L, so the product is computed as a long before formatting.
		holder.tv_time.setText(DateUtil.formatTimeDateAndTime(data.dateline * 1000L));
		return convertView;
	}

	/**
	 * Linear scan of the read entries by id, where a null or empty list means unread. The cost
	 * grows with the number of read entries for every bound row.
	 */
	private boolean isRead(long data) {
		if (readEntities == null || readEntities.isEmpty()) {

			return false;
		} 

		for (ReadEntity entity : readEntities) {
			if (data == entity.id) {
				return true;
			}
		}

		return false;

	}

	private class ViewHolder {

		private ImageView iv_avatar;
		private TextView tv_title;
		private ImageView iv_personal;
		private ImageView iv_no_reply;
		private ImageView iv_new_reply;

		private TextView tv_note;
		private TextView tv_name_and_class;
		private TextView tv_time;

		private void initView(View v) {

			iv_avatar = (ImageView) v.findViewById(R.id.iv_avatar);
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			iv_personal = (ImageView) v.findViewById(R.id.iv_personal);
			iv_no_reply = (ImageView) v.findViewById(R.id.iv_no_reply);
			iv_new_reply = (ImageView) v.findViewById(R.id.iv_new_reply);
			tv_note = (TextView) v.findViewById(R.id.tv_note);
			tv_name_and_class = (TextView) v.findViewById(R.id.tv_name_and_class);
			tv_time = (TextView) v.findViewById(R.id.tv_time);
		}
	}
}
