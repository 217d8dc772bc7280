/*
 * One shared Gson instance does all conversion. The bean and list readers return null for empty
 * text or a parse error. isSuccess and getMessage read the server's result and message fields with
 * org.json and fall back to false or "".
 */
package com.belsatra.weixiao.controller.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Gson 的简单封装。解析失败（空文本、格式不对）时返回 null，不抛异常。
 */
public class JsonUtils {

	private static final String TAG = "JsonUtils";
	private static final Gson gson = new Gson();

	public static <T> T jsonToBean(String json, Class<T> clazz) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			// Malformed or mismatched JSON raises a JsonParseException subclass, which is logged
			// and turned into null.
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			Log.e(TAG, "jsonToBean " + clazz.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * @param type 列表的类型，如 new TypeToken&lt;ArrayList&lt;X&gt;&gt;(){}.getType()
	 */
	public static <T> T jsonToList(String json, Type type) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			// T is not checked against type, so assigning the result to the wrong variable type
			// fails later with a ClassCastException at the point of use.
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			Log.e(TAG, "jsonToList " + type + ": " + e.getMessage());
			return null;
		}
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * 服务器返回的 {"result": true|false, ...} 里 result 是否为 true
	 */
	public static boolean isSuccess(String json) {
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		try {
			// A missing key or a value that is not boolean-like throws JSONException, which is
			// treated as failure.
			return new JSONObject(json).getBoolean("result");
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 服务器返回里的 message 文本，没有时为 ""
	 */
	public static String getMessage(String json) {
		if (TextUtils.isEmpty(json)) {
			return "";
		}
		try {
			// getString converts non-string values, so a number 5 becomes "5". A missing key gives
			// "".
			return new JSONObject(json).getString("message");
		} catch (JSONException e) {
			return "";
		}
	}
}
