/*
 * Wraps camera requests on mCoreEngine and turns each JSON reply into a value for a
 * SimpleCallback. Each method gives the engine a Volley success listener and an error listener,
 * and any VolleyError reaches the callback as null. A successful reply is either mapped whole to a
 * ResultEntity, or checked with isSuccess and then parsed from the getMessage text into a camera
 * entity. A callback can therefore get a camera entity, a ResultEntity or null, and must handle
 * each. getInstance lazily creates the one controller.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.CameraListEntity;
import com.belsatra.weixiao.model.jentity.ManagementCameraEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import org.json.JSONObject;

public class CameraController extends BaseController {

	private static CameraController instance;

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static CameraController getInstance() {
		if (instance == null) {
			instance = new CameraController();
		}
		return instance;
	}

	public void getSnToken(String sn, final SimpleCallback callback) {
		mCoreEngine.getSnToken(sn, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// The whole reply text is mapped here, not the getMessage part, and no
					// isSuccess check is made.
					ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, resultEntity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
	public void getCameraList(long cid, final SimpleCallback callback) {
		mCoreEngine.getCameraList(cid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// On success only the getMessage text becomes a CameraListEntity. On failure
					// the full reply becomes a ResultEntity, so the type of the value tells the
					// two apart.
					if (isSuccess(response.toString())) {
						CameraListEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), CameraListEntity.class);
						onCallback(callback, entity);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
					}
				} else {
					onCallback(callback, null);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public void cameraDetail(long cid, String camera, final SimpleCallback callback) {
		mCoreEngine.cameraDetail(cid, camera, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ManagementCameraEntity entity = null;
				if (response != null) {
					if (isSuccess(response.toString())) {
						entity = JsonUtils.jsonToBean(getMessage(response.toString()), ManagementCameraEntity.class);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
						// Return keeps the shared onCallback below from firing a second time with
						// the still-null entity.
						return;
					}
				}
				// Reached on success and on a null response. In the null case entity was never
				// set, so the callback gets null, just as on a network error.
				onCallback(callback, entity);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
	/**
	 * The response is ignored; the callback is never invoked.
	 */
	public void updateCamera(long cid, String camera, int status, String settings, final SimpleCallback callback) {
		mCoreEngine.updateCamera(cid, camera, status, settings, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
}
