/*
 * Reuses ExploreFragmentAdapter and always starts it with an empty grouped list.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;

import com.belsatra.weixiao.model.jentity.ExploreModuleEntity;

import java.util.ArrayList;

/**
 * 家长端工具页的发现列表：与 ExploreFragmentAdapter 同样的分组模块列表，创建时没有数据，
 * 列表内容由表头（模块宫格）承担，分组数据可随后用 setList 放入。
 */
public class ExploreAdapterFragmentV3 extends ExploreFragmentAdapter {

	public ExploreAdapterFragmentV3(Context context) {
		// The outer list is empty but not null, so the superclass starts with no groups.
		super(context, new ArrayList<ArrayList<ExploreModuleEntity>>());
	}
}
