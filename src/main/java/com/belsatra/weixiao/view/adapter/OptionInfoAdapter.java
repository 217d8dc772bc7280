/*
 * Lists AssignRangeBean entries by name and mirrors each bean's selected flag onto the tick
 * image's selected state. The adapter holds no selection of its own: the beans' flags are the only
 * source, so the tick changes only when a bean is changed and the list is redrawn.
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
import com.belsatra.weixiao.model.jentity.OptionInfoEntity;

import java.util.List;

/**
 * 出题范围选择：每行一个范围名称，选中的（selected）显示勾选标记；点击切换由调用方改 bean 后刷新。
 */
public class OptionInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<OptionInfoEntity.DataBean.AssignRangeBean> list;

	public OptionInfoAdapter(Context context, List<OptionInfoEntity.DataBean.AssignRangeBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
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
			convertView = mInflater.inflate(R.layout.item_option_info, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_tick = (ImageView) convertView.findViewById(R.id.iv_tick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OptionInfoEntity.DataBean.AssignRangeBean entity = list.get(position);
		holder.tv_name.setText(entity.getName());
		// Sets the view's selected state rather than its visibility, so the tick stays in the
		// layout and its look for each state comes from its resources. It is applied on every bind
		// so a recycled row does not carry over the previous row's state.
		holder.iv_tick.setSelected(entity.isSelected());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView iv_tick;
	}
}
