/*
 * Name list of the category filter options, with the first option marked as selected from the
 * start.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Context;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.fragment.main.weike.bean.NewLevelDetailBean;

import java.util.List;

/**
 * 微课课程列表的第一个筛选条（分类）：每项一个分类名称，setDefSelect 标出当前选中的一项。
 */
public class FenleiAdapter extends NameListAdapter<NewLevelDetailBean.MessageBean.ConvBean> {

	public FenleiAdapter(Context context, List<NewLevelDetailBean.MessageBean.ConvBean> datas) {
		super(context, datas, R.layout.item_weike_filter, R.id.tv_filter);
		// This sets the field directly rather than through setDefSelect, because no rows are drawn
		// yet and there is nothing to refresh.
		this.defSelect = 0;
	}

	@Override
	protected String getName(NewLevelDetailBean.MessageBean.ConvBean item) {
		return item.getName();
	}
}
