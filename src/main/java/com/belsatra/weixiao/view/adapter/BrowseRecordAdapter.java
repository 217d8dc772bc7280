/*
 * Binds each BrowseRecordEntity to one item_browse_record row, and reuses recycled rows through a
 * ViewHolder kept in the view's tag. The list is held by reference, so the caller either passes a
 * new list to setData or edits the held one, then refreshes the adapter.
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
import com.belsatra.weixiao.model.jentity.BrowseRecordEntity;

import java.util.ArrayList;

/**
 * 浏览记录：浏览人的头像、姓名和浏览时间（未浏览的人没有时间）。
 */
public class BrowseRecordAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<BrowseRecordEntity> list;

	public BrowseRecordAdapter(ArrayList<BrowseRecordEntity> list, Context context) {
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller calls notifyDataSetChanged().
	 */
	public void setData(ArrayList<BrowseRecordEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is asked for before data arrives.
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
		// Only a fresh row is inflated and has its views looked up. A recycled row reuses the
		// holder saved in its tag, so every field below must be set on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_browse_record, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BrowseRecordEntity entity = list.get(position);
		AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
		holder.tv_name.setText(entity.name);
		// A dateline of zero or less hides the time. The GONE branch is needed because a recycled
		// row may still show the time of the record it showed before.
		if (entity.dateline > 0) {
			// dateline is multiplied by 1000 as a long, so it is read as seconds: 90 becomes
			// 90000.
			holder.tv_time.setText(DateUtil.formatDate(entity.dateline * 1000L));
			holder.tv_time.setVisibility(View.VISIBLE);
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_time;
	}
}
