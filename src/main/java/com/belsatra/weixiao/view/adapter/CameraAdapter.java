/*
 * Lists cameras and lets the user pick one at a time: tapping an enabled, unselected row marks it
 * selected, clears the other rows and reports the chosen entity through the callback set by
 * setCallback. For master users each row also has a settings icon that opens the camera management
 * screen.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.CameraEntity;
import com.belsatra.weixiao.view.activity.camera.ManagementCameraActivity;

import java.util.ArrayList;

public class CameraAdapter extends BaseAdapter {
	private ArrayList<CameraEntity> list;
	private Context context;
	private boolean isMaster;
	private SimpleCallback callback;

	public CameraAdapter(Context context, boolean isMaster) {
		super();
		this.context = context;
		this.isMaster = isMaster;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_camera, null);
			holder.initView(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final CameraEntity item = list.get(i);
		holder.tv_name.setText(item.title);
		holder.tv_time.setText(item.open_time);
		// INVISIBLE rather than GONE keeps the icon's space in the row for users who are not
		// master.
		holder.iv_setting.setVisibility(isMaster ? View.VISIBLE : View.INVISIBLE);
		// Disabled cameras are gray with no check mark even if selected is set; enabled ones are
		// blue with the check when selected and white otherwise.
		if (!item.enable()) {
			holder.iv_selected.setVisibility(View.GONE);
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.gray_4_666666));
		} else if (item.selected) {
			holder.iv_selected.setVisibility(View.VISIBLE);
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.blue_light));
		} else {
			holder.iv_selected.setVisibility(View.GONE);
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.white));
		}
		holder.iv_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ManagementCameraActivity.class);
				// The id is sent as a string and cid as it is, under the keys camera and cid.
				intent.putExtra("camera", item.id + "");
				intent.putExtra("cid", item.cid);
				context.startActivity(intent);
			}
		});
		holder.ll_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on disabled or already selected rows are ignored, so the callback fires
				// only when the selection changes.
				if (item.enable() && !item.selected) {
					selectItem(i);
				}
			}
		});
		return view;
	}

	/**
	 * Walks the whole list by position, e.g. for index 2 among four cameras, item 2 is set
	 * selected and reported, items 0, 1 and 3 are cleared, then one redraw follows; the callback
	 * runs before later items are cleared.
	 */
	private void selectItem(int index) {
		if (list == null) {
			return;
		}
		int idx = 0;
		for (CameraEntity e : list) {
			if (idx == index) {
				e.selected = true;
				if (callback != null) {
					callback.onCallback(e);
				}
			} else {
				e.selected = false;
			}
			idx++;
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list and redraws; a null list gives zero rows.
	 */
	public void setList(ArrayList<CameraEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		LinearLayout ll_bg;
		TextView tv_name;
		TextView tv_time;
		ImageView iv_selected;
		ImageView iv_setting;

		public void initView(View view) {
			ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
			iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
		}
	}

	public void setCallback(SimpleCallback callback) {
		this.callback = callback;
	}

}
