/*
 * Lists questions set through setmList, each row showing the message, a formatted update time and
 * a reply status. The status comes from whether the answer is empty, and the same check sets the
 * status view's selected state. Before setmList the list is null and the adapter reports no rows.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.EduinQuestionEntity;

import java.util.List;

/**
 * 督学问答列表：提问内容、提问时间和回复状态（有回复时显示“已回复”，否则“待回复”）。
 */
public class EduinQuestionListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Null until setmList; getCount treats null as zero rows.
	 */
	private List<EduinQuestionEntity> mList;

	public EduinQuestionListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void setmList(List<EduinQuestionEntity> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
			convertView = mInflater.inflate(R.layout.item_eduin_question_list, null);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EduinQuestionEntity entity = mList.get(position);
		holder.tv_message.setText(entity.getMessage());
		// updatetime is taken as seconds and multiplied by 1000 for the milliseconds formatter;
		// the L suffix makes the product a long, so a value such as 1500000000 becomes
		// 1500000000000 without int overflow.
		holder.tv_time.setText(DateUtil.formatTimeDateAndTime(entity.getUpdatetime() * 1000L));
		// A question counts as answered when StringUtil.isEmpty reports its answer as not empty.
		boolean answered = !StringUtil.isEmpty(entity.getAnswer());
		holder.tv_status.setText(answered ? "已回复" : "待回复");
		// The selected state goes true for answered rows and false otherwise, so any state-based
		// styling in the row layout can tell the two apart. It is reset on each bind because
		// recycled rows keep their last state.
		holder.tv_status.setSelected(answered);
		return convertView;
	}

	class ViewHolder {
		TextView tv_message;
		TextView tv_time;
		TextView tv_status;
	}
}
