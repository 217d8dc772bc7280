/*
 * Gets an IM auth token from the server and uses it to open the chat socket. registerIMToken asks
 * mCoreEngine for the token. When the response carries code 1, it saves data.auth_token through
 * ConfigDao, reads the stored value back and passes it, with callBack, to SocketManager.connect.
 */
package com.belsatra.weixiao.socketio;

import com.belsatra.weixiao.controller.custom.BaseController;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.socketio.manager.SocketManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketController extends BaseController {

	private static SocketController controller;
	
	public static SocketController getInstance() {
        if (controller == null)
            controller = new SocketController();
        return controller;
	}

	public void registerIMToken() {
		mCoreEngine.registerIMToken(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					// Any other code leaves the socket untouched. So does a response without a
					// data object (the JSONException is only printed) or a network error, since
					// the error listener is empty.
					if (json.optInt("code") == 1) {
						JSONObject dataObj = json.getJSONObject("data");
						String authToken = dataObj.optString("auth_token");
						ConfigDao.getInstance().setAutnToken(authToken);
						SocketManager.getInstance().connect(ConfigDao.getInstance().getAutnToken(), callBack);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		});
	}

	/**
	 * Both methods are empty, so connection state is visible only through SocketManager's static
	 * fields.
	 */
	SocketManager.SocketCallBack callBack = new SocketManager.SocketCallBack() {
		@Override
		public void success() {

		}

		@Override
		public void fail() {

		}
	};
}
