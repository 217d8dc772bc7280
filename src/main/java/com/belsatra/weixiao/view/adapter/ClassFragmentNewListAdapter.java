/*
 * Feeds a ListView with class news previews, one row per ClassPreviewNewListEntity, using the
 * item_school_fragment_list layout cached in a ViewHolder. Until setData supplies a list, the
 * adapter stays in a placeholder state. Before data arrives, and whenever the list is null or
 * empty, getCount reports one row so that getView can show either nothing or the empty-data tip.
 * Once entries exist, getView fills in the name, title, content, an optional job label, a time
 * string, the avatar and the first picture.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ClassPreviewNewListEntity;

import java.util.ArrayList;

public class ClassFragmentNewListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Starts empty so that getCount and getView work before setData has been called.
	 */
	private ArrayList<ClassPreviewNewListEntity> list = new ArrayList<>();
	/**
	 * True until setData runs; while true, the single placeholder row hides both the empty-data
	 * tip and the news body.
	 */
	private boolean isFirstLoad;

	public ClassFragmentNewListAdapter(Context context, boolean isFirstLoad) {
		this.isFirstLoad = isFirstLoad;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list reference rather than a copy, and leaves the first-load state for
	 * good, so a later null or empty list shows the tip instead of a blank row.
	 */
	public void setData(ArrayList<ClassPreviewNewListEntity> list) {
		this.isFirstLoad = false;
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns one placeholder row when there is nothing to show, so getView still runs and can
		// show the tip; getItem returns null for that row.
		if (list == null || list.size() == 0) {
			return 1;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		if (list == null || list.size() == 0) {
			return null;
		}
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
			convertView = mInflater.inflate(R.layout.item_school_fragment_list, null);
			holder.initUI(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every branch sets both containers' visibility because a recycled row keeps whatever
		// state the previous position left on it.
		if (isFirstLoad) {
			holder.rl_null_data_tip.setVisibility(View.GONE);
			holder.ll_news_bg.setVisibility(View.GONE);
		} else if (list == null || list.size() == 0) {
			holder.rl_null_data_tip.setVisibility(View.VISIBLE);
			holder.ll_news_bg.setVisibility(View.GONE);
		} else {//list size != 0
			holder.rl_null_data_tip.setVisibility(View.GONE);
			holder.ll_news_bg.setVisibility(View.VISIBLE);
			ClassPreviewNewListEntity newsEntity = list.get(position);
			holder.tv_user_name.setText(newsEntity.name);
			holder.tv_news_content.setText(newsEntity.content);
			holder.tv_news_title.setText(newsEntity.subject);
			holder.tv_job.setVisibility(View.GONE);

			// dateline is multiplied by 1000 as seconds converted to milliseconds; the 1000L
			// literal makes the product a long.
			int day = DateUtil.timeToNowDay(newsEntity.dateline * 1000L);
			// When timeToNowDay yields 0, only hour and minute are shown; any other day count uses
			// the school-news format.
			if(day == 0) {
				holder.tv_news_update_time.setText(DateUtil.formatTimeCheckInHourAndMinute(newsEntity.dateline * 1000L));
			} else {
				holder.tv_news_update_time.setText(DateUtil.formatTimeSchoolNews(newsEntity.dateline * 1000L));
			}

			if (!StringUtil.isEmpty(newsEntity.job)) {
				holder.tv_job.setVisibility(View.VISIBLE);
				holder.tv_job.setText(newsEntity.job);
			} else {
				holder.tv_job.setVisibility(View.GONE);
			}

			AccountController.setAvatar(context, holder.niv_news_user_photo, newsEntity.avatar);
			// Only the first picture is loaded; with no pictures the view is hidden so a recycled
			// row does not keep showing an earlier picture.
			if (newsEntity.pics != null && newsEntity.pics.size() != 0) {
				holder.niv_news_pic.setVisibility(View.VISIBLE);

				Glide.with(context)
						.load(newsEntity.pics.get(0))
						.centerCrop()
						.into(holder.niv_news_pic);
			} else {
				holder.niv_news_pic.setVisibility(View.GONE);
			}
		}
			return convertView;
		}

	/**
	 * Holds one row's view lookups so that findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		RelativeLayout rl_null_data_tip;
		LinearLayout ll_news_bg;
		ImageView niv_news_user_photo;
		ImageView niv_news_pic;
		TextView tv_user_name;
		TextView tv_news_update_time;
		TextView tv_news_content;
		TextView tv_news_title;
		TextView tv_job;

		public void initUI(View view) {
			rl_null_data_tip = (RelativeLayout) view.findViewById(R.id.rl_null_data_tip);
			ll_news_bg = (LinearLayout) view.findViewById(R.id.ll_news_bg);
			niv_news_user_photo = (ImageView) view.findViewById(R.id.niv_news_user_photo);
			niv_news_pic = (ImageView) view.findViewById(R.id.niv_news_pic);

			tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
			tv_news_update_time = (TextView) view.findViewById(R.id.tv_news_update_time);
			tv_news_content = (TextView) view.findViewById(R.id.tv_news_content);
			tv_news_title = (TextView) view.findViewById(R.id.tv_news_title);
			tv_job = (TextView)view.findViewById(R.id.tv_job);
		}
	}
}
