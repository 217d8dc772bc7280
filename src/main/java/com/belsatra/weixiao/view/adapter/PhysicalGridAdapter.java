/*
 * Adds nothing to PhysicalGridV2Adapter; the constructor only forwards the context.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;

/**
 * 体测详情的项目宫格：每格一个体测项目的名称和成绩，与新版成绩页的体测宫格相同。
 */
public class PhysicalGridAdapter extends PhysicalGridV2Adapter {

	public PhysicalGridAdapter(Context context) {
		super(context);
	}
}
