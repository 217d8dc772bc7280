package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.fragment.main.weike.bean.CompanyDetailBean;

import java.util.List;

/**
 * 机构详情页“全部课程”横向列表：每项一个课程分类名称。
 */
public class HorListLessonAllAdapter extends BaseAdapter {

	private Context context;
	private List<CompanyDetailBean.MessageBean.ClassesBean> datas;

	public HorListLessonAllAdapter(Context context, List<CompanyDetailBean.MessageBean.ClassesBean> datas) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hor_list_lesson_all, parent, false);
			holder.tv_lesson_name = (TextView) convertView.findViewById(R.id.tv_lesson_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_lesson_name.setText(datas.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_lesson_name;
	}
}
