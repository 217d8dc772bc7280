/*
 * Fetches the monitor list and hands the parsed message to the callback as a MonitorListEntity, or
 * null on a network error.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.MonitorListEntity;

import org.json.JSONObject;

public class MonitorController extends BaseController {

	public void getMonitorList(final SimpleCallback callback) {
		mCoreEngine.getMonitorList(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// There is no success check, so whatever message a failure reply carries is also
				// parsed into a MonitorListEntity.
				MonitorListEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), MonitorListEntity.class);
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
