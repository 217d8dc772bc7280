/*
 * doPost URL-encodes the pairs into a form body, sends it with a fixed length, and returns the
 * whole reply as UTF-8 text. The connection is disconnected on every path.
 */
package com.belsatra.weixiao.controller.utils;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步的 HTTP 请求；在后台线程调用
 */
public class HttpUtil {

	/**
	 * 以表单方式 POST 参数，返回应答文本（UTF-8）。网络错误或 HTTP 状态不是 200 时抛出 IOException。
	 */
	public static String doPost(List<NameValuePair> params, String url) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Names and values are URL-encoded as UTF-8, and a null value is sent as empty. For
			// example, q with "a b&c" becomes "q=a+b%26c". Pairs are joined with '&'.
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		// The body is built before connecting because setFixedLengthStreamingMode needs its exact
		// byte count. Encoded form text is ASCII, so bytes equal characters.
		byte[] body = form.toString().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// A fixed length sends Content-Length and streams the body without buffering it in the
			// connection.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			// The output is closed before getResponseCode, which reads the reply.
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
