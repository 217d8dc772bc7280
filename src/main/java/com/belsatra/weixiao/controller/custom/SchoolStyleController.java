/*
 * Sends school-style search and lookup-by-name requests through the shared engine and hands the
 * outcome to a SimpleCallback. Neither method checks isSuccess. Every reply, success or not, is
 * parsed whole into a ResultEntity, and a Volley error yields null. getInstance lazily creates one
 * shared instance.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import org.json.JSONObject;

public class SchoolStyleController extends BaseController {

	private static SchoolStyleController controller;
	
	public static SchoolStyleController getInstance() 
	{
		if (controller == null) 
		{
			controller = new SchoolStyleController();
		}
		return controller;
	}
	
	/**
	 * page, size and keyword go to the engine as given, and the caller must read the payload out
	 * of the ResultEntity itself.
	 */
	public void search(int page, int size, String keyword, final SimpleCallback callback) 
	{
		mCoreEngine.searchSchoolStyle(page, size, keyword, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
            	ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
            	onCallback(callback, resultEntity);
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
	
	/**
	 * Queries by name, with the same reply handling as search.
	 */
	public void instant(String name, final SimpleCallback callback) 
	{
		mCoreEngine.instantSchoolStyle(name, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
            	ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
            	onCallback(callback, resultEntity);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            	// Null here signals a transport failure rather than a server answer.
            	onCallback(callback, null);
            }
        });
	}
}
