/*
 * Lists the steps of a car pooling approval flow as a vertical timeline, each row showing who
 * handled the step, when, its resulting state and an optional message. The small top and bottom
 * lines are shown or hidden by position, so they join neighbouring rows but do not run past the
 * first or last one. setData only swaps the list, so the caller has to notify before the new steps
 * appear.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.CarpoolingDetailEntity.Progress;

import java.util.ArrayList;

public class CarPoolingProgressAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Public, so other code may read or replace the list directly; getCount and getView read it on
	 * each call.
	 */
	public ArrayList<Progress> process;

	public CarPoolingProgressAdapter(ArrayList<Progress> process, Context context) {
		super();
		this.process = process;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<Progress> process) {
		this.process = process;
	}

	@Override
	public int getCount() {
		// A null list and an empty one both give zero rows.
		return process != null && process.size() > 0 ? process.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		// Returns Integer 0 instead of a Progress when the list is null or empty.
		return process != null && process.size() > 0 ? process.get(i) : 0;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_leave_detail, null);
			holder.initView(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Progress processEntity = process.get(i);
		// 处理人
		holder.tv_approvaflow_name.setText(processEntity.name);
		// 流程处理的时间
		if (processEntity.dateline == 0) {
			// A dateline of 0 is treated as no time and hides the time view; otherwise the seconds
			// value is scaled to milliseconds with a long multiply.
			holder.tv_approvaflow_time.setVisibility(View.GONE);
		} else {
			holder.tv_approvaflow_time.setVisibility(View.VISIBLE);
			holder.tv_approvaflow_time.setText(DateUtil.formatTimeForRecord(processEntity.dateline * 1000L));
		}
		// 处理结果 ——状态值
		holder.tv_approvaflow_type.setText(processEntity.state.value);
		//处理无留言的项目
		if (!TextUtils.isEmpty(processEntity.msg)) {
			// An empty or null message hides the whole note layout, not just its text.
			holder.ll_approvaflow_note.setVisibility(View.VISIBLE);
			holder.tv_approvaflow_note.setText(processEntity.msg);
		} else {
			holder.ll_approvaflow_note.setVisibility(View.GONE);
		}

		// Connector rule, e.g. for three steps: row 0 shows only the bottom line, row 1 both
		// lines, row 2 only the top line; a single step shows neither.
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

		public void initView(View view) {
			tv_approvaflow_name = (TextView) view.findViewById(R.id.tv_approvaflow_name); // 人名
			tv_approvaflow_time = (TextView) view.findViewById(R.id.tv_approvaflow_time); // 时间
			tv_approvaflow_type = (TextView) view.findViewById(R.id.tv_approvaflow_type); // 类型
			tv_approvaflow_note = (TextView) view.findViewById(R.id.tv_approvaflow_note); // 留言
			ll_approvaflow_note = (LinearLayout) view.findViewById(R.id.ll_approvaflow_note); // 留言布局
			iv_leave_detail_topline = (ImageView) view.findViewById(R.id.iv_leave_detail_topline); // 上面小线
			iv_leave_detail_bottomline = (ImageView) view.findViewById(R.id.iv_leave_detail_bottomline); // 底下小线
		}

	}
}
