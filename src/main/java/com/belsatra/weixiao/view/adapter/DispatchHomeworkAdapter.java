/*
 * Reuses HomeworkSectionsPagerAdapter unchanged and only takes the fragment manager before the
 * context; the context must still be a QuestionBankActivity, because the superclass casts it.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * 布置作业（题库）页的页面适配器：与 HomeworkSectionsPagerAdapter 相同的页面，
 * 在出题方式列表到达之前只有“我的收藏”一页。
 */
public class DispatchHomeworkAdapter extends HomeworkSectionsPagerAdapter {

	public DispatchHomeworkAdapter(FragmentManager fm, Context context) {
		super(context, fm);
	}
}
