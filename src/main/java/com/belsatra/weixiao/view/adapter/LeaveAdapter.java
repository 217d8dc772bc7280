/*
 * Shows a short menu of text entries for one of several request modules, picking an icon for each
 * entry and deciding whether a red "new" dot appears. setType selects the module: 1, 2 and 3 query
 * RedDotController.schoolCarAndRepairAndDocumentHasNew with 10012, 10013 or 10014, while any other
 * value, including the default 0, uses the leave labels and schoolLeaveHasNew. Entries are matched
 * by their exact display text, so the strings passed to the constructor must equal the ones
 * compared in getView. Bureau users never get a red dot.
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
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;

/**
 * Description: 请假模块首页的adapter
 */
public class LeaveAdapter extends BaseAdapter {
	private Context context;
	private String[] dataList;
	private LayoutInflater mInflater;
	
	/**
	 * getView reads this on every call, so it should be set before the list first draws.
	 */
	private int type = 0;

	public LeaveAdapter(String[] leave_list, Context context) {
		this.dataList = leave_list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the value; rows already shown keep their icons until they are bound again.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public int getCount() {
		// A null array and an empty array both give zero rows.
		return (dataList == null) || (dataList.length <= 0) ? 0
				: dataList.length;
	}

	@Override
	public Object getItem(int position) {
		// When there are no entries this returns the boxed Integer 0 instead of null.
		return ((dataList == null) || (dataList.length <= 0) ? 0
				: dataList[position]);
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
			convertView = mInflater.inflate(R.layout.item_leave, null);
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is both the label and the key for the branches below.
		String text = dataList[position];
		holder.tv_name.setText(text);
		
		// In each car, repair and document module the approval entry queries with first argument 1
		// and the user's own entry with 2; statistics entries always hide the dot. A label that
		// matches no branch keeps the icon and dot the recycled view already had.
		if (type == 1) {
			if ("车辆审批".equals(text)) {
				holder.iv_icon.setBackgroundResource(R.drawable.icon_leave_approval);
				if (RedDotController.getInstance().schoolCarAndRepairAndDocumentHasNew(1, 10012) && !RegisterController.getInstance().isBureau()) {
					holder.iv_red.setVisibility(View.VISIBLE);
				} else {
					holder.iv_red.setVisibility(View.GONE);
				}
			} else if ("我的车辆申请".equals(text)) {
				holder.iv_icon.setBackgroundResource(R.drawable.icon_leave_mine);
				if (RedDotController.getInstance().schoolCarAndRepairAndDocumentHasNew(2, 10012) && !RegisterController.getInstance().isBureau()) {
					holder.iv_red.setVisibility(View.VISIBLE);
				} else {
					holder.iv_red.setVisibility(View.GONE);
				}
			} else if ("车辆申请统计".equals(text)) {
				holder.iv_icon.setBackgroundResource(R.drawable.icon_leave_statistics);
				holder.iv_red.setVisibility(View.GONE);
			}
		} else if (type == 2) {
			if ("报修受理".equals(text)) {
				holder.iv_icon.setBackgroundResource(R.drawable.icon_leave_approval);
				if (RedDotController.getInstance().schoolCarAndRepairAndDocumentHasNew(1, 10013) && !RegisterController.getInstance().isBureau()) {
					holder.iv_red.setVisibility(View.VISIBLE);
				} else {
					holder.iv_red.setVisibility(View.GONE);
				}
			} else if ("我的报修".equals(text)) {
				holder.iv_icon.setBackgroundResource(R.drawable.icon_leave_mine);
				if (RedDotController.getInstance().schoolCarAndRepairAndDocumentHasNew(2, 10013) && !RegisterController.getInstance().isBureau()) {
					holder.iv_red.setVisibility(View.VISIBLE);
				} else {
					holder.iv_red.setVisibility(View.GONE);
				}
			} else if ("报修统计".equals(text)) {
				holder.iv_icon.setBackgroundResource(R.drawable.icon_leave_statistics);
				holder.iv_red.setVisibility(View.GONE);
			}
		} else if (type == 3) {
			// The document module has no statistics entry.
			if ("文件审批".equals(text)) {
				holder.iv_icon.setBackgroundResource(R.drawable.icon_leave_approval);
				if (RedDotController.getInstance().schoolCarAndRepairAndDocumentHasNew(1, 10014) && !RegisterController.getInstance().isBureau()) {
					holder.iv_red.setVisibility(View.VISIBLE);
				} else {
					holder.iv_red.setVisibility(View.GONE);
				}
			} else if ("我的文件".equals(text)) {
				holder.iv_icon.setBackgroundResource(R.drawable.icon_leave_mine);
				if (RedDotController.getInstance().schoolCarAndRepairAndDocumentHasNew(2, 10014) && !RegisterController.getInstance().isBureau()) {
					holder.iv_red.setVisibility(View.VISIBLE);
				} else {
					holder.iv_red.setVisibility(View.GONE);
				}
			}
		} else {
			// The leave module uses schoolLeaveHasNew with 10010 for the approval entry and 10009
			// for the user's own requests.
			if ("请假审批".equals(text)) {
				holder.iv_icon.setBackgroundResource(R.drawable.icon_leave_approval);
				if (RedDotController.getInstance().schoolLeaveHasNew(10010L) && !RegisterController.getInstance().isBureau()) {
					holder.iv_red.setVisibility(View.VISIBLE);
				} else {
					holder.iv_red.setVisibility(View.GONE);
				}
			} else if ("我的请假".equals(text)) {
				holder.iv_icon.setBackgroundResource(R.drawable.icon_leave_mine);
				if (RedDotController.getInstance().schoolLeaveHasNew(10009L) && !RegisterController.getInstance().isBureau()) {
					holder.iv_red.setVisibility(View.VISIBLE);
				} else {
					holder.iv_red.setVisibility(View.GONE);
				}
			} else if ("请假统计".equals(text)) {
				holder.iv_icon.setBackgroundResource(R.drawable.icon_leave_statistics);
				holder.iv_red.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * initView looks up the three views once per inflated row.
	 */
	public class ViewHolder {
		private ImageView iv_red;
		private ImageView iv_icon;
		private TextView tv_name;

		private void initView(View convertView) {
			this.iv_red = (ImageView) convertView.findViewById(R.id.iv_red);
			this.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			this.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		}
	}
}
