/*
 * Fills avatar-and-name rows for informed people by supplying AvatarNameAdapter with the entity's
 * avatar and name fields.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;

import com.belsatra.weixiao.model.jentity.LeaveSeeInformThePeopleEntity;

import java.util.ArrayList;

/**
 * 知会人列表（请假、用车、报修、公文审批）：知会人的头像和姓名。
 */
public class LeaveSeeInformThePeopleAdapter extends AvatarNameAdapter<LeaveSeeInformThePeopleEntity> {

	public LeaveSeeInformThePeopleAdapter(Context context, ArrayList<LeaveSeeInformThePeopleEntity> list) {
		super(context, list);
	}

	@Override
	protected String getAvatar(LeaveSeeInformThePeopleEntity item) {
		// Avatar value for the row is read straight from the field.
		return item.avatar;
	}

	@Override
	protected String getName(LeaveSeeInformThePeopleEntity item) {
		// Name for the row is read straight from the field.
		return item.name;
	}
}
