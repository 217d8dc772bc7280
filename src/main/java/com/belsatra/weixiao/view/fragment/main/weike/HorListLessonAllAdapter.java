/*
 * Name list of a partner's class groups from CompanyDetailBean. No row is selected, because
 * defSelect keeps its default of -1.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Context;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.fragment.main.weike.bean.CompanyDetailBean;

import java.util.List;

/**
 * 机构详情页“全部课程”横向列表：每项一个课程分类名称。
 */
public class HorListLessonAllAdapter extends NameListAdapter<CompanyDetailBean.MessageBean.ClassesBean> {

	public HorListLessonAllAdapter(Context context, List<CompanyDetailBean.MessageBean.ClassesBean> datas) {
		super(context, datas, R.layout.item_hor_list_lesson_all, R.id.tv_lesson_name);
	}

	@Override
	protected String getName(CompanyDetailBean.MessageBean.ClassesBean item) {
		return item.getName();
	}
}
