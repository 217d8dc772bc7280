/*
 * Reuses ForumsListMyAdapter, passing true as its third constructor argument.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;

import com.belsatra.weixiao.model.jentity.ForumsListEntity;

import java.util.ArrayList;

/**
 * 论坛帖子列表（全部帖子）：与“我的帖子”列表同样的行，另外显示发帖人名字。
 */
public class ForumsListAdapter extends ForumsListMyAdapter {

	public ForumsListAdapter(ArrayList<ForumsListEntity> list, Context context) {
		super(list, context, true);
	}
}
