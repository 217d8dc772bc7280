/*
 * Fills avatar-and-name rows for related persons by supplying AvatarNameAdapter with the bean's
 * getAvatar and getName values.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;

import com.belsatra.weixiao.model.jentity.ExamineRelatedPersonEntity;

import java.util.ArrayList;

/**
 * 班级考核的相关人：头像和姓名，与知会人列表同样的行。
 */
public class ExamineRelatedPersonAdapter extends AvatarNameAdapter<ExamineRelatedPersonEntity.MessageBean> {

	public ExamineRelatedPersonAdapter(Context context, ArrayList<ExamineRelatedPersonEntity.MessageBean> list) {
		super(context, list);
	}

	@Override
	protected String getAvatar(ExamineRelatedPersonEntity.MessageBean item) {
		// Avatar value for the row is read through the bean's getter.
		return item.getAvatar();
	}

	@Override
	protected String getName(ExamineRelatedPersonEntity.MessageBean item) {
		// Display name for the row is read through the bean's getter.
		return item.getName();
	}
}
