/*
 * Feeds the teacher's tools grid from a list of module beans: each cell shows the module name, an
 * icon and a new-content badge. getView chooses between two bundled drawables and the bean's icon,
 * all loaded through Glide with the same error image. setNewUI asks RedDotController about the
 * only two module types that carry a badge. Data arrives only through setDataList, which redraws
 * the grid.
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
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ExploreNewModuleEntity;

import java.util.ArrayList;

/**
 * Teacher发现view Adapter
 */
public class ToolsTeacherGridViewAdapter extends BaseAdapter {

	private static final String TAG = "ClassMoudleViewPagerAda";

	private Context mContext;

	/**
	 * Cell width in pixels: the screen width minus ten density-scaled units, split four ways with
	 * integer division. Example: width 1080 and density 3.0 give 1050 / 4 = 262.
	 */
	private int width;
	private ArrayList<ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean> dataList;

	public void setDataList(ArrayList<ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	/**
	 * The list starts null, so the grid reports zero cells until setDataList is called.
	 */
	public ToolsTeacherGridViewAdapter(Context c) {
		mContext = c;
		width = (int) (ConfigDao.getInstance().getScreenWidth() - 10.0F * ConfigDao.getInstance().getDensity()) / 4;
	}

	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tools_teacher_gridview, parent, false);
			viewHolder.niv_explore = (ImageView) convertView.findViewById(R.id.niv_explore);
			viewHolder.tv_explore = (TextView) convertView.findViewById(R.id.tv_explore);
			viewHolder.tv_main_new_count = (TextView) convertView.findViewById(R.id.tv_main_new_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_explore.setText(dataList.get(position).name);

		// Every item's name is dereferenced here, so each needs a non-null name. The name check
		// runs before the type check, so an item matching both gets the wages icon.
		if (dataList.get(position).name.equals("我的工资")) {
			Glide.with(mContext)
					.load(R.drawable.icon_my_wages)
					.error(R.drawable.icon_xyq)
					.centerCrop()
					.into(viewHolder.niv_explore);
		} else if (dataList.get(position).type == MainConfig.KEY_SpaceListActivity) {
			Glide.with(mContext)
					.load(R.drawable.icon_evaluate)
					.error(R.drawable.icon_xyq)
					.centerCrop()
					.into(viewHolder.niv_explore);
		} else {
			Glide.with(mContext)
					.load(dataList.get(position).icon)
					.error(R.drawable.icon_xyq)
					.centerCrop()
					.into(viewHolder.niv_explore);
		}


		setNewUI(dataList.get(position), viewHolder.tv_main_new_count);
		return convertView;
	}

	public void setNewUI(ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean entity, TextView tv_new) {
		tv_new.setVisibility(View.INVISIBLE);
		// School files use the class id currently stored in ConfigDao, with the bean's id
		// converted by Long.valueOf, while class leave asks a query that takes no ids. Every other
		// type keeps the badge hidden from the reset above.
		if (entity.type == MainConfig.KEY_SCHOOL_FILE) {
			if (RedDotController.getInstance().classModuleHasNew(Long.valueOf(entity.id), ConfigDao.getInstance().get_Cid())) {
				tv_new.setVisibility(View.VISIBLE);
			} else {
				tv_new.setVisibility(View.INVISIBLE);
			}
		} else if (entity.type == MainConfig.KEY_CLASS_LEAVE) {
			if (RedDotController.getInstance().classesLeaveHasNew()) {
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
