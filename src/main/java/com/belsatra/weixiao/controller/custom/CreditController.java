/*
 * Requests credit data through CoreEngine and converts the Volley JSON response for a
 * SimpleCallback. getCredits parses a success payload into CreditsEntity and a rejection into a
 * ResultEntity built from the whole body. getMyCredit parses into CreditRulesEntity and reports
 * null for every failure. Both report null on a network error.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.CreditRulesEntity;
import com.belsatra.weixiao.model.jentity.CreditsEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import org.json.JSONObject;

public class CreditController extends BaseController {

	/**
	 * Created on the first newInstance call; that method returns the same object on every later
	 * call.
	 */
	private static CreditController controller;

	public static CreditController newInstance() {
		if (controller == null) {
			controller = new CreditController();
		}
		return controller;
	}

	public void getCredits(final SimpleCallback callback) {
		CoreEngine.getInstance().getCredits(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (isSuccess(response.toString())) {
						CreditsEntity creditsBean = JsonUtils.jsonToBean(getMessage(response.toString()), CreditsEntity.class);
						onCallback(callback, creditsBean);
					} else {
						// The whole body is parsed so the caller can read the server's rejection
						// status.
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
					}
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

	public void getMyCredit(final SimpleCallback callback) {
		CoreEngine.getInstance().getMyCredit(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (isSuccess(response.toString())) {
						CreditRulesEntity message = JsonUtils.jsonToBean(getMessage(response.toString()),
								CreditRulesEntity.class);
						onCallback(callback, message);
					} else {
						// Unlike getCredits, a rejection is reported as null here, which callers
						// cannot tell apart from a network error.
						onCallback(callback, null);
					}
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
