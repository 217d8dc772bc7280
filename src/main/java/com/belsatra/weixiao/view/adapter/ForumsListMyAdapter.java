/*
 * Binds a list of forum posts to rows of item_forums_list_my, one ForumsListEntity per row, and
 * reuses inflated rows through a ViewHolder kept in each row's tag. Each row shows the subject,
 * the formatted time, an optional author name, the view and reply counts, pin and digest badges,
 * and the author's avatar. Tapping the avatar opens UserProfileActivity for that uid. The list
 * reference comes from the caller and is swapped by setData.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ForumsListEntity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;

import java.util.ArrayList;

public class ForumsListMyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<ForumsListEntity> dataList;
	private Context context;
	/**
	 * Chosen once at construction; false hides the author name on every row.
	 */
	private boolean needName = false;

	public ForumsListMyAdapter(ArrayList<ForumsListEntity> list, Context context, boolean needName) {
		this.mInflater = LayoutInflater.from(context);
		this.dataList = list;
		this.needName = needName;
		this.context = context;
	}

	/**
	 * Only replaces the reference; rows change when the adapter is next notified, for example
	 * through notifyDataSetChanged.
	 */
	public void setData(ArrayList<ForumsListEntity> list) {
		this.dataList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows appear before data is set.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end yield null instead of throwing.
		return position >= dataList.size() ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once. Recycled rows reuse the holder
		// from the tag, so every view below must be set on every call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_forums_list_my, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_liu_lan_count = (TextView) convertView.findViewById(R.id.tv_liu_lan_count);
			holder.tv_ping_lun_count = (TextView) convertView.findViewById(R.id.tv_ping_lun_count);
			holder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
			holder.iv_jing = (ImageView) convertView.findViewById(R.id.iv_jing);
			holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			holder.ll_bg_all = (LinearLayout) convertView.findViewById(R.id.ll_bg_all);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ForumsListEntity entity = dataList.get(position);

		holder.tv_title.setText(entity.subject);
		// dateline holds seconds, and multiplying by 1000L gives milliseconds in long arithmetic,
		// e.g. 90 becomes 90000.
		holder.tv_time.setText(DateUtil.formatDate(entity.dateline * 1000L));
		String uName = entity.name;
		// Falls back to username when name is empty.
		if (StringUtil.isEmpty(uName)) {
			uName = entity.username;
		}
		holder.tv_name.setText(uName);
		holder.tv_liu_lan_count.setText(entity.viewnum);
		holder.tv_ping_lun_count.setText(entity.replynum);
		holder.tv_name.setVisibility(View.VISIBLE);
		// The final visibility comes from needName alone.
		if (needName) {
			holder.tv_name.setVisibility(View.VISIBLE);
		} else {
			holder.tv_name.setVisibility(View.GONE);
		}
		// The pin badge shows for any non-empty value other than "0": "1" shows it, while "" or
		// "0" hides it. The digest badge below follows the same rule.
		if (!StringUtil.isEmpty(entity.stick) && !"0".equals(entity.stick)) {
			holder.iv_top.setVisibility(View.VISIBLE);
		} else {
			holder.iv_top.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(entity.digest) && !"0".equals(entity.digest)) {
			holder.iv_jing.setVisibility(View.VISIBLE);
		} else {
			holder.iv_jing.setVisibility(View.GONE);
		}
		final long uid =  entity.uid;
		AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
		// Only a positive uid makes the avatar open the profile. The uid is captured as final for
		// the listener and passed under the key extra_uid_prifile.
		if (uid > 0) {
			holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, UserProfileActivity.class);
					intent.putExtra("extra_uid_prifile", uid);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_liu_lan_count;
		TextView tv_ping_lun_count;
		ImageView iv_top;
		ImageView iv_jing;
		LinearLayout ll_bg;
		LinearLayout ll_bg_all;
	}

}
