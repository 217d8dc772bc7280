/*
 * Builds the tabs of a question-bank page from a list of assign types set through setList.
 * Positions below the list size each map to a QuestionBankFragment built from that type's id, and
 * titles come from the type names. The one extra position at the end is the favourites fragment
 * titled 我的收藏. getItemPosition returns POSITION_NONE, so a setList call that refreshes the adapter
 * rebuilds every page.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsatra.weixiao.model.jentity.PigBankTitleEntity;
import com.belsatra.weixiao.view.activity.classes.question_bank.QuestionBankActivity;
import com.belsatra.weixiao.view.fragment.qestionbank.PersonalFavorFragment;
import com.belsatra.weixiao.view.fragment.qestionbank.QuestionBankFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库出题页的标签页：每种出题方式（AssignTypeListBean）一页知识点选题（QuestionBankFragment，
 * 以该方式的 id 取题），最后一页是“我的收藏”（PersonalFavorFragment）。标题供 TabLayout 显示。
 */
public class HomeworkSectionsPagerAdapter extends FragmentStatePagerAdapter {

	private static final String FAVOR_TITLE = "我的收藏";
	private QuestionBankActivity activity;
	/**
	 * Starts empty, so before setList the pager has a single favourites page.
	 */
	private List<PigBankTitleEntity.DataBean.AssignTypeListBean> list = new ArrayList<PigBankTitleEntity.DataBean.AssignTypeListBean>();

	public HomeworkSectionsPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		// The context must be a QuestionBankActivity, since it is cast here and passed to every
		// fragment factory.
		this.activity = (QuestionBankActivity) context;
	}

	/**
	 * Copies the assign types (null clears them) and rebuilds the pages.
	 */
	public void setList(List<PigBankTitleEntity.DataBean.AssignTypeListBean> list) {
		// The caller's list is copied into a new one, so later changes to it do not alter the
		// pages until setList is called again.
		this.list = new ArrayList<PigBankTitleEntity.DataBean.AssignTypeListBean>();
		if (list != null) {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// With 3 assign types, positions 0 to 2 are question-bank pages and position 3 is
		// favourites.
		if (position < list.size()) {
			return QuestionBankFragment.newInstance(activity, String.valueOf(list.get(position).getId()));
		}
		return PersonalFavorFragment.newInstance(activity);
	}

	@Override
	public int getCount() {
		// One more than the number of types, for the trailing favourites page.
		return list.size() + 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Uses the same position split as getItem, so titles stay in line with pages.
		if (position < list.size()) {
			return list.get(position).getName();
		}
		return FAVOR_TITLE;
	}

	/**
	 * Pages are rebuilt on every notifyDataSetChanged, since the assign types may have changed.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
