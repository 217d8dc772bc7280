/*
 * Provides simple string checks and MD5 hashing, plus parsing of the quote block in reply
 * messages. The reply helpers build on each other. getReplyReply takes the first quote block and
 * strips markup tags, and getReplyName and getReplyContent split that text at its first newline.
 * All four reply helpers return "" for null, and the last three also return "" when there is no
 * quote.
 */
package com.belsatra.weixiao.controller.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空、数字判断、MD5，以及回复内容的拆分。
 * <p>
 * 回复别人的回复时，服务器在内容前面放一段引用：
 * {@code [quote]被回复人 发表于 时间\n被回复的内容[/quote]自己的回复}
 * （引用里可能还带 [size]/[color]/[url] 之类的标签）。
 * getReply 取自己的回复，getReplyReply 取整段引用，getReplyName / getReplyContent 取引用里的人名和内容。
 */
public class StringUtil {

	/**
	 * The match is non-greedy so it stops at the first [/quote], DOTALL lets it span newlines, and
	 * case-insensitive matching also accepts [QUOTE].
	 */
	private static final Pattern QUOTE = Pattern.compile("\\[quote\\](.*?)\\[/quote\\]", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	/**
	 * Matches opening or closing tags with an optional =value, such as [color=red] and [/color].
	 */
	private static final Pattern TAG = Pattern.compile("\\[/?\\w+(=[^\\]]*)?\\]");
	private static final String POSTED_AT = " 发表于";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否是整数（可带负号）
	 */
	public static boolean isNum(String str) {
		// For example "-12" gives true, while "1.5" and "" give false.
		return str != null && str.matches("-?\\d+");
	}

	/**
	 * 是否是数字（可带负号和小数点）
	 */
	public static boolean isNumF(String str) {
		// Accepts forms such as 3, -3.5 and .5, but not "3." or a lone "-".
		return str != null && str.matches("-?\\d+(\\.\\d+)?|-?\\.\\d+");
	}

	/**
	 * 32 位小写 MD5
	 */
	public static String getMD5Str(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff turns the signed byte into 0 to 255, so negative bytes print
				// as two hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5 and UTF-8, so neither catch is expected to run.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 自己的回复：去掉引用段后剩下的内容
	 */
	public static String getReply(String message) {
		if (message == null) {
			return "";
		}
		// replaceAll removes every quote block, not only the first one.
		return QUOTE.matcher(message).replaceAll("").trim();
	}

	/**
	 * 被回复的内容（整段引用，去掉标签），没有引用时为 ""
	 */
	public static String getReplyReply(String message) {
		if (message == null) {
			return "";
		}
		Matcher m = QUOTE.matcher(message);
		// Only the first quote block in the message is used.
		if (!m.find()) {
			return "";
		}
		return TAG.matcher(m.group(1)).replaceAll("").trim();
	}

	/**
	 * 被回复人的名字：引用第一行"发表于"之前的部分
	 */
	public static String getReplyName(String message) {
		String quote = getReplyReply(message);
		if (quote.length() == 0) {
			return "";
		}
		String head = firstLine(quote);
		int at = head.indexOf(POSTED_AT);
		// If the line lacks " 发表于", the whole first line is taken as the name.
		return (at >= 0 ? head.substring(0, at) : head).trim();
	}

	/**
	 * 被回复的内容：引用里第一行（人名和时间）之后的部分
	 */
	public static String getReplyContent(String message) {
		String quote = getReplyReply(message);
		int nl = quote.indexOf('\n');
		// A quote without a newline has no content part, so "" is returned.
		return nl >= 0 ? quote.substring(nl + 1).trim() : "";
	}

	private static String firstLine(String str) {
		int nl = str.indexOf('\n');
		return nl >= 0 ? str.substring(0, nl) : str;
	}
}
