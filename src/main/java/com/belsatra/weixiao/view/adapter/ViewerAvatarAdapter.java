/*
 * Shows avatar images from a list of browse records, capped at eight. Both constructors end with a
 * non-null list, replacing null with an empty one, so getView can index it directly. Each row
 * shows only the avatar, with the count text hidden. Loading the image is left to
 * AccountController.setAvatar.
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
import com.belsatra.weixiao.model.jentity.BrowseRecordEntity;
import com.belsatra.weixiao.model.jentity.BrowseRecordListEntity;

import java.util.ArrayList;

public class ViewerAvatarAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	ArrayList<BrowseRecordEntity> list ;
	private Context context;

	/**
	 * 初始化一个新实例 ViewerAvatarAdapter.
	 * 
	 * @param browseRecordList
	 */
	public ViewerAvatarAdapter(Context context, BrowseRecordListEntity browseRecordList) {
		this.mInflater = LayoutInflater.from(context);
		// browseRecordList itself must not be null; only its list field may be null.
		this.list = browseRecordList.list;
		this.context = context;
		if (list == null) {
			list = new ArrayList<BrowseRecordEntity>();
		}
	}

	/**
	 * 初始化一个新实例 ViewerAvatarAdapter.
	 *
	 * @param list
	 */
	public ViewerAvatarAdapter(Context context, ArrayList<BrowseRecordEntity> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		if (list == null) {
			this.list = new ArrayList<BrowseRecordEntity>();
		}
	}

	@Override
	public int getCount() {
		if (list == null)
			return 0;
		// Caps the row count at eight, e.g. 12 records show the first 8, while 5 records show all
		// 5.
		int size = list.size();
		if (size > 8) {
			size = 8;
		}

		return size;
	}

	@Override
	public Object getItem(int index) {
		// No range check; positions from the list view stay below getCount, which never exceeds
		// list.size().
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_forum_viewer_avatar, null);
			viewHolder.initView(view);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Both visibilities are set on every bind so a recycled view always shows the avatar and
		// hides the count text.
		viewHolder.iv_avatar.setVisibility(View.VISIBLE);
		viewHolder.tv_count.setVisibility(View.GONE);
		AccountController.setAvatar(context,viewHolder.iv_avatar,list.get(index).avatar);
		return view;
	}

	static final class ViewHolder {
		ImageView iv_avatar;
		TextView tv_count;

		private void initView(View v) {
			iv_avatar = (ImageView) v.findViewById(R.id.iv_avatar);
			tv_count = (TextView) v.findViewById(R.id.tv_count);
		}
	}
}
