/*
 * Feeds a grid of class tool modules: each cell shows the module's icon, loaded through Glide, its
 * name, and a new-content badge whose state comes from RedDotController for the class id given at
 * construction. setData replaces the module list and redraws. hasNew answers for the class as a
 * whole, telling the controller whether a growth-space module is among the modules.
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
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ModuleEntity;

import java.util.List;

public class ToolsModuleGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private SimpleCallback mSimpleCallback;
	private static final String TAG = "ClassMoudleViewPagerAda";
	private List<ModuleEntity> entitys = null;
	private int mChildCount = 0;
	/**
	 * Class id used for every red-dot query this adapter makes; it is fixed for the adapter's
	 * lifetime.
	 */
	private long cid;

	public ToolsModuleGridViewAdapter(Context context, long cid) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.cid = cid;
	}

	public void setData(List<ModuleEntity> entity) {
		this.entitys = entity;
		notifyDataSetChanged();
	}

	/**
	 * A null or empty list returns false without asking the controller. Otherwise the loop only
	 * sets a flag, so one or several KEY_GrowthSpaceActivity entries give the same answer.
	 */
	public boolean hasNew() {
		boolean classHasNew = false;
		if (entitys != null && entitys.size() != 0) {
			boolean hasSpace = false;
			for (ModuleEntity itemEntity : entitys) {
				if (itemEntity.type == MainConfig.KEY_GrowthSpaceActivity) {
					hasSpace = true;
				}
			}
			classHasNew = RedDotController.getInstance().classHasNew(cid, hasSpace);
		}
		return classHasNew;
	}

	@Override
	public void notifyDataSetChanged() {
		// Records the current row count before the base class tells observers to redraw.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entitys == null ? 0 : entitys.size();
	}

	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated against the grid with attachToRoot false, so the cell gets layout params
			// from the grid without being added to it here.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tools_parents_gridview, parent, false);
			viewHolder.niv_explore = (ImageView) convertView.findViewById(R.id.niv_explore);
			viewHolder.tv_explore = (TextView) convertView.findViewById(R.id.tv_explore);
			viewHolder.tv_main_new_count = (TextView) convertView.findViewById(R.id.tv_main_new_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Glide.with(context)
				.load(entitys.get(position).icon)
				.centerCrop()
				.into(viewHolder.niv_explore);

		viewHolder.tv_explore.setText(entitys.get(position).name);
		setNewUI(entitys.get(position), viewHolder.tv_main_new_count);
		return convertView;
	}

	public void setNewUI(ModuleEntity entity, TextView tv_new) {
		// The badge starts hidden on every bind so a recycled cell never keeps a previous module's
		// badge; only five module types can show it, each checked by module id together with the
		// class id.
		tv_new.setVisibility(View.INVISIBLE);
		if (entity.type == MainConfig.KEY_HomeWorkActivity || entity.type == MainConfig.KEY_ClassThreadActivity || entity.type == MainConfig.KEY_ClassCircleActivity || entity.type == MainConfig.KEY_CLASS_FILE || entity.type == MainConfig.KEY_CLASS_LEAVE) {
			if (RedDotController.getInstance().classModuleHasNew(entity.id, cid)) {
				tv_new.setVisibility(View.VISIBLE);
			} else {
				tv_new.setVisibility(View.INVISIBLE);
			}
		}
	}

	private class ViewHolder {
		public ImageView niv_explore;
		public TextView tv_explore;
		public TextView tv_main_new_count;
	}

}
