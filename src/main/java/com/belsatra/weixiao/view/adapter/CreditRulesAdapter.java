/*
 * Shows credit rules as rows of rule name, signed credit amount and an optional limit. The list
 * starts null and stays empty until setData, which stores the list and refreshes the view in one
 * call.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.CreditRulesEntity;

import java.util.ArrayList;

/**
 * 积分规则列表：规则名称、每次奖励的积分和次数限制。
 */
public class CreditRulesAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<CreditRulesEntity> list;

	public CreditRulesAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<CreditRulesEntity> list) {
		this.list = list;
		// The refresh happens inside setData, so callers need not trigger it.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
			convertView = mInflater.inflate(R.layout.item_credit_rules, null);
			holder.tv_rule_name = (TextView) convertView.findViewById(R.id.tv_rule_name);
			holder.tv_credit = (TextView) convertView.findViewById(R.id.tv_credit);
			holder.tv_limit = (TextView) convertView.findViewById(R.id.tv_limit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CreditRulesEntity entity = list.get(position);
		holder.tv_rule_name.setText(entity.rulename);
		// Non-negative credits get a plus sign: 5 shows "+5", 0 shows "+0", and -3 shows "-3" from
		// its own minus.
		holder.tv_credit.setText((entity.credit >= 0 ? "+" : "") + entity.credit);
		// rewardnum 为 0 表示不限次数
		if (entity.rewardnum > 0) {
			// With rewardnum 2, an empty cycletime gives "限2次". A non-empty cycletime is placed
			// before that text.
			holder.tv_limit.setText(entity.cycletime == null || entity.cycletime.length() == 0
					? "限" + entity.rewardnum + "次" : entity.cycletime + "限" + entity.rewardnum + "次");
			holder.tv_limit.setVisibility(View.VISIBLE);
		} else {
			// A rewardnum of zero or below hides the limit, and the hide is needed because rows
			// are recycled.
			holder.tv_limit.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_rule_name;
		TextView tv_credit;
		TextView tv_limit;
	}
}
