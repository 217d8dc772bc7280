package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.jentity.ExamineRelatedPersonEntity;

import java.util.ArrayList;

/**
 * 班级考核的相关人：头像和姓名，与知会人列表同样的行。
 */
public class ExamineRelatedPersonAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<ExamineRelatedPersonEntity.MessageBean> list;

	public ExamineRelatedPersonAdapter(Context context, ArrayList<ExamineRelatedPersonEntity.MessageBean> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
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
			convertView = mInflater.inflate(R.layout.item_inform_the_people, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExamineRelatedPersonEntity.MessageBean entity = list.get(position);
		AccountController.setAvatar(context, holder.iv_avatar, entity.getAvatar());
		holder.tv_name.setText(entity.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
	}
}
