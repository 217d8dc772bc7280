// Stand-in for the MagicHttp library's missing client (com.qihoo360.homecamera.magichttp.MagicHttpClient)
// that the 360 camera SDK sends its requests through; the work is handed to okhttp3.
package com.qihoo360.homecamera.magichttp;

import com.qihoo360.homecamera.magichttp.request.RequestBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class MagicHttpClient {
	private static OkHttpClient client;

	private MagicHttpClient() {
	}

	/** The shared okhttp client: 15 s to connect, 30 s to read or write. */
	public static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient.Builder()
					.connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.build();
		}
		return client;
	}

	/** A request whose params go in a form-encoded POST body. */
	public static RequestBuilder post() {
		return new RequestBuilder(true);
	}

	/** A GET request whose params go in the url's query (used for downloads). */
	public static RequestBuilder newBuilder() {
		return new RequestBuilder(false);
	}
}
