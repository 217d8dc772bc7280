/*
 * Loads the launch screen image and the launch advertisement from the server and decides what to
 * show. getSplashPic and getAdSplash wrap the raw fetchers getSplashFromNet and getAdSplashFromNet
 * in an inner callback, which filters by time window before calling the caller's callback. The
 * splash fetcher stores a changed splash in ConfigDao and, on a network error, falls back to the
 * entity held by SplashDao. The push and click calls ignore their replies, and the image scale
 * call only saves a successful scale in ConfigDao.
 */
package com.belsatra.weixiao.controller.custom;

import android.text.TextUtils;
import android.util.Log;

import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.SplashDao;
import com.belsatra.weixiao.model.jentity.AdSplashEntity;
import com.belsatra.weixiao.model.jentity.AdSplashItemEntity;
import com.belsatra.weixiao.model.jentity.SplashEntity;

import java.util.ArrayList;

import org.apache.commons.lang3.RandomUtils;
import org.json.JSONObject;

/**
 * 启动页控制器
 */
public class SplashController extends BaseController {
	private static SplashController mInstance;

	/**
	 * Synchronized, so concurrent first calls still create a single instance; the private
	 * constructor leaves this as the only way to get one.
	 */
	public static synchronized SplashController getInstance() 
	{
		if (mInstance == null) 
		{
			mInstance = new SplashController();
		}
		return mInstance;
	}
	
	private SplashController() 
	{  

	}
	
	
	/**
	 * The caller receives only a picture URL string, or null when no splash is active or none
	 * could be loaded.
	 */
	public void getSplashPic(final SimpleCallback callback)
	{
		SimpleCallback callback2 = new SimpleCallback(){
			@Override
			public void onCallback(Object obj) {
				String imgUrl = null;
				if (obj instanceof SplashEntity){
					SplashEntity splashEntity = (SplashEntity)obj;
					if (splashEntity != null){
						// Current time in whole seconds, compared directly with startTime and
						// endTime.
						long nowTime = System.currentTimeMillis()/1000;
						// Both bounds are inclusive: with startTime 100 and endTime 200, a nowTime
						// of 100, 150 or 200 yields the URL, while 201 yields null.
						if (splashEntity.startTime <= nowTime && nowTime <=splashEntity.endTime){
							imgUrl = splashEntity.picUrl;
						}
					}
				}
				
				SplashController.this.onCallback(callback, imgUrl);
			}
		};
		
		getSplashFromNet(callback2);
	}
	
	public void getSplashFromNet(final SimpleCallback callback){
		CoreEngine.getInstance().getSplashFromNet(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null)
				{
					Log.i("splashdata",response.toString());
					if (isSuccess(response.toString()))
					{			
						SplashEntity splashEntity = JsonUtils.jsonToBean(getMessage(response.toString()), SplashEntity.class);
						
						// Settings are rewritten only for a splash with a picture URL whose full
						// reply text differs from the one last stored, so an unchanged reply
						// causes no writes.
						if (splashEntity != null && !TextUtils.isEmpty(splashEntity.picUrl) && !response.toString().equals(ConfigDao.getInstance().getSplashData())){
							ConfigDao.getInstance().setSplashImg(splashEntity.picUrl); 
							ConfigDao.getInstance().setSplashStartTime(splashEntity.startTime);
							ConfigDao.getInstance().setSplashEndTime(splashEntity.endTime); 
							ConfigDao.getInstance().setSplashData(response.toString()); 
						}
						
						// The parsed entity is passed on even when nothing was stored, including
						// null or an entity with an empty URL.
						onCallback(callback, splashEntity);  
					}
					else
					{
						onCallback(callback, null);
					}	
				}
				else
				{
					onCallback(callback, null);
				}
					
			} 
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the caller gets whatever SplashDao holds, so getSplashPic can
				// still show a stored splash if its window covers the current time.
				SplashDao dao = new SplashDao();
				SplashEntity entity = dao.getSplashtEntity();
				onCallback(callback, entity);
			}
		});
	}
	
	
	public void getAdSplash(final SimpleCallback callback)
	{
		SimpleCallback callback2 = new SimpleCallback(){
			@Override
			public void onCallback(Object obj) {
				
				AdSplashItemEntity itemEntity = null;
				if (obj instanceof AdSplashEntity){
					AdSplashEntity adEntity = (AdSplashEntity)obj;
					// A missing or empty ad list leaves itemEntity null.
					if (adEntity != null && adEntity.message != null && adEntity.message.size() != 0){
						// A single ad is shown only inside its own show time, and no random pick
						// is needed.
						if (adEntity.message.size() == 1){
							if(adEntity.message.get(0).isInShowTime()){//只有一个广告时，判断是否在显示时间内
								itemEntity = adEntity.message.get(0);
							}
						}
						else{
							itemEntity = getAdSplashEntityFromMore(adEntity.message);
						}
					}
				}
				SplashController.this.onCallback(callback, itemEntity);
			}
		};
		
		getAdSplashFromNet(callback2);
	}
	
	/**
	 * Keeps the ads for which isInShowTime holds and returns one of them at random, or null if
	 * none qualifies; an empty input list also gives null.
	 */
	public AdSplashItemEntity getAdSplashEntityFromMore(ArrayList<AdSplashItemEntity> adEntitys){
		AdSplashItemEntity entity = null;
		ArrayList<AdSplashItemEntity> arr = new ArrayList<AdSplashItemEntity>();
		for(int i=0; i<adEntitys.size(); i++){
			AdSplashItemEntity e = adEntitys.get(i);
			if(e.isInShowTime()){
				arr.add(e);
			}
		}
		if(arr.size()>0){
			int size = arr.size();
			// The upper bound of nextInt is exclusive, so with 3 eligible ads num is 0, 1 or 2 and
			// always a valid index.
			int num = RandomUtils.nextInt(0, size);
			entity = arr.get(num);//随机显示时间内一个广告
		}
		
		return entity;
	}
	
	public void getAdSplashFromNet(final SimpleCallback callback){
		CoreEngine.getInstance().getADSplashFromNet(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null)
				{
					if (isSuccess(response.toString()))
					{			
						// The whole reply is parsed, and getAdSplash reads the ad list from its
						// message field.
						AdSplashEntity entity = JsonUtils.jsonToBean(response.toString(), AdSplashEntity.class);
						onCallback(callback, entity);
					}
					else
					{
						onCallback(callback, null);
					}	
				}
				else
				{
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
	
	/**
	 * Sends aid through the engine's pushADSplash request; both reply and error are discarded.
	 */
	public void pushAdSplash(long aid) {
		CoreEngine.getInstance().pushADSplash(aid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {}
		});
	}
	
	/**
	 * Same handling as pushAdSplash, but through clickADSplash.
	 */
	public void clickAdSplash(long aid) {
		CoreEngine.getInstance().clickADSplash(aid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {}
		});
	}
	
	public void getImageScale(){
		CoreEngine.getInstance().getImageScale(new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				try{
					// Only a reply whose result is true updates the stored scale; a missing key or
					// wrong type throws and is logged instead.
					if (response.getBoolean("result")){
						int scale = response.getInt("message");
						ConfigDao.getInstance().setImageScale(scale);
					}
				} catch (Exception e) {
					com.belsatra.weixiao.controller.utils.Log.d("Exception", e.toString());
				} 
			}
		},new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
				
			}
		} );
	}
}
