/*
 * Reuses every behavior of OtherSchoolChooseAdapter, including setList's immediate refresh; the
 * constructor only forwards the context and list.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;

import com.belsatra.weixiao.model.jentity.OtherSchoolEntity;

import java.util.ArrayList;

/**
 * 教育局下属学校列表：与校校通学校列表（OtherSchoolChooseAdapter）同样的行。
 */
public class SchoolListForBureauAdapter extends OtherSchoolChooseAdapter {

	public SchoolListForBureauAdapter(Context context, ArrayList<OtherSchoolEntity> list) {
		super(context, list);
	}
}
