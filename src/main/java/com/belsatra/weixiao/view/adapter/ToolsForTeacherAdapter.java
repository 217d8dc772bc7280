/*
 * Backs a list of module groups. Each row holds a group title and a nested grid of that group's
 * modules. Each row view owns one grid adapter, created when the row is inflated and kept in its
 * ViewHolder. On every bind, that grid adapter receives a fresh list of the group's modules. Grid
 * clicks are routed to the callback set through setSimpleCallback.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ExploreNewModuleEntity;

import java.util.ArrayList;

/**
 * 教师工具页：每行一个模块分组，显示分组标题和该组模块的宫格。
 * 点击宫格中的模块时把该模块（ListBean）交给 setSimpleCallback 设置的回调。
 */
public class ToolsForTeacherAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<ExploreNewModuleEntity.MessageBean.ModulesBean> list;
	/**
	 * May stay null. Grid clicks are then ignored.
	 */
	private SimpleCallback mSimpleCallback;

	public ToolsForTeacherAdapter(ArrayList<ExploreNewModuleEntity.MessageBean.ModulesBean> list, Context context) {
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<ExploreNewModuleEntity.MessageBean.ModulesBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setSimpleCallback(SimpleCallback simpleCallback) {
		this.mSimpleCallback = simpleCallback;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = mInflater.inflate(R.layout.item_tools_for_teacher, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.gv_tools = (GridViewForList) convertView.findViewById(R.id.gv_tools);
			// Created once per row view, not once per bind. A recycled row reuses this adapter,
			// and only its data changes.
			holder.gridAdapter = new ToolsTeacherGridViewAdapter(context);
			holder.gv_tools.setAdapter(holder.gridAdapter);
			// The listener needs a final reference to this row's holder. It reads the grid adapter
			// at click time, so after recycling it reports items from whichever group the row now
			// shows.
			final ViewHolder finalHolder = holder;
			holder.gv_tools.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Checked at click time, so a callback set after the rows exist still receives
					// clicks.
					if (mSimpleCallback != null) {
						mSimpleCallback.onCallback(finalHolder.gridAdapter.getItem(position));
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExploreNewModuleEntity.MessageBean.ModulesBean bean = list.get(position);
		holder.tv_title.setText(bean.getTitle());
		// A new list is built on every bind, so the grid adapter never holds the bean's own list.
		// A null module list gives an empty grid instead of null.
		ArrayList<ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean> modules = new ArrayList<ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean>();
		if (bean.getList() != null) {
			modules.addAll(bean.getList());
		}
		holder.gridAdapter.setDataList(modules);
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		GridViewForList gv_tools;
		ToolsTeacherGridViewAdapter gridAdapter;
	}
}
