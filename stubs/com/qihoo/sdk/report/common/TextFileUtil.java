// Stand-in for the missing text file helper of the 360 statistics SDK
// (com.qihoo.sdk.report.common.TextFileUtil): the small files ReportTimer shares its last tick time in.
package com.qihoo.sdk.report.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public final class TextFileUtil {
	private TextFileUtil() {
	}

	/** At most maxChars characters of the file, trimmed; null when it does not exist. */
	public static String readText(String path, long maxChars) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
		try {
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[256];
			int n;
			while (sb.length() < maxChars && (n = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, (int) Math.min(n, maxChars - sb.length()));
			}
			return sb.toString().trim();
		} finally {
			reader.close();
		}
	}

	/** Replaces the file's text. */
	public static void writeText(String path, String text) throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(path, false), "UTF-8");
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}
}
