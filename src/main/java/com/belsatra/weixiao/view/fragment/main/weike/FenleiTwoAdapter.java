/*
 * Name list of the state filter options. Each row shows a StateBean name, and the first row starts
 * selected.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Context;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.fragment.main.weike.bean.NewLevelDetailBean;

import java.util.List;

/**
 * 微课课程列表的第二个筛选条（状态）：每项一个状态名称，setDefSelect 标出当前选中的一项。
 */
public class FenleiTwoAdapter extends NameListAdapter<NewLevelDetailBean.MessageBean.StateBean> {

	public FenleiTwoAdapter(Context context, List<NewLevelDetailBean.MessageBean.StateBean> datas) {
		super(context, datas, R.layout.item_weike_filter, R.id.tv_filter);
		// This sets the field instead of calling setDefSelect, since a notifyDataSetChanged call
		// has nothing to redraw before any row exists.
		this.defSelect = 0;
	}

	@Override
	protected String getName(NewLevelDetailBean.MessageBean.StateBean item) {
		return item.getName();
	}
}
