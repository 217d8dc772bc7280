/*
 * Fetches the school radio item and its paged history through the shared engine and delivers each
 * Volley JSON reply to the caller's SimpleCallback. getInstance lazily creates one shared
 * instance. Both requests handle replies the same way. When isSuccess accepts the reply, the
 * string from getMessage is parsed into the specific entity. Any other reply is parsed whole into
 * a ResultEntity, and a network error reports null, so callers must check the object's type before
 * using it.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SchoolRadioEntity;
import com.belsatra.weixiao.model.jentity.SchoolRadioHistoryEntity;

import org.json.JSONObject;

public class SchoolRadioController extends BaseController {
	
	private static SchoolRadioController controller;
	
	public static SchoolRadioController getInstance() 
	{
		if (controller == null) 
		{
			controller = new SchoolRadioController();
		}
		return controller;
	}
	
	/**
	 * orgId and lastId go to the engine unchanged; nothing is returned, and the outcome arrives
	 * later through callback.
	 */
	public void getSchoolRadio(String orgId, String lastId, final SimpleCallback callback)
	{
		mCoreEngine.getSchoolRadio(orgId, lastId, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
            	if (isSuccess(response.toString()))
            	{
	            	// On success only the string extracted by getMessage is parsed, not the full
	            	// reply.
	            	String content = getMessage(response.toString());
	            	SchoolRadioEntity resultEntity = JsonUtils.jsonToBean(content, SchoolRadioEntity.class);
	            	onCallback(callback, resultEntity);
            	}
            	else
            	{
            		// A failed reply is parsed whole, so the caller gets the server's ResultEntity
            		// instead of a radio entity.
            		ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
	            	onCallback(callback, resultEntity);
            	}
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            	// A transport failure carries no details to the caller; the callback receives
            	// null.
            	onCallback(callback, null);
            }
        });
	}
	
	public void getSchoolRadioHistory(String orgId, int page, int size, final SimpleCallback callback)
	{
		mCoreEngine.getSchoolRadioHistory(orgId, page, size, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
            	// The reply is turned into a string once and reused for the check, the extraction
            	// and the fallback parse.
            	String jsonStr = response.toString();
            	if (isSuccess(jsonStr))
            	{
	            	String content = getMessage(jsonStr);
	            	SchoolRadioHistoryEntity resultEntity = JsonUtils.jsonToBean(content, SchoolRadioHistoryEntity.class);
	            	onCallback(callback, resultEntity);
            	}
            	else
            	{
            		ResultEntity resultEntity = JsonUtils.jsonToBean(jsonStr, ResultEntity.class);
	            	onCallback(callback, resultEntity);
            	}
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            	onCallback(callback, null);
            }
        });
	}
}
