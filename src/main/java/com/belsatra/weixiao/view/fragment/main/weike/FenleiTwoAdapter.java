package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.fragment.main.weike.bean.NewLevelDetailBean;

import java.util.List;

/**
 * 微课课程列表的第二个筛选条（状态）：每项一个状态名称，setDefSelect 标出当前选中的一项。
 */
public class FenleiTwoAdapter extends BaseAdapter {

	private Context context;
	private List<NewLevelDetailBean.MessageBean.StateBean> datas;
	private int defSelect = 0;

	public FenleiTwoAdapter(Context context, List<NewLevelDetailBean.MessageBean.StateBean> datas) {
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Marks the item at this position as the selected filter and redraws.
	 */
	public void setDefSelect(int position) {
		this.defSelect = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_weike_filter, parent, false);
			holder.tv_filter = (TextView) convertView.findViewById(R.id.tv_filter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_filter.setText(datas.get(position).getName());
		holder.tv_filter.setSelected(position == defSelect);
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_filter;
	}
}
