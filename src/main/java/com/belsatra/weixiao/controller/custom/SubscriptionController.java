/*
 * Requests subscription account data from the server: the account list, article lists, article
 * detail, profile and unread counts. Each reply reaches a SimpleCallback as a specific entity, as
 * a ResultEntity when the reply is not a success, or as null. A per-account record of id and last
 * is kept as a JSON list in UserConfigDao. addOrUpdateLastId writes that record, and getLasts
 * turns it into the command string sent with the list and unread requests. The first page of the
 * account list and of each account's article list is cached through SubscriptionDao, and on a
 * network error the cached reply is returned for page 0.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.core.CoreEngine;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.dao.SubscriptionDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.LastEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SubscriptionArticleDetailEntity;
import com.belsatra.weixiao.model.jentity.SubscriptionArticleListEntity;
import com.belsatra.weixiao.model.jentity.SubscriptionJsonEntity;
import com.belsatra.weixiao.model.jentity.SubscriptionListEntity;
import com.belsatra.weixiao.model.jentity.SubscriptionProfileEntity;
import com.belsatra.weixiao.model.jentity.UnReadCountEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubscriptionController extends BaseController {

	/**
	 * 获取命令字，该命令字用来请求最新未读消息。通过校验id和last来判断未读消息
	 */
	public String getLasts() {
		// Stored JSON list of id/last pairs, as written by addOrUpdateLastId.
		String json = UserConfigDao.getInstance().getSubscriptionLasts();
		Type type = new TypeToken<List<LastEntity>>() {}.getType();
		ArrayList<LastEntity> lastArr = (ArrayList<LastEntity>) JsonUtils.jsonToList(json, type);
		String cmd = "";
		if (lastArr != null){
			for (LastEntity entity : lastArr) {
				// Builds id:last pairs joined by commas: entries (5, 12) and (7, 30) give
				// "5:12,7:30," before trimming.
				cmd += entity.id + ":" + entity.last + ",";
			}
			if (cmd.length() > 0){
				// Drops the trailing comma; with no entries, or no stored list, the result is the
				// empty string.
				cmd = cmd.substring(0, cmd.length()-1);
			}
		}
		
		return cmd;
	}
	
	/**
	 * Read, change, write back: the whole list is reloaded from UserConfigDao and saved again on
	 * every call.
	 */
	public void addOrUpdateLastId(long id, long last){
		LastEntity lastEntity = new LastEntity(); 
		lastEntity.id = id;
		lastEntity.last = last;
		String json = UserConfigDao.getInstance().getSubscriptionLasts();
		Type type = new TypeToken<List<LastEntity>>() {}.getType();
		ArrayList<LastEntity> lastArr = (ArrayList<LastEntity>) JsonUtils.jsonToList(json, type);
		boolean isIn = false;
		if (lastArr == null){
			lastArr = new ArrayList<LastEntity>();
		}
		else{
			for (LastEntity entity : lastArr) {
				// Only the first entry with a matching id is updated, so ids stay unique as long
				// as all writes go through this method.
				if (entity.id == lastEntity.id){
					entity.last = lastEntity.last;
					isIn = true;
					break;
				}
			}
		}
		// An unseen id is appended: adding (9, 4) to [(5, 12)] gives [(5, 12), (9, 4)].
		if (!isIn){
			lastArr.add(lastEntity);
		}
		
		UserConfigDao.getInstance().setSubscriptionLasts(new Gson().toJson(lastArr).toString());
	}
	
	public void unreadArticleCount(final SimpleCallback callback){
		
		String cmd = getLasts();
		// When nothing is tracked the request is skipped and callback is never called, so callers
		// must not wait on it.
		if(StringUtil.isEmpty(cmd)) //如果命令字为空,就不需要接口监听
		{
			return;
		}
		
		CoreEngine.getInstance().unreadArticleCount(cmd, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) 
			{
				if (response != null)
				{
					if (isSuccess(response.toString()))
					{
						UnReadCountEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), UnReadCountEntity.class);
						onCallback(callback, entity);
					}
					else
					{
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
		            	onCallback(callback, resultEntity);
					}	
				}
				else
					onCallback(callback, null);
			}
				
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
	public void getSubscriptionList(final int index, int size, final SimpleCallback callback) {
		// The command may be empty here, and unlike in unreadArticleCount the request is still
		// sent.
		String cmd = getLasts();
		CoreEngine.getInstance().getSubscriptionList(cmd, index, size, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) 
			{
				if (response != null)
				{
					if (isSuccess(response.toString()))
					{
						// Only page 0 is stored, under type 0 and number 0, and the full reply is
						// saved rather than the getMessage extract.
						if (index == 0) //当请求是第一页数据，将数据缓存起来
						{
							updateSubscription(response.toString());
						}
						SubscriptionListEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), SubscriptionListEntity.class);
						onCallback(callback, entity);
					}
					else
					{
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
		            	onCallback(callback, resultEntity);
					}	
				}
				else
					onCallback(callback, null);
			}
				
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) 
			{
				// The cached list reply is looked up here but used only when page 0 was requested.
				SubscriptionJsonEntity entity = new SubscriptionDao().getSubscriptionJsonEntity(0);
				if (index == 0 && entity != null)
				{
					// The cached value is the full reply, so getMessage is applied here the same
					// way as on a live success.
					SubscriptionListEntity article = JsonUtils.jsonToBean(getMessage(entity.JsonContent), SubscriptionListEntity.class);
					onCallback(callback, article);
				}
				else
					onCallback(callback, null);
			}
		});
	}
	
	/**
	 * Fetches one page of articles for the account given by number; replies for page 0 are cached
	 * per number.
	 */
	public void getArticleList(final int page, int size, final long number, final SimpleCallback callback) {
		CoreEngine.getInstance().getArticleList(page, size, number, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) 
			{
				if (response != null)
				{
					if (isSuccess(response.toString()))
					{
						if (page == 0) //如果是第一页内容，缓存数据
						{
							updateSubscriptionArticle(number, response.toString());
						}
						SubscriptionArticleListEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), SubscriptionArticleListEntity.class);
						onCallback(callback, entity);
					}
					else
					{
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
		            	onCallback(callback, resultEntity);
					}	
				}
				else
					onCallback(callback, null);
			}
				
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) 
			{
				// The lookup key is type 1 plus this number, matching what
				// updateSubscriptionArticle wrote.
				SubscriptionJsonEntity entity = new SubscriptionDao().getSubscriptionJsonEntity(1, number);
				if (page == 0 && entity != null)
				{
					SubscriptionArticleListEntity article = JsonUtils.jsonToBean(getMessage(entity.JsonContent), SubscriptionArticleListEntity.class);
					onCallback(callback, article);
				}
				else
					onCallback(callback, null);
			}
		});
	}
	
	/**
	 * articleId and width go to the engine unchanged; article detail and profile are never cached,
	 * so a network error gives null.
	 */
	public void getViewArticle(int articleId, int width, final SimpleCallback callback) {
		CoreEngine.getInstance().getViewArticle(articleId, width, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) 
			{
				if (response != null)
				{
					if (isSuccess(response.toString()))
					{
						SubscriptionArticleDetailEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), SubscriptionArticleDetailEntity.class);
						onCallback(callback, entity);
					}
					else
					{
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
		            	onCallback(callback, resultEntity);
					}	
				}
				else
					onCallback(callback, null);
			}
				
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
	public void getSubscriptionProfile(long subscriptionId, final SimpleCallback callback) {
		CoreEngine.getInstance().getSubscriptionProfile(subscriptionId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) 
			{
				if (response != null)
				{
					if (isSuccess(response.toString()))
					{
						SubscriptionProfileEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), SubscriptionProfileEntity.class);
						onCallback(callback, entity);
					}
					else
					{
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
		            	onCallback(callback, resultEntity);
					}	
				}
				else
					onCallback(callback, null);
			}
				
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
	//update公众平台列表json
	private void updateSubscription(String json){
		SubscriptionDao dao = new SubscriptionDao();
		// Type 0 with number 0 marks the account-list record read back when the list fails to
		// load.
		SubscriptionJsonEntity entity = new SubscriptionJsonEntity(0, 0, json);
		dao.insertOrUpdate(entity);
	}
	
	//update公众平台图文列表json
		private void updateSubscriptionArticle(long number, String json){
			SubscriptionDao dao = new SubscriptionDao();
			// Type 1 keyed by the account number, so each account keeps its own cached first page.
			SubscriptionJsonEntity entity = new SubscriptionJsonEntity(1, number, json);
			dao.insertOrUpdate(entity);
		}
}
