/*
 * Builds one row per label in a string array and decides each row's badge by matching the label
 * against fixed texts: the message entry gets a numeric count, while the credit and settings
 * entries get a red dot. No badge state is kept here. itemHasNew and newCount query the ConfigDao
 * and UserConfigDao singletons on every call, so getView and hasNew reflect the stored flags at
 * the moment they run. Rows already on screen keep their old badges until the list view rebinds
 * them, for example after notifyDataSetChanged.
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
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;

/**
 * “我”页面的功能列表：每行一个条目名称（R.array.me_fragment_list），
 * “我的消息”显示未读条数，“我的积分”和“系统设置”有新内容时显示红点。
 */
public class MeFragmentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The labels are both the row text and the key for badge lookups, so the same string decides
	 * what is shown and which flags are read.
	 */
	private String[] dataList;

	public MeFragmentAdapter(Context context, String[] dataList) {
		this.mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	/**
	 * True when any row shows a red dot or an unread count; the “我” tab shows its dot from it.
	 */
	public boolean hasNew() {
		if (dataList == null) {
			return false;
		}
		// Uses the same two checks as getView, so the tab dot agrees with the row badges; the loop
		// stops at the first label that has either a dot or a positive count.
		for (String type : dataList) {
			if (itemHasNew(type) || newCount(type) > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matching is on the exact label text, so a label that differs by even one character from
	 * these literals never gets a dot. The settings row lights up if any one of its four flags is
	 * set.
	 */
	private boolean itemHasNew(String type) {
		if ("我的积分".equals(type)) {
			return ConfigDao.getInstance().showCreditNew();
		} else if ("系统设置".equals(type)) {
			ConfigDao config = ConfigDao.getInstance();
			return config.isFeedbackNew() || config.hasNewVersion() || config.showContactUs() || config.showClearCacheNew();
		}
		return false;
	}

	/**
	 * Only the message row can carry a count; every other label gives 0, which getView treats as
	 * no badge.
	 */
	private int newCount(String type) {
		if ("我的消息".equals(type)) {
			return UserConfigDao.getInstance().getSystemMessageNewCount();
		}
		return 0;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.length;
	}

	@Override
	public Object getItem(int position) {
		return dataList[position];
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
			convertView = mInflater.inflate(R.layout.item_me_fragment, null);
			holder.txt_setting_name = (TextView) convertView.findViewById(R.id.txt_setting_name);
			holder.tv_new_count = (TextView) convertView.findViewById(R.id.tv_new_count);
			holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
			holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String type = dataList[position];
		holder.txt_setting_name.setText(type);
		int count = newCount(type);
		if (count > 0) {
			// The text is capped at two digits: a count of 42 shows "42", while 100 or more shows
			// "99+".
			holder.tv_new_count.setText(count > 99 ? "99+" : String.valueOf(count));
			holder.tv_new_count.setVisibility(View.VISIBLE);
		} else {
			// Hidden explicitly because a recycled row may still be showing the count of the label
			// it held before.
			holder.tv_new_count.setVisibility(View.GONE);
		}
		holder.iv_new.setVisibility(itemHasNew(type) ? View.VISIBLE : View.GONE);
		// The divider is hidden under the last row only; with 5 labels, positions 0 to 3 show it
		// and position 4 does not.
		holder.iv_line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView txt_setting_name;
		TextView tv_new_count;
		ImageView iv_new;
		ImageView iv_line;
	}
}
