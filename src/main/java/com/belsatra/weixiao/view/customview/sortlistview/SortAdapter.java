package com.belsatra.weixiao.view.customview.sortlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.ContactPersonEntity;
import com.belsatra.weixiao.view.adapter.ContactPersonsAdapter;

import java.util.List;

/**
 * 按拼音首字母排好序的联系人列表（配合 SideBar）：行与 ContactPersonsAdapter 相同，
 * type 为 1 时在每个字母分组的第一行上方显示该字母。getPositionForSection 给侧边栏定位用。
 */
public class SortAdapter extends ContactPersonsAdapter implements SectionIndexer {

	private int type;

	public SortAdapter(Context mContext, List<ContactPersonEntity> list, int type) {
		super(mContext, list);
		this.type = type;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reuses the parent's row, which must contain R.id.catalog for the letter header.
		view = super.getView(position, view, parent);
		TextView tvLetter = (TextView) view.findViewById(R.id.catalog);
		int section = getSectionForPosition(position);
		// 分组的第一行显示首字母
		if (type == 1 && section != -1 && position == getPositionForSection(section)) {
			tvLetter.setVisibility(View.VISIBLE);
			// section is the upper-case char value, so casting it back gives the letter to show.
			tvLetter.setText(String.valueOf((char) section));
		} else {
			tvLetter.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * The first letter (upper case char value) of the row's sortLetters, or -1 when it has none.
	 */
	@Override
	public int getSectionForPosition(int position) {
		String letters = ((ContactPersonEntity) getItem(position)).sortLetters;
		if (letters == null || letters.length() == 0) {
			return -1;
		}
		return Character.toUpperCase(letters.charAt(0));
	}

	/**
	 * The first row whose sortLetters start with the given letter, or -1 when no row does.
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan returning the first match, so it assumes rows with the same letter are
		// contiguous.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == Character.toUpperCase(section)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
