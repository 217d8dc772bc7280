/*
 * Turns forum, class-thread, class-news, homework, draft and browse-history requests made through
 * the core engine into model entities for a caller's SimpleCallback. Each public method starts one
 * request, with either a Volley Listener/ErrorListener pair or an UploadTask.UploadCallback, and
 * ends by calling the inherited onCallback with an entity, a raw JSONObject or null. Several list
 * and detail reads store the raw response in JsonDaoController, keyed by a numeric type, a
 * first-page flag and sometimes an item id. Only getForums and getForumsDetail read that store
 * back when the network fails. Upload results split on the inherited isSuccess: on success the
 * "message" payload is parsed into a specific entity, otherwise the whole reply is parsed as a
 * ResultEntity.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.core.CoreEngine;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.BrowseNewsRecordEntity;
import com.belsatra.weixiao.model.jentity.BrowseRecordAllListEntity;
import com.belsatra.weixiao.model.jentity.BrowseRecordEntity;
import com.belsatra.weixiao.model.jentity.ClassForumsListEntity;
import com.belsatra.weixiao.model.jentity.EditPhotosEntity;
import com.belsatra.weixiao.model.jentity.ForumsEntity;
import com.belsatra.weixiao.model.jentity.ForumsListEntity;
import com.belsatra.weixiao.model.jentity.ForumsReplyEntity;
import com.belsatra.weixiao.model.jentity.ForumsReplyListEntity;
import com.belsatra.weixiao.model.jentity.HomeworkContentEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.TaskEntity;
import com.belsatra.weixiao.model.jentity.TJson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区页面数据
 */
public class ForumsController extends BaseController{

	/**
	 * Log tag used by the Log.d calls that dump raw responses in the detail and history readers.
	 */
	private static final String TAG = "ForumsController";

	/**
	 *
	 * 分为校园热线和老师和家长
	 * @param sid
	 * @param subView
	 * @param page
	 * @param size
	 * @param callback
	 */
    public void getForums(final String sid, final String subView, final int page, final int size, final SimpleCallback callback) {
    	// Success path: cache the raw reply, then parse it. Error path: rebuild the entity from
    	// the cached copy, so the screen can still show stale data while offline.
    	mCoreEngine.getForums(sid, subView, page, size, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ForumsEntity entity = null;
				if(response != null){
					// The cache slot depends only on subView, so each sub-view keeps its own
					// cached list.
					int jsonType = getJsonType(subView);
					// The last argument is 0 for the first page and 1 for any later page: page 0
					// gives 0, page 3 gives 1. The raw text is stored before the isSuccess check,
					// so unsuccessful replies are cached too.
					JsonDaoController.getInstance().insertJson(response.toString(), jsonType, page == 0 ? 0 : 1);
					entity = getForumsEntityByJson(response);
				}
				// The callback gets null when the response is null or getForumsEntityByJson
				// rejects or fails to parse it.
				ForumsController.this.onCallback(callback, entity);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				int jsonType = getJsonType(subView);
				// The cache lookup index is page/size in integer division, so page 20 with size 10
				// reads index 2. A size of 0 throws ArithmeticException inside this error handler.
				String json = JsonDaoController.getInstance().getJson(page/size, jsonType);
				if (!StringUtil.isEmpty(json)) {
					ForumsEntity entity = null;
					try {
						// A malformed cached string makes new JSONObject throw. The broad catch
						// leaves entity null, so the callback still fires, with null.
						entity = getForumsEntityByJson(new JSONObject(json));
					} catch (Exception e) {
						e.printStackTrace();
					}
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		});
    }

	/**
	 * Returns null when isSuccess rejects the reply or any parse step throws. Returns an empty
	 * ForumsEntity when the reply succeeded but "message" is empty, so callers can tell "no items"
	 * apart from failure.
	 */
	private ForumsEntity getForumsEntityByJson(JSONObject response) {
		ForumsEntity entity = null;
		try {
			if (isSuccess(response.toString())) {
				String json = response.getString("message");
				if(!StringUtil.isEmpty(json)) {
					entity = JsonUtils.jsonToBean(json, ForumsEntity.class);
				} else {
					entity = new ForumsEntity();
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Maps subView to a cache type: null gives 4, "me" gives 18, and any other value, including an
	 * empty string, gives 19. Both insert and lookup in getForums go through this, so they always
	 * agree on the slot.
	 */
	private int getJsonType(String subView) {
		int type;
		if (subView == null) {
			type = 4;
		} else if ("me".equals(subView)) {
			type = 18;
		} else {
			type = 19;
		}
		return type;
	}

	/**
	 * 获取某个贴的详情(包括楼层)
	 * @param forumsId
	 * @param last
	 * @param callback
	 */
    public void getForumsDetail(final long forumsId, String sid, final int page, final int size, int last, final SimpleCallback callback) {
    	// Same cache-then-parse pattern as getForums. The thread detail is cached under
    	// TJson.TYPE_THREAD_DETAIL plus forumsId, so pages of different threads do not overwrite
    	// each other. The last argument is only forwarded to the engine.
    	mCoreEngine.getForumsDetail(forumsId, sid, page, size, last, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ForumsReplyListEntity entity = null;
				if(response != null){
					JsonDaoController.getInstance().insertJson(response.toString(), TJson.TYPE_THREAD_DETAIL, page == 0 ? 0 : 1, forumsId);
					entity = getForumsReplyListEntityByJson(response);
				}
				ForumsController.this.onCallback(callback, entity);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Offline fallback for this one thread, using the same page/size index as
				// getForums; size 0 again throws ArithmeticException here.
				String json = JsonDaoController.getInstance().getJson(page/size, TJson.TYPE_THREAD_DETAIL, forumsId);
				if (!StringUtil.isEmpty(json)) {
					ForumsReplyListEntity entity = null;
					try {
						// Only JSONException from building the JSONObject can reach the catch
						// below, because getForumsReplyListEntityByJson catches its own
						// exceptions.
						entity = getForumsReplyListEntityByJson(new JSONObject(json));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					onCallback(callback, entity);
				}
				else {
					onCallback(callback, null);
				}
			}
		});
    }

	/**
	 * Same contract as getForumsEntityByJson, but for reply lists: null on failure, an empty
	 * ForumsReplyListEntity on a successful empty message.
	 */
	private ForumsReplyListEntity getForumsReplyListEntityByJson(JSONObject response) {
		ForumsReplyListEntity entity = null;
		try {
			if (isSuccess(response.toString())) {
				String json = response.getString("message");
				if(!StringUtil.isEmpty(json)) {
					entity = JsonUtils.jsonToBean(json, ForumsReplyListEntity.class);
				} else {
					entity = new ForumsReplyListEntity();
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * 回帖
	 * @param cid
	 * @param callback
	 */
    public void replyForums(String reply, String pid, long tid, String cid, String ptt, String picPath, final SimpleCallback callback) {
    	// onStart, onProgress and onCancelled are empty, so the caller hears nothing until
    	// onFinished, and a cancelled upload never reaches the callback.
    	mCoreEngine.replyForums(reply, pid, tid, cid, ptt, picPath, new UploadTask.UploadCallback() {
			@Override
			public void onStart() {
			}
			@Override
			public void onProgress(Integer... progress) {
			}
			@Override
			public void onFinished(String result) {
				// A null result means the upload produced no reply; the callback receives null.
				if(result == null) {
					ForumsController.this.onCallback(callback, null);
				} else if (isSuccess(result)) {
					// On success only the "message" payload becomes a ForumsReplyEntity. On
					// failure the whole result becomes a ResultEntity. The callback can therefore
					// receive either of two types, or null, and has to check which.
					String message = getMessage(result);
					ForumsReplyEntity entity = JsonUtils.jsonToBean(message, ForumsReplyEntity.class);
					onCallback(callback, entity);
				} else {
					ResultEntity resultEntity = JsonUtils.jsonToBean(result, ResultEntity.class);
					onCallback(callback, resultEntity);
				}
			}
			@Override
			public void onCancelled() {
			}
		});
    }

	/**
	 * 班级帖子列表信息
	 * @param cid
	 * @param callback
	 */
    public void getClassThreads(String cid, final int page, final int size, final SimpleCallback callback) {
    	// No caching and no offline fallback; a network error simply yields null.
    	mCoreEngine.getClassThreads(cid, page, size, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
				} else {
					// There is no isSuccess check here, so the "message" of an error reply is
					// parsed into ClassForumsListEntity just like a good one.
					ClassForumsListEntity classForumsListEntity = JsonUtils.jsonToBean(getMessage(response.toString()), ClassForumsListEntity.class);
					onCallback(callback, classForumsListEntity);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
    }

	/**
	 * 获取某个班级帖子的详情(包括楼层)
	 * @param forumsId
	 * @param callback
	 */
    public void getClassThreadDetail(final long forumsId, long cid, final int page, final int size, final SimpleCallback callback) {
    	// Caches each page under TJson.TYPE_CLASS_THREAD_DETAIL and forumsId, but the error
    	// listener below never reads that cache back.
    	mCoreEngine.getClassThreadDetail(forumsId, cid, page, size, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ForumsReplyListEntity entity = null;
				if(response != null){
					// Logs the full response text at debug level before it is cached.
					Log.d(TAG, " [ get forums detail "  + response.toString() + " ]");
					JsonDaoController.getInstance().insertJson(response.toString(), TJson.TYPE_CLASS_THREAD_DETAIL, page == 0 ? 0 : 1, forumsId);
					try {
						// Same rule as the forum readers: null unless isSuccess, an empty entity
						// when "message" is empty, and null if parsing throws.
						if (isSuccess(response.toString())) {
							String json = response.getString("message");
							if(!StringUtil.isEmpty(json)) {
								entity = JsonUtils.jsonToBean(json, ForumsReplyListEntity.class);
							} else {
								entity = new ForumsReplyListEntity();
							}
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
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
	 * 回帖
	 * @param cid
	 * @param callback
	 */
    public void replyClassThread(String reply, String pid, long tid, String cid, String ptt, String picPath, final SimpleCallback callback) {
    	// Same upload handling as replyForums, sent through the class-thread endpoint.
    	mCoreEngine.replyClassThread(reply, pid, tid, cid, ptt, picPath, new UploadTask.UploadCallback() {

			@Override
			public void onStart() {
			}
			@Override
			public void onProgress(Integer... progress) {
			}

			@Override
			public void onFinished(String result) {
				// Null, ForumsReplyEntity or ResultEntity, exactly as in replyForums.
				if(result == null) {
					ForumsController.this.onCallback(callback, null);
				} else if (isSuccess(result)) {
					String message = getMessage(result);
					ForumsReplyEntity entity = JsonUtils.jsonToBean(message, ForumsReplyEntity.class);
					onCallback(callback, entity);
				} else {
					ResultEntity resultEntity = JsonUtils.jsonToBean(result, ResultEntity.class);
					onCallback(callback, resultEntity);
				}
			}

			@Override
			public void onCancelled() {
			}
		});
    }

	/**
	 * 班级圈
	 * @param cid
	 * @param callback
	 */
    public void getClassNews(String cid, final int page, final int size, final SimpleCallback callback) {
    	// Same shape as getClassThreads, including no isSuccess check and no cache, for the class
    	// news list.
    	mCoreEngine.getClassNews(cid, page, size, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
				} else {
					ClassForumsListEntity classForumsListEntity = JsonUtils.jsonToBean(getMessage(response.toString()), ClassForumsListEntity.class);
					onCallback(callback, classForumsListEntity);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
    }

	/**
	 * 请求班级帖子信息
	 * @param cid
	 * @param callback
	 */
    public void getClassThread(String cid, final SimpleCallback callback) {
		// Unlike the list readers above, this one checks isSuccess first, so an unsuccessful reply
		// gives null instead of a parsed entity.
		mCoreEngine.getClassThread(cid, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response == null || !isSuccess(response.toString())) {
					onCallback(callback, null);
				} else {
					ForumsListEntity forumsListEntity = JsonUtils.jsonToBean(getMessage(response.toString()), ForumsListEntity.class);
					onCallback(callback, forumsListEntity);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
    }

	/**
	 * 获取某个班级圈的详情(包括楼层)
	 * @param forumsId
	 * @param last
	 * @param callback
	 */
    public void getClassNewsDetail(final long forumsId, long cid, final int page, final int size, final int last, final SimpleCallback callback) {
    	// Caches under the literal type 20 plus forumsId with the usual first-page flag; no
    	// offline fallback on error. The last argument is only forwarded.
    	mCoreEngine.getClassNewsDetail(forumsId, cid, page, size, last, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ForumsReplyListEntity entity = null;
				if(response != null){
					Log.d(TAG, " [ get forums detail "  + response.toString() + " ]");
					JsonDaoController.getInstance().insertJson(response.toString(), 20, page == 0 ? 0 : 1, forumsId);
					try {
						// Parsing follows the same null, empty-entity and parsed-entity rule as
						// getClassThreadDetail.
						if (isSuccess(response.toString())) {
							String json = response.getString("message");
							if(!StringUtil.isEmpty(json)) {
								entity = JsonUtils.jsonToBean(json, ForumsReplyListEntity.class);
							} else {
								entity = new ForumsReplyListEntity();
							}
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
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
	 * 回帖
	 * @param cid
	 * @param callback
	 */
    public void replyClassNews(String reply, String pid, long tid, String cid, String ptt, String picPath, final SimpleCallback callback) {
    	// Same upload handling as replyForums, sent through the class-news endpoint.
    	mCoreEngine.replyClassNews(reply, pid, tid, cid, ptt, picPath, new UploadTask.UploadCallback() {

			@Override
			public void onStart() {
			}
			@Override
			public void onProgress(Integer... progress) {
			}

			@Override
			public void onFinished(String result) {
				// Null, ForumsReplyEntity or ResultEntity, as in the other reply methods.
				if(result == null) {
					ForumsController.this.onCallback(callback, null);
				} else if (isSuccess(result)) {
					String message = getMessage(result);
					ForumsReplyEntity entity = JsonUtils.jsonToBean(message, ForumsReplyEntity.class);
					onCallback(callback, entity);
				} else {
					ResultEntity resultEntity = JsonUtils.jsonToBean(result, ResultEntity.class);
					onCallback(callback, resultEntity);
				}
			}

			@Override
			public void onCancelled() {
			}
		});
    }

	/**
	 * 作业列表信息
	 * @param type
	 * @param cid
	 * @param callback
	 */
    public void getTasks(final int type, final long cid, final int page, final int size, final SimpleCallback callback) {
		// Computed once before the request so the listener reuses it: page 0 gives 0, and any
		// other page gives 1.
		final int state = page == 0 ? 0 : 1;
		mCoreEngine.getTasks(type, cid, page, size, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				TaskEntity entity = null;
				// Task type 0 caches under 6, 1 under 12, 2 under 13 and 3 under 14. Any other
				// type is not cached, but its reply is still parsed below.
				if(response != null){
					// 按作业类型分别缓存
					if(type == 0){
						JsonDaoController.getInstance().insertJson(response.toString(), 6, state);
					}else if (type == 1){
						JsonDaoController.getInstance().insertJson(response.toString(), 12, state);
					}else if (type == 2){
						JsonDaoController.getInstance().insertJson(response.toString(), 13, state);
					}else if (type == 3){
						JsonDaoController.getInstance().insertJson(response.toString(), 14, state);
					}
					// Parsing runs for every type and follows the same null, empty-entity and
					// parsed-entity rule as the detail readers.
					try {
						if (isSuccess(response.toString())) {
							String json = response.getString("message");
							if(!StringUtil.isEmpty(json)) {
								entity = JsonUtils.jsonToBean(json, TaskEntity.class);
							} else {
								entity = new TaskEntity();
							}
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				onCallback(callback, entity);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// No cached fallback here either, even though successful pages were stored above.
				onCallback(callback, null);
			}
		});
    }

    /**
     * Passes the raw JSONObject through without parsing, so the caller decodes drafts itself; on
     * error it receives null.
     */
    public void getDraftList(final String cid, final SimpleCallback callback) {
    	mCoreEngine.getDraftList(cid, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				onCallback(callback, response);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
    }

    /**
     * Like getDraftList, the caller gets the raw JSONObject, or null on a network error.
     */
    public void delDraft(final String id, final SimpleCallback callback) {
    	mCoreEngine.delDraft(id, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				onCallback(callback, response);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
    }

	/**
	 * 作业详细信息
	 * @param taskId
	 * @param callback
	 */
    public void getTaskDetail(final long taskId, final int page, int size, final long cid, final SimpleCallback callback) {
    	// Caches each page under TJson.TYPE_TASK_DETAIL keyed by taskId. size is not final because
    	// the listener never reads it; it is only forwarded.
    	mCoreEngine.getTaskDetail(taskId, page, size, cid, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ForumsReplyListEntity entity = null;
				if(response != null){
					Log.d(TAG, " [ get tasK detail "  + response.toString() + " ]");
					JsonDaoController.getInstance().insertJson(response.toString(), TJson.TYPE_TASK_DETAIL, page == 0 ? 0 : 1, taskId);
					try {
						// Task detail replies are parsed as ForumsReplyListEntity, with the same
						// null and empty-entity rules as thread details.
						if (isSuccess(response.toString())) {
							String json = response.getString("message");
							if(!StringUtil.isEmpty(json)) {
								entity = JsonUtils.jsonToBean(json, ForumsReplyListEntity.class);
							} else {
								entity = new ForumsReplyListEntity();
							}
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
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
	 * 回帖
	 * @param cid
	 * @param callback
	 */
    public void replyTask(String reply, String pid, long tid, String cid, String ptt, String picPath, final SimpleCallback callback) {
    	// Same reply-upload handling as replyForums, sent through the task endpoint.
    	mCoreEngine.replyTask(reply, pid, tid, cid, ptt, picPath, new UploadTask.UploadCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(Integer... progress) {
			}

			@Override
			public void onFinished(String result) {
				// Null, ForumsReplyEntity or ResultEntity.
				if(result == null) {
					ForumsController.this.onCallback(callback, null);
				} else if (isSuccess(result)) {
					String message = getMessage(result);
					ForumsReplyEntity entity = JsonUtils.jsonToBean(message, ForumsReplyEntity.class);
					onCallback(callback, entity);
				} else {
					ResultEntity resultEntity = JsonUtils.jsonToBean(result, ResultEntity.class);
					onCallback(callback, resultEntity);
				}
			}

			@Override
			public void onCancelled() {
			}
		});
    }

	/**
	 * 发送发帖信息
	 * @param title
	 * @param thread
	 * @param pttPath
	 * @param paths
	 * @param callback
	 */
	public void sendForums(String title, String thread, String pttPath, String[] paths, String mp4Path, final SimpleCallback callback) {
		// Post uploads skip the null check and the success split. The whole result string goes to
		// JsonUtils.jsonToBean as a ResultEntity, and the callback gets whatever that returns.
		mCoreEngine.sendForums(title, thread, pttPath, paths, mp4Path, new UploadTask.UploadCallback() {
			@Override
			public void onStart() {
			}
			@Override
			public void onProgress(Integer... progress) {
			}
			@Override
			public void onFinished(String result) {
				// Success or failure is told apart only by the fields of the ResultEntity itself.
				ResultEntity entity = JsonUtils.jsonToBean(result, ResultEntity.class);
				onCallback(callback, entity);
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * 发送班级帖子信息
	 * @param thumb
	 * @param title
	 * @param thread
	 * @param cid
	 * @param pttPath
	 * @param paths
	 * @param callback
	 */
	public void sendClassThread(String thumb, String title, String thread, String cid, String pttPath, String[] paths, String mp4Path, final SimpleCallback callback) {
		// Same result handling as sendForums; thumb, cid and the media paths are only forwarded to
		// the engine.
		mCoreEngine.sendClassThread(thumb, title, thread, cid, pttPath, paths, mp4Path, new UploadTask.UploadCallback() {
			@Override
			public void onStart() {
			}
			@Override
			public void onProgress(Integer... progress) {
			}
			@Override
			public void onFinished(String result) {
				// The whole reply is parsed as a ResultEntity, with no separate success branch.
				ResultEntity entity = JsonUtils.jsonToBean(result, ResultEntity.class);
				onCallback(callback, entity);
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * 发送班级圈信息
	 * @param title
	 * @param thread
	 * @param cid
	 * @param pttPath
	 * @param paths
	 * @param callback
	 */
	public void sendClassNews(String title, String thread, String cid, String pttPath, String[] paths, String mp4Path, final SimpleCallback callback) {
		// Same result handling as sendForums, sent through the class-news endpoint.
		mCoreEngine.sendClassNews(title, thread, cid, pttPath, paths, mp4Path, new UploadTask.UploadCallback() {
			@Override
			public void onStart() {
			}
			@Override
			public void onProgress(Integer... progress) {
			}
			@Override
			public void onFinished(String result) {
				// The whole reply becomes a ResultEntity, as in the other post uploads.
				ResultEntity entity = JsonUtils.jsonToBean(result, ResultEntity.class);
				onCallback(callback, entity);
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * 发送家庭作业信息
	 * @param cid
	 * @param title
	 * @param use_time
	 * @param homework
	 * @param answer
	 * @param homework_paths
	 * @param answer_paths
	 * @param callback
	 */
	public void sendHomework(long cid, String title, String use_time, String homework, String answer, String[] homework_paths, String[] answer_paths, final SimpleCallback callback) {
		// Homework uploads split the result three ways: null, an EditPhotosEntity from "message"
		// on success, or a ResultEntity from the whole reply otherwise.
		mCoreEngine.sendHomework(cid, title, use_time, homework, answer, homework_paths, answer_paths, new UploadTask.UploadCallback() {
			@Override
			public void onStart() {
			}
			@Override
			public void onProgress(Integer... progress) {
			}
			@Override
			public void onFinished(String result) {
				if(result == null) {
					ForumsController.this.onCallback(callback, null);
				} else if(isSuccess(result)) {
					// getMessage pulls the success payload out before it is mapped to
					// EditPhotosEntity.
					EditPhotosEntity entity = JsonUtils.jsonToBean(getMessage(result), EditPhotosEntity.class);
					onCallback(callback, entity);
				} else {
					ResultEntity entity = JsonUtils.jsonToBean(result, ResultEntity.class);
					onCallback(callback, entity);
				}
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * 编辑家庭作业信息
	 * @param tid
	 * @param cid
	 * @param title
	 * @param use_time
	 * @param homework
	 * @param answer
	 * @param homework_paths
	 * @param answer_paths
	 * @param homeworkDelete
	 * @param answerDelete
	 * @param callback
	 */
	public void editHomework(long tid, long cid, String title, String use_time, String homework, String answer, String[] homework_paths, String[] answer_paths, String homeworkDelete, String answerDelete, final SimpleCallback callback) {
		// Same three-way result handling as sendHomework. homeworkDelete and answerDelete are
		// passed through untouched.
		mCoreEngine.editHomework(tid, cid, title, use_time, homework, answer, homework_paths, answer_paths,homeworkDelete,answerDelete, new UploadTask.UploadCallback() {
			@Override
			public void onStart() {
			}
			@Override
			public void onProgress(Integer... progress) {
			}
			@Override
			public void onFinished(String result) {
				if(result == null) {
					ForumsController.this.onCallback(callback, null);
				} else if(isSuccess(result)) {
					// On success the payload is parsed as EditPhotosEntity, the same type
					// sendHomework returns.
					EditPhotosEntity entity = JsonUtils.jsonToBean(getMessage(result), EditPhotosEntity.class);
					onCallback(callback, entity);
				} else {
					ResultEntity entity = JsonUtils.jsonToBean(result, ResultEntity.class);
					onCallback(callback, entity);
				}
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * 发送家庭作业答案
	 * @param cid
	 * @param tid
	 * @param homework
	 * @param callback
	 */
	public void sendHomeworkAnswer(long cid, long tid, String[] homework, final SimpleCallback callback) {
		// Same three-way result handling as sendHomework. onCancelled is declared before
		// onFinished, which changes nothing, and it stays empty, so cancellation never reaches the
		// callback.
		mCoreEngine.sendHomeworkAnswer(cid, tid, homework, new UploadTask.UploadCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(Integer... progress) {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFinished(String result) {
				if(result == null) {
					ForumsController.this.onCallback(callback, null);
				} else if (isSuccess(result)) {
					// The success payload maps to EditPhotosEntity, as in the other homework
					// uploads.
					EditPhotosEntity entity = JsonUtils.jsonToBean(getMessage(result), EditPhotosEntity.class);
					onCallback(callback, entity);
				} else {
					ResultEntity resultEntity = JsonUtils.jsonToBean(result, ResultEntity.class);
					onCallback(callback, resultEntity);
				}

			}
		});
	}

	/**
	 * The whole response, not just "message", is parsed as a ResultEntity; a null response or a
	 * network error gives null.
	 */
	public void delTask(final String cid, final String tid, final SimpleCallback callback) {
		mCoreEngine.delTask(cid, tid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ResultEntity entity = null;
				if (response != null) {
					entity = JsonUtils.jsonToBean(response.toString(),
							ResultEntity.class);
				}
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
	 * 删除帖子
	 * @param tid
	 * @param callback
	 */
	public void delForum(final long tid, final SimpleCallback callback) {
		// Same handling as delTask: the whole response becomes a ResultEntity, and a null response
		// or a network error gives null.
		mCoreEngine.delForum(tid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ResultEntity entity = null;
				if (response != null) {
					entity = JsonUtils.jsonToBean(response.toString(),
							ResultEntity.class);
				}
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
	 * 查询浏览记录
	 * @param cid
	 * @param tid
	 * @param callback
	 */
	public void getThreadHistory(final long cid, final long tid, final SimpleCallback callback) {
		// Returns a list rather than a single entity: an ArrayList of BrowseRecordEntity when
		// isSuccess passes, otherwise null.
		mCoreEngine.getThreadHistory(cid, tid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ArrayList<BrowseRecordEntity> list = null;
				if (response != null) {
					Log.d(TAG, " [ get class threads " + response.toString() + " ]");
					try {
						if (isSuccess(response.toString())) {
							// The anonymous TypeToken subclass keeps the generic element type that
							// erasure would otherwise drop, so jsonToList can build
							// BrowseRecordEntity items.
							Type type = new TypeToken<ArrayList<BrowseRecordEntity>>(){}.getType();
							String json = response.getString("message");
							// Unchecked cast of what jsonToList returns. Any exception thrown
							// while reading "message" or parsing leaves list null.
							list = (ArrayList<BrowseRecordEntity>) JsonUtils.jsonToList(
									json, type);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				onCallback(callback, list);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * Checks both null and isSuccess before parsing the "message" payload into a
	 * BrowseRecordAllListEntity; every other case gives null.
	 */
	public void getThreadAllHistory(final long cid, final long tid, final SimpleCallback callback) {
		mCoreEngine.getThreadAllHistory(cid, tid, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				BrowseRecordAllListEntity entity = null;
				if (response != null && isSuccess(response.toString())) {
					entity = JsonUtils.jsonToBean(getMessage(response.toString()), BrowseRecordAllListEntity.class);
				}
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
	 * Parses "message" into BrowseNewsRecordEntity without an isSuccess check; only a null
	 * response or a network error gives null.
	 */
	public void getNewsHistory(final long nid, final int page, final int size, final SimpleCallback callback) {
		mCoreEngine.getNewsHistory(nid, page, size, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response == null) {
					onCallback(callback, null);
				} else {
					BrowseNewsRecordEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), BrowseNewsRecordEntity.class);
					onCallback(callback, entity);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 删除我的社区中回复的帖子
	 * @param pid
	 * @param callback
	 */
	public void delForumReply(final long pid, final SimpleCallback callback) {
		// Goes through CoreEngine.getInstance() rather than the inherited mCoreEngine field; the
		// result handling matches delForum.
		CoreEngine.getInstance().delForumReply(pid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ResultEntity entity = null;
				if (response != null) {
					entity = JsonUtils.jsonToBean(response.toString(),
							ResultEntity.class);
				}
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
	 * 获取详细内容
	 * @param cid
	 * @param tid
	 * @param size
	 * @param page
	 * @param last
	 * @param callback
	 */
	public void getHomeworkContent(long cid, final long tid, int size, int page, final long last, final SimpleCallback callback) {
		// Note that size comes before page in both this method's and the engine's parameter list.
		// A non-null reply gives a HomeworkContentEntity on success or a ResultEntity otherwise; a
		// null reply or a network error gives null.
		mCoreEngine.getHomeworkContent(cid, tid, size, page, last, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response != null) {
					if (isSuccess(response.toString())) {
						HomeworkContentEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), HomeworkContentEntity.class);
						onCallback(callback, entity);
					} else {
						ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, entity);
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

	/**
	 * 设置作业答案权限
	 * @param cid
	 * @param tid
	 * @param callback
	 */
	public void setHomeworkRight(final long cid, final long tid, final SimpleCallback callback) {
		// A non-null response is parsed whole into a ResultEntity; a null response or a network
		// error gives null.
		mCoreEngine.setHomeworkRight(cid, tid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response!=null){
					ResultEntity entity = null;
					entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
				}else{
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

	/**
	 * 作业中评论/回复
	 * @param reply
	 * @param pid
	 * @param tid
	 * @param cid
	 * @param ptt
	 * @param type
	 * @param callback
	 */
	public void sendHomeworkReply(String reply, String pid, long tid, String cid, String ptt, int type, final SimpleCallback callback) {
		// Same reply handling as replyForums. The extra int type is only forwarded to the engine.
		mCoreEngine.sendHomeworkReply(reply, pid, tid, cid, ptt, type, new UploadTask.UploadCallback() {
			@Override
			public void onStart() {
			}
			@Override
			public void onProgress(Integer... progress) {
			}
			@Override
			public void onFinished(String result) {
				if(result == null) {
					ForumsController.this.onCallback(callback, null);
				} else if (isSuccess(result)) {
					String message = getMessage(result);
					ForumsReplyEntity entity = JsonUtils.jsonToBean(message, ForumsReplyEntity.class);
					onCallback(callback, entity);
				} else {
					ResultEntity resultEntity = JsonUtils.jsonToBean(result, ResultEntity.class);
					onCallback(callback, resultEntity);
				}
			}
			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * Same result handling as sendForums: the whole reply becomes a ResultEntity, and cancellation
	 * never reaches the callback.
	 */
	public void sendTask(String title, String thread, String cid, String use_time, String pttPath, String[] paths, final SimpleCallback callback) {
		mCoreEngine.sendTask(title, thread, cid, use_time, pttPath, paths, new UploadTask.UploadCallback() {
			@Override
			public void onStart() {
			}
			@Override
			public void onProgress(Integer... progress) {
			}
			@Override
			public void onFinished(String result) {
				// There is no null or success branch here; the ResultEntity fields themselves
				// carry the outcome.
				ResultEntity entity = JsonUtils.jsonToBean(result, ResultEntity.class);
				onCallback(callback, entity);
			}

			@Override
			public void onCancelled() {
			}
		});
	}
}
