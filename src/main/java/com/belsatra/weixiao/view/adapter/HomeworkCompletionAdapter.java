/*
 * Lists students with their name, an optional submission time and an optional arrow. The state
 * fixed at construction and the type set later decide per row whether the time and the arrow show.
 * The time also needs a dateline above 0 and is formatted from seconds. setType refreshes the list
 * itself.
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
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.HomeworkCompletionEntity;

import java.util.ArrayList;

/**
 * 作业完成情况的学生名单：学生姓名和提交时间。state 为 3（未完成）时没有提交时间；
 * 未完成或 type 为 2（列表不可点）时不显示进入详情的箭头。
 */
public class HomeworkCompletionAdapter extends BaseAdapter {

	/** 未完成 */
	private static final int STATE_UNDONE = 3;
	/** 列表项不可点击 */
	private static final int TYPE_NOT_CLICKABLE = 2;

	private LayoutInflater mInflater;
	private ArrayList<HomeworkCompletionEntity> list;
	/**
	 * Fixed at construction; the value 3 hides both the time and the arrow on every row.
	 */
	private int state;
	/**
	 * Stays 0 until setType is called, which does not match TYPE_NOT_CLICKABLE, so arrows show by
	 * default.
	 */
	private int type;

	public HomeworkCompletionAdapter(Context context, ArrayList<HomeworkCompletionEntity> list, int state) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
		notifyDataSetChanged();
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
			convertView = mInflater.inflate(R.layout.item_homework_completion, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeworkCompletionEntity entity = list.get(position);
		holder.tv_name.setText(entity.name);
		// The time shows only when the state is not 3 and dateline is positive; with state 1 and
		// dateline 0 the time view is hidden.
		if (state != STATE_UNDONE && entity.dateline > 0) {
			holder.tv_time.setVisibility(View.VISIBLE);
			// dateline is in seconds; multiplying by 1000L gives the milliseconds the formatter
			// takes, as a long.
			holder.tv_time.setText(DateUtil.formatTimeDateAndTime(entity.dateline * 1000L));
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		// Both conditions must hold: state 1 with type 2 hides the arrow, and state 1 with type 0
		// shows it.
		boolean clickable = state != STATE_UNDONE && type != TYPE_NOT_CLICKABLE;
		holder.iv_right.setVisibility(clickable ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		ImageView iv_right;
	}
}
