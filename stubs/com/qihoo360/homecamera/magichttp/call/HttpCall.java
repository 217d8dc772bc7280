// Stand-in for the MagicHttp library's missing call (com.qihoo360.homecamera.magichttp.call.HttpCall):
// one built request, run synchronously through okhttp3.
package com.qihoo360.homecamera.magichttp.call;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpCall {
	private final OkHttpClient client;
	private final Request request;

	public HttpCall(OkHttpClient client, Request request) {
		this.client = client;
		this.request = request;
	}

	public Request request() {
		return request;
	}

	/** Runs the request on the calling thread; the caller reads and closes the response body. */
	public Response execute() throws IOException {
		return client.newCall(request).execute();
	}
}
