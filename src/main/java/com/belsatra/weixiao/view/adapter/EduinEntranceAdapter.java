package com.belsatra.weixiao.view.adapter;

import android.content.Context;

/**
 * 责任督学入口列表（R.array.eduin_entrance_list）：每行一个入口名称，与 CityAdapter 同样的行；
 * 调用方用行 id 作数组下标，所以 id 取位置。
 */
public class EduinEntranceAdapter extends CityAdapter {

	public EduinEntranceAdapter(String[] list, Context context) {
		super(list, context);
	}

	@Override
	public long getItemId(int position) {
		// The id is always the position, so position 2 gives id 2, the caller's array index.
		return position;
	}
}
