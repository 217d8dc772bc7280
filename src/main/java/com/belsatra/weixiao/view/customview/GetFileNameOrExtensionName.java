/*
 * Splits a path string into its last segment and that segment's extension, treating both '/' and
 * '\' as separators and returning "" for null.
 */
package com.belsatra.weixiao.view.customview;

/**
 * 从文件路径中取文件名、扩展名。
 */
public class GetFileNameOrExtensionName {

	/**
	 * 扩展名（不带点），如 "/a/b.PDF" 得 "PDF"；没有扩展名时得 ""。
	 */
	public static String getExtensionName(String filename) {
		if (filename == null) {
			return "";
		}
		String name = getFileNameHaveExtensionName(filename);
		int dot = name.lastIndexOf('.');
		// The second test rejects a trailing dot. "a." gives "" and "x.tar.gz" gives "gz". Only
		// the last segment is searched, so "/a.b/c" gives "".
		if (dot > -1 && dot < name.length() - 1) {
			return name.substring(dot + 1);
		}
		return "";
	}

	/**
	 * 带扩展名的文件名，即最后一个 '/' 之后的部分，如 "/a/b.pdf" 得 "b.pdf"。
	 */
	public static String getFileNameHaveExtensionName(String filePath) {
		if (filePath == null) {
			return "";
		}
		int slash = Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'));
		if (slash > -1) {
			return filePath.substring(slash + 1);
		}
		return filePath;
	}
}
