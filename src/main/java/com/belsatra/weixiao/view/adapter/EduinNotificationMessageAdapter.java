/*
 * Builds the notification list entirely from EduinRecordAdapter, fixing its style argument to role
 * 4.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;

import com.belsatra.weixiao.model.jentity.RecordListEntity;

import java.util.ArrayList;

/**
 * 督导通知列表：与督学记录（EduinRecordAdapter）的通知样式（role 4）相同的行——标题、
 * 发布日期时间和“督学: 姓名”。
 */
public class EduinNotificationMessageAdapter extends EduinRecordAdapter {

	/** EduinRecordAdapter 中显示标题、时间和督学姓名的样式 */
	private static final int ROLE_NOTIFICATION = 4;

	public EduinNotificationMessageAdapter(Context context, ArrayList<RecordListEntity> list) {
		// Passes the fixed values 0L and null for the last two superclass arguments.
		super(context, list, ROLE_NOTIFICATION, 0L, null);
	}
}
