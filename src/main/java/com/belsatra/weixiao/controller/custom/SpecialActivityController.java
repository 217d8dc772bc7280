/*
 * Requests the special activity info and reports one object to the SimpleCallback. That object is
 * a SpecialActivityEntity on success, a ResultEntity for a failed reply, or null. getInstance
 * lazily builds one shared instance.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SpecialActivityEntity;

import org.json.JSONObject;

public class SpecialActivityController extends BaseController {

	private static SpecialActivityController instance;
	
	public static SpecialActivityController getInstance() 
	{
		if (instance == null) 
		{
			instance = new SpecialActivityController();
		}
		return instance;
	}
	
	public void getSpecialActivityInfo(final SimpleCallback callback)
	{
		mCoreEngine.getSpecialActivityInfo(new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response) 
			{
				// Stays null when the reply itself is null, so a missing body and a network error
				// look the same to the caller.
				SpecialActivityEntity entity = null;
				if (response != null)
				{
					if (!isSuccess(response.toString()))
					{
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
		            	onCallback(callback, resultEntity);
		            	// Returning here keeps the shared callback at the end from firing a second
		            	// time.
		            	return;
					}
					else
					{
						// The whole reply string is parsed here, not a getMessage extract.
						entity = JsonUtils.jsonToBean(response.toString(), SpecialActivityEntity.class);
					}
					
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
