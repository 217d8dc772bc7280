/*
 * Wraps the other-school requests of CoreEngine (favouriting a school, loading its news, listing
 * followed schools, paging and searching schools, loading regions) behind calls that report
 * through a SimpleCallback. Each public method gives CoreEngine a Volley success listener and
 * error listener. The success listener turns the JSONObject into a string and checks it with
 * isSuccess. It then parses either the getMessage payload into a typed entity or list, or the
 * whole body into a ResultEntity. A callback can therefore receive the typed result, a
 * ResultEntity for a refused request, or null after a network error or a caught parsing exception.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.core.CoreEngine;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.OtherSchoolEntity;
import com.belsatra.weixiao.model.jentity.OtherSchoolNewsEntity;
import com.belsatra.weixiao.model.jentity.OtherSchoolSearchEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiProvinceEntity;
import com.belsatra.weixiao.model.jentity.WikiSchoolEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class OtherSchoolNewsController extends BaseController {

	// 添加/取消收藏学校
	public void add(String sid, final SimpleCallback callback) {
		// Unlike the read methods, the body goes straight into a ResultEntity with no isSuccess
		// check, so an accepted and a refused request reach the callback as the same type; only a
		// Volley error yields null.
		CoreEngine.getInstance().AddOtherSchoolFavorite(sid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The JSONObject is turned back into a string because JsonUtils works on JSON text
				// rather than on org.json objects.
				ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				onCallback(callback, entity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * Same flow as add against the removal request: ResultEntity for any response, null for a
	 * network error.
	 */
	public void remove(String sid, final SimpleCallback callback) {
		CoreEngine.getInstance().removeOtherSchoolFavorite(sid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				onCallback(callback, entity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	// 获取收藏的学校新闻
	public void getOtherSchoolNews(String sid, int special, final SimpleCallback callback) {
		// The special argument is forwarded unchanged; how it affects the news list is decided
		// inside CoreEngine.
		CoreEngine.getInstance().getOtherSchoolNews(sid, special, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (isSuccess(response.toString())) {
					// Only the getMessage payload is mapped to OtherSchoolNewsEntity, while a
					// refusal is parsed from the whole body, so callers must check which of the
					// two types arrived.
					OtherSchoolNewsEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), OtherSchoolNewsEntity.class);
					onCallback(callback, entity);
				} else {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	// ******************************************************************************************************
	// 其他学校首页列表
	// ******************************************************************************************************

	public OtherSchoolNewsController() {
		// Stores the CoreEngine singleton in the inherited mCoreEngine field; the request methods
		// here call CoreEngine.getInstance() directly, so they work whether or not this field was
		// read.
		mCoreEngine = CoreEngine.getInstance();
	}

	// 获取用户订阅的学校
	public void getFavoriteSchool(final SimpleCallback callback) {
		CoreEngine.getInstance().getFavoriteSchool(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (isSuccess(response.toString())) {
					try {
						// The anonymous TypeToken subclass keeps the generic element type at
						// runtime, which a plain ArrayList.class argument could not carry to
						// jsonToList.
						Type type = new TypeToken<ArrayList<OtherSchoolEntity>>() {}.getType();
						ArrayList<OtherSchoolEntity> list = JsonUtils.jsonToList(getMessage(response.toString()), type);
						onCallback(callback, list);
					} catch (Exception e) {
						// Any exception while extracting or parsing the list becomes null, the
						// same value the caller sees for a network error.
						onCallback(callback, null);
					}
				} else {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	// 分页获取学校列表
	public void getOtherSchools(String keyword, int page, int size, int rid, final SimpleCallback callback) {
		// keyword, page, size and rid are passed through as given; the paged answer arrives as one
		// OtherSchoolSearchEntity rather than a bare list.
		CoreEngine.getInstance().getOtherSchools(keyword, page, size, rid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (isSuccess(response.toString())) {
					OtherSchoolSearchEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), OtherSchoolSearchEntity.class);
					onCallback(callback, entity);
				} else {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	// 搜索学校
	public void searchSchool(String keyword, final SimpleCallback callback) {
		// Goes through CoreEngine.instanceSearch and returns WikiSchoolEntity items, a different
		// type from the paged getOtherSchools listing.
		CoreEngine.getInstance().instanceSearch(keyword, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (isSuccess(response.toString())) {
					try {
						Type type = new TypeToken<ArrayList<WikiSchoolEntity>>() {}.getType();
						ArrayList<WikiSchoolEntity> list = JsonUtils.jsonToList(getMessage(response.toString()), type);
						onCallback(callback, list);
					} catch (Exception e) {
						onCallback(callback, null);
					}
				} else {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
	/**
	 * Loads regions as WikiProvinceEntity items with the same three outcomes as getFavoriteSchool:
	 * list, ResultEntity or null.
	 */
	public void getRegions(final SimpleCallback callback) {
		CoreEngine.getInstance().getRegion(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (isSuccess(response.toString())) {
					try {
						Type type = new TypeToken<ArrayList<WikiProvinceEntity>>() {}.getType();
						ArrayList<WikiProvinceEntity> list = JsonUtils.jsonToList(getMessage(response.toString()), type);
						onCallback(callback, list);
					} catch (Exception e) {
						onCallback(callback, null);
					}
				} else {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
}
