/*
 * getHtml fetches a page over a blocking GET and decodes the whole body as UTF-8. trap reduces
 * HTML to the visible text.
 */
package com.belsatra.weixiao.controller.utils;

import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 取网页文本、把 HTML 转成纯文本
 */
public class HtmlUtil {

	/**
	 * GET 一个网址，返回 UTF-8 文本；在后台线程调用。失败时抛出 IOException。
	 */
	public static String getHtml(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("GET");
			// getResponseCode sends the request, and any status other than 200 throws before the
			// body is read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * 去掉 HTML 标签、还原转义字符，得到可复制的纯文本
	 */
	public static String trap(String html) {
		if (html == null) {
			return "";
		}
		// Html.fromHtml drops the tags and decodes entities. trim then removes the surrounding
		// whitespace and newlines that block tags such as <p> leave behind.
		return Html.fromHtml(html).toString().trim();
	}
}
