/*
 * Singleton that fetches pages of examination messages, stores successful replies under a key
 * built from the session id, and answers from that store when the request fails.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.ExaminMessageEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import org.json.JSONObject;

public class ExaminMessageController extends BaseController {

	private static ExaminMessageController instance;

	public static ExaminMessageController getInstance() {
		if (instance == null) {
			instance = new ExaminMessageController();
		}
		return instance;
	}

	public void getExaminMessage(final int page, final int size, final int audit, final SimpleCallback callback) {
		mCoreEngine.getExaminMessage(page, size, audit, new Response.Listener<JSONObject>() {

			// Read once when the listener is built, so the success path stores under the sid of
			// request time, while the error path reads MainConfig.sid again when it runs.
			String sid = MainConfig.sid;

			@Override
			public void onResponse(JSONObject jsonObject) {
				ExaminMessageEntity entity = null;
				if (jsonObject != null) {
					if (isSuccess(jsonObject.toString())) {
						String jsonType;
						// audit 0 stores under "31_" plus sid, with state 0 for the first page and
						// 1 for later ones; any other audit stores under "32_" plus sid, always
						// with state 0.
						if (audit == 0) {
							jsonType = "31_" + sid;
							JsonDaoController.getInstance().insertJson(jsonObject.toString(), jsonType,
									page == 0 ? 0 : 1);
						} else {
							jsonType = "32_" + sid;
							JsonDaoController.getInstance().insertJson(jsonObject.toString(), jsonType, 0);
						}
						entity = JsonUtils.jsonToBean(getMessage(jsonObject.toString()), ExaminMessageEntity.class);
					} else {
						// A reply rejected by isSuccess reaches the callback as a ResultEntity,
						// and nothing is stored.
						ResultEntity resultEntity = JsonUtils.jsonToBean(jsonObject.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
						return;
					}
				}
				onCallback(callback, entity);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				String jsonType;
				String json;
				String sid = MainConfig.sid;
				// Both keys are read at index page/size, so size must be non-zero; page 0 reads
				// index 0.
				if (audit == 0) {
					jsonType = "31_" + sid;
					json = JsonDaoController.getInstance().getJson(page / size, jsonType);
				} else {
					jsonType = "32_" + sid;
					json = JsonDaoController.getInstance().getJson(page / size, jsonType);
				}
				if (!StringUtil.isEmpty(json)) {
					ExaminMessageEntity entity = JsonUtils.jsonToBean(getMessage(json), ExaminMessageEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		});
	}
}
