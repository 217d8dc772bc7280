/*
 * Binds a list of news headlines to rows that show the title, summary, time and school name, plus
 * an optional picture loaded with Glide. The view-count label and the top, jing and reply icons
 * are hidden on every row. The adapter also keeps a local copy of read entries that loadReadIds
 * fetches from the ReadController for the given mid, and isRead searches that copy by id.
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
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.NewsJEntity;
import com.belsatra.weixiao.model.jentity.ReadEntity;

import java.util.ArrayList;

public class HeadlineListAdapter extends BaseAdapter {

	/**
	 * Caches the row's views, so a recycled row skips the findViewById calls.
	 */
	class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
		TextView tv_view_num;
		ImageView iv_news_image;
		ImageView iv_top;
		ImageView iv_jing;
		ImageView iv_reply;
		TextView tv_school_name;
	}

	private LayoutInflater mInflater;
	private ArrayList<NewsJEntity> dataList;
	private Context context;
	private ReadController controller;
	/**
	 * Starts empty and is filled only by loadReadIds.
	 */
	private ArrayList<ReadEntity> readEntities = new ArrayList<ReadEntity>();
	/**
	 * The key passed to ReadController.getReadIds.
	 */
	private  long mid;

	public HeadlineListAdapter(ArrayList<NewsJEntity> list, Context context, long mid, ReadController controller) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.dataList = list;
		this.controller = controller;
		this.mid = mid;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so the caller must trigger the refresh.
	 */
	public void setDataList(ArrayList<NewsJEntity> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Clears before adding, so each call replaces the cached read entries instead of adding to
	 * them.
	 */
	public void loadReadIds() {
		readEntities.clear();
		readEntities.addAll(controller.getReadIds(mid));
	}

	@Override
	public int getCount() {
		// dataList must be non-null here; a null list passed to the constructor or setDataList
		// would fail.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return position >= dataList.size() ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_headline_list, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_view_num = (TextView) convertView.findViewById(R.id.tv_view_num);
			holder.iv_news_image = (ImageView) convertView.findViewById(R.id.iv_news_image);
			holder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
			holder.iv_jing = (ImageView) convertView.findViewById(R.id.iv_jing);
			holder.iv_reply = (ImageView) convertView.findViewById(R.id.iv_reply);
			holder.tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsJEntity news = dataList.get(position);
		holder.tv_title.setText(news.getTitle());
		holder.tv_content.setText(news.getSmessage());
		holder.tv_time.setText(news.getTime());
		
		// The view count is hidden for every row, whatever the data holds.
		holder.tv_view_num.setVisibility(View.GONE);

		// Both branches set visibility because rows are recycled; an empty pic hides the image,
		// and otherwise Glide center-crops it with img_school_news as both placeholder and error
		// image.
		if (StringUtil.isEmpty(news.getPic())) {
			holder.iv_news_image.setVisibility(View.GONE);
		} else {
			holder.iv_news_image.setVisibility(View.VISIBLE);
			String src = news.getPic();
			Glide.with(context).load(src).centerCrop().placeholder(R.drawable.img_school_news).error(R.drawable.img_school_news).into(holder.iv_news_image);
		}

		holder.iv_top.setVisibility(View.GONE);
		holder.iv_jing.setVisibility(View.GONE);
		holder.iv_reply.setVisibility(View.GONE);
		holder.tv_school_name.setText(news.schoolName);
		
		return convertView;
	}
	
	/**
	 * Linear scan that returns true on the first id match; for example, cached ids {5, 9} give
	 * true for 9 and false for 7, and an empty cache is always false.
	 */
	private boolean isRead(long id){
		if(readEntities == null || readEntities.isEmpty()){
			return false;
		}
		for(ReadEntity readEntity : readEntities){
			if(id == readEntity.id){
				return true;
			}
		}
		return false;
	}
	
}
