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
 * 微课某一分类下的课程列表：每行一个课程名称，点开播放该课程视频。
 */
public class LevelDetailAdapter extends BaseAdapter {

	private Context context;
	private List<NewLevelDetailBean.MessageBean.ContentBean> datas;

	public LevelDetailAdapter(Context context, List<NewLevelDetailBean.MessageBean.ContentBean> datas) {
		this.context = context;
		this.datas = datas;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_level_detail, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(datas.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name;
	}
}
