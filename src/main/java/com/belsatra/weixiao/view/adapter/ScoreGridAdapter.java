/*
 * Reuses the parent grid adapter unchanged and only forwards the context.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;

/**
 * 成绩页的科目宫格：每格一个科目的名称和分数，与新版成绩页的科目宫格相同。
 */
public class ScoreGridAdapter extends ScoreMainV2Adapter {

	public ScoreGridAdapter(Context context) {
		super(context);
	}
}
