/*
 * Binds a list of joinable classes to a list view, showing each class's tag name and picture.
 * setData swaps the list and redraws, and getCount is null-safe. Each inflated row gets one
 * ClazzViewHolder, kept in its tag, which looks up the name and image views in its constructor.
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
import com.belsatra.weixiao.model.jentity.JoinClassEntity;

import java.util.List;

public class ChooseClazzAdapter extends BaseAdapter {
	private static final String TAG = "ChooseClazzAdapter";
	
	private Context mContext;
	private List<JoinClassEntity> mData;
	
	public ChooseClazzAdapter(Context context, List<JoinClassEntity> data) {
		mContext = context;
		mData = data;
	}
	
	public void setData(List<JoinClassEntity> data) {
		mData = data;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String className = mData.get(position).tagname;

		ClazzViewHolder holder = null;
		if (convertView == null) {
			// Inflating with the parent and false keeps the row root's layout parameters while
			// leaving attachment to the list view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_clazz, parent, false);
			holder = new ClazzViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ClazzViewHolder) convertView.getTag();
		}

		holder.clazzName.setText(className);

		// If the picture fails to load, the icon drawable is shown instead. Either way the image
		// is cropped to fill the view.
		Glide.with(mContext).load(mData.get(position).pic).error(R.drawable.icon).centerCrop().into(holder.clazzImg);

		return convertView;
	}
	
	class ClazzViewHolder {
		ImageView clazzImg;
		TextView clazzName;
		
		public ClazzViewHolder(View convertView) {
			clazzName = (TextView) convertView.findViewById(R.id.clazz_name_tv);
			clazzImg = (ImageView) convertView.findViewById(R.id.clazz_img);
		}
	}
}
