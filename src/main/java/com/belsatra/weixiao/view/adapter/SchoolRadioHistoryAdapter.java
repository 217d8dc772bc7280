/*
 * Renders one row per SchoolRadioEntity with cover, title, broadcaster, date, listen count and
 * comment count, using Glide for the cover. setDataList swaps the list without any refresh, so the
 * list view shows the new data only after notifyDataSetChanged. Row views are reused through a
 * ViewHolder kept in each view's tag.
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
import com.belsatra.weixiao.model.jentity.SchoolRadioEntity;

import java.util.ArrayList;

/**
 * 校园广播往期列表：封面、标题、播音员、日期、收听数和评论数。
 */
public class SchoolRadioHistoryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<SchoolRadioEntity> list;

	public SchoolRadioHistoryAdapter(ArrayList<SchoolRadioEntity> list, Context context) {
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller calls notifyDataSetChanged().
	 */
	public void setDataList(ArrayList<SchoolRadioEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, which keeps getView from being asked for rows.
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
			convertView = mInflater.inflate(R.layout.item_school_radio_history, null);
			holder.iv_background = (ImageView) convertView.findViewById(R.id.iv_background);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_broadcaster = (TextView) convertView.findViewById(R.id.tv_broadcaster);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_view_num = (TextView) convertView.findViewById(R.id.tv_view_num);
			holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SchoolRadioEntity entity = list.get(position);
		holder.tv_title.setText(entity.title);
		holder.tv_broadcaster.setText(entity.broadcaster);
		// dateline is in seconds and the multiplication turns it into milliseconds for DateUtil,
		// so 1600000000 becomes 1600000000000.
		holder.tv_time.setText(DateUtil.formatTimeDate(entity.dateline * 1000L));
		// The counts are turned into strings first, because TextView.setText with an int looks up
		// a string resource by that id instead of showing the number.
		holder.tv_view_num.setText(String.valueOf(entity.viewnum));
		holder.tv_comment_num.setText(String.valueOf(entity.commentnum));
		// The default drawable appears while loading and when the load fails, replacing any cover
		// left in a recycled row.
		Glide.with(context).load(entity.background).centerCrop().placeholder(R.drawable.img_school_news)
				.error(R.drawable.img_school_news).into(holder.iv_background);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_background;
		TextView tv_title;
		TextView tv_broadcaster;
		TextView tv_time;
		TextView tv_view_num;
		TextView tv_comment_num;
	}
}
