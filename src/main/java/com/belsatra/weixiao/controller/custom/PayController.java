/*
 * Wraps payment requests: each public method makes one asynchronous mCoreEngine call and reports
 * the outcome through the caller's SimpleCallback. Every success listener takes the same path. A
 * null response yields null. A response that fails isSuccess yields a ResultEntity and stops
 * there. Any other response yields the parsed result. Error listeners report null.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.PayEntityList;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import org.json.JSONObject;

/**
 * @description PayController
 */
public class PayController extends BaseController {

	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static PayController instance;

	public static PayController getInstance() {
		if (instance == null) {
			instance = new PayController();
		}
		return instance;
	}

	public void getOrderList(String student_number_id, final SimpleCallback callback) {
		mCoreEngine.getOrderList(student_number_id, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				PayEntityList entity = null;
				// A null response skips parsing, and the callback receives null.
				if (response != null) {
					if (!isSuccess(response.toString())) {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
						// Without this return, the callback would also be called with null below
						// and so fire twice.
						return;
					}
					
					// Unlike the create methods, this maps the whole body to PayEntityList rather
					// than only the message part.
					entity = JsonUtils.jsonToBean(response.toString(), PayEntityList.class);
				}
				onCallback(callback, entity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
	public void creatOrder(String student_number_id, String lid, final SimpleCallback callback) {
		mCoreEngine.creatOrder(student_number_id, lid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String entity = null;
				if (response != null) {
					if (!isSuccess(response.toString())) {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
						return;
					}
					
					// Only the string from getMessage is passed on. Callers get a String on
					// success, a ResultEntity on failure and null otherwise.
					entity = getMessage(response.toString());
				}
				onCallback(callback, entity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
	public void creatVIPOrder(String sid, String uid, String student_number_id, String pid,  final SimpleCallback callback) {
		mCoreEngine.creatVIPOrder(sid, uid, student_number_id, pid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				String entity = null;
				if (response != null) {
					if (!isSuccess(response.toString())) {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
						return;
					}
					
					// Handled the same way as creatOrder: the message string is the result, and
					// the extra parameters affect only the request given to mCoreEngine.
					entity = getMessage(response.toString());
				}
				onCallback(callback, entity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
	public void creatAIDIOrder(String sid, String uid, String pid, String addressData, final SimpleCallback callback) {
		mCoreEngine.creatAIDIOrder(sid, uid, pid, addressData, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				String entity = null;
				if (response != null) {
					if (!isSuccess(response.toString())) {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
						return;
					}
					
					// The message string is forwarded here too; addressData is handed to the
					// engine without change.
					entity = getMessage(response.toString());
				}
				onCallback(callback, entity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

}
