/*
 * Shows album folders in a grid, each cell with a cover, the folder name and an image count, all
 * taken from the ImageBucket at that position. The cover is the first image's file loaded through
 * Glide. When that image is missing, a fixed drawable is used instead. A null bucket list counts
 * as empty.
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
import com.belsatra.weixiao.controller.utils.album.ImageBucket;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册文件夹宫格：封面（文件夹里第一张图片）、文件夹名称和图片张数。
 */
public class FolderAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ImageBucket> contentList;

	public FolderAdapter(Context context, ArrayList<ImageBucket> contentList) {
		this.mContext = context;
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		return contentList == null ? 0 : contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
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
			// Inflates against the parent without attaching, so the item root's layout params are
			// applied by the grid.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_folder, parent, false);
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.tv_folder_name = (TextView) convertView.findViewById(R.id.tv_folder_name);
			holder.tv_file_num = (TextView) convertView.findViewById(R.id.tv_file_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = contentList.get(position);
		holder.tv_folder_name.setText(bucket.bucketName);
		// A null imageList counts as 0 images, which also keeps the cover check below from
		// touching it.
		int count = bucket.imageList == null ? 0 : bucket.imageList.size();
		// The count is followed by 张, so 12 images read 12张.
		holder.tv_file_num.setText(count + "张");
		// The cover is loaded only when there is at least one image and the first has a path;
		// otherwise the default drawable is set directly so a recycled cell does not keep another
		// folder's cover.
		if (count > 0 && bucket.imageList.get(0).imagePath != null) {
			// Glide loads the local file centre-cropped and shows the same default drawable while
			// loading and when loading fails.
			Glide.with(mContext).load(new File(bucket.imageList.get(0).imagePath)).centerCrop()
					.placeholder(R.drawable.img_school_news).error(R.drawable.img_school_news)
					.into(holder.iv_cover);
		} else {
			holder.iv_cover.setImageResource(R.drawable.img_school_news);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_cover;
		TextView tv_folder_name;
		TextView tv_file_num;
	}
}
