/*
 * Feeds a list view of school modules. updateList swaps in a new list and triggers a redraw, and
 * getView binds each module through a ViewHolder reused from the row's tag. The red-dot rule lives
 * in hasNew and is shared by getView and eduSchoolTabHasNew. It reads the module's haveNew count,
 * RedDotController and, for the monitor module, a ConfigDao flag.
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
import com.belsatra.weixiao.model.jentity.ModuleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校首页模块列表：每行显示模块图标、名称、说明、角标数字和红点。
 */
public class MainConfigAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Never null: it starts empty and updateList replaces null with an empty list, so getCount and
	 * the loops need no check.
	 */
	private List<ModuleEntity> list = new ArrayList<ModuleEntity>();

	public MainConfigAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the shown modules (a null list shows none) and redraws the list.
	 */
	public void updateList(List<ModuleEntity> list) {
		this.list = list != null ? list : new ArrayList<ModuleEntity>();
		notifyDataSetChanged();
	}

	/**
	 * True when any module row shows its red dot; the bureau school tab reads it.
	 */
	public boolean eduSchoolTabHasNew() {
		// Applies hasNew to every module, including ones whose row shows a number badge instead of
		// the dot.
		for (ModuleEntity entity : list) {
			if (hasNew(entity)) {
				return true;
			}
		}
		return false;
	}

	private boolean hasNew(ModuleEntity entity) {
		// The monitor module also has its own ConfigDao flag; when that flag is set, the dot shows
		// whatever haveNew says.
		if (entity.type == MainConfig.KEY_MonitorListActivity && ConfigDao.getInstance().showMonitorNew()) {
			return true;
		}
		// Otherwise a positive haveNew or a RedDotController mark for this module's id turns the
		// dot on.
		return entity.haveNew > 0 || RedDotController.getInstance().schoolModuleHasNew(entity.id);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return position >= 0 && position < list.size() ? list.get(position) : null;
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
			// Row views are inflated only when no recycled view is given; after that the holder
			// comes back through the tag.
			convertView = mInflater.inflate(R.layout.item_main_config, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
			holder.tv_badge = (TextView) convertView.findViewById(R.id.tv_badge);
			holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
			holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ModuleEntity entity = list.get(position);
		holder.tv_name.setText(entity.name);
		holder.tv_note.setText(entity.note);
		// The note line collapses when the note is null or empty.
		holder.tv_note.setVisibility(entity.note == null || entity.note.length() == 0 ? View.GONE : View.VISIBLE);
		Glide.with(context).load(entity.icon).centerCrop().placeholder(R.drawable.icon_xygg).error(R.drawable.icon_xygg).into(holder.iv_icon);
		// 有数字角标时显示数字，否则按红点状态显示小红点
		if (entity.badge > 0) {
			// Counts above 99 are capped: 120 shows 99+, 7 shows 7. A zero or negative badge falls
			// to the red-dot branch.
			holder.tv_badge.setText(entity.badge > 99 ? "99+" : String.valueOf(entity.badge));
			holder.tv_badge.setVisibility(View.VISIBLE);
			holder.iv_new.setVisibility(View.GONE);
		} else {
			holder.tv_badge.setVisibility(View.GONE);
			holder.iv_new.setVisibility(hasNew(entity) ? View.VISIBLE : View.GONE);
		}
		// The divider is hidden on the last row only, position getCount() - 1.
		holder.iv_line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_note;
		TextView tv_badge;
		ImageView iv_new;
		ImageView iv_line;
	}
}
