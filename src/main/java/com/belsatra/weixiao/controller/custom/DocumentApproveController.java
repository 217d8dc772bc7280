/*
 * Singleton that wraps the core engine's document-approval requests and turns each raw reply into
 * an entity or list for a SimpleCallback through onCallback. Every method keeps the caller's
 * callback, asks mCoreEngine to perform the request, and then parses the JSON in the success
 * listener, while the error listener reports null. Submitting an application goes through an
 * UploadTask callback instead of a Volley listener, because it carries photo paths. The detail
 * request can hand back a ResultEntity in place of the detail entity, so its callers must check
 * the type they receive.
 */
package com.belsatra.weixiao.controller.custom;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.CarPoolingApplicationListEntity;
import com.belsatra.weixiao.model.jentity.CarpoolingDetailEntity;
import com.belsatra.weixiao.model.jentity.DocumentAppprovalOptionEntity;
import com.belsatra.weixiao.model.jentity.LeaveSeeInformThePeopleEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class DocumentApproveController extends BaseController {

	/**
	 * Created lazily by getInstance; every caller then shares this one object and the mCoreEngine
	 * it uses.
	 */
	private static DocumentApproveController instance;

	public static DocumentApproveController getInstance() {
		if (instance == null) {
			instance = new DocumentApproveController();
		}
		return instance;
	}

	/**
	 * Submits an application with its photos, audit and carbons text; the callback hears only from
	 * onFinished, with a parsed ResultEntity or null.
	 */
	public void sendDocumentApprovalApply(String name, String title, String[] photos, String audit, String carbons, final SimpleCallback callback) {
		mCoreEngine.sendDocumentApprovalApply(name, title, photos, audit, carbons, new UploadTask.UploadCallback() {

			// Start, progress and cancel events do nothing here, so the callback is reached only
			// through what onFinished passes.
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(Integer... values) {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFinished(String result) {
				// StringUtils.isEmpty treats null and "" alike, so both send null to the callback
				// without any parse attempt.
				if (!StringUtils.isEmpty(result)) {
					ResultEntity response = JsonUtils.jsonToBean(result.toString(), ResultEntity.class);
					onCallback(callback, response);
				} else {
					onCallback(callback, null);
				}
			}
		});
	}

	/**
	 * Fetches the selectable approval options as a list of DocumentAppprovalOptionEntity.
	 */
	public void getDocumentApprovalOptions(final SimpleCallback callback) {
		mCoreEngine.documentApprovalOption(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				// Stays null unless the reply passes isSuccess and its "message" holds a non-empty
				// list; an empty or "{}" message gives null, not an empty list, unlike the event
				// list helpers.
				ArrayList<DocumentAppprovalOptionEntity> options = null;
				if (jsonObject != null) {
					try {
						if (isSuccess(jsonObject.toString())) {
							Type type = new TypeToken<ArrayList<DocumentAppprovalOptionEntity>>() {
							}.getType();
							String list = jsonObject.getString("message");
							if (!TextUtils.isEmpty(list) && !list.equals("{}")) {
								options = (ArrayList) JsonUtils.jsonToList(list, type);
							}
						}
					} catch (Exception e) {
						// A missing "message" key or a parse failure is printed and leaves options
						// null, which is what the callback then receives.
						e.printStackTrace();
					}
				}
				onCallback(callback, options);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * Loads one page of applications filtered by type; the reply is not checked with isSuccess, so
	 * whatever getMessage returns is parsed straight into a CarPoolingApplicationListEntity.
	 */
	public void getDocumentApprovalListData(int page, int size, long type, final SimpleCallback callback) {
		mCoreEngine.documentApprovalList(page, size, type, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject != null) {
					CarPoolingApplicationListEntity carPoolingList = JsonUtils.jsonToBean(getMessage(jsonObject.toString()),
							CarPoolingApplicationListEntity.class);
					onCallback(callback, carPoolingList);
				} else {
					onCallback(callback, null);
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
	 * Same parsing as getDocumentApprovalListData, applied to the reply of the engine's
	 * myDocumentApprovalPooling request, with no type filter.
	 */
	public void myDocumentPoolingList(int page, int size, final SimpleCallback callback) {
		mCoreEngine.myDocumentApprovalPooling(page, size, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject != null) {
					CarPoolingApplicationListEntity carPoolingList = JsonUtils.jsonToBean(getMessage(jsonObject.toString()),
							CarPoolingApplicationListEntity.class);
					onCallback(callback, carPoolingList);
				} else {
					onCallback(callback, null);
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
	 * Fetches one application by lid; the callback receives a CarpoolingDetailEntity on success, a
	 * ResultEntity when isSuccess rejects the reply, and null when the reply is null or the
	 * request errors.
	 */
	public void getDocumentApprovalDetail(long lid, final SimpleCallback callback) {
		mCoreEngine.getDocumentApprovalDetail(lid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				CarpoolingDetailEntity carpoolingDetail = null;
				if (jsonObject != null) {
					if (isSuccess(jsonObject.toString())) {
						carpoolingDetail = JsonUtils.jsonToBean(getMessage(jsonObject.toString()), CarpoolingDetailEntity.class);
					} else {
						ResultEntity entity = JsonUtils.jsonToBean(jsonObject.toString(), ResultEntity.class);
						onCallback(callback, entity);
						// Returning here stops the callback from firing a second time with the
						// null detail below.
						return;
					}
				}
				onCallback(callback, carpoolingDetail);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * Approve, remove, redirect and reject all parse the whole reply, not just its message, into a
	 * ResultEntity, so callers read the outcome from that entity; a null reply or request error
	 * gives null.
	 */
	public void agreeDocumentApply(long lid, final SimpleCallback callback) {
		mCoreEngine.agreeDocumentApply(lid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject != null) {
					ResultEntity entity = JsonUtils.jsonToBean(jsonObject.toString(), ResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public void removeDocumentApply(long lid, final SimpleCallback callback) {
		mCoreEngine.getRemoveDocumentApply(lid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject != null) {
					ResultEntity entity = JsonUtils.jsonToBean(jsonObject.toString(), ResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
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
	 * Sends lid together with title and audit; reply handling matches agreeDocumentApply.
	 */
	public void documentApprovalRedirect(long lid, String title, long audit, final SimpleCallback callback) {
		mCoreEngine.documentApprovalRedirect(lid, title, audit, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject != null) {
					ResultEntity entity = JsonUtils.jsonToBean(jsonObject.toString(), ResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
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
	 * Sends lid with a title; reply handling matches agreeDocumentApply.
	 */
	public void documentApprovalReject(long lid, String title, final SimpleCallback callback) {
		mCoreEngine.documentApprovalReject(lid, title, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject != null) {
					ResultEntity entity = JsonUtils.jsonToBean(jsonObject.toString(), ResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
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
	 * Fetches the carbon recipients for lid as a list; as with the options request, an empty or
	 * "{}" message, a failed isSuccess check and any parse error all leave the list null.
	 */
	public void documentApprovalCarbon(long lid, final SimpleCallback callback) {
		mCoreEngine.documentApprovalCarbon(lid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject != null) {
					ArrayList<LeaveSeeInformThePeopleEntity> carbons = null;
					if (jsonObject != null) {
						try {
							if (isSuccess(jsonObject.toString())) {
								Type type = new TypeToken<ArrayList<LeaveSeeInformThePeopleEntity>>() {
								}.getType();
								String list = jsonObject.getString("message");
								if (!TextUtils.isEmpty(list) && !list.equals("{}")) {
									carbons = (ArrayList) JsonUtils.jsonToList(list, type);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					onCallback(callback, carbons);
				} else {
					onCallback(callback, null);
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
