/*
 * A Volley request that sends the given params through getParams, which Volley form-encodes into
 * the body for methods that carry one, such as POST. The raw response bytes are parsed into a
 * JSONObject on Volley's worker thread, and deliverResponse passes that object to the listener on
 * the main thread. Charset or JSON failures become a ParseError that goes to the error listener.
 */
package com.belsatra.weixiao.controller.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 以表单方式 POST 一组参数，并把服务器返回的文本解析成 JSONObject 交给 listener。
 * CoreEngine 的每个接口都通过它访问服务器。
 */
public class CustomRequest extends Request<JSONObject> {

	private final Listener<JSONObject> listener;
	private final Map<String, String> params;

	public CustomRequest(String url, Map<String, String> params, Listener<JSONObject> responseListener,
			ErrorListener errorListener) {
		// This constructor always uses POST, while the other accepts any Volley method.
		super(Method.POST, url, errorListener);
		this.listener = responseListener;
		this.params = params;
	}

	public CustomRequest(int method, String url, Map<String, String> params, Listener<JSONObject> responseListener,
			ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = responseListener;
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, with UTF-8 as the fallback when none
			// is given.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// The cache entry is built from the response headers, so Volley's cache follows the
			// server's cache directives.
			return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// A null listener is allowed, and the parsed response is then dropped.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
