/*
 * Name list of the lessons in NewLevelDetailBean content. It shows each ContentBean name, and
 * selection stays off with defSelect at -1.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Context;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.fragment.main.weike.bean.NewLevelDetailBean;

import java.util.List;

/**
 * 微课某一分类下的课程列表：每行一个课程名称，点开播放该课程视频。
 */
public class LevelDetailAdapter extends NameListAdapter<NewLevelDetailBean.MessageBean.ContentBean> {

	public LevelDetailAdapter(Context context, List<NewLevelDetailBean.MessageBean.ContentBean> datas) {
		super(context, datas, R.layout.item_level_detail, R.id.tv_name);
	}

	@Override
	protected String getName(NewLevelDetailBean.MessageBean.ContentBean item) {
		return item.getName();
	}
}
