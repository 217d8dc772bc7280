// Stand-in for the MagicHttp library's missing request builder
// (com.qihoo360.homecamera.magichttp.request.RequestBuilder): collects the url and params of one call and
// builds the okhttp3 request.
package com.qihoo360.homecamera.magichttp.request;

import com.qihoo360.homecamera.magichttp.MagicHttpClient;
import com.qihoo360.homecamera.magichttp.call.HttpCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public final class RequestBuilder {
	private final boolean post;
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private String url;

	public RequestBuilder(boolean post) {
		this.post = post;
	}

	/** Adds the params in their map's order; a null value is left out. */
	public RequestBuilder params(Map<String, Object> params) {
		if (params != null) {
			this.params.putAll(params);
		}
		return this;
	}

	public RequestBuilder url(String url) {
		this.url = url;
		return this;
	}

	/** Throws IllegalArgumentException for a url okhttp cannot parse. */
	public HttpCall build() {
		HttpUrl httpUrl = HttpUrl.get(url);
		Request.Builder builder = new Request.Builder();
		if (post) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					form.add(entry.getKey(), entry.getValue().toString());
				}
			}
			builder.url(httpUrl).post(form.build());
		} else {
			HttpUrl.Builder query = httpUrl.newBuilder();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					query.addQueryParameter(entry.getKey(), entry.getValue().toString());
				}
			}
			builder.url(query.build()).get();
		}
		return new HttpCall(MagicHttpClient.getClient(), builder.build());
	}
}
