/*
 * Turns Chinese characters into unaccented lowercase pinyin through one shared ICU transliterator
 * and passes other characters through, so names can be grouped by letter.
 */
package com.belsatra.weixiao.view.customview.sortlistview;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（不带声调的小写字母），用于按首字母分组排序。非汉字原样保留。
 */
public class CharacterParser {

	/**
	 * Created lazily under the class lock, so all callers share one transliterator.
	 */
	private static CharacterParser characterParser;

	private Transliterator transliterator;

	public static synchronized CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	private CharacterParser() {
		try {
			// The chain goes from Han to Latin pinyin, strips accents to ASCII, then lower-cases.
			// Any failure leaves it null, and every input is then returned unchanged.
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		} catch (Throwable e) {
			transliterator = null;
		}
	}

	/** 单个汉字的拼音，如 "张" 得 "zhang"；不是汉字返回它本身 */
	public String convert(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		// Only the first code point is checked.
		if (transliterator == null || !isChinese(str.codePointAt(0))) {
			return str;
		}
		return transliterator.transliterate(str).replace(" ", "");
	}

	/**
	 * 一段文字的拼音：汉字逐个换成拼音后连起来，其他字符保留，如 "张三A" 得 "zhangsanA"。
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		// Steps by code point, so characters outside the basic plane are not split into halves.
		for (int i = 0; i < chs.length(); ) {
			int cp = chs.codePointAt(i);
			String key = new String(Character.toChars(cp));
			buffer.append(isChinese(cp) ? convert(key) : key);
			i += Character.charCount(cp);
		}
		return buffer.toString();
	}

	private static boolean isChinese(int codePoint) {
		return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
	}
}
