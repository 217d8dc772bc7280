/*
 * Draws approval steps as a vertical timeline. Each row shows the step name, its time when one is
 * set, the status text and an optional note. Top and bottom connector lines are chosen from the
 * row's position, so lines only join neighbouring steps.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.LeaveDetailProcessEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: 审批流程列表
 */

public class LeaveProgressAdapter extends BaseAdapter {
	/**
	 * Public, so it can also be replaced directly; the connector logic reads its size each time a
	 * row is bound.
	 */
	public ArrayList<LeaveDetailProcessEntity> process;
	private Context context;
	private LayoutInflater inflater;

	public LeaveProgressAdapter(ArrayList<LeaveDetailProcessEntity> process,
			Context context) {
		this.process = process;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<LeaveDetailProcessEntity> list) {
		this.process = list;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return (process == null) || (process.size() <= 0) ? 0 : process.size();
	}

	@Override
	public Object getItem(int i) {
		// When empty this returns the boxed Integer 0; otherwise the element, cast to
		// Serializable.
		return (process == null) || (process.size() <= 0) ? Integer.valueOf(0)
				: (Serializable) process.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_leave_detail, null);
			holder.initView(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		LeaveDetailProcessEntity processEntity = process.get(i);

		holder.tv_approvaflow_name.setText(processEntity.name);
		// A dateline of 0 means no time yet, so the time view is hidden; otherwise the seconds are
		// multiplied by 1000L before formatting.
		if (processEntity.dateline == 0) {
			holder.tv_approvaflow_time.setVisibility(View.GONE);
		} else {
			holder.tv_approvaflow_time.setVisibility(View.VISIBLE);
			holder.tv_approvaflow_time
					.setText(DateUtil.formatTimeForRecord(processEntity.dateline * 1000L));
		}

		holder.tv_approvaflow_type.setText(processEntity.status.value);

		// A null or empty note hides the whole note row, not just its text.
		if (processEntity.note == null || processEntity.note.isEmpty()) {
			holder.ll_approvaflow_note.setVisibility(View.GONE);
		} else {
			holder.ll_approvaflow_note.setVisibility(View.VISIBLE);
			holder.tv_approvaflow_note.setText(processEntity.note);
		}

		// A single step gets no lines. Otherwise the first row gets only the bottom line, the last
		// only the top, and middle rows both; with three steps, row 0 shows bottom, row 1 both,
		// row 2 top.
		if (process.size() == 1) {
			holder.iv_leave_detail_topline.setVisibility(View.GONE);
			holder.iv_leave_detail_bottomline.setVisibility(View.GONE);
		} else {
			if (i == 0) {
				holder.iv_leave_detail_topline.setVisibility(View.GONE);
				holder.iv_leave_detail_bottomline.setVisibility(View.VISIBLE);
			} else if (i == process.size() - 1) {
				holder.iv_leave_detail_topline.setVisibility(View.VISIBLE);
				holder.iv_leave_detail_bottomline.setVisibility(View.GONE);
			} else {
				holder.iv_leave_detail_topline.setVisibility(View.VISIBLE);
				holder.iv_leave_detail_bottomline.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	class ViewHolder {
		private TextView tv_approvaflow_name;
		private TextView tv_approvaflow_time;
		private TextView tv_approvaflow_type;
		private TextView tv_approvaflow_note;
		private LinearLayout ll_approvaflow_note;
		private ImageView iv_leave_detail_topline;
		private ImageView iv_leave_detail_bottomline;

		/**
		 * Looks up every view once per inflated row; getView then only fills them.
		 */
		public void initView(View view) {
			tv_approvaflow_name = (TextView) view
					.findViewById(R.id.tv_approvaflow_name);
			tv_approvaflow_time = (TextView) view
					.findViewById(R.id.tv_approvaflow_time);
			tv_approvaflow_type = (TextView) view
					.findViewById(R.id.tv_approvaflow_type);
			tv_approvaflow_note = (TextView) view
					.findViewById(R.id.tv_approvaflow_note);
			ll_approvaflow_note = (LinearLayout) view.findViewById(R.id.ll_approvaflow_note);
			iv_leave_detail_topline = (ImageView) view
					.findViewById(R.id.iv_leave_detail_topline);
			iv_leave_detail_bottomline = (ImageView) view
					.findViewById(R.id.iv_leave_detail_bottomline);
		}
	}
}
