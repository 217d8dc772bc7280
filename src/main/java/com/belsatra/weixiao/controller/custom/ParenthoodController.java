/*
 * Wraps the relative-binding requests: each public method sends one asynchronous request through
 * the inherited mCoreEngine and passes the outcome to the caller's SimpleCallback through
 * onCallback. Most replies are mapped whole to a ResultEntity. The profile and children lookups
 * first test isSuccess and parse only the payload, and fall back to ResultEntity otherwise. Error
 * listeners report null, so callers get a bean for a server reply and null for a transport
 * failure.
 */
package com.belsatra.weixiao.controller.custom;

import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.ParenthoodEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.UserProfileEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亲属controller
 *
 */
public class ParenthoodController extends BaseController{

	/**
	 * Shared instance, created lazily on the first getInstance call.
	 */
	private static ParenthoodController controller;

	public static ParenthoodController getInstance() {
		// The instance is created only when none exists, and later calls return that same object.
		if (controller == null) {
			controller = new ParenthoodController();
		}
		return controller;
	}
	
	/**
	 * 获取二维码
	 * @param callback
	 */
	public void getQRCode(final SimpleCallback callback) {
		mCoreEngine.getQRCode(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {              
            	// The whole body is mapped to ResultEntity whatever the status, so the caller
            	// reads success or failure from that bean.
            	ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(),ResultEntity.class);
            	onCallback(callback, resultEntity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// Network and server errors reach the caller as null, not as a ResultEntity.
            	onCallback(callback, null);
            }
        });
	}
	
	/**
	 * 绑定学生
	 * @param qrCode
	 * @param callback
	 */
	public void bind(String qrCode, final SimpleCallback callback) {
		mCoreEngine.bind(qrCode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {    
            	ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(),ResultEntity.class);          	
            	onCallback(callback, resultEntity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	onCallback(callback, null);
            }
        });
	}
	
	/**
	 * 解绑
	 * @param uid
	 * @param callback
	 */
	public void unbind(long uid, final SimpleCallback callback) {
		mCoreEngine.unbind(uid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(),ResultEntity.class);               
            	onCallback(callback,resultEntity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	onCallback(callback, null);
            }
        });
	}

	/**
	 * 根据qrCode获取用户信息
	 * @param QRCode
	 * @param callback
	 */
	public void getProfileByQRCode(String QRCode, final SimpleCallback callback) {
		mCoreEngine.getProfileByQRCode(QRCode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	// On success the bean is built from the string that getMessage extracts, not from
            	// the full body. The callback can therefore receive a UserProfileEntity, a
            	// ResultEntity from the else branch, or null from the error listener.
            	if(isSuccess(response.toString())){
            		UserProfileEntity resultEntity = JsonUtils.jsonToBean(getMessage(response.toString()),UserProfileEntity.class);
            		onCallback(callback, resultEntity);
            	}else{
            		ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(),ResultEntity.class);            		
            		onCallback(callback, resultEntity);
            	}
               
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	onCallback(callback, null);
            }
        });
	}
	
	/**
	 * 获取绑定学生列表
	 * @param callback
	 */
	public void getBindChildren(final SimpleCallback callback) {
		mCoreEngine.getBindChildren(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {   
            	// Starts as an empty list, so a parse failure in either catch below still reports
            	// an empty list rather than null.
            	List<ParenthoodEntity> grades = new ArrayList<ParenthoodEntity>();  
            	try {
            		if(!isSuccess(response.toString())){
                		ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(),ResultEntity.class);
                		onCallback(callback,resultEntity);
                		// Returning here stops the list callback below from firing a second time
                		// for the same response.
                		return;
                	}else{
                		try {
        					// The message field should hold a JSON array; a message of two child
        					// objects gives a list of size two. If the field is missing, getString
        					// throws and the empty list is kept.
        					String json = response.getString("message");
        					Type type = new TypeToken<List<ParenthoodEntity>>(){}.getType();
        					grades = (List<ParenthoodEntity>) JsonUtils.jsonToList(json, type);
        				} catch (JSONException e) {
        					e.printStackTrace();
        				}
                	}
            	} catch (Exception e) {
            		// Any other exception, such as one from jsonToList, is logged and the list
            		// stays as it was.
            		e.printStackTrace();
            	}
            	
            	onCallback(callback, grades);	
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {           
            	onCallback(callback, null);
            }
        });
	}
}
