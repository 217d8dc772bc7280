/*
 * Lists each OverturnSubjectEntity with grade and subject name, and routes every delete button to
 * one shared listener. The listener tells rows apart only by the Long id stored in the clicked
 * button's tag.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.OverturnSubjectEntity;

import java.util.ArrayList;

/**
 * 本校已开设的翻转课堂科目：年级和科目名称，每行一个删除按钮。
 * 删除按钮的 tag 是该科目记录的 id（Long），点击交给 setOnClickListener 设置的监听。
 */
public class OverturnSubjectAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<OverturnSubjectEntity> list;
	/**
	 * One listener serves all rows. It reaches only buttons bound after setOnClickListener, so it
	 * should be set before the list is shown.
	 */
	private View.OnClickListener onClickListener;

	public OverturnSubjectAdapter(ArrayList<OverturnSubjectEntity> list, Context context) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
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
			convertView = mInflater.inflate(R.layout.item_overturn_subject, null);
			holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OverturnSubjectEntity entity = list.get(position);
		holder.tv_grade.setText(entity.grade_name);
		holder.tv_subject.setText(entity.subject_name);
		// The tag and listener are reset on every bind, so a recycled button carries the id of the
		// record it now shows. Boxing to Long is what lets the listener cast getTag() back. While
		// no listener has been set, clicks do nothing.
		holder.tv_del.setTag(Long.valueOf(entity.id));
		holder.tv_del.setOnClickListener(onClickListener);
		return convertView;
	}

	class ViewHolder {
		TextView tv_grade;
		TextView tv_subject;
		TextView tv_del;
	}
}
