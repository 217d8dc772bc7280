/*
 * Comparator that sorts contact entities by their sortLetters field.
 */
package com.belsatra.weixiao.view.customview.sortlistview;

import com.belsatra.weixiao.model.jentity.ContactPersonEntity;

import java.util.Comparator;

/**
 * 按首字母排序联系人："@" 排最前，"#" 排最后，其余按字母。
 */
public class PinyinComparator implements Comparator<ContactPersonEntity> {

	@Override
	public int compare(ContactPersonEntity o1, ContactPersonEntity o2) {
		// A missing sortLetters counts as "#", so such contacts sort to the end.
		String s1 = o1.sortLetters == null ? "#" : o1.sortLetters;
		String s2 = o2.sortLetters == null ? "#" : o2.sortLetters;
		if (s1.equals(s2)) {
			return 0;
		}
		// Checked before compareTo, which would put both "#" and "@" ahead of the letters.
		if (s1.equals("@") || s2.equals("#")) {
			return -1;
		} else if (s1.equals("#") || s2.equals("@")) {
			return 1;
		} else {
			return s1.compareTo(s2);
		}
	}
}
