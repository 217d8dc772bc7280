/*
 * Obtains the push API key from the server and keeps the stored copy and the Baidu push service in
 * step with it. All three public paths go through getBaiduApiKey(callback), which asks CoreEngine
 * for the key and reports message.api_key, or null on any failure. The callers then save the key
 * in ConfigDao and start PushController with it. checkBaiduApiKey fetches only when nothing is
 * stored, while checkBaiduApiKeyChange restarts push only when the fetched key differs from the
 * stored one.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.dao.ConfigDao;

import org.json.JSONObject;

public class ApiKeyController extends BaseController {

	protected static final String TAG = "ApiKeyController";

	public static ApiKeyController getInstance() {
		if (sApiKeyController == null) {
			sApiKeyController = new ApiKeyController();
		}
		return sApiKeyController;
	}

	private static ApiKeyController sApiKeyController;

	private ApiKeyController() {

	}

	public void checkBaiduApiKey() {
		String api_key = ConfigDao.getInstance().getBaiduApiKey();
		// Once a non-empty key is stored, no request is made.
		if(StringUtil.isEmpty(api_key)){
			getBaiduApiKey();
		}
	}
	
	/**
	 * Fetches the API key from the server, stores it and starts the Baidu push service with it.
	 */
	public void getBaiduApiKey() {
		getBaiduApiKey(new SimpleCallback() {
			@Override
			public void onCallback(Object s) {
				String api_key = (String) s;
				if (!StringUtil.isEmpty(api_key)) {
					ConfigDao.getInstance().setBaiduApiKey(api_key);
					PushController.getInstance().startBaiduWork(api_key);
				}
			}
		});
	}

	public void checkBaiduApiKeyChange() {
		getBaiduApiKey(new SimpleCallback() {
			@Override
			public void onCallback(Object s) {
				String api_key = (String) s;
				String old_api_key = ConfigDao.getInstance().getBaiduApiKey();
				// A null key from a failed request keeps the old key and leaves push untouched.
				if (!StringUtil.isEmpty(api_key) && !api_key.equals(old_api_key)) {
					ConfigDao.getInstance().setBaiduApiKey(api_key);
					PushController.getInstance().startBaiduWork(api_key);
				}
			}
		});
	}
	
	public void getBaiduApiKey(final SimpleCallback callback) {
		mCoreEngine.getBaiduApiKey(MainConfig.sid, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						
						if (response != null) {
							Log.d(TAG, " [ GET APK_KEY "
								+ response.toString() + " ]");
						}
						String key = null;
						if (response != null) {
							try {
								// The key is read only when result is true. A missing message or
								// api_key throws and is caught here, so the callback gets null.
								if (isSuccess(response.toString())) {
									key = response.getJSONObject(MESSAGE).getString("api_key");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						onCallback(callback, key);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error reaches the callback as null, the same as a failed
						// result.
						onCallback(callback, null);
					}
				});
	}
}
