/*
 * Backs the album search results list. Each row shows an album cover loaded by Glide, the album
 * title and its photo count with the 张 suffix. The list starts null, so no rows show until
 * setDataList supplies results.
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
import com.belsatra.weixiao.model.jentity.SchoolAlbumsListEntity;

import java.util.ArrayList;

/**
 * 相册搜索结果：相册封面、名称和照片张数。
 */
public class SearchAlbumAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Stays null until the first setDataList call. getCount reads null as zero rows, so getItem
	 * and getView are not reached then.
	 */
	private ArrayList<SchoolAlbumsListEntity> list;

	public SearchAlbumAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Shows these results (null clears the list) and redraws.
	 */
	public void setDataList(ArrayList<SchoolAlbumsListEntity> list) {
		this.list = list;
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
			convertView = mInflater.inflate(R.layout.item_search_album, null);
			holder.iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SchoolAlbumsListEntity entity = list.get(position);
		holder.tv_title.setText(entity.title);
		// String concatenation turns the count into text, for example 12 becomes "12张". Passing a
		// bare int to setText would be read as a resource id.
		holder.tv_count.setText(entity.count + "张");
		// Glide is called on every bind, including for recycled rows, so the new request replaces
		// a load still pending on that ImageView. One drawable serves both while the image loads
		// and when the load fails.
		Glide.with(context).load(entity.thumb).centerCrop().placeholder(R.drawable.img_school_news)
				.error(R.drawable.img_school_news).into(holder.iv_thumb);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_thumb;
		TextView tv_title;
		TextView tv_count;
	}
}
