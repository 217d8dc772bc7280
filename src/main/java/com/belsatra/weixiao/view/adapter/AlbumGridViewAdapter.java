/*
 * Grid adapter showing local image files, each with a ToggleButton laid over it to take clicks and
 * a check-mark view shown for selected images. Selection is read from selectedDataList on every
 * bind. Clicks go to OnItemClickListener with the cell's position, toggle state and check-mark
 * view, so the listener decides and records whether the image is selected.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.album.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册图片宫格：每格显示一张本地图片，上面覆盖一个 ToggleButton 接收点击，
 * 已选中的图片显示勾选标记 chk。点击交给 OnItemClickListener，由它决定是否选中。
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ImageItem> dataList;
	/**
	 * Only read, using contains on each bind; this adapter never changes it, and null means
	 * nothing is shown as selected.
	 */
	private ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		/**
		 * isChecked is the toggle's state after the click; chk is that cell's check-mark view, for
		 * the listener to show or hide.
		 */
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chk);
	}

	public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		this.mContext = c;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		// A null data list shows an empty grid instead of failing.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_grid_view, parent, false);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			viewHolder.choosetoggle = (Button) convertView.findViewById(R.id.choosedbt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = dataList.get(position);
		// Glide loads from the file path; a missing path or a failed load both show the same
		// default drawable.
		if (item.imagePath != null) {
			Glide.with(mContext).load(new File(item.imagePath)).centerCrop()
					.placeholder(R.drawable.img_school_news).error(R.drawable.img_school_news)
					.into(viewHolder.imageView);
		} else {
			viewHolder.imageView.setImageResource(R.drawable.img_school_news);
		}
		// Recomputed on every bind so a recycled cell does not keep the previous image's checked
		// state or check mark.
		boolean selected = selectedDataList != null && selectedDataList.contains(item);
		// Stores the position on the toggle for code that reads it back from the view.
		viewHolder.toggleButton.setTag(position);
		viewHolder.toggleButton.setChecked(selected);
		viewHolder.choosetoggle.setVisibility(selected ? View.VISIBLE : View.GONE);
		// A fresh listener per bind captures this position and holder, so a recycled cell reports
		// its current image.
		viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton toggleButton = (ToggleButton) v;
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), viewHolder.choosetoggle);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		Button choosetoggle;
	}
}
