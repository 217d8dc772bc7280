/*
 * Keeps the current user's main module list in memory and in a local table, and wraps server calls
 * for school page data, news, tab names, listen classes, circle and explore modules into
 * SimpleCallback results. A single lazily created instance owns the list. Its constructor queues a
 * database load on a one-thread executor. Network refreshes replace the list, broadcast it locally
 * and queue a rewrite of the table on that same executor, so database reads and writes run in
 * submission order. Several calls first answer from JSON cached by JsonDaoController under a key,
 * then answer again from the network and refresh that cache.
 */
package com.belsatra.weixiao.controller.custom;

import android.content.Intent;
import android.util.Log;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.core.CoreEngine;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.MainModulesDao;
import com.belsatra.weixiao.model.jentity.CircleModuleEntity;
import com.belsatra.weixiao.model.jentity.ExploreModuleEntity;
import com.belsatra.weixiao.model.jentity.ExploreNewModuleEntity;
import com.belsatra.weixiao.model.jentity.ListenClassEntity;
import com.belsatra.weixiao.model.jentity.ModuleEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SchoolFragmentEntity;
import com.belsatra.weixiao.model.jentity.SchoolFragmentEntityV3;
import com.belsatra.weixiao.model.jentity.SchoolFragmentPreviewNews;
import com.belsatra.weixiao.model.jentity.TabNameEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleController extends BaseController {

	private static final String TAG = "ModuleController";
    public static final String	ACTION_MODULE_CHANGED	= "ACTION_MODULE_CHANGED";

	/**
	 * Shared instance, created on the first getInstance call and kept for the life of the process.
	 */
	private static ModuleController classConfigController = null;
	/**
	 * Replaced as a whole by the database load, a network refresh or a user change in getList,
	 * never emptied in place.
	 */
	private ArrayList<ModuleEntity> list;
	/**
	 * UID the list was loaded for; getList drops the list when ConfigDao reports a different UID.
	 */
	private long myUid;
	private MainModulesDao dao;
	/**
	 * One-thread executor, so the initial load and later delAll/insertALL rewrites never overlap
	 * and run in the order they were queued.
	 */
	private ExecutorService pool;

	private ModuleController() {
		list = new ArrayList<ModuleEntity>();
		dao = new MainModulesDao();
		pool = Executors.newSingleThreadExecutor();
		// The load runs asynchronously. Until it finishes, list is empty and myUid is 0, so an
		// early getList call starts a network fetch.
		loadFromDB();
	}
	public static ModuleController getInstance() {
		if (classConfigController == null) {
			classConfigController = new ModuleController();
		}
		return classConfigController;
	}

	private void loadFromDB(){
		// The Thread is only used as a Runnable: the executor calls its run method on the pool
		// thread and no extra thread is started.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				list = dao.getAll();
				myUid = ConfigDao.getInstance().getUID();
			}
		});
		pool.execute(thread);
	}

	public ArrayList<ModuleEntity> getList(){
		// A list loaded for another UID is discarded, which forces the network reload below.
		if(myUid != ConfigDao.getInstance().getUID()) {
			list = new ArrayList<ModuleEntity>();
		}
		if(null == list || list.isEmpty()){
			// Returns at once with the current, possibly empty, list; the fetched list arrives
			// later through ACTION_MODULE_CHANGED.
			getClassConfigFromNet(true);
		}
		return list;
	}

	/**
	 * The list goes in as the "list" extra through the Serializable overload of putExtra, so its
	 * entries are serialized along with it.
	 */
	public void sendModuleChangedBroadcast() {
    	Intent intent = new Intent(ACTION_MODULE_CHANGED) ;
    	intent.putExtra("list", list) ;
        MainApplication.getLocalBroadcastManager().sendBroadcast(intent) ;
    }
	/**
	 * Same payload as the module broadcast, under a different action name.
	 */
	public void sendChatChangedBroadcast() {
    	Intent intent = new Intent("ACTION_CHAT_CHANGED") ;
    	intent.putExtra("list", list) ;
        MainApplication.getLocalBroadcastManager().sendBroadcast(intent) ;
    }

	/**
	 * Clears the table and inserts the given list on the executor; the parameter shadows the
	 * field, so the list passed in is what gets stored.
	 */
	public void updateList(final List<ModuleEntity> list){
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				dao.delAll();
				dao.insertALL(list);
			}
		});
		pool.execute(thread);

	}


	/**
	 * Only a non-null response whose message list is non-empty replaces the list. Steps run in
	 * order: filter, stamp the UID, broadcast, then persist. An empty or unparsable reply keeps
	 * the old list and sends no broadcast.
	 */
	public void getClassConfigFromNet(final boolean needBroadcast) {
		CoreEngine.getInstance().getClassConfigList(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response != null){
					SchoolFragmentEntity entity = JsonUtils.jsonToBean(response.toString(), SchoolFragmentEntity.class);
					if (entity != null && null != entity.message && !entity.message.isEmpty()) {
						list = entity.message;
						list = removeWiki(list);
						myUid = ConfigDao.getInstance().getUID();
						if(needBroadcast) {
							sendModuleChangedBroadcast();
						}
						updateList(list);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure listeners still receive the unchanged list.
				if(needBroadcast) {
					sendModuleChangedBroadcast();
				}
			}
		});
	}
	/**
	 * The callback can fire twice: first with the page cached under "39_" + MainConfig.sid, if
	 * any, then with the network result. On a network error it fires with the cache again, or with
	 * null if nothing is cached.
	 */
	public void getSchoolFragmentDataV3(final SimpleCallback callback){
		getSchoolDataFromLocal(callback);
		CoreEngine.getInstance().getClassConfigListV3(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				SchoolFragmentEntityV3 entity = null ;
				if(response != null){
					if(isSuccess(response.toString())){
						// The cache key includes MainConfig.sid, so each sid value reads and
						// writes its own entry.
						String jsonType = "39_" + MainConfig.sid ;
						// The whole response is cached, not just its message, so every read of
						// this key passes the text through getMessage.
						JsonDaoController.getInstance().insertJson(response.toString(), jsonType, 0);
						entity = JsonUtils.jsonToBean(getMessage(response.toString()), SchoolFragmentEntityV3.class);
						if (entity != null) {
		                    entity.toString() ;
						} else {
		                    Log.e(TAG, "onResponse: entity is null !");
		                }
					}else {
						// A non-success reply is passed on as a ResultEntity, so callers must
						// check which type they received.
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
						return;
					}
				}

                // Reached with entity still null when the response itself is null.
                onCallback(callback, entity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String sid = MainConfig.sid;
				String jsonType = "39_" + sid ;
				String temp = JsonDaoController.getInstance().getJson(0, jsonType) ;
				if(!StringUtil.isEmpty(temp)){
					SchoolFragmentEntityV3 entity = JsonUtils.jsonToBean(getMessage(temp), SchoolFragmentEntityV3.class);
					onCallback(callback, entity);
				}else{
					onCallback(callback, null);
				}
			}

		});
	}
	/**
	 * Answers only from the cached entry; with nothing cached, the callback is never called.
	 */
	public void getShoplDataFromTest(final SimpleCallback callback){
		String sid = MainConfig.sid;
		String jsonType = "39_" + sid ;
		String temp = JsonDaoController.getInstance().getJson(0, jsonType) ;
		if(!StringUtil.isEmpty(temp)){
			SchoolFragmentEntityV3 entity = JsonUtils.jsonToBean(getMessage(temp), SchoolFragmentEntityV3.class);
			onCallback(callback, entity);
		}
	}

	/**
	 * Cache-only read shared by getSchoolFragmentDataV3; an empty cache leaves the callback
	 * uncalled.
	 */
	public void getSchoolDataFromLocal(final SimpleCallback callback){
		String sid = MainConfig.sid;
		String jsonType = "39_" + sid ;
		String temp = JsonDaoController.getInstance().getJson(0, jsonType) ;
		if(!StringUtil.isEmpty(temp)){
			SchoolFragmentEntityV3 entity = JsonUtils.jsonToBean(getMessage(temp), SchoolFragmentEntityV3.class);
			onCallback(callback, entity);
		}
	}

		/**
		 * Requests one page of news with the given page and size. A successful reply yields the
		 * parsed message, a failure reply a ResultEntity, and a null response or network error
		 * null.
		 */
		public void getSchoolNewsListV3(int page, int size, final SimpleCallback callback) {
			mCoreEngine.getSchoolNewListV3(page, size, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								SchoolFragmentPreviewNews entity = null;
								if (response != null) {
									if (isSuccess(response.toString())) {
										entity = JsonUtils.jsonToBean(getMessage(response.toString()),
														SchoolFragmentPreviewNews.class);
									} else {
										ResultEntity resultEntity = JsonUtils.jsonToBean(
												response.toString(), ResultEntity.class);
										onCallback(callback, resultEntity);
										return;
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

	/**
	 * Removes at most the first entry of type 9. The break right after remove stops the for-each
	 * before it advances its iterator, which would throw ConcurrentModificationException. Example:
	 * types [1, 9, 3, 9] become [1, 3, 9].
	 */
	private ArrayList<ModuleEntity> removeWiki(ArrayList<ModuleEntity> list) {
		for(ModuleEntity entity : list) {
			if(entity.type == 9) {
				list.remove(entity);
				break;
			}
		}
		return list;
	}

    /**
     * Joins the tab names into one string with a trailing comma, so names A and B give "A,B,". A
     * missing or empty list yields null.
     */
    public void getTab(final SimpleCallback callback) {
    	CoreEngine.getInstance().getTabNames(new Response.Listener<JSONObject>() {
    		@Override
    		public void onResponse(JSONObject object) {
    			ArrayList<TabNameEntity> list = null;
    			try {
    				TypeToken<List<TabNameEntity>> token = new TypeToken<List<TabNameEntity>>(){};
    				Type type = token.getType();
    				// A missing message key is logged and leaves list null, which ends in a null
    				// callback.
    				list = (ArrayList<TabNameEntity>) JsonUtils.jsonToList(object.getString("message"), type);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
                String str = "";
    			if(null != list && list.size() > 0){
                    for(TabNameEntity entity : list) {
                        str += entity.name+",";
                    }
    			}
                if(!StringUtil.isEmpty(str)) {
                    onCallback(callback, str);
                }else {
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
	 * Hands the server reply to the callback as a ResultEntity; a null response or a network error
	 * calls the callback directly with null.
	 */
	public void quitSchool(final SimpleCallback callback) {
		CoreEngine.getInstance().quitSchool(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(null != response) {
					ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, resultEntity);
				}else {
					callback.onCallback(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(null);
			}
		});
	}

	/**
	 * Goes through getList, so a stale or empty list starts a fetch and this returns "" until it
	 * arrives; the first entry with a matching type wins.
	 */
	public String getTitle(int type){
		List<ModuleEntity> list = getList();
		if(null != list){
			for(ModuleEntity entity : list){
				if(entity.type == type) {
					return entity.name;
				}
			}
		}
		return "";
	}

	/**
	 * Picks one of two fixed labels, depending on RegisterController's isBureau.
	 */
	public String getClassListTitle(){
		if(RegisterController.getInstance().isBureau()){
			return"部门列表";
		} else {
			return "班级列表";
		}
	}
  /**
   * When async is false and key 41 holds a cached copy, the callback first gets the cache, then
   * the network result. Null and error results reach the callback only when async is true or the
   * cache is empty, so a cached answer is not overwritten by null.
   */
  public void getCircleModule(final boolean async,final SimpleCallback callback) {
      final String json = JsonDaoController.getInstance().getJson(0, 41) ;
      if( !async && !StringUtil.isEmpty(json)) {
          try {
              // Cached text that is not valid JSON is skipped without any callback.
              handleExploreModuleData(new JSONObject(json), callback);
          } catch (JSONException e) {

          }
      }

    CoreEngine.getInstance().getCircleModule(new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            CircleModuleEntity entity = null;
            if (null != response) {
                if(isSuccess(response.toString())){
                    // Only successful replies refresh the cache, so a failure reply leaves the
                    // last good copy in place.
                    JsonDaoController.getInstance().insertJson(response.toString(), 41, 0);
                    entity = JsonUtils.jsonToBean(getMessage(response.toString()), CircleModuleEntity.class);
                    onCallback(callback, entity);
                }else {
                    // Here the failure ResultEntity is parsed from the message part, not the whole
                    // response.
                    ResultEntity resultEntity = JsonUtils.jsonToBean(getMessage(response.toString()), ResultEntity.class);
                    onCallback(callback, resultEntity);
                }
            }else {
                if (async || StringUtil.isEmpty(json)) {
                    onCallback(callback, null);
                }
            }
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if ( async || StringUtil.isEmpty(json)) {
                onCallback(callback, null);
            }
        }
    });
  }

  /**
   * A null response makes toString throw; the outer catch swallows it and the callback receives a
   * null list.
   */
  public void getListenClass(String dateLine,final SimpleCallback callback) {
		CoreEngine.getInstance().getListenClass(
				dateLine,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						List<ListenClassEntity> list = null;
						try {
							if (isSuccess(response.toString())) {
								try {
									String jsonStr = response.getString("message");
									TypeToken<List<ListenClassEntity>> token = new TypeToken<List<ListenClassEntity>>(){};
									Type type = token.getType();
									list = (List<ListenClassEntity>)JsonUtils.jsonToList(jsonStr,type);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
								onCallback(callback, resultEntity);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace() ;
						}

						onCallback(callback, list);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onCallback(callback, null);
					}
		});

	}

    /**
     * Follows the same cache-then-network pattern as getCircleModule, using key 25 and
     * handleExploreNewModuleData for both the cached and the live reply.
     */
    public void getExploreModule(final boolean async,final SimpleCallback callback) {
        final String json = JsonDaoController.getInstance().getJson(0, 25) ;
        if(!async && !StringUtil.isEmpty(json)) {
            try {
                handleExploreNewModuleData(new JSONObject(json), callback);
            } catch (JSONException e) {

            }
        }

        CoreEngine.getInstance().getExploreModules(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(null != response){
                    if(isSuccess(response.toString())){
                        JsonDaoController.getInstance().insertJson(response.toString(), 25, 0) ;
                        handleExploreNewModuleData(response, callback);
                    }else {
                        ResultEntity resultEntity = JsonUtils.jsonToBean(getMessage(response.toString()), ResultEntity.class);
                        onCallback(callback, resultEntity);
                    }
                }else {
                    if (async || StringUtil.isEmpty(json)) {
                        onCallback(callback, null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if ( async || StringUtil.isEmpty(json)) {
                    onCallback(callback, null);
                }
            }
        });
    }

  /**
   * Turns message, an array of arrays of objects, into nested lists in the same order, e.g. [[a,
   * b], [c]] becomes [[A, B], [C]]. A missing or wrongly typed level anywhere aborts with a null
   * callback and drops the rows already built.
   */
  public void handleExploreModuleData(JSONObject response, SimpleCallback callback){
      ArrayList<ArrayList<ExploreModuleEntity>> list = new ArrayList<>();
      try {
          JSONArray jsonArray =response.getJSONArray("message");
          int size = jsonArray.length();
          for (int i = 0; i < size; i++) {
              JSONArray item = jsonArray.getJSONArray(i);
              ArrayList<ExploreModuleEntity> entities = new ArrayList<>();
              list.add(entities);
              int itemSize = item.length();
              for (int j = 0; j < itemSize; j++) {
                  JSONObject jsonObject = item.getJSONObject(j);
                  ExploreModuleEntity entity = JsonUtils.jsonToBean(jsonObject.toString(), ExploreModuleEntity.class);
                  entities.add(entity);
              }
          }
      } catch (JSONException e) {
          onCallback(callback, null);
          return;
      }

      onCallback(callback, list);
  }

  /**
   * Builds a MessageBean from message.modules, each with a title and a list, and from
   * message.profile. A missing key aborts with a null callback. With zero modules the bean comes
   * back with neither modules nor profile set, because both are assigned inside the loop.
   */
  public void handleExploreNewModuleData(JSONObject response, SimpleCallback callback){
      ExploreNewModuleEntity.MessageBean messageBean = new ExploreNewModuleEntity.MessageBean();
      ArrayList<ExploreNewModuleEntity.MessageBean.ModulesBean> list = new ArrayList<>();
      try {
          JSONObject message = response.getJSONObject("message");
          JSONArray modules =message.getJSONArray("modules");
          JSONObject profile = message.getJSONObject("profile");
          int size = modules.length();
          for (int i = 0; i < size; i++) {
              ArrayList<ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean> entitieList = new ArrayList<>();
              JSONObject item = modules.getJSONObject(i);
              String title = item.getString("title");
              JSONArray jsonArraylist = item.getJSONArray("list");
              int listsize = jsonArraylist.length();
              for(int j= 0; j < listsize; j++){
                  JSONObject jsonObject = jsonArraylist.getJSONObject(j);
                  ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean entity = JsonUtils.jsonToBean(jsonObject.toString(),ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean.class);
                  entitieList.add(entity);
              }
              ExploreNewModuleEntity.MessageBean.ModulesBean entity = new ExploreNewModuleEntity.MessageBean.ModulesBean();
              // the administrative group gets an extra local "my salary" entry
              if(title.equals("行政申请")){
                  ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean exploreModuleEntity = new ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean();
                  exploreModuleEntity.name =  "我的工资";
                  // The extra entry is appended after the server entries of that group and carries
                  // type 12345.
                  exploreModuleEntity.type = 12345;
                  entitieList.add(exploreModuleEntity);
              }
              entity.setTitle(title);
              entity.setList(entitieList);
              list.add(entity);
              ExploreNewModuleEntity.MessageBean.ProfileBean profileBean = JsonUtils.jsonToBean(profile.toString(), ExploreNewModuleEntity.MessageBean.ProfileBean.class);
              // The same list object is set on every pass, so after the loop the bean holds every
              // module.
              messageBean.setModules(list);
              messageBean.setProfile(profileBean);
          }
      } catch (JSONException e) {
          onCallback(callback, null);
          return;
      }
      onCallback(callback, messageBean);
  }
}
