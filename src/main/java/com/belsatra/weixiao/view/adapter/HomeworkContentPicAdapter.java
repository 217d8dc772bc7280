/*
 * Shows a grid of thumbnails, one per PicEntity, each loaded from its url through Glide. A null
 * pic list counts as empty.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.PicEntity;

import java.util.ArrayList;

/**
 * 作业图片宫格（题目、答案、批改图片）：每格一张缩略图；getItem 返回该格的 PicEntity。
 */
public class HomeworkContentPicAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PicEntity> pics;

	public HomeworkContentPicAdapter(Context context, ArrayList<PicEntity> pics) {
		this.context = context;
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return pics == null ? 0 : pics.size();
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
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
			// Inflates against the parent without attaching, so the grid applies the item root's
			// layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homework_pic, parent, false);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Loads the url centre-cropped and shows the same default drawable while loading and when
		// loading fails.
		Glide.with(context).load(pics.get(position).url).centerCrop()
				.placeholder(R.drawable.img_school_news).error(R.drawable.img_school_news)
				.into(holder.iv_pic);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_pic;
	}
}
