/*
 * Gateway that turns app-level calls into network requests to the backend. One lazily created
 * instance holds a Volley RequestQueue and a CoreDataHandler. Most public methods ask the handler
 * for a parameter map, wrap it in a CustomRequest aimed at MainConfig.newBaseUrl (or at a
 * caller-supplied or other configured URL), set a DefaultRetryPolicy and queue it through
 * addToRequestQueue, so results reach the caller only through the Volley listeners passed in.
 * Methods that send files instead get a MultipartEntity from the handler and hand it to an
 * UploadTask, which reports back through an UploadCallback; one method downloads through a
 * DownloadTask. Every queued request carries a tag, TAG by default, and cancelPendingRequests uses
 * that tag to drop pending work.
 */
package com.belsatra.weixiao.controller.core;

import android.text.TextUtils;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.belsatra.weixiao.controller.volley.CustomRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import java.util.HashMap;
import java.util.Map;
import com.belsatra.weixiao.controller.utils.DownloadTask;
import com.belsatra.weixiao.controller.utils.DownloadTask.DownloadCallback;
import com.belsatra.weixiao.controller.utils.UploadTask.UploadCallback;
import com.belsatra.weixiao.model.jentity.MessageEntity;
import android.util.Log;
import com.belsatra.weixiao.socketio.constant.UrlConstant;

/**
 * There is no public constructor, so callers reach the shared instance through getInstance, and
 * the queue and the data handler are shared by the whole app.
 */
public class CoreEngine {
	/**
	 * Holder idiom: the JVM initialises EngineHolder, and so builds the CoreEngine, only when
	 * getInstance first reads sEngine. Class initialisation runs once, so every caller gets the
	 * same instance without explicit locking.
	 */
	private static class EngineHolder {
		private static CoreEngine sEngine = new CoreEngine();
	}
	/**
	 * Returns the single shared engine. The first call triggers construction of CoreEngine and its
	 * CoreDataHandler; later calls only read the static field.
	 */
	public static CoreEngine getInstance() {
		return EngineHolder.sEngine;
	}

	/**
	 * Serves as the default request tag as well as a name. Any request queued without a tag, or
	 * with a null or empty one, carries this string, so cancelPendingRequests(TAG) reaches all of
	 * them at once.
	 */
	public static final String TAG = "CoreEngine";
	/**
	 * Built lazily by getRequestQueue. It stays null until the first request is queued, which is
	 * why cancelPendingRequests checks it before use.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Builds every parameter map and multipart body this class sends. It is created once in the
	 * constructor and never replaced, so all request methods share one handler.
	 */
	private CoreDataHandler mDHandler;
	/**
	 * Private so that only EngineHolder can create the instance. The Volley queue is not built
	 * here; that waits until the first request needs it.
	 */
	private CoreEngine() {
		mDHandler = new CoreDataHandler();
	}
	/**
	 * Creates the Volley queue from the application context on the first call and returns that
	 * same queue afterwards. The application context keeps the queue from holding any activity
	 * alive.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Volley.newRequestQueue also starts the queue's dispatcher threads, so requests added
			// right after this line are processed without a separate start call.
			mRequestQueue = Volley.newRequestQueue(MainApplication.getContext());
		}
		return mRequestQueue;
	}
	/**
	 * Queues a request under the caller's tag, or under TAG when the tag is null or empty
	 * (TextUtils.isEmpty treats both the same way), and writes a debug log line with the URL.
	 * Example: passing null or "" both tag the request "CoreEngine", while passing "chat" tags it
	 * "chat".
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		// VolleyLog.d prints only when Volley's verbose logging is enabled, so in a normal run
		// this line writes nothing.
		VolleyLog.d("Adding request to queue: %s", req.getUrl());
		// Calling getRequestQueue rather than reading the field makes sure the queue exists before
		// add runs.
		getRequestQueue().add(req);
	}
	/**
	 * Short form: always tags with TAG and skips the debug log line. Apart from that log it
	 * behaves like the two-argument form with a null tag, so methods that use either form end up
	 * with the same tag.
	 */
	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}
	/**
	 * Cancels every pending request whose tag matches. Volley compares tags by reference, so pass
	 * the same object used when queuing, such as TAG itself or the caller's own tag string.
	 * Cancelled requests get no listener callback. Does nothing if no request was ever queued,
	 * because the queue was never built.
	 */
	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	/**
	 * 发送校内信
	 */
	public void sendSchoolMail(String title, String content, String[] paths, int identity, UploadTask.UploadCallback uploadCallback) {
		// Multipart path: the handler packs title, content, the files named in paths and identity
		// into one MultipartEntity, and the UploadTask posts it. The result reaches the caller
		// only through uploadCallback. The upload never enters the Volley queue, so it has no tag
		// and cancelPendingRequests cannot stop it.
		MultipartEntity entity = mDHandler.sendSchoolMail(title, content, paths, identity);
		UploadTask uploadTask = new UploadTask(entity, uploadCallback);
		// The target URL goes in as the task's execute argument, not into the entity, so the same
		// posting code serves every upload in this class.
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	/**
	 * 获取首屏数据
	 */
	public void getSplashFromNet(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// This is the shape most request methods below follow: the handler supplies the form
		// parameters, CustomRequest targets MainConfig.newBaseUrl, and the JSON reply goes to
		// listener while a failure goes to errorListener.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSplashFromNetParams(), listener, errorListener);
		// DefaultRetryPolicy(30000, 1, 1) means a 30 s timeout, one retry and a backoff multiplier
		// of 1. On each retry Volley adds timeout × multiplier to the timeout, so the first
		// attempt waits 30 000 ms and the retry 60 000 ms, roughly 90 s in the worst case before
		// errorListener fires.
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		// A null tag falls back to TAG, and this two-argument form also writes the debug URL log.
		addToRequestQueue(request, null);
	}

	/**
	 * 获取首屏广告数据
	 */
	public void getADSplashFromNet(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Same shape as getSplashFromNet; only the parameter map differs, here taken from
		// getAdSplashFromNetParams.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAdSplashFromNetParams(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取广告列表
	 */
	public void getADNet(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Takes no arguments of its own; the whole parameter map comes from the handler's
		// getAdNetParams.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAdNetParams(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * The ad id is passed to the handler unchanged; how it becomes a form field is decided in
	 * getPushAdSplashParams, not here.
	 */
	public void pushADSplash(long id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getPushAdSplashParams(id), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 点击广告
	 */
	public void clickADSplash(long id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Same request shape as pushADSplash, but the id goes to getClickAdSplashParams, so the
		// two calls differ only in the map the handler builds.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClickAdSplashParams(id), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取图片缩放比
	 */
	public void getImageScale(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The handler method is named getImageScale, without the Params suffix most builders use,
		// but it plays the same role of supplying the form map.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getImageScale(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取屏蔽列表
	 */
	public void getCircleBlocks(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Needs no arguments beyond the listeners; the handler builds the full parameter set for
		// the block-list query.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCircleBlocksParams(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 屏蔽好友
	 */
	public void circleBlock(long uid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// uid is a numeric id here, while circleUnBlock below takes a string of ids, so the block
		// and unblock calls do not share a parameter type.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCircleBlockParams(uid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 取消屏蔽好友
	 */
	public void circleUnBlock(String uids, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The uids string is passed to getCircleUnBlockParams exactly as received; this layer does
		// no splitting, trimming or empty check.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCircleUnBlockParams(uids), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * cid and lasts are both longs and are passed in that order; nothing is computed from lasts
	 * here.
	 */
	public void getCircleTags(long cid, long lasts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCircleTagsParams(cid, lasts), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取足迹列表
	 */
	public void getFootprints(long cid, int page, int size, long lasts, int block, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// All five query values (cid, page, size, lasts, block) reach the handler in the order
		// received. The engine does no range checking, so a zero or negative page is sent as
		// given.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getFootprintsParams(cid, page, size, lasts, block), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取体检列表
	 */
	public void getPhysicalList(long cid, int page, int size, long lasts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Paged like getFootprints but without block: cid, page, size and lasts are forwarded in
		// order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getPhysicalListParams(cid, page, size, lasts), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取体检详情
	 */
	public void getBodyDetail(long cid, long pid, long number, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// cid, pid and number are forwarded unchanged to getBodyDetailParams; no validation
		// happens at this layer.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBodyDetailParams(cid, pid, number), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 增加体检记录
	 */
	public void addBody(long cid, String height, String weight, String leftEye, String rightEye, String note, String[] paths, UploadTask.UploadCallback uploadListener) {
		// The height, weight and both eye values travel as strings, so the caller does any number
		// formatting. The handler adds the files in paths to the same multipart body that
		// UploadTask then posts.
		MultipartEntity entity = mDHandler.getAddBodyParams(cid, height, weight, leftEye, rightEye, note, paths);
		UploadTask uploadTask = new UploadTask(entity, uploadListener);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	/**
	 * 编辑体检记录
	 */
	public void editBody(long cid, long id, String height, String weight, String leftEye, String rightEye, String note, String[] paths, String deletes, UploadTask.UploadCallback uploadListener) {
		// Works like addBody plus the record id and a deletes string; the new files in paths and
		// the deletes value are sent in the same multipart request.
		MultipartEntity entity = mDHandler.getEditBodyParams(cid, id, height, weight, leftEye, rightEye, note, paths, deletes);
		UploadTask uploadTask = new UploadTask(entity, uploadListener);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	/**
	 * 更新未读聊天记录标识
	 */
	public void updateUnreadMsgCount(long guid, long sessionId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// guid and sessionId are passed to the handler as they are. The reply is not cached by the
		// engine and reaches only the listeners given here.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUpdateUnreadMsgCountParams(guid, sessionId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取未读聊天记录标识
	 */
	public void getUnreadMsgCount(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Parameterless read: the handler alone decides what identifies the caller in the request.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUnreadMsgCountParams(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 校验是否在群聊中
	 */
	public void checkInGroup(long gid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// gid goes to getCheckInGroupParams; the membership answer comes back only as the JSON
		// handed to listener.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCheckInGroupParams(gid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * Takes only the listeners; the handler builds the entire parameter map.
	 */
	public void getMonitorList(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMonitorListParams(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * lasts is a string here, unlike the long lasts taken by several circle methods, and goes
	 * through untouched.
	 */
	public void getAllClassMembers(String lasts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAllClassMembersParams(lasts), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * Parameterless request; the handler supplies every form field.
	 */
	public void getAllTeachers(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAllTeachersParams(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 取消申请
	 */
	public void cancelApply(long id, long uid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// id and uid are forwarded in that order to cancelApplyParams.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.cancelApplyParams(id, uid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * tid, cid and state pass through unchanged; the engine attaches no meaning to the state
	 * value.
	 */
	public void homeworkCompletion(long tid, long cid, int state, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.homeworkCompletionParams(tid, cid, state), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * The same handler builder, homeworkPrompt, is used again by remindAnswerQuestion near the end
	 * of this class; that method writes its timeout as 6 * 5000, which is also 30 000 ms, so the
	 * two send identical requests.
	 */
	public void homeworkPrompt(long tid, long cid, int state, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.homeworkPrompt(tid, cid, state), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * lasts is a long here and is forwarded with tid and cid.
	 */
	public void homeworkThumbnails(long tid, long cid, long lasts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.homeworkThumbnailsParams(tid, cid, lasts), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//获取群头像
	public void getGroupAvatar(long groupId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Only the group id goes to the handler; the reply JSON goes straight to the caller's
		// listener.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getGroupAvatarParams(groupId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * groupSessionId and lastId are forwarded unchanged. The engine keeps no per-session state, so
	 * the caller tracks any lastId between calls.
	 */
	public void readGroupMessage(long groupSessionId, long lastId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.readGroupMessageParams(groupSessionId, lastId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * monitors is one string and monitorType an int; both go to getSetupGroupChatParams without
	 * checks.
	 */
	public void setupGroupChat(String monitors, int monitorType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getSetupGroupChatParams(monitors, monitorType), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * The session id and the monitors string are handed to the handler in that order.
	 */
	public void inviteToGroupChat(long groupSessionId, String monitors, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.inviteToGroupChat(groupSessionId, monitors), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * Removes one member per call: memberId is a single long, not a list.
	 */
	public void removeFromGroupChat(long groupSessionId, long memberId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.removeFromGroupChat(groupSessionId, memberId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * Reads the group profile for one session id; nothing is stored locally.
	 */
	public void getGroupChatProfile(long groupSessionId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getGroupChatProfile(groupSessionId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * groupName is passed untouched, so a null or empty name is not rejected at this layer.
	 */
	public void setGroupName(long groupSessionId, String groupName, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setGroupName(groupSessionId, groupName), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * nodisturb is an int flag passed as is; its meaning is defined by the handler and the server,
	 * not here.
	 */
	public void setGroupAlert(long groupSessionId, int nodisturb, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setGroupAlert(groupSessionId, nodisturb), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * Needs only the session id; the tag falls back to TAG like its neighbours.
	 */
	public void quitGroup(long groupSessionId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.quitGroup(groupSessionId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//添加其他学校收藏
	public void AddOtherSchoolFavorite(String schoolId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// schoolId is a string here, unlike the numeric school ids most other methods take, and it
		// is forwarded without conversion.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getAddOtherSchoolFavorite(schoolId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//移除其他学校收藏
	public void removeOtherSchoolFavorite(String schoolId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Counterpart of AddOtherSchoolFavorite, with the same string id and the same retry
		// policy.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getRemoveOtherSchoolFavorite(schoolId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//获取其他学校头条
	public void getOtherSchoolNews(String lasts, int special, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// lasts is a string and special an int; both reach getOtherSchoolNewsParams unchanged.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getOtherSchoolNewsParams(lasts, special), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//教师风采内容
	public void getShopTeacher(long id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Single numeric id; the reply is delivered as raw JSON for the caller to parse.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getShopTeacherParams(id), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//生成订单
	public void getShopOrder(long teacherId, long itemId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// teacherId and itemId are forwarded in that order; this call only sends the request and
		// keeps no record of it here.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getShopOrderParams(teacherId, itemId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//同步订单状态
	public void checkOrder(long id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Queries by order id alone; with one retry, a timed-out status check may reach the server
		// twice.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getCheckOrderParams(id), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	// 热门老师列表
	public void getHotTeachers(String school, String keyword, int page, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// keyword and school are forwarded as strings. page and size control the page of results
		// returned.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getHotTeachersParams(school, keyword, page, size), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//地域列表
	public void getRegions(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Builds its map from getRegionsParams. The later getRegion method uses
		// mDHandler.getRegions instead, so the two may send different parameters.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRegionsParams(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//学校列表
	public void getSchools(int areaId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// areaId is an int and is passed through as is.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolsParams(areaId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//未读文章数
	public void unreadArticleCount(String lasts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// lasts arrives as a string and is handed to getUnreadArticleCountParams without parsing.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getUnreadArticleCountParams(lasts), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//获取关注列表
	public void getSubscriptionList(String lasts, int number, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// lasts, number and size are forwarded in order; number and size are not checked for zero
		// or negative values.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getSubscriptionListParams(lasts, number, size), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * teacherId, number and size go to getTeacherParams in the order received.
	 */
	public void getTeacher(long teacherId, int number, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getTeacherParams(teacherId, number, size), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//评论
	public void requestCommentWiki(String s, String school, String name, String version,
									  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Only s, school and name reach the handler; version serves as the queue tag. The caller
		// can later cancel this request with cancelPendingRequests(version), using the same string
		// object, and a null or empty version falls back to TAG.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCommentParams(s, school, name), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, version);
	}

	public void getContactsList(String getWhat, String sid, String cid,String version,
									  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// As in requestCommentWiki, version is the request tag, while getWhat, sid and cid form
		// the parameters.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getContactsListParams(getWhat, sid, cid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, version);
	}

	public void sendTxtMsg(long from, long to, int type, long msgid, String message,
			Listener<JSONObject> ok, ErrorListener err) {
		// Uses the one-argument addToRequestQueue, so the message request is tagged TAG and not
		// logged. 30 * 1000 with 1f gives the same 30 s timeout, one retry and 60 s retry timeout
		// as the 30000/1/1 form.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMsgParams(from, to, type, msgid, message), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request);
	}

	public void getCircleDetail(long tid, int startIndex, int size, Listener<JSONObject> ok, ErrorListener err) {
		// tid, startIndex and size are forwarded in order; any paging arithmetic is left to the
		// caller and the server.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCircleDetailParams(tid, startIndex, size), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getClassCircle(final String cid, int startIndex, int size, Listener<JSONObject> ok, ErrorListener err) {
		// cid is declared final but is only read once, as an argument to the handler.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassCircleParams(cid, startIndex, size), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getSchoolCircle(int startIndex, int size, Listener<JSONObject> ok, ErrorListener err) {
		// Paged by startIndex and size only; no circle or user id is supplied by the caller.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolCircleParams(startIndex, size), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getUserCircle(long uid, int startIndex, int size, Listener<JSONObject> ok, ErrorListener err) {
		// Same paging pair as getSchoolCircle, plus the uid of the user whose circle is requested.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUserCircleParams(uid, startIndex, size), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void loveClassCircle(long tid, Listener<JSONObject> ok, ErrorListener err) {
		// Sends a like for one circle post id; cancelLove undoes it through its own handler map.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.loveClassCircleParams(tid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void cancelLove(long tid, Listener<JSONObject> ok, ErrorListener err) {
		// Uses the handler's cancelLove builder, which, unlike most builders, has no Params
		// suffix.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.cancelLove(tid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void loveEduinClass(int type, long tid, Listener<JSONObject> ok, ErrorListener err) {
		// type and tid are passed in that order; cancelLoveEduinClass takes the same pair.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getloveEduinClassParams(type, tid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getEduinNewsDetail(long newsId, Listener<JSONObject> ok, ErrorListener err) {
		// Single news id; the detail JSON is delivered unparsed.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinNewsDetailParams(newsId), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void cancelLoveEduinClass(int type, long tid, Listener<JSONObject> ok, ErrorListener err) {
		// Mirror of loveEduinClass with the same argument order, built by
		// getCancelLoveEduinClassParams.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCancelLoveEduinClassParams(type, tid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void sendClassCircleReply(long tid, String pid, String message, Listener<JSONObject> ok, ErrorListener err) {
		// tid is numeric while pid is a string; message is forwarded with no length or empty
		// check.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.sendClassCircleReplyParams(tid, pid, message), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void sendSpaceReply(String ac, String op, long cid, long number, long rid, String pid, String message, Listener<JSONObject> ok, ErrorListener err) {
		// Seven values (ac, op, cid, number, rid, pid, message) go to sendSpaceReplyParams in the
		// order received; ac and op are passed through as the caller supplies them.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.sendSpaceReplyParams(ac, op, cid, number, rid, pid, message), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void delSpaceReply(String ac, String op, String pid, Listener<JSONObject> ok, ErrorListener err) {
		// Takes the same ac/op pair as sendSpaceReply plus the pid of the reply to remove.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delSpaceReplyParams(ac, op, pid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void delReply(String pid, Listener<JSONObject> ok, ErrorListener err) {
		// One of two delReply overloads. This one takes only a pid string; the other takes sid,
		// nid and cid and uses a different handler builder.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delReplyParams(pid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void delClassForumReply(String pid, Listener<JSONObject> ok, ErrorListener err) {
		// The pid is given to delClassForumParams, a different builder from delReply's, though
		// both take a single string.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delClassForumParams(pid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void delHomeworkReplyParams(String pid, Listener<JSONObject> ok, ErrorListener err) {
		// Despite the Params suffix in its name this method sends the request; the map comes from
		// the handler method of the same name.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delHomeworkReplyParams(pid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * 向服务器发送删除圈子消息的请求
	 */
	public void delCircleMessage(long tid, Listener<JSONObject> ok, ErrorListener err) {
		// A single numeric tid selects the circle message to delete.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delCircleMessageParams(tid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * 向服务器发送清空圈子消息的请求
	 */
	public void clearCircleMessages(long last, Listener<JSONObject> ok, ErrorListener err) {
		// last is handed to the handler as the boundary value for clearing; the engine does not
		// interpret it.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.clearCircleMessagesParams(last), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void delPost(String tid, Listener<JSONObject> ok, ErrorListener err) {
		// tid is a string here, unlike the long tid used by the circle methods above.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delPostParams(tid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void blockPost(String tid, Listener<JSONObject> ok, ErrorListener err) {
		// Same string tid as delPost, built by blockPostParams.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.blockPostParams(tid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void setBrowserPrivilege(int type, Listener<JSONObject> ok, ErrorListener err) {
		// type is an int forwarded as is; getBrowserPrivilege reads the current setting back.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.setBrowserPrivilegeParams(type), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void setCirclePrivilege(long tid, int type, String cids, Listener<JSONObject> ok, ErrorListener err) {
		// tid, type and the cids string go to the handler in that order; cids is not split or
		// checked here.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.setCirclePrivilegeParams(tid, type, cids), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getBrowserPrivilege(Listener<JSONObject> ok, ErrorListener err) {
		// Parameterless read of the setting written by setBrowserPrivilege.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBrowserPrivilegeParams(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getViewFriendProfile(long fuid, String sid, String tag, Listener<JSONObject> ok, ErrorListener err) {
		// fuid and sid form the parameters, while tag becomes the queue tag so the caller can
		// cancel this lookup; a null or empty tag falls back to TAG.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getViewFriendProfileParams(fuid, sid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	public void appReport(String action, Listener<JSONObject> ok, ErrorListener err) {
		// action is the only caller value and is passed unchanged to getAppReportParams.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAppReportParams(action), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getSystemMessage(int startIndex, int size, Listener<JSONObject> ok, ErrorListener err) {
		// Paged overload of getSystemMessage. The no-argument overload further down uses a
		// different handler builder, getSystemMessageParams().
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSystemMessageParams(startIndex, size), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void systemMessageAction(String url, HashMap<String, String> params, Listener<JSONObject> ok, ErrorListener err) {
		// The caller's map is sent exactly as built, without going through the data handler, and
		// the request always targets MainConfig.newBaseUrl.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, params, ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getMessageCenter(long id, Listener<JSONObject> ok, ErrorListener err) {
		// A single id is passed to getMessageCenterParams.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMessageCenterParams(id), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getSystemMessage(Listener<JSONObject> ok, ErrorListener err) {
		// Parameterless overload; it differs from the paged version only in the handler builder it
		// calls.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSystemMessageParams(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void delSystemMessage(long id, Listener<JSONObject> ok, ErrorListener err) {
		// Deletes one system message by id; delAllSystemMessage handles the bulk case.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delSystemMessageParams(id), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void delAllSystemMessage(long last, Listener<JSONObject> ok, ErrorListener err) {
		// last is forwarded as the boundary for the bulk delete; the engine attaches no meaning to
		// it.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delAllSystemMessageParams(last), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getNewFriends(String sid, String cid, String tag, Listener<JSONObject> ok, ErrorListener err) {
		// sid and cid form the parameters and tag is the queue tag, so a screen can cancel its own
		// pending lookup.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getNewFriendParams(sid, cid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	public void getAddFriend(long uid, String message, String tag, Listener<JSONObject> ok, ErrorListener err) {
		// Uses the two-argument getAddFriendParams(uid, message). addFriend and setAddFriend call
		// other overloads of the same builder, so all three send different parameter sets.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAddFriendParams(uid, message), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	public void addFriend(long uid, String tag, Listener<JSONObject> ok, ErrorListener err) {
		// Calls getAddFriendParams(uid) without a message, tagging the request with the caller's
		// tag.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAddFriendParams(uid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	public void delFriend(long uid, String tag, Listener<JSONObject> ok, ErrorListener err) {
		// uid selects the friend; tag lets the caller cancel the request before it completes.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDelFriendParams(uid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	public void acceptFriend(long uid, String tag, Listener<JSONObject> ok, ErrorListener err) {
		// Same shape as delFriend, with getAcceptFriendParams supplying the map.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAcceptFriendParams(uid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	public void getOverturnSchoolList(int region, Listener<JSONObject> ok, ErrorListener err) {
		// region is an int filter passed unchanged.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getOverturnSchoolListParams(region), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getOverturnSubjectList(Listener<JSONObject> ok, ErrorListener err) {
		// Parameterless list request; the handler fills in every field.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getOverturnSubjectListParams(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void delSubject(long id, Listener<JSONObject> ok, ErrorListener err) {
		// Deletes by numeric id; one retry means a timed-out delete may be sent twice.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delSubjectParams(id), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getOverturnClassList(long school_id, long grade_id, long subject_id, Listener<JSONObject> ok, ErrorListener err) {
		// school_id, grade_id and subject_id are passed in that order to
		// getOverturnClassListParams.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getOverturnClassListParams(school_id, grade_id, subject_id), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getOverturnClassDetail(long id, int page, Listener<JSONObject> ok, ErrorListener err) {
		// id and page are forwarded; page is not checked for zero or negative values.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getOverturnClassDetailParams(id, page), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void replyOverturnClass(long id, String pid, String reply, Listener<JSONObject> ok, ErrorListener err) {
		// id is numeric, pid a string and reply the text; all three go to the handler in order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getReplyOverturnClassParams(id, pid, reply), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getYearList(long school, Listener<JSONObject> ok, ErrorListener err) {
		// school is a long id forwarded as is.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getYearListParams(school), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getFlippedRegions(Listener<JSONObject> ok, ErrorListener err) {
		// Parameterless; compare getRegions and getRegion, which use different handler builders.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getFlippedRegionsParams(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getClassConfigList(Listener<JSONObject> ok, ErrorListener err) {
		// Older variant; getClassConfigListV3 below calls getClassConfigListParamsV3 instead.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassConfigListParams(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getClassConfigListV3(Listener<JSONObject> ok, ErrorListener err) {
		// V3 variant of getClassConfigList, with the same transport and retry policy.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassConfigListParamsV3(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getSchoolNewListV3(int page, int size, Listener<JSONObject> ok, ErrorListener err) {
		// page and size go to the V3 builder unchanged.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolNewListParamsV3(page, size), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getTabNames(Listener<JSONObject> ok, ErrorListener err) {
		// No caller parameters; the handler supplies the whole request.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getTabNamesParams(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getBaiduApiKey(final String sid, final String tag, Listener<JSONObject> ok, ErrorListener err) {
		// sid is the only parameter; tag is applied to the queue entry so the request can be
		// cancelled.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBaiduApiKeyParams(sid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	public void searchUser(String key, final String tag, Listener<JSONObject> ok, ErrorListener err) {
		// key is sent unchanged, so an empty key is not filtered here; tag identifies the request
		// for cancellation.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSearchUserParams(key), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	public void quitSchool(Listener<JSONObject> ok, ErrorListener err) {
		// Parameterless; the server works out from the handler's default fields which membership
		// ends.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getQuitSchoolParams(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	// 加载重置密码所需的验证码
	public void getResetPasswordCode(String newParams, String phone, final String tag, Listener<JSONObject> ok, ErrorListener err) {
		// newParams and phone go to the handler in that order; tag marks the request in the queue.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getResetPasswordCodeParams(newParams, phone), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	// 重置密码
	public void resetPassword(String phone, String code, String newPassword, final String tag, Listener<JSONObject> ok, ErrorListener err) {
		// phone, code and newPassword are forwarded unchanged; the code from getResetPasswordCode
		// is expected to be passed back here by the caller.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getResetPasswordParams(phone, code, newPassword), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

    public void sendReceipt(String action, String operation, long msgId,
            Listener<JSONObject> listener, ErrorListener errorListener) {

        // action, operation and msgId form the receipt. This call and the chat calls that follow
        // use the one-argument queue method, tagged TAG and not logged.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getRecParams(action, operation, msgId), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);

    }

    public void fetchMsgList(String action, String operation, long from,
            long to, int last, int page, int size, Listener<JSONObject> listener,
            ErrorListener errorListener) {

        // Seven paging and range values go to getFetchMsgParams in order; last is an int here,
        // while from and to are longs.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getFetchMsgParams(action, operation, from, to,
                        last, page, size), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    // 发布图片消息
    public void sendImageMsg(MessageEntity message, UploadCallback callback) {
        // The whole MessageEntity goes to getUploadEntity, which decides which of its fields and
        // files enter the multipart body; the engine reads nothing from the entity itself.
        MultipartEntity entity = mDHandler.getUploadEntity(message);
        UploadTask task = new UploadTask(entity, callback);
        task.execute(MainConfig.newBaseUrl);
    }

    // 下载图片消息
    public void downloadImageMsg(String url, String savePath, DownloadCallback callback) {
        // Returns before creating a task when url is null or empty, so callback is never called in
        // that case; callers waiting on the callback must handle an empty url themselves.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // savePath goes to the task's constructor and url to execute; progress and the outcome
        // arrive through callback.
        DownloadTask task = new DownloadTask(savePath, callback);
        task.execute(url);
    }

    public void pullOfflineMsg(Listener<JSONObject> listener, ErrorListener errorListener) {
        // Parameterless; the handler's getMsgUnreadParams decides which unread messages are
        // requested.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getMsgUnreadParams(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    // 阅读消息
    public void readMsg(long mid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // mid identifies a single message; nothing local is marked as read by this call.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getReadMsgParams(mid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    // 转发消息
    public void forwardMsg(long msgID, String receivers, Listener<JSONObject> listener,
            ErrorListener errorListener) {
        // msgID is the message and receivers one string passed unchanged; how several receivers
        // are encoded is up to the caller.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getForwardMsgParams(msgID, receivers), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    public void requestAllFriends(String action, String operation,
            String sid, String cid, long uid,
            Listener<JSONObject> listener, ErrorListener errorListener) {
        // action, operation, sid, cid and uid are passed in order to getMyFriendsParams.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getMyFriendsParams(action, operation, sid, cid, uid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    public void requestViewProfile(String action, String operation,
            long uid, String sid, Listener<JSONObject> listener,
            ErrorListener errorListener) {
        // Uses the four-argument getProfileParams overload; getProfile further down calls the
        // parameterless one.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getProfileParams(action, operation, uid, sid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    public void requestFeedback(String action, String operation,
            String sid, long uid, String message, Listener<JSONObject> listener,
            ErrorListener errorListener) {
        // message is forwarded with action, operation, sid and uid; no empty check is made.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getFeedbackParams(action, operation, sid, uid, message), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    public void getEduinDetail(int type, long pid, long cid, int page,
			int size, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		// type, pid, cid, page and size reach getEduinDetailParams in that order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinDetailParams(type, pid, cid, page,size), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
	
	public void sendEduinReply(int type, long tid, long cid, String mid, String message, Listener<JSONObject> listener, ErrorListener errorListener) {
		// mid is a string and the ids are numeric; the message text is passed unchanged.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinReplyParams(type, tid, cid, mid, message), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
	
	public void delEduinReply(int type, String mid, Listener<JSONObject> listener, ErrorListener errorListener) {
		// type and mid select the reply to delete, as built by getDelEduinReplyParams.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDelEduinReplyParams(type, mid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void requestEduinInteraction( String action, String operation, String sid, int page, int size, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		// action, operation and sid come first, followed by the page and size pair.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinInteractionParams(action, operation, sid, page,size), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

    public void patrolRecordList(long uid, long cid,  int page, int size, long startTime, long endTime, Listener<JSONObject> listener, ErrorListener errorListener){
        // uid, cid, page, size and the start/end times are forwarded in order; the times are longs
        // and the engine does not check that start is before end.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.patrolRecordListParams(uid, cid, page, size, startTime, endTime) , listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    public void lectureRecordList(long uid, long cid,  int page, int size, long startTime, long endTime, Listener<JSONObject> listener, ErrorListener errorListener){
        // Same six-value shape as patrolRecordList, built by lectureRecordListParams.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.lectureRecordListParams(uid, cid, page, size, startTime, endTime) , listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    public void supervisoryRecordList(long uid, long cid,  int page, int size, long startTime, long endTime, Listener<JSONObject> listener, ErrorListener errorListener){
        // Same parameter order as the other record lists, with supervisoryRecordListParams
        // supplying the map.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.supervisoryRecordListParams(uid, cid, page, size, startTime, endTime) , listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    public void steeringAttendanceList(long uid, long cid,int page, int size, long startTime, long endTime, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Attendance list with the same six inputs in the same order as the record lists above.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.steeringAttendanceListParams(uid, cid, page, size, startTime, endTime), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

	public void notificationMessageList(long cid, int  page, int size, Listener<JSONObject> listener, ErrorListener errorListener) {
		// cid with page and size; nothing is cached between pages.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.notificationMessageListParams(cid,page,size), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void delClassPatrol(long cid, long tid, Listener<JSONObject> listener, ErrorListener errorListener) {
		// cid and tid go to delClassPatrolParams in that order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delClassPatrolParams(cid, tid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getEduinUserList(String sid, Listener<JSONObject> listener, ErrorListener errorListener) {
		// sid is the only filter; the user list comes back as raw JSON.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinUserParams(sid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void delClassVisit(long cid, long tid, Listener<JSONObject> listener, ErrorListener errorListener) {
		// Same (cid, tid) order as delClassPatrol, using delClassVisitParams.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delClassVisitParams(cid, tid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void delSupervise(long cid, long tid, Listener<JSONObject> listener, ErrorListener errorListener){
		// Deletes a supervise record by cid and tid through delSuperviseParams.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delSuperviseParams(cid, tid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void deleteRecord(long cid, long tid, Listener<JSONObject> listener, ErrorListener errorListener){
		// Generic delete taking the same (cid, tid) pair, built by deleteRecordParams.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.deleteRecordParams(cid, tid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void delMessage(long cid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Only cid is given to delMessageParams.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delMessageParams(cid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
	}

	public void requestEduinProfile(String action, String operation, String sid, long uid,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		// action, operation, sid and uid go to getEduinProfileParams.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinProfileParams(action, operation ,sid,uid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void requestEduinInformation(String action, String operation, String sid, long uid,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		// Builds its map with the same getEduinProfileParams call and the same arguments as
		// requestEduinProfile, so the two methods send identical requests.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinProfileParams(action, operation ,sid,uid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getEduinPerson(long uid,String school_id,Listener<JSONObject> listener, ErrorListener errorListener){
		// uid is numeric and school_id a string; both are passed in that order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinPersonParams(uid, school_id), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void requestCommit(String action, String operation, String sid, int aid, long uid,  int rid, String message ,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		// aid and rid are ints, uid a long; all seven values go to getEduinCommitParams in order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinCommitParams(action,operation,sid,aid, uid, rid, message), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getNewsList(int page, int size,String title, Listener<JSONObject> listener,ErrorListener errorListener) {
		// page, size and title are forwarded; title is not trimmed or checked.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getNewsListParams(page, size,title), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getNewsListFromSid(String sid,int page, int size,String title, Listener<JSONObject> listener,ErrorListener errorListener) {
		// Same as getNewsList with an sid placed first.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getNewsListFromSidParams(sid,page, size,title), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getInnerLinkModule(String sid, String module,Listener<JSONObject> listener,ErrorListener errorListener) {
		// sid and module select the inner link; both are strings passed unchanged.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getInnerLinkModuleParams(sid, module), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getNewsReply(String sid, int page, int size, long nid, Listener<JSONObject> listener,ErrorListener errorListener){
		// sid, page, size and nid reach the handler in that order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getNewsReplyParams(sid, page, size, nid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void postNewsReply(String sid,String cid,long nid, String message, Listener<JSONObject> listener,ErrorListener errorListener) {
		// sid and cid are strings, nid a long, and message the reply text.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getPostNewsReplyParams(sid,cid,nid, message), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void delReply(String sid,long nid,long cid,Listener<JSONObject> listener,ErrorListener errorListener){
		// Overload of delReply taking sid, nid and cid; it uses getDelReplyParams, not the
		// single-pid builder.
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getDelReplyParams(sid, nid, cid),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getSchoolRadioReply(String sid,int page,int size,long nid,Listener<JSONObject> listener,ErrorListener errorListener){
		// Same four inputs as getNewsReply, built by getSchoolRadioReplyParams.
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getSchoolRadioReplyParams(sid, page, size, nid),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getPostSchoolRadioReply(String sid,String cid,long nid,String message,Listener<JSONObject> listener,ErrorListener errorListener){
		// Same shape as postNewsReply, targeting the school-radio builder.
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getPostSchoolRadioReplyParams(sid, cid, nid, message),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getDelReplySchoolRadio(String sid,long nid,long cid,Listener<JSONObject> listener,ErrorListener errorListener){
		// Same (sid, nid, cid) order as the news reply delete.
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getDelReplySchoolRadioParams(sid, nid, cid),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getNewsDetailFromSid(String sid, long newsId,int history,int webview,Listener<JSONObject> listener,ErrorListener errorListener){
		// history and webview are int flags forwarded unchanged with sid and newsId.
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getNewsDetailFromSidParams(sid,newsId,history,webview),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getNewsCount(String sid,long newsId,Listener<JSONObject> listener,ErrorListener errorListener){
		// sid and newsId are passed to getNewsCountParams.
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getNewsCountParams(sid, newsId),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getNewsDetail(long newsId,Listener<JSONObject> listener,ErrorListener errorListener){
		// A single newsId, with no school id, unlike getNewsDetailFromSid.
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getNewsDetailParams(newsId),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	// 获取手机验证码
	public void getVerifyCode(String newParams, String phone, Listener<JSONObject> listener,ErrorListener errorListener) {
		// newParams and phone go to getVerifyCodeParams; verifyPhoneNumber is expected to send the
		// code back.
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getVerifyCodeParams(newParams, phone),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	// 验证手机号码
	public void verifyPhoneNumber(String phone, String code, Listener<JSONObject> listener,ErrorListener errorListener){
		// phone and code are passed as strings; the engine does not check the code's format.
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getVerifyPhoneNumberParams(phone, code),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
		
	
	public void setupProfileStudent(int role, int sex, String blood, String name, int birthyear, int birthmonth,
			int birthday, String birthprovince, String birthcity, String resideprovince, String residecity,
			String spacenote, String studentid,Listener<JSONObject> listener,ErrorListener errorListener){
		
		
		// Thirteen profile fields go to getSetupProfileParams in the order of the method
		// signature, role first; the birth date travels as three separate ints.
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getSetupProfileParams(role, sex, blood, name, birthyear, birthmonth, birthday, birthprovince,
						birthcity, resideprovince, residecity, spacenote, studentid), listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
	
	public void updateProfile(int sex, String blood, String name, int birthyear, int birthmonth, int birthday,
			String birthprovince, String birthcity, String resideprovince, String residecity, String spacenote,
			String studentid,Listener<JSONObject> listener,ErrorListener errorListener){
		// Same fields as setupProfileStudent minus role, built by the getUpdateProfileParams
		// overload with twelve arguments.
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getUpdateProfileParams(sex, blood, name, birthyear, birthmonth, birthday, birthprovince,
						birthcity, resideprovince, residecity, spacenote, studentid),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
	
	// 设置单个资料
	public void updateSingleField(String field, String value,Listener<JSONObject> listener,ErrorListener errorListener){
		// Uses the two-argument getUpdateProfileParams overload, so only one field name and one
		// value are sent.
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getUpdateProfileParams(field,value), listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
	
	
	public void setupProfileTeacher(int userType, int sex,int year, int month, int day, String realname, String idnumber,
			String description, String filePath, UploadCallback callback) {
		// Multipart path: the date arrives as three ints and filePath names one file, which the
		// handler adds to the entity before UploadTask posts it.
		MultipartEntity entity=mDHandler.getSetupProfileTeacherEntity(userType, sex, year, month, day, realname, idnumber,
				description, filePath);
		UploadTask task = new UploadTask(entity, callback);
		task.execute(MainConfig.newBaseUrl);
	}

	public void loginV2(String username, String password, Listener<JSONObject> listener, ErrorListener errorListener) {

		// username and password are handed to getLoginParamsV2; the engine neither stores nor logs
		// them.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getLoginParamsV2(username, password), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getSSOLoginStatus(Listener<JSONObject> listener, ErrorListener errorListener) {
		// Parameterless status check; the handler's getSSOLoginStatus builds the map.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSSOLoginStatus(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

    public void loginDongshi(String mobile, String pwd,
                                     Listener<JSONObject> listener,
                                     ErrorListener errorListener) {
        // mobile and pwd go to getLoginDongshiParams in that order.
        CustomRequest request = new CustomRequest(
                MainConfig.newBaseUrl,
                mDHandler.getLoginDongshiParams(mobile, pwd),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void agreeClassMessage(long mappid, int type, Listener<JSONObject> listener, ErrorListener errorListener) {
        // mappid and type are forwarded to getagreeClassMessageParams.
        CustomRequest request = new CustomRequest(
                MainConfig.newBaseUrl,
                mDHandler.getagreeClassMessageParams(mappid,type),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }
    public void checkInCardBind(long userId, String phone,
                                Listener<JSONObject> listener,
                                ErrorListener errorListener) {
        // userId and phone go to the handler builder checkInCardBind, which returns the map
        // directly.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.checkInCardBind(userId,phone), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void checkInStatus(Listener<JSONObject> listener,
                                ErrorListener errorListener) {
        // Parameterless; the handler builder is named checkInStatus.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.checkInStatus(), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getQRCode(Listener<JSONObject> listener,
                          ErrorListener errorListener) {
        // Uses the parameterless getQRCodeParams; getContactQRCode further down calls a different
        // builder, getQRCode(sid, type).
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getQRCodeParams(), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void bind(String QRCode, Listener<JSONObject> listener,
                          ErrorListener errorListener) {
        // QRCode is sent as a string exactly as scanned or entered.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBindParams(QRCode), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void unbind(long id, Listener<JSONObject> listener,
                     ErrorListener errorListener) {
        // Unbinds by a numeric id, not by the QR string used in bind.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUnbindParams(id), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getProfileByQRCode(String QRCode, Listener<JSONObject> listener,
                       ErrorListener errorListener) {
        // Looks up a profile from the QRCode string via getProfileByQRCodeParams.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getProfileByQRCodeParams(QRCode), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getBindChildren(Listener<JSONObject> listener,
                                   ErrorListener errorListener) {
        // Parameterless list of bound children.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBindChildrenParams(), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }


    public void getClassMessageList(int lastId, Listener<JSONObject> listener,
                                   ErrorListener errorListener) {
        // lastId is an int here and is forwarded as is.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassMessageListParams(lastId), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void teacherJoinClass(long id, String reason, Listener<JSONObject> listener,
                                   ErrorListener errorListener) {
        // id and reason go to getTeacherJoinClassParams; reason is not checked for empty text.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getTeacherJoinClassParams(id, reason), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void quitClass(long classId, Listener<JSONObject> listener,
                          ErrorListener errorListener) {
        // Only classId is sent; parentQuitClass below also sends a uid.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getQuitClassParams(classId), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void parentQuitClass(long classId, long uid, Listener<JSONObject> listener,
                          ErrorListener errorListener) {
        // classId and uid go to getParentQuitClassParams in that order.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getParentQuitClassParams(classId, uid), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * 进入班级首页获取一些信息的
     */
    public void getClassDetail(long cid, Listener<JSONObject> listener,
                               ErrorListener errorListener) {
        // cid is passed to getMyClassDetailParams; getMyClassDetailV3 uses the V3 builder instead.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMyClassDetailParams(cid), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getMyClassDetailV3(long classId, Listener<JSONObject> listener, ErrorListener errorListener) {
        // V3 variant of the class-detail request with the same transport and retry.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getMyClassDetailParamsV3(classId),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getToolsForParentsDetail(long classId, long student_number_id, Listener<JSONObject> listener, ErrorListener errorListener) {
        // classId and student_number_id are forwarded in that order.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getToolsForParentsDetail(classId,student_number_id),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void registerIMToken(Listener<JSONObject> listener,
                          ErrorListener errorListener) {
        // Unlike the other calls, this goes to the chat server (MainConfig.socketUrl) plus a path
        // rather than MainConfig.newBaseUrl.
        String url = MainConfig.socketUrl + "/register";
        CustomRequest request = new CustomRequest(url, mDHandler.registerIMToken(), listener, errorListener);
        // Uses the same 30 s, one-retry policy as base-URL requests even though the target is the
        // chat server.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void loginIM(Listener<JSONObject> listener,
                        ErrorListener errorListener) {
        // Like registerIMToken, this uses the chat server with its own path, "/mobileLogin",
        // and not the shared base URL.
        String url = MainConfig.socketUrl + "/mobileLogin";
        CustomRequest request = new CustomRequest(url, mDHandler.loginIM(), listener,
                errorListener);
        // Tagged TAG like the base-URL requests, so cancelPendingRequests(TAG) also cancels this
        // chat-server login.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getProfile(Listener<JSONObject> listener,
                           ErrorListener errorListener) {
        // Parameterless getProfileParams overload, different from the four-argument one used by
        // requestViewProfile.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getProfileParams(), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }
    // 用户设置根据读取隐私
    public void getPrivacy(Listener<JSONObject> listener,
                           ErrorListener errorListener) {
        // Reads the privacy settings that setPrivacy writes.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getPrivacyParams(), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    // 对用户隐私设置
    public void setPrivacy(String key, String value, int status, Listener<JSONObject> listener,
                           ErrorListener errorListener) {
        // key, value and status go to setPrivacyParams in order; status is an int forwarded as is.
        CustomRequest request = new CustomRequest(
                MainConfig.newBaseUrl,
                mDHandler.setPrivacyParams(key, value, status),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * 用户自己注册
     */
    public void register(String code, String password, String phone, Listener<JSONObject> listener,
                         ErrorListener errorListener) {
        // code, password and phone are passed in that order, which differs from the order the
        // caller usually has them (phone first), so keep the positions straight.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getRegisterParams(code, password, phone),
                listener, errorListener);
        // Writes the base URL at error level on every registration call; the password is not
        // included in the log.
        Log.e("CoreEngine", "register: " + "url is ----->>" + MainConfig.newBaseUrl);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }


    public void getMyClassList(long schoolId, Listener<JSONObject> listener,
                               ErrorListener errorListener) {
        // schoolId is passed to getMyClassListParams; the Bureau variant below uses its own
        // builder.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMyClassListParams(schoolId), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getMyClassListBureau(long schoolId, Listener<JSONObject> listener,
                               ErrorListener errorListener) {
        // Same signature as getMyClassList, built by getMyClassListBureauParams.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMyClassListBureauParams(schoolId), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getParenthoodList(Listener<JSONObject> listener,
                                  ErrorListener errorListener) {
        // Parameterless; the handler supplies every field.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getParenthoodListParams(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getJoinClassList(long schoolId, String keyWords, Listener<JSONObject> listener,
                                 ErrorListener errorListener) {
        // schoolId and keyWords are forwarded; keyWords may be empty and is not checked here.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getJoinClassListParams(schoolId, keyWords), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getPhotosList(long classid, int lastpage, int pageNum,
                              Listener<JSONObject> listener, ErrorListener errorListener) {
        // Unlike the class-management calls above, this group passes a null tag explicitly, which
        // falls back to TAG and also logs the URL at debug level.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getPhotosListParams(classid, lastpage, pageNum),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    public void getAlbumList(long classid, int lastpage, int pageNum,
                             long aid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // classid, lastpage, pageNum and aid are forwarded in that order; aid is last here but
        // second in getPhotosAlbumList.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getAlbumListParams(classid, lastpage, pageNum,aid), 
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    // 添加班级相册
    public void addAlbum(long classid, String aname, Listener<JSONObject> listener, ErrorListener errorListener) {
        // classid and aname go to getAddAlbumParams; aname is not checked for empty text.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAddAlbumParams(classid, aname), listener, errorListener);

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    public void getPhotosAlbumList(long classid, long aid, int lastpage,int pageNum,
                             Listener<JSONObject> listener, ErrorListener errorListener) {
        // Argument order is classid, aid, lastpage, pageNum, with the album id before the paging
        // pair.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getPhotosAlbumListParams(classid, aid, lastpage, pageNum),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    public void getClassEditAlbum(long cid, long aid, String aname, String album_portrait,
                                  Listener<JSONObject> listener, ErrorListener errorListener) {
        // Sends the album edit as form fields, with album_portrait as a plain string;
        // getPathEditAlbum sends the same inputs as a multipart upload.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                (mDHandler.getClassEditAlbumParams(cid, aid, aname, album_portrait)),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    public void getPathEditAlbum(long cid, long aid, String aname, String album_portrait,
                                  UploadCallback callback) {
        // Multipart twin of getClassEditAlbum: the same four values go to getPathEditAlbumParams
        // and are posted by UploadTask.
        MultipartEntity reqEntity = mDHandler.getPathEditAlbumParams(cid, aid, aname, album_portrait);
        UploadTask uploadTask = new UploadTask(reqEntity, callback);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    public void moveSelectPhotos(long cid, long aid, String pid, Listener<JSONObject> listener,
                                   ErrorListener errorListener) {
        // pid is one string passed unchanged; several photo ids must already be combined by the
        // caller.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.moveSelectPhotosParams(cid, aid, pid),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }
    
    public void moveSchoolSelectPhotos(long cid, long aid, String pid, Listener<JSONObject> listener,
            ErrorListener errorListener) {
    	// Same (cid, aid, pid) inputs as moveSelectPhotos, built by the handler's
    	// moveSchoolSelectPhotos.
    	CustomRequest request = new CustomRequest(
    			MainConfig.newBaseUrl, 
    			mDHandler.moveSchoolSelectPhotos(cid, aid, pid), 
    			listener, 
    			errorListener);
    	request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
    	this.addToRequestQueue(request, null);
    }

    public void deleteSelectPhotos(long cid, long aid, String pid, Listener<JSONObject> listener,
                                   ErrorListener errorListener) {
        // Deletes the photos named in pid from album aid of class cid.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.deleteSelectPhotosParams(cid, aid, pid),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }
    
    public void deleteSelectSchoolPhotos(long schoolId, long aid, String pid, Listener<JSONObject> listener,
            ErrorListener errorListener) {
    	// School-level twin of deleteSelectPhotos; the first id is a school id.
    	CustomRequest request = new CustomRequest(
    			MainConfig.newBaseUrl, 
    			mDHandler.deleteSelectSchoolPhotosParams(schoolId, aid, pid), 
    			listener, 
    			errorListener);
    	request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
    	this.addToRequestQueue(request, null);
    }

    public void deletePhotoAlbum(long cid, long aid, Listener<JSONObject> listener,
                                 ErrorListener errorListener) {
        // cid and aid select the album; one retry means a timed-out delete may be sent twice.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.deletePhotoAlbumParams(cid, aid),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }
    
    public void deleteSchoolPhotoAlbum(long schoolId, long aid, Listener<JSONObject> listener,
            ErrorListener errorListener) {
    	// School-level twin of deletePhotoAlbum, keyed by schoolId.
    	CustomRequest request = new CustomRequest(
    			MainConfig.newBaseUrl, 
    			mDHandler.deleteSchoolPhotoAlbumParams(schoolId, aid), 
    			listener, 
    			errorListener);
    	request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
    	this.addToRequestQueue(request, null);
    }

    public void getPhotosDetail(long id, int lastpage, int pageNum,
                                Listener<JSONObject> listener, ErrorListener errorListener) {
        // id, lastpage and pageNum go to getPhotosDetailParams.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getPhotosDetailParams(id, lastpage, pageNum),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    public void delPhotosReply(String pid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // pid is a string reply id, passed as is.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.delPhotosReplyParams(pid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    public void lovePhotos(long classId, Listener<JSONObject> listener,
                                       ErrorListener errorListener) {
        // The classId argument is what lovePhotosParams receives; no other id is sent.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.lovePhotosParams(classId), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    public void cancelPhotosLove(long tid, Listener<JSONObject> listener,
                               ErrorListener errorListener) {
        // tid is forwarded to the handler builder cancelPhotosLove.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.cancelPhotosLove(tid), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    /**
     * tid is numeric while pid is a String. The comment text is forwarded without any length
     * or empty check here.
     */
    public void sendClassPhotosReply(long tid, String pid, String comment,
                                     Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.sendClassPhotosReplyParams(tid, pid, comment), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    public void delPhotosPost(String tid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // tid is a string here, passed unchanged to delPhotosPostParams.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.delPhotosPostParams(tid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    public void setClassAvatar(long clid, long schoolId, String filePath, UploadCallback callback) {
        // clid, schoolId and filePath go to the handler, which builds the multipart avatar upload.
        MultipartEntity reqEntity = mDHandler.getSetClassAvatarParams(clid, schoolId, filePath);
        UploadTask uploadTask = new UploadTask(reqEntity, callback);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    public void setAvatar(long userId, String filePath, UploadCallback callback) {
        // The handler builds the multipart body from filePath; UploadTask posts it to the base URL
        // and reports through callback.
        MultipartEntity reqEntity = mDHandler.getSetAvatarParams(filePath);
        UploadTask uploadTask = new UploadTask(reqEntity, callback);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    public void setClassJoinPerm(long classId, long schoolId, int value,
                                 Listener<JSONObject> listener, ErrorListener errorListener) {
        // classId, schoolId and value go to getSetClassJoinPermParams; value is an int flag.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getSetClassJoinPermParams(classId, schoolId, value), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void setClassIntro(long classId, long schoolId, String desc,
                              Listener<JSONObject> listener, ErrorListener errorListener) {
        // desc is forwarded without length or empty checks.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getSetClassIntroParams(classId, schoolId, desc), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getClassSetting(long classId, long schoolId,
                                Listener<JSONObject> listener, ErrorListener errorListener) {
        // classId and schoolId are the only inputs.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getClassSettingParams(classId, schoolId), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * 获取班级成员
     */
    public void getClassMembers(long classId, long pageId,
                                int pageSize, Listener<JSONObject> listener, ErrorListener errorListener) {
        // classId, pageId and pageSize are forwarded; pageId is a long, not an int page number.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getClassMembersParams(classId, pageId, pageSize), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * 获取班级老师
     */
    public void getTeachers(long classId, long pageId,
                            Listener<JSONObject> listener, ErrorListener errorListener) {
        // classId and pageId only; no page size is sent.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getTeachersParams(classId, pageId), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * 踢人
     */
    public void getRemoveClassMember(long classId, long rcid, long memberId,
                                     Listener<JSONObject> listener, ErrorListener errorListener) {
        // classId, rcid and memberId go to the handler in that order.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getRemoveClassMemberParams(classId, rcid, memberId),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * 转让班主任
     */
    public void setClassMaster(int rtype, long classId, long rcid, long memberId,
                               Listener<JSONObject> listener, ErrorListener errorListener) {
        // rtype comes first, then classId, rcid and memberId, matching the getSetClassMasterParams
        // signature.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getSetClassMasterParams(rtype, classId, rcid,
                        memberId), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    // 添加好友 getAddFriendParams
    public void setAddFriend(int type, long user_id, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Uses the (type, user_id) overload of getAddFriendParams, different from the two
        // overloads used by addFriend and getAddFriend.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAddFriendParams(type, user_id), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 获取入学年份 getYeargradeParams
    public void getYeargrade(long user_id, Listener<JSONObject> listener, ErrorListener errorListener) {
        // user_id is the only input to getYeargradeParams.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getYeargradeParams(user_id), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 编辑资料 getUpdateEduinProfileParams
    public void updateEduinProfile(long uid, String phone, String email, String job, String company, String duty, Listener<JSONObject> listener, ErrorListener errorListener) {
        // uid plus five text fields go to getUpdateEduinProfileParams in order.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUpdateEduinProfileParams(uid, phone, email, job, company, duty), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 编辑单项资料 getUpdateEduinSingleProfileParams
    public void updateEduinSingleProfile(long uid, String name, String value, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Single-field update: name is the field key and value its new content.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUpdateEduinSingleProfileParams(uid, name, value), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 设置头像
    public void setEduinAvatar(long uid, String value, UploadCallback callback) {
        // value is given to getSetEduinAvatarParams together with uid, and the result is posted as
        // multipart.
        MultipartEntity reqEntity = mDHandler.getSetEduinAvatarParams(uid, value);
        UploadTask uploadTask = new UploadTask(reqEntity, callback);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    // 待答的问题 getUnansweredQuestionsParams
    public void getUnansweredQuestions(long uid, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // uid, page and page_size go to the handler in that order.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUnansweredQuestionsParams(uid, page, page_size), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 问题详情 getQuestionParams
    public void getQuestion(long rid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // rid selects the question; the detail comes back as raw JSON.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getQuestionParams(rid), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 应答问题 getAnswerParams
    public void answer(long uid, long aid, long rid, String message, Listener<JSONObject> listener, ErrorListener errorListener) {
        // uid, aid, rid and message go to getAnswerParams; message is not checked for empty text.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAnswerParams(uid, aid, rid, message), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 获取科目列表 getCoursesParams
    public void getCourses(long sid, long grade, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Two-argument getCourses overload; a parameterless getCourses further down uses a
        // different builder.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCoursesParams(sid, grade), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 预约 getSubscribeParams
    public void subscribe(long school, long grade, String course, String mobile, String reason, Listener<JSONObject> listener, ErrorListener errorListener) {
        // school and grade are longs, and the other three are strings passed unchanged.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSubscribeParams(school, grade, course, mobile, reason), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // getInvertedSchoolParams
    public void subscribe(long school, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Single-argument subscribe overload, which sends getInvertedSchoolParams(school) rather
        // than a subscription map.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getInvertedSchoolParams(school), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /******************************************************************************
     * Event Start
     ******************************************************************************/
    // 获取活动列表
    public void getEventList(int page, int page_size, int type, Listener<JSONObject> listener, ErrorListener errorListener) {
        // page, page_size and type are forwarded; no range check happens here.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEventListParams(page, page_size, type),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 获取某个确定id的活动的详情
    public void getEventDetail(int eid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // eid is an int; the event detail comes back as JSON.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEventDetailParams(eid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 获取参加该活动的所有成员
    public void getEventMembers(int eid, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // eid, page and page_size reach getEventMembersParams in that order.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEventMembersParams(eid,page,page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 获取活动的相册
    public void getEventPhotos(int eid, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Same paging inputs as getEventMembers, built by getEventPhotosParams.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEventPhotosParams(eid,page, page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 获取活动的评论
    public void getEventComments(int eid, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Same paging inputs, built by getEventCommentsParams.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEventCommentsParams(eid,page,page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 参加活动
    public void joinEvent(int eid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Only eid is sent; quitEvent below builds the same map.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getJoinEventParams(eid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 退出活动，与 joinEvent 使用相同的请求参数
    public void quitEvent(int eid, Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getJoinEventParams(eid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }
    /******************************************************************************
     * Event End
     ******************************************************************************/

    /**
     * 获取学校的公告消息
     * @param sid
     * @param subView
     * @param page
     * @param page_size
     * @param listener
     * @param errorListener
     */
    public void getForums(String sid, String subView, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // sid and subView are strings, and page and page_size paginate.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getForumsParams(sid, subView, page, page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 获取班级动态消息
     * @param cid
     * @param page
     * @param page_size
     * @param listener
     * @param errorListener
     */
    public void getClassNews(String cid, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // cid is a string here, forwarded with page and page_size.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassNewsParams(cid, page, page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 获取班级帖子
     * @param cid
     * @param listener
     * @param errorListener
     */
    public void getClassThread(String cid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Single string cid; getClassThreads adds paging.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassThreadParams(cid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void getClassThreads(String cid, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Paged variant of getClassThread with the same string cid.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassThreadsParams(cid, page, page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 获取学校通知详情页
     * @param forumsId
     * @param sid
     * @param page
     * @param page_size
     * @param last
     * @param listener
     * @param errorListener
     */
    public void getForumsDetail(long forumsId, String sid, int page, int page_size, int last, Listener<JSONObject> listener, ErrorListener errorListener) {
        // forumsId, sid, page, page_size and last are forwarded in that order.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getForumsDetailParams(forumsId, sid, page, page_size, last),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 回复帖子
     * @param reply
     * @param pid
     * @param tid
     * @param cid
     * @param ptt
     * @param picPath
     * @param listener
     */
    public void replyForums(String reply, String pid, long tid, String cid, String ptt, String picPath, UploadCallback listener) {
        // Multipart reply: text, ids and two file paths (ptt and picPath) go into one entity that
        // UploadTask posts.
        MultipartEntity reqEntity = mDHandler.getReplyForumsParams(reply, pid, tid, cid, ptt, picPath);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 获取班级通知详情
     * @param forumsId
     * @param cid
     * @param page
     * @param page_size
     * @param last
     * @param listener
     * @param errorListener
     */
    public void getClassNewsDetail(long forumsId, long cid, int page, int page_size, int last, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Same shape as getForumsDetail, but cid is a numeric class id.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassNewsDetailParams(forumsId, cid, page, page_size, last),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 获取班级帖子详情
     * @param forumsId
     * @param cid
     * @param page
     * @param page_size
     * @param listener
     * @param errorListener
     */
    public void getClassThreadDetail(long forumsId, long cid, int page, int page_size,  Listener<JSONObject> listener, ErrorListener errorListener) {
        // Like getClassNewsDetail without the last argument.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassThreadDetailParams(forumsId, cid, page, page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 回复班级通知
     * @param reply
     * @param pid
     * @param tid
     * @param cid
     * @param ptt
     * @param picPath
     * @param listener
     */
    public void replyClassNews(String reply, String pid, long tid, String cid, String ptt, String picPath, UploadCallback listener) {
        // Same multipart shape as replyForums, built by getReplyClassNewsParams.
        MultipartEntity reqEntity = mDHandler.getReplyClassNewsParams(reply, pid, tid, cid, ptt, picPath);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 回复班级帖子
     * @param reply
     * @param pid
     * @param tid
     * @param cid
     * @param ptt
     * @param picPath
     * @param listener
     */
    public void replyClassThread(String reply, String pid, long tid, String cid, String ptt, String picPath, UploadCallback listener) {
        // Same multipart shape again, built by getReplyClassThreadParams.
        MultipartEntity reqEntity = mDHandler.getReplyClassThreadParams(reply, pid, tid, cid, ptt, picPath);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 获取作业消息列表
     * @param type
     * @param cid
     * @param page
     * @param page_size
     * @param listener
     * @param errorListener
     */
    public void getTasks(int type, long cid, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // type, cid, page and page_size go to getTasksParams in order.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getTasksParams(type, cid, page, page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void getDraftList(String cid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Single string cid; the handler builder is getDraftList.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDraftList(cid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void delDraft(String did, Listener<JSONObject> listener, ErrorListener errorListener) {
        // did is a string draft id passed as is.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delDraft(did),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 获取作业详情
     * @param taskId
     * @param page
     * @param page_size
     * @param cid
     * @param listener
     * @param errorListener
     */
    public void getTaskDetail(long taskId, int page, int page_size, long cid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Note the order taskId, page, page_size, cid, with cid last.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getTaskDetailParams(taskId, page, page_size, cid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 回复作业
     * @param reply
     * @param pid
     * @param tid
     * @param cid
     * @param ptt
     * @param picPath
     * @param listener
     */
    public void replyTask(String reply, String pid, long tid, String cid, String ptt, String picPath, UploadCallback listener) {
        // Same six inputs as the other reply uploads, built by getReplyTaskParams.
        MultipartEntity reqEntity = mDHandler.getReplyTaskParams(reply, pid, tid, cid, ptt, picPath);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 发表公告
     * @param title
     * @param thread
     * @param pttPath
     * @param paths
     * @param mp4Path
     * @param listener
     */
    public void sendForums(String title, String thread, String pttPath, String[] paths, String mp4Path, UploadCallback listener) {
        // Multipart post combining text, one voice path, an array of image paths and one video
        // path.
        MultipartEntity reqEntity = mDHandler.getSendForumsParams(title, thread, pttPath, paths, mp4Path);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 发表班级帖子
     * @param thumb
     * @param title
     * @param thread
     * @param cid
     * @param pttPath
     * @param paths
     * @param mp4Path
     * @param listener
     */
    public void sendClassThread(String thumb, String title, String thread, String cid, String pttPath, String[] paths, String mp4Path, UploadCallback listener) {
        // Like sendForums with a thumb path and a class id added.
        MultipartEntity reqEntity = mDHandler.getSendClassThreadParams(thumb, title, thread, cid, pttPath, paths, mp4Path);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 发表班级通知
     * @param title
     * @param thread
     * @param cid
     * @param pttPath
     * @param paths
     * @param mp4Path
     * @param listener
     */
    public void sendClassNews(String title, String thread, String cid, String pttPath, String[] paths, String mp4Path, UploadCallback listener) {
        // Like sendForums with a class id, built by getSendClassNewsParams.
        MultipartEntity reqEntity = mDHandler.getSendClassNewsParams(title, thread, cid, pttPath, paths, mp4Path);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 修改密码
     */
    public void setPassword(String old_password, String new_password, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Unlike its neighbours this request gets a single attempt with a doubled timeout, so a
        // password change is never re-sent automatically after a timeout.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSetPasswordParams(old_password, new_password),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));//超时时间60秒，不重试
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 发表作业
     * @param cid
     * @param title
     * @param use_time
     * @param homework
     * @param answer
     * @param homework_paths
     * @param answer_paths
     * @param listener
     */
    public void sendHomework(long cid, String title, String use_time, String homework, String answer, String[] homework_paths, String[] answer_paths, UploadCallback listener) {
        // Concatenating with "" turns the long cid into its decimal text, for example 1024 becomes
        // "1024", because this handler builder takes the class id as a string.
        MultipartEntity reqEntity = mDHandler.getSendHomeworkParams("" + cid, title, use_time, homework, answer,
                homework_paths, answer_paths);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 编辑作业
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
     * @param listener
     */
    public void editHomework(long tid, long cid, String title, String use_time, String homework, String answer,
                             String[] homework_paths, String[] answer_paths, String homeworkDelete, String answerDelete, UploadCallback listener) {
        // Both tid and cid are turned into decimal strings the same way; the two path arrays and
        // two delete strings go into one multipart body.
        MultipartEntity reqEntity = mDHandler.getEditHomeworkParams("" + tid, "" + cid, title, use_time, homework, answer,
                homework_paths, answer_paths, homeworkDelete, answerDelete);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);

    }
    /**
     * 提交作业答案
     * @param cid
     * @param tid
     * @param homework
     * @param listener
     */
    public void sendHomeworkAnswer(long cid, long tid, String[] homework, UploadCallback listener) {

        // cid and tid become decimal strings, for example 7 and 31 become "7" and "31", before the
        // homework image paths are packed.
        MultipartEntity reqEntity = mDHandler.getSendHomeworkAnswerParams("" + cid, "" + tid, homework);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);

    }

    public void delTask(String cid, String tid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // cid and tid are already strings here and are forwarded without conversion.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDelTaskParams(cid, tid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void delForum(long tid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // tid is a long here, unlike delPost's string tid.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delForumParams(tid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void getClassTable(String cid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Single string cid for the timetable request.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassTableParams(cid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void bind2Server(String clientId, String channelId, int devId, Listener<JSONObject> listener, ErrorListener errorListener) {
        // clientId, channelId and devId go to the handler; devId is an int.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBind2ServerParams(clientId, channelId, devId),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void unBind2Server(Listener<JSONObject> listener, ErrorListener errorListener) {
        // Parameterless counterpart of bind2Server.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUnbind2ServerParams(),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void bingGetui2Server(String clientId, int devId, Listener<JSONObject> listener, ErrorListener errorListener) {
        // clientId and devId, with no channel id, go to getBindGetui2ServerParams.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBindGetui2ServerParams(clientId, devId),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void unBindGetui2Server(Listener<JSONObject> listener, ErrorListener errorListener) {
        // Parameterless counterpart of bingGetui2Server.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUnbindGetui2ServerParams(),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void searchSchoolStyle(int page, int page_size, String keyword, Listener<org.json.JSONObject> listener, ErrorListener errorListener) {
        // page, page_size and keyword are forwarded; keyword may be empty.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getSearchSchoolStyleParams(page, page_size, keyword), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest, null);
    }

    public void getSchoolRadio(String nid, String sid, Listener<org.json.JSONObject> listener, ErrorListener errorListener) {
        // nid and sid are both strings here.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getSchoolRadioParams(nid, sid), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest, null);
    }

    public void instantSchoolStyle(String keyword, Listener<org.json.JSONObject> listener, ErrorListener errorListener) {
        // Single keyword for instant search; every keystroke that calls this adds a new request to
        // the queue.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getInstantSchoolStyleParams(keyword), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest, null);
    }

    public void getThreadHistory(long cid, long tid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // cid and tid go to getThreadHistoryParams.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getThreadHistoryParams(cid, tid), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void getThreadAllHistory(long cid, long tid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Same inputs as getThreadHistory, built by getThreadAllHistoryParams.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getThreadAllHistoryParams(cid, tid), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void getNewsHistory(long nid, int page, int pageSize, Listener<JSONObject> listener, ErrorListener errorListener) {
        // nid, page and pageSize are passed in that order.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getNewsHistoryParams(nid, page, pageSize), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void setClassBG(final String cid, final String path, UploadTask.UploadCallback callback){
        // cid and path go to setClassBGParams and the result is posted by an UploadTask.
        MultipartEntity multipartEntity = mDHandler.setClassBGParams(cid, path);
        UploadTask uTask = new UploadTask(multipartEntity, callback);
        uTask.execute(MainConfig.newBaseUrl);
    }

    public void setUserBG(final String path, UploadTask.UploadCallback callback){
        // User-level twin of setClassBG; only the image path is supplied.
        MultipartEntity multipartEntity = mDHandler.setUserBGParams(path);
        UploadTask uTask = new UploadTask(multipartEntity, callback);
        uTask.execute(MainConfig.newBaseUrl);
    }
    public void updateStatus(final String content, final String[] imgs, final int contact_id, final String type, UploadTask.UploadCallback callback){
        // content, the image array, contact_id and type go into one multipart body.
        MultipartEntity multipartEntity = mDHandler.getUpdateStatusParams(content, imgs, contact_id, type);
        UploadTask uTask = new UploadTask(multipartEntity, callback);
        uTask.execute(MainConfig.newBaseUrl);
    }

    public void updateStatusShareUrl(final String content, final String url, final int contact_id, final String type, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener){
        // Same content, contact_id and type fields as updateStatus, but it carries a url instead
        // of images, so it goes through the request queue rather than an upload task.
        CustomRequest csrequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUpdateStatusShareUrlParams(content, url, contact_id, type), listener, errorListener);
        csrequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(csrequest, null);
    }

    public void getCircleMessages(int num, int ismore, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // num and ismore are ints forwarded unchanged.
        CustomRequest csrequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCircleMessagesParams(num, ismore), listener, errorListener);
        csrequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(csrequest);
    }

    public void getLoveTimeLine(long fid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // fid is the only input.
        CustomRequest csrequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getLoveTimeLineParams(fid), listener, errorListener);
        csrequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(csrequest);
    }

    public void getCirCleName(final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener){
        // Parameterless; the handler builder is getCirCleNameParams.
        CustomRequest csrequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCirCleNameParams(), listener, errorListener);
        csrequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(csrequest);
    }

    public void getSchoolRadioHistory(String school_id, int page, int per , final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        // school_id is a string, page and per ints.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolRadioHistoryParams(school_id, page, per), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    public void getWikiMain(long cid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // From here on the wiki calls pass a null tag, which becomes TAG and adds the debug URL
        // log.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getWikiMainParams(cid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getWikiItems(int p, int size, String category, String course, String grade, String key, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // p, size and the four filter strings go to getWikiItemsParams in order; any filter may be
        // empty.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getWikiItemsParams(p, size, category, course, grade, key), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getSubscribedWiki(int page, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // page and size for the subscribed-wiki list.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSubscribedWikiParams(page, size), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getSubscribedTeachers(int page, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // page and size for the subscribed-teacher list.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSubscribedTeachersParams(page, size), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getFavoriteWiki(int page, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // page and size for the favourites list.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getFavoriteWikiParams(page, size), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getPublishedWiki(int page, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // page and size for the published list.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getPublishedWikiParams(page, size), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getWikiItem(String itemid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // itemid is a string id passed unchanged.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getWikiItemParams(itemid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void reviewWiki(String itemid, int score, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // itemid and score are forwarded; the score range is not checked here.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getReviewWikiParams(itemid, score), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void addFavoriteWiki(String itemid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // itemid only; delFavoriteWiki reverses it.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAddFavoriteWikiParams(itemid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void delFavoriteWiki(String itemid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Counterpart of addFavoriteWiki with the same string id.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDelFavoriteWikiParams(itemid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getWikiItemComments(int p, String itemId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // p comes before itemId in this signature.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getWikiItemCommentsParams(p, itemId), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getMyWikiHome(long tid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // tid selects whose wiki home is loaded.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMyWikiHomeParams(tid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void delWikiComment(long id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Numeric comment id.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDelWikiCommentParams(id), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void delForumReply(long postid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // postid goes to the handler builder getDelForumReply.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDelForumReply(postid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getFavoriteSchool(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless favourite-school list.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getFavoriteSchool(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getOtherSchools(String keyword, int cid, int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // keyword, cid, pageNum and pageSize go to getOtherSchools; cid is an int here.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getOtherSchools(keyword, cid, pageNum, pageSize), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void instanceSearch(String key, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // key goes to the handler builder instanceSearch.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.instanceSearch(key), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getRegion (Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Uses mDHandler.getRegions(), not the getRegionsParams builder used by getRegions above.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRegions(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getArticleList(int pageNumber, int pageSize, long number, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // pageNumber and pageSize come first, followed by the long number.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getArticleList(pageNumber, pageSize, number), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getViewArticle(int articleId, int number, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // articleId and number are ints here.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getViewArticle(articleId, number), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getSubscriptionProfile(long idNumber, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // idNumber goes to the handler method spelled getSubscritionProfile.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSubscritionProfile(idNumber), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void checkIsAllowedLogin(String phone, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // phone is the only input and is not checked for format.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.checkIsAllowedLogin(phone), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getBureauDepartmentsList(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless department list.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBureauDepartmentsList(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getSubordinate(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless subordinate list.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSubordinate(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getBureauMember(long cid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // cid selects the department whose members are listed.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBureauMember(cid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getSubordinateMember(long cid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same shape as getBureauMember, built by getSubordinateMember.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSubordinateMember(cid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getCircleModule(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Parameterless; the handler builder is getCircleModule.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCircleModule(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getExploreModules(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // The handler builder is named getNewModules, not getExploreModules.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getNewModules(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }



    public void getListenClass(String schoolId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // schoolId is a string here.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getListenClass(schoolId), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getSubordinateSchools(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless list request.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSubordinateSchools(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getSchoolType(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless list of school types.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolType(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void parseQRCode(final String type, final String uid, final long sid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // type and uid are strings and sid a long; all three are forwarded.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.parseQRCode(type, uid, sid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getContactQRCode(final long sid, final String type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // sid comes before type, the reverse of parseQRCode's order.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getQRCode(sid, type), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getUserKey(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUserKey(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getTitles(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless list of titles; setTitle below stores a choice.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getTitles(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void setTitle(long title, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // title is a numeric id, not text.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.setTitle(title), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getCourses(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless overload of getCourses, different from the (sid, grade) one above.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCourses(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void setCourse(String courses, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // courses is one string passed unchanged.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.setCourse(courses), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getCredits(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCredits(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getMyCredit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMyCredit(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getResetPhoneCode(String phone, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // phone is forwarded for the reset code; initPhoneNum sends the code back.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getResetPhoneCode(phone), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void initPhoneNum(String phone, String verifyCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // phone and verifyCode go to initPhoneNum in that order.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.initPhoneNum(phone, verifyCode), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void updateStudentUserProfile(String name, int gander, long cid, String childnumber, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // name, gander, cid and childnumber are forwarded in that order.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.updateStudentUserProfile(name, gander, cid, childnumber), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void checkChangeRole(int role, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // role is an int passed unchanged.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.checkChangeRole(role), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void bindStudentId(int role, int parentid, String name, int gander, long cid,long homeid, String childnumber, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Seven values including two long ids (cid, homeid) go to bindStudentId in order.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.bindStudentId(role, parentid, name, gander, cid, homeid, childnumber), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void HomeChooseClass(long parrentid, long newParrentid, long cid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // parrentid, newParrentid and cid are passed in that order.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.HomeChooseClassParams( parrentid,  newParrentid,  cid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

	public void updateParentUserProfile(String name, int parentId, long classId, String number,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// The retry policy is built into a local first but is the same 30 s, one-retry policy as
		// elsewhere.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.updateParentUserProfile(name, parentId, classId, number), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void resetPhoneNum(String phone, String password, String code,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// phone, password and code are forwarded in that order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.resetPhoneNum(phone, password, code), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void sendSchoolNews(String title, String thread, String[] paths, String filePaths, String video, String fileName, int isCheck, final UploadTask.UploadCallback callback) {
		
		// Packs title, thread, image paths, a file path string, a video path, a file name and the
		// isCheck flag into one multipart body.
		MultipartEntity params = mDHandler.sendSchoolNews(title,thread, paths, filePaths, video, fileName, isCheck);
		UploadTask uploadTask = new UploadTask(params,callback);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	public void getContactGroupsForBureau(
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// Parameterless.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getContactGroupsForBureau(), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void getGroupMembersForBureau(long id, int page, int limit,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {

		// id, page and limit are forwarded in that order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getGroupMembersForBureau(id, page, limit), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void getClassTypes(long school_id,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// school_id selects the school whose class types are listed.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getClassTypes(school_id), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void setClassName(long classid, String name,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// classid and name; name is not checked for empty text.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setClassName(classid, name), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void setClassYear(long classid, String year,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// year is a string here.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setClassYear(classid, year), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void setClassType(long classid, int key,	final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// key is an int type code forwarded unchanged.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setClassType(classid, key), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void getClasses(String textYear, int type, final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// textYear is a string and type an int.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getClasses(textYear, type), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void getSpaceStatus(long classId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // classId only; getSpaceStatusNew uses a separate builder.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getSpaceStatus(classId), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getSpaceStatusNew(long classId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // Same input as getSpaceStatus, built by getSpaceStatusNew.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getSpaceStatusNew(classId), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getGrowthModules(String classId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // classId is a string here.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getGrowthModules(classId), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getScoresDetail(String classId, long examId, long type, int page, int limit,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // classId is a string, examId and type longs, and page and limit ints.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getScoresDetail(classId, examId, type, page, limit), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getTotalScoreList(String classId, int page, int limit, long type,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // Note that type comes after page and limit here, unlike getScoresDetail.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getTotalScoreList(classId, page, limit, type), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getSingleScoreList(String classId, long type1, long type,
			int page, int limit,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // type1 and type are both longs, passed before the paging pair.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getSingleScoreList(classId, type1, type, page, limit), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getScoreChart(String classId, long type1, long type,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // classId, type1 and type, with no paging.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getScoreChart(classId, type1, type), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getChartSiftList(String classId, long type1,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // classId and type1 only.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getChartSiftList(classId, type1), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void activateSpace(String classId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // classId is a string here.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.activateSpace(classId), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getSchoolQRCode(
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // Parameterless.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getSchoolQRCode(), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getRedDots(
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // Parameterless red-dot state.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getRedDots(), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getBodyMain(long classId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // classId only.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getBodyMain(classId), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getBodyList(long classId, int page, int limit, long type,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // classId, page, limit and type, with type last.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getBodyList(classId, page, limit, type), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getBodyChart(long classId, long type,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // classId and type.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getBodyChart(classId, type), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getBodyCompareChart(long classId, long type,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // Same inputs as getBodyChart, built by getBodyCompareChart.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getBodyCompareChart(classId, type), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getPhysicalDetail(long classId, long examid, long type,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // classId, examid and type go to getPhysicalDetail.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getPhysicalDetail(classId, examid, type), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	/**
	 * 获取班级空间
	 */
	public void getClassSpace(long userId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // userId is the only input.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getClassSpace(userId), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	/**
	 * description：获取评价老师的列表
	 */
	public void getSelectingTeacherList(long userId,long classId, final Response.Listener<JSONObject> responseListener,
            final Response.ErrorListener errorListener){
        // userId and classId are forwarded in that order.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSelectingTeacherList(userId, classId),responseListener,errorListener);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
        request.setRetryPolicy(retryPolicy);
        addToRequestQueue(request, null);
    }

	/**
	 * description：获取老师评价列表
	 */
	public void getTeacherCommentList(long class_id,long teacher_id, long userId,final Response.Listener<JSONObject> responseListener,
            final Response.ErrorListener errorListener){
        // class_id, teacher_id and userId go to the handler in that order.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getTeacherCommentList(class_id, teacher_id, userId),responseListener,errorListener);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
        request.setRetryPolicy(retryPolicy);
        addToRequestQueue(request, null);
    }

	/**
	 * description：发邀请
	 */
	public void sendInvite(long classId,long teacher_id, String content,final Response.Listener<JSONObject> responseListener,
            final Response.ErrorListener errorListener) {
        // content is forwarded unchanged with the two ids.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.sendInvite(classId, teacher_id, content),responseListener,errorListener);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
        request.setRetryPolicy(retryPolicy);
        addToRequestQueue(request, null);
    }

	/**
	 * description：获取邀请老师列表
	 */
	public void getInviteList(long class_id,long teacher_id, final Response.Listener<JSONObject> responseListener,
            final Response.ErrorListener errorListener){
        // class_id and teacher_id.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getInviteList(class_id, teacher_id),responseListener,errorListener);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
        request.setRetryPolicy(retryPolicy);
        addToRequestQueue(request, null);
    }

	/**
	 * description：发送指定邀请
	 */
	public void sendSomeInvite(long class_id,long teacher_id,long type, long compare_parent_id, String sub_title,final Response.Listener<JSONObject> responseListener,
            final Response.ErrorListener errorListener) {
        // Five values, with type and compare_parent_id as longs and sub_title as text.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.sendSomeInvite(class_id, teacher_id, type, compare_parent_id, sub_title),responseListener,errorListener);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
        request.setRetryPolicy(retryPolicy);
        addToRequestQueue(request, null);
    }

	/**
	 * description：获取孩子风采
	 */
	public void getChildStyle(long class_id,long teacher_id,final Response.Listener<JSONObject> responseListener,
            final Response.ErrorListener errorListener) {
        // Uses the handler method spelled getChileStyleParams.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getChileStyleParams(class_id, teacher_id),responseListener,errorListener);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
        request.setRetryPolicy(retryPolicy);
        addToRequestQueue(request, null);
    }

	/**
	 * description：保存孩子风采
	 */
	public void saveChildStyle(long stu_id,int class_id,long teacher_id,final Response.Listener<JSONObject> responseListener,
            final Response.ErrorListener errorListener) {
        // class_id is an int here while the other two ids are longs.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSaveChileStyleParams(stu_id, class_id, teacher_id),responseListener,errorListener);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
        request.setRetryPolicy(retryPolicy);
        addToRequestQueue(request, null);
    }

	public void getAdvertisement(long timestamp,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // Sets no retry policy, so the request keeps whatever policy it was built with rather than
	    // the 30 s, one-retry policy used elsewhere.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getAdvertisement(timestamp), responseListener, errorListener);
	    addToRequestQueue(request, null);
	}

	public void getCircle(long class_id, int page, int limit,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // class_id, page and limit.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getCircle(class_id, page, limit), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getCircleClass(long userId, long relatedClassId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// userId and relatedClassId are forwarded in order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getCircleClass(userId, relatedClassId), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	/**
	 * 上传相册
	 * class_id : 班级id
	 * captions : 相片说明
	 * paths ： 选择的图片路径数组
	 * album_id : 相册id
	 */
	public void updatePhotos(long class_id, String captions, String[] paths, long album_id, String videoPath, String type, final UploadTask.UploadCallback callback) {
		// Multipart: captions, image paths, an album id, a video path and a type string go into
		// one entity.
		MultipartEntity params = mDHandler.updatePhotos(class_id, captions, paths, album_id, videoPath, type);
		UploadTask uploadTask = new UploadTask(params,callback);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	public void updateCircle(String where, long class_id, int isCheck, String title, String[] imagesPath, String tags, String summary, String attribute, String videoPath, String type,
			final UploadTask.UploadCallback callback) {
		// Ten values, including the image array and the video path, go into one multipart body.
		MultipartEntity params = mDHandler.updateCircle(where, class_id, isCheck, title, imagesPath, tags, summary, attribute, videoPath, type);
		UploadTask uploadTask = new UploadTask(params,callback);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	public void getGrowthSpaceProfile(long class_id,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    // class_id only.
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getGrowthSpaceProfile(class_id), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void addToFootprint(long user_id, long relatedClassId, long circleId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// user_id, relatedClassId and circleId go to addToFootprint in order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.addToFootprint(user_id, relatedClassId, circleId), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void removeFromFootprint(long user_id, long footprintId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// user_id and footprintId select the entry to remove.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.removeFromFootprint(user_id, footprintId), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void getHomeworkContent(long ClassId, long UserId, int class_id, int homeworkId, long page,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// Both a long ClassId and an int class_id are sent, along with the user, homework id and
		// page.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getHomeworkContent(ClassId, UserId, class_id, homeworkId, page), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void setHomeworkRight(long ClassId, long UserId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// ClassId and UserId.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setHomeworkRight(ClassId, UserId), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void getGuideText(long classId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// classId only.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getGuideText(classId), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void sendHomeworkReply(String reply, String pid, long tid, String class_id, String pttPath, int type,
			final UploadTask.UploadCallback callback) {
		// type is an int placed after the voice path in the multipart builder's arguments.
		MultipartEntity params = mDHandler.getHomeworkReplyParams(reply, pid, tid, class_id, pttPath, type);
		UploadTask uploadTask = new UploadTask(params,callback);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	public void sendTask(String title, String thread, String class_id, String useTime, String pttPath,
			String[] paths, final UploadTask.UploadCallback callback) {
		// useTime comes before the voice path and image array.
		MultipartEntity params = mDHandler.getSendTaskParams(title, thread, class_id, useTime, pttPath, paths);
		UploadTask uploadTask = new UploadTask(params,callback);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	public void checkFileIfExist(long classId, String md5, String sha1, String fileName, int scope,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// md5 and sha1 are hash strings computed by the caller; the engine only forwards them.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.checkFileIfExist(classId, md5, sha1, fileName, scope), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void getFileList(long classId, int scope, int type, int page, int limit,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// classId, scope, type, page and limit, in that order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getFileList(classId, scope, type, page, limit), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void removeFile(long classId, long fileId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// classId and fileId select the file to remove.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.removeFile(classId, fileId), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void downloadFile(long classId, long fileId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// Like getAdvertisement it sets no retry policy; despite the name it is a JSON request,
		// and the reply goes to responseListener, not to a file.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.downloadFile(classId, fileId), responseListener, errorListener);
		addToRequestQueue(request, null);
	}

	public void shareFile(long classId, long fileId, String cids, String sids,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		// cids and sids are strings passed unchanged; combining several ids is the caller's job.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.shareFile(classId, fileId, cids, sids), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	
	/* ~~~~~~~~~~~~~~~家校~~~~~~~~~~~~~~~~~ */
	
	/**
	 * 分享文件接口
	 * @param cid
	 * @param fid
	 * @param exclude
	 * @param androidListener
	 * @param errorListener
	 * 
	 */
	public void shareFileList(long cid,long fid,long exclude,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener) {
	    // cid, fid and exclude are all longs, forwarded in order.
	    CustomRequest req = new CustomRequest(MainConfig.newBaseUrl, mDHandler.shareFileList(cid,fid,exclude), androidListener, errorListener);
	    req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
	    addToRequestQueue(req,null);
	}
	
	
	/*~~~~~~~~~~~~~~~~~~~~~~~~~~考勤班牌机接口~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
	/**
	 * Feature: 考勤班牌机、请假详情
	 * @param lid		请假id
	 * @param androidListener
	 * @param errorListener
	 */
	public void getLeaveDetail(long lid,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// lid alone selects the leave record.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getLeaveDetail(lid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
     * Feature: 考勤班牌机、请假统计
     * @param startTime
     * @param endTime
     * @param androidListener
     * @param errorListener
     */
    public void getLeaveStats(long startTime,long endTime,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
    {
        // startTime and endTime are longs and are not checked for order.
        CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getLeaveStats(startTime,endTime), androidListener, errorListener);
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(req,null);
    }
	
	
	/**
	 * Feature: 考勤班牌机、学校考勤配置
	 * @param cid
	 * @param androidListener
	 * @param errorListener
	 */
	public void leaveListOptions(long cid,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// cid selects whose options are loaded.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.leaveListOptions(cid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	
	/**
	 * Feature: 考勤班牌机、获取审核列表
	 * @param cid
	 * @param page
	 * @param size
	 * @param option
	 * @param androidListener
	 * @param errorListener
	 */
	public void leaves(long cid,int page,int size,long option,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// cid, page, size and option, with option a long filter.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.leaves(cid,page,size,option), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 考勤班牌机、我审批的
	 * @param cid
	 * @param page
	 * @param size
	 * @param androidListener
	 * @param errorListener
	 */
	public void myLeaves(long cid,int page,int size,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Like leaves without option.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.myLeaves(cid,page,size), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 考勤班牌机、他人的申请
	 * @param cid
	 * @param other
	 * @param page
	 * @param size
	 * @param start_date
	 * @param end_date
	 * @param androidListener
	 * @param errorListener
	 */
	public void someoneLeaves(long cid,long other,int page,int size, long start_date, long end_date,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Six values, with the date range last.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.someoneLeaves(cid,other,page,size, start_date, end_date), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	
	
	/**
	 * Feature: 转交请假审批
	 */
	public void redirect(long cid,long lid,String note,String audit, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// cid, lid, note and audit; audit is a string here but a long in carPoolingRedirect.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.redirect(cid,lid,note,audit), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	/**
	 * Feature: 拒绝请假
	 * @param cid
	 * @param lid 请假条目在服务器的ID
	 * @param note 拒绝理由
	 */
	public void reject(long cid,long lid,String note, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// note is the refusal text and is not checked for empty.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.reject(cid,lid,note), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}

	/**
	 * Feature: 同意请假
	 * @param cid
	 * @param lid
	 */
	public void agreeLeave(long cid,long lid, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// cid and lid go to getLeaveAgreeParams in that order.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getLeaveAgreeParams(cid,lid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}

	/**
	 * Feature: 撤销请假
	 * @param cid
	 * @param lid
	 */
	public void Revocation(long cid,long lid, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// The handler receives lid first and cid second, the reverse of this method's own
		// parameter order.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getRevocationParams(lid,cid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}

	
	/**
	 * Feature: 查看请假抄送
	 * @param cid
	 * @param lid
	 */
	public void viewCarbon(long cid,long lid, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// cid and lid, in the method's own order.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.viewCarbon(cid,lid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	
	/**
	 * Feature: 查看用车抄送
	 * @param cid
	 * @param leaveId
	 */
	public void carPoolingCarbon(long cid,long leaveId,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// cid and leaveId are forwarded in order.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.carPoolingCarbon(cid,leaveId), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	
	/**
	 * Feature: 查看报修抄送
	 * @param cid
	 * @param leaveId
	 */
	public void repairItemsCarbon(long cid,long leaveId,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Same pair as carPoolingCarbon, built by repairItemsCarbon.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.repairItemsCarbon(cid,leaveId), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}

	
	
	/**
	 * Feature: 请假申请
	 * @param leaveData
	 * @param backData
	 * @param day
	 * @param hour
	 * @param minute
	 * @param type
	 * @param description 原因
	 * @param to  给谁审批
	 * @param carbons 抄送给谁
	 */
    
	public void sendLeaveApply(String leaveData,String backData, String day,String hour,String minute,int type,String description,
			 String to,String carbons,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Nine text and int values go to getLeaveApplyParams in the order of the method signature.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getLeaveApplyParams(leaveData,backData, day,hour,minute,type,description,to,carbons), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	

	/**
	 * Feature:重新申请 请假条
	 */
	public void sendLeaveAgain(long lid, String leaveData,String backData,String day,String hour,String minute,
			int type,String description,String to,String carbons,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Same values as sendLeaveApply with lid placed first, built by getLeaveAgainParams.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getLeaveAgainParams(lid, leaveData,backData, day,hour,minute,type,description,to,carbons), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	public void setLeaveStatisticalDetail(long cid, long startTime, long endTime, int page, int size, 
			Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// cid, the time range, page and size are forwarded in order.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setLeaveStatisticalDetail(cid, startTime, endTime,page,size), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	public void setLeaveStatisticalDetailNew(long cid, long startTime, long endTime, int type,
				Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Like setLeaveStatisticalDetail with type in place of the paging pair.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setLeaveStatisticalDetailNew(cid, startTime, endTime,type), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	
	
	/**
	 * Feature:销假或续假
	 */
	public void destroyOrAddLeave(long lid, String end,
			String note, String day,String hour, String minute, int type, 
			Response.Listener<JSONObject> androidListener,Response.ErrorListener errorListener)
	{
		// lid, end, note, the three duration strings and type, in that order.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getDestroyOrAddLeaveParams(lid, end,note ,day,hour,minute,type), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/* ~~~~~~~~~~~~~~~个性辅导通~~~~~~~~~~~~~~~~~ */
	
	/**
	 * Feature:个性辅导通
	 * @param time 
	 * @param class_name
	 * @param teacher
	 * @param subject
	 * @param number
	 * @param order
	 * @param atmosphere
	 * @param technology
	 * @param sleeper
	 * @param comment
	 * @param paths
	 * @param videoPaths
	 * @param thumbs
	 * @param studentCount
	 * @param callback
	 */
	public void sendCheckLesson(String time,
			String class_name,
			String teacher,
			String subject,
			String number,
			String order,
			String atmosphere,
			String technology,
			String sleeper, 
			String comment,
			String[] paths,	
			String []videoPaths,
			String[] thumbs,
			String studentCount, UploadTask.UploadCallback callback) {
		// Fourteen values, including three path arrays (images, videos, thumbnails), are packed by
		// the handler into one multipart body.
		MultipartEntity	entity = mDHandler.getSendCheckLessonParams(time, class_name,teacher,
								subject,number,order,atmosphere,technology,sleeper,comment,paths, videoPaths,thumbs,
								studentCount);
		UploadTask task = new UploadTask(entity, callback);
		task.execute(MainConfig.newBaseUrl);
	}

	
	
	/**
	 * Feature:个性辅导通 听课
	 * @param time 
	 * @param class_name
	 * @param teacher
	 * @param subject
	 * @param number
	 * @param effect
	 * @param attendance
	 * @param plan
	 * @param situation
	 * @param paths
	 * @param videoPaths
	 * @param thumbs
	 * @param studentNumber
	 * @param tPaths
	 * @param jPaths
	 * @param callback
	 */
	public void sendListenLesson(String time,String class_name, String teacher,
			String subject, String number, String effect,
			String attendance, String plan, String situation,
			String[] paths, String[] videoPaths,
			String[] thumbs, String studentNumber, String[] tPaths,
			String[] jPaths, UploadTask.UploadCallback callback)
	{
		// Fifteen values with five path arrays; tPaths and jPaths are extra image groups on top of
		// paths.
		MultipartEntity	entity = mDHandler.getSendListenLessonParams(time, class_name, teacher,
		subject,number,effect,attendance,plan,situation,paths, videoPaths,thumbs,
		studentNumber,tPaths,jPaths);
		UploadTask task = new UploadTask(entity, callback);
		task.execute(MainConfig.newBaseUrl);
	}

	/**
	 * Feature:家长随时随地能了解校园监管的情况
	 * @param time
	 * @param name
	 * @param title
	 * @param content
	 * @param process
	 * @param work
	 * @param problem
	 * @param suggest
	 * @param paths
	 * @param callback
	 */
	public void sendSupervise(String time, 
			String name,
			String title,
			String content,
			String process,
			String work,
			String problem,
			String suggest,
			String[] paths,
			UploadTask.UploadCallback callback)
	{
		// Eight text fields and one image array go into the multipart body.
		MultipartEntity	entity = mDHandler.getSuperviseParams(time, 
			name,
			title,
			content,
			process,
			work,
			problem,
			suggest,
			paths);
		UploadTask task = new UploadTask(entity, callback);
		task.execute(MainConfig.newBaseUrl);
	}
	
	
	/**
	 * Feature:签到
	 * @param title
	 * @param name
	 * @param comment
	 * @param location
	 * @param paths
	 * @param callback
	 */
	public void sendCheckon(String title, 
			String name,
			String comment,
			String location,
			String[] paths, UploadTask.UploadCallback callback)
	{
		// title, name, comment and location are text, and paths lists the images.
		MultipartEntity	entity = mDHandler.getCheckonParams(title, 
			name,
			comment,
			location,
			paths);
		UploadTask task = new UploadTask(entity, callback);
		task.execute(MainConfig.newBaseUrl);
	}
	
	/**
	 * Feature: 发送易网通消息
	 * @param title
	 * @param thread
	 * @param paths
	 * @param callback
	 */
	public void sendEduinMessage(String title, String thread, String[] paths, UploadTask.UploadCallback callback) {
		// title, thread and an image array.
		MultipartEntity entity = mDHandler.getSendEduinMessageParams(title, thread, paths);
		UploadTask task = new UploadTask(entity, callback);
		task.execute(MainConfig.newBaseUrl);
	}
	
	
	/**
	 * Feature:查询签到编号
	 * @param androidListener
	 * @param errorListener
	 */
	public void checkRecord(Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Parameterless.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.checkRecord(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature:查找签到记录
	 * @param androidListener
	 * @param errorListener
	 */
	public void findRecord(Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Parameterless.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.findRecord(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature:更换孩子
	 * @param childNumberId
	 * @param androidListener
	 * @param errorListener
	 */
	public void changeChild(long childNumberId, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// childNumberId selects the child to switch to.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.changeChild(childNumberId), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature:解除绑定
	 * @param cid 班级id
	 * @param childNumberId
	 * @param androidListener
	 * @param errorListener
	 */
	public void deleteBinding(long cid, long childNumberId, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// cid and childNumberId select the binding.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.deleteBinding(cid, childNumberId), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 检测学生是否存在
	 * @param name 学生姓名
	 * @param joinClassId
	 * @param androidListener
	 * @param errorListener
	 */
	public void checkName(String name, long joinClassId, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// name and joinClassId go to checkName; name is not trimmed here.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.checkName(name,joinClassId), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 导入通讯录
	 * @param androidListener
	 * @param errorListener
	 */
	public void getContacts(  Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Parameterless.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getContacts(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 导入其他学校通讯录
	 * @param androidListener
	 * @param errorListener
	 */
	public void getOtherSchoolContacts(  Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Parameterless.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getOtherSchoolContacts(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 导入通讯录
	 * @param androidListener
	 * @param errorListener
	 */
	public void getContactsBureau(  Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Parameterless.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getContactsBureau(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 获取群聊列表
	 * @param androidListener
	 * @param errorListener
	 */
	public void getGroupChatListBureau(  Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Parameterless.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getGroupChatListBureau(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 导入通讯录(我管理的，创建讨论组)
	 * @param androidListener
	 * @param errorListener
	 */
	public void getSetupGroupContacts(  Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Parameterless.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getSetupGroupContacts(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 保存通讯录
	 * @param gid
	 * @param cid
	 * @param androidListener
	 * @param errorListener
	 */
	public void saveAddressBook( long gid,long cid,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// gid and cid, in that order.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.saveAddressBook(gid,cid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 删除通讯录
	 * @param gid
	 * @param cid
	 * @param androidListener
	 * @param errorListener
	 */
	public void deleteAddressBook( long gid,long cid, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Same (gid, cid) pair as saveAddressBook.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.deleteAddressBook(gid,cid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/*
	 *Feature: 获取学校专属信息
	 */
	public void getSpecialActivityInfo(Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Parameterless.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getSpecialActivityParams(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	
	/**
	 * Feature: 获取头条数据
	 * 
	 * @param school_id 分配给学校的编号
	 * @param page 分页参数
	 * @param size 一页数据大小
	 * @param androidListener
	 * @param errorListener
	 */
	public void getHeadlines( long school_id , int page , int size,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// school_id, page and size.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getHeadlinesParams(school_id,page,size), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 获取头条新闻的详情带学校名称
	 * 
	 * @param sid
	 * @param newsid 头条消息id
	 * @param androidListener
	 * @param errorListener
	 */
	public void getHeadNewsDetailFromSid( String sid , long newsid ,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Uses the one-argument queue form, so this request is tagged TAG without the debug log
		// line.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getHeadNewsDetailFromSidParams(sid,newsid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req);
	}
	
	
	/**
	 * Feature: 老师管理---老师签到通知列表
	 * 
	 * 
	 * @param cid   班级id
	 * @param androidListener
	 * @param errorListener
	 */
	public void checkInTeachersList( long cid ,
			Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// cid only.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.checkInTeachersList(cid),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 学生签到推送通知列表
	 * 
	 * 
	 * @param cid  班级id
	 * @param androidListener
	 * @param errorListener
	 */
	public void checkInStudentsList( long cid ,
			Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// cid only.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.checkInStudentsList(cid),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 班级通讯录，查询签到号码列表
	 * 
	 * 
	 * @param classId  班级id
	 * @param androidListener
	 * @param errorListener
	 */
	public void getCardNumber( long classId ,
			Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// classId only.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getCardNumber(classId),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 老师管理---老师打开签到通知设置
	 * 
	 * 
	 * @param classid  
	 * @param number
	 * @param config
	 * @param androidListener
	 * @param errorListener
	 */
	public void pushNotification(long classid  , long number  , int config
			, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// classid, number and config are forwarded in order; config is an int.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.pushNotification(classid,number,config),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 老师修改签到卡号
	 * 
	 * 
	 * @param cid
	 * @param oldCard  老卡号
	 * @param newCard   新卡号
	 * @param androidListener
	 * @param errorListener
	 */
	public void changeCard(long cid  , String oldCard  , String newCard
			, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// oldCard and newCard are strings passed unchanged.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.changeCard(cid,oldCard,newCard),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 学生请假信息---签到记录
	 * 
	 * 
	 * @param classid  班级id
	 * @param studentid  学生id
	 * @param date  查询时间
	 * @param androidListener
	 * @param errorListener
	 */
	public void getTeacherCheckInRecord(long classid  , long studentid  , String date
			, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// date is a string and is not parsed here.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getTeacherCheckInRecordParams(classid,studentid,date),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 老师修改签到编号备注
	 * 
	 * 
	 * @param classid     班级id
	 * @param studentid   学生id
	 * @param note    备注内容
	 * @param androidListener
	 * @param errorListener
	 */
	public void addNote(long classid  , long studentid  , String note
			, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// note is forwarded without an empty check.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.addNoteParams(classid,studentid,note),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 老师删除签到编号备注
	 * 
	 * 
	 * @param classid     班级id
	 * @param studentid   学生id
	 * @param androidListener
	 * @param errorListener
	 */
	public void deleteNote(long classid  , long studentid  
			, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// classid and studentid select the note to remove.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.deleteNoteParams(classid,studentid),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 *    新用车申请
	 *    
	 * @param dest  目的地
	 * @param start  开始时间
	 * @param end  结束时间
	 * @param category 车类型  
	 * @param quantity  数量
	 * @param note  描述
	 * @param audit  TO谁
	 * @param carbons 抄送谁
	 * @param androidListener
	 * @param errorListener
	 */
	public void sendCarApply( String dest, String start,String end, String category,
			String quantity, String note,String audit,String carbons,
			Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Eight text values go to getCarApplyParams in the order of the signature.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getCarApplyParams(dest, start, end , category, quantity 
				,note,audit,carbons), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * 新报修申请
	 */
	public void sendRepairItemsApply(String name, String adress,String note,String priority, String mobile,
			String[] path,String audit,String carbons, UploadTask.UploadCallback callback)
	{
		// path is an image array packed with the text fields into one multipart body.
		MultipartEntity	entity = mDHandler.getSendRepairItemsParams(name, adress, note , priority, mobile ,path ,audit,carbons);
		UploadTask task = new UploadTask(entity, callback);
		task.execute(MainConfig.newBaseUrl);
	}
	
	/**
	 * Feature: 新用车申请详情
	 * @param leaveId  
	 * @param androidListener
	 * @param errorListener
	 */
	public void getCarApplyDetail( long leaveId,
			Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// leaveId only.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getCarApplyDetailParams(leaveId), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 报修申请详情
	 * @param leaveId  
	 * @param androidListener
	 * @param errorListener
	 */
	public void getRepairApplyDetail( long leaveId,
			Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// leaveId only.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getRepairApplyDetailParams(leaveId), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}

	public void agreeCarApply(long cid, long lid, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid and lid go to getCarApplyAgreeParams.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCarApplyAgreeParams(cid, lid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	// --------------------------------------------------------报修申请相关的开始-----------------------------------------------
	/**
	 * 同意维修确认是否修好
	 * 
	 * @param cid
	 * @param lid
	 * @param no
	 * @param response
	 * @param errorListener
	 */
	public void agreeAgreeRepairOk(long cid, long lid, String no, Listener<JSONObject> response, ErrorListener errorListener) {
		// no is a string passed after cid and lid.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRepairApplyOkParams(cid, lid, no), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 接受申请
	 * 
	 * @param cid
	 * @param lid
	 * @param type
	 * @param response
	 * @param errorListener
	 */
	public void AcceptApply(long cid, long lid, String type, Listener<JSONObject> response, ErrorListener errorListener) {
		// type is a string here.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRepairApplyAcceptParams(cid, lid, type), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void getRemoveCarApply(long cid, long lid, Listener<JSONObject> response, ErrorListener errorListener) {
		// The handler receives lid first and cid second, reversed from this method's parameter
		// order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRemoveCarApplyParams(lid, cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	// --------------------------------------------------------报修申请相关的开始-----------------------------------------------
	public void getRemoveRepairApply(long cid, long lid, Listener<JSONObject> response, ErrorListener errorListener) {
		// Same reversed (lid, cid) order as getRemoveCarApply.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRemoveRepairApplyParams(lid, cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void carPoolingStats(long start, long end, int page, int size, Listener<JSONObject> response, ErrorListener errorListener) {
		// start, end, page and size, with no class id.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.carPoolingStats(start, end, page, size), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void carPoolingOptions(Listener<JSONObject> response, ErrorListener errorListener) {
		// Parameterless.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.carPoolingOptions(), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void carPooling(long cid, int page, int size, long option, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid, page, size and option.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.carPooling(cid, page, size, option), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void myCarPooling(long cid, int page, int size, Listener<JSONObject> response, ErrorListener errorListener) {
		// Like carPooling without option.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.myCarPooling(cid, page, size), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void carPoolingRedirect(long lid, String note, long audit, Listener<JSONObject> response, ErrorListener errorListener) {
		// lid, note and audit, with audit a long id here.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.carPoolingRedirect(lid, note, audit), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void carPoolingReject(long lid, String note, Listener<JSONObject> response, ErrorListener errorListener) {
		// lid and note.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.carPoolingReject(lid, note), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	
	
	public void repairItemsStats(long start, long end, int page, int size, Listener<JSONObject> response, ErrorListener errorListener) {
		// Same shape as carPoolingStats, built by repairItemsStats.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.repairItemsStats(start, end, page, size), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void repairItemsOptions(long cid, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid only, unlike carPoolingOptions, which takes nothing.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.repairItemsOptions(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void repairItems(long cid, int page, int size, long option, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid, page, size and option.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.repairItems(cid, page, size, option), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void myRepairItems(long cid, int page, int size, Listener<JSONObject> response, ErrorListener errorListener) {
		// Like repairItems without option.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.myRepairItems(cid, page, size), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 保修转发到下一个节点
	 */
	public void repairItemsRedirect(long cid, long lid, String status, long audit_uid, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid, lid, status and audit_uid are forwarded in order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.repairItemsRedirect(cid, lid, status, audit_uid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 保修转发到接收人那一节点
	 */
	public void repairItemsRedirectAtAccept(long cid, long lid, String status, long audit_uid, Listener<JSONObject> response, ErrorListener errorListener) {
		// Same inputs as repairItemsRedirect, built by a separate handler method.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.repairItemsRedirectAtAccept(cid, lid, status, audit_uid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void repairItemsReject(long cid, long lid, String status, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid, lid and status.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.repairItemsReject(cid, lid, status), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	// --------------------------------------------------------报修申请相关的结束-----------------------------------------------

	// --------------------------------------------------------视频监控相关的开始-----------------------------------------------
	public void cameraDetail(long cid, String sn, Listener<JSONObject> response, ErrorListener errorListener) {
		// sn is a string device id forwarded with cid.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.cameraDetail(cid, sn), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void updateCamera(long cid, String sn, int status, String name, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid, sn, status and name, in that order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.updateCamera(cid, sn, status, name), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void getCameraList(long cid, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid only.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCameraList(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void getSnToken(String sn, Listener<JSONObject> response, ErrorListener errorListener) {
		// sn is the only input.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSnToken(sn), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	// ----------------------------------------------------视频监控相关的结束---------------------------------------

	// --------------------------------------------------------文件审批相关的开始-----------------------------------------------
	/**
	 * 文件申请
	 * 
	 * @param title
	 * @param content
	 * @param file
	 * @param auditUid
	 * @param carbonUid
	 * @param uploadCallback
	 */
	public void sendDocumentApprovalApply(String title, String content, String[] file, String auditUid, String carbonUid, UploadCallback uploadCallback) {
		// file is an array of paths, packed with the text and the two uid strings.
		MultipartEntity mEntity = mDHandler.sendDocumentApprovalApply(title, content, file, auditUid, carbonUid);
		UploadTask uploadTask = new UploadTask(mEntity, uploadCallback);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	public void documentApprovalOption(Listener<JSONObject> response, ErrorListener errorListener) {
		// Parameterless; the handler method is capitalised as DocumentApprovalOptions.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.DocumentApprovalOptions(), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取审批列表
	 * 
	 * @param page
	 * @param size
	 * @param type
	 * @param response
	 * @param errorListener
	 */
	public void documentApprovalList(int page, int size, long type, Listener<JSONObject> response, ErrorListener errorListener) {
		// page, size and type, with type a long.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.documentApprovalListParams(page, size, type), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void myDocumentApprovalPooling(int page, int size, Listener<JSONObject> response, ErrorListener errorListener) {
		// page and size, built by mydocumentApprovalPooling.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.mydocumentApprovalPooling(page, size), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void getDocumentApprovalDetail(long lid, Listener<JSONObject> response, ErrorListener errorListener) {
		// lid only.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDocumentApprovalDetailParams(lid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 同意文件申请
	 * 
	 * @param lid
	 * @param response
	 * @param errorListener
	 */
	public void agreeDocumentApply(long lid, Listener<JSONObject> response, ErrorListener errorListener) {
		// lid only.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDocumentAgreeParams(lid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void getRemoveDocumentApply(long lid, Listener<JSONObject> response, ErrorListener errorListener) {
		// lid only.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRemoveDocumentApplyParams(lid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 转发审批到下一个节点
	 * 
	 * @param lid
	 * @param note
	 * @param audit
	 * @param response
	 * @param errorListener
	 */
	public void documentApprovalRedirect(long lid, String note, long audit, Listener<JSONObject> response, ErrorListener errorListener) {
		// lid, note and audit, with audit a long id.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.documentApprovalRedirect(lid, note, audit), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 拒绝申请
	 * 
	 * @param lid
	 * @param note
	 * @param response
	 * @param errorListener
	 */
	public void documentApprovalReject(long lid, String note, Listener<JSONObject> response, ErrorListener errorListener) {
		// lid and note.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.documentApprovalReject(lid, note), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 接收抄送
	 * 
	 * @param mailId
	 * @param response
	 * @param errorListener
	 */
	public void documentApprovalCarbon(long mailId, Listener<JSONObject> response, ErrorListener errorListener) {
		// mailId only.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.documentApprovalCarbon(mailId), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	// --------------------------------------------------------文件审批相关的结束-----------------------------------------------

	// --------------------------------------------------------信箱相关的开始-----------------------------------------------
	public void getMailList(int page, int size, int type, Listener<JSONObject> response, ErrorListener errorListener) {
		// page, size and type, all ints.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMailList(page, size, type), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void getSchoolMasterMailDetail(long type, Listener<JSONObject> response, ErrorListener errorListener) {
		// The single argument is named type but is passed as the only selector for the detail
		// request.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolMasterMailDetailParams(type), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void sendSchoolMasterMailComment(String original_id, String content, Listener<JSONObject> response, ErrorListener errorListener) {
		// Uses the one-argument queue form, so this reply is tagged TAG and not logged.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolMasterMailReplyParams(original_id, content), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void delSchoolMasterMail(long type, String content, Listener<JSONObject> response, ErrorListener errorListener) {
		// type and content go to getDelMailParams in order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDelMailParams(type, content), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	// --------------------------------------------------------信箱相关的结束-----------------------------------------------

	// --------------------------------------------------------行政管理相关的开始-----------------------------------------------
	public void getEduDepartmentDetail(long cid, long lid, Listener<JSONObject> response, ErrorListener errorListener) {
		// One-argument queue form; tagged TAG without the debug log.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduDepartmentDetailParams(cid, lid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getExaminMessage(int page, int size, int op, Listener<JSONObject> response, ErrorListener errorListener) {
		// page, size and op, all ints.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getExaminMessageParams(page, size, op), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	// --------------------------------------------------------行政管理相关的结束-----------------------------------------------
	
	// --------------------------------------------------------教育局消息相关的开始-----------------------------------------------
	public void getBureauNewsListFromSid(String cid, int page, int size, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid is a string here, with page and size after it.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBureauNewsListFromSidParams(cid, page, size), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
	// --------------------------------------------------------教育局消息相关的结束-----------------------------------------------

	// --------------------------------------------------------成长值相关的开始-----------------------------------------------
	public void getGrowthMainData(long cid, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid only, queued with the one-argument form.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getGrowthMainDetailParams(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
	
	// --------------------------------------------------------相册相关的开始-----------------------------------------------
	
	public void getSchoolAlbums(long cid, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid only.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolAlbums(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void newAlbum(long cid, String title, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid and title; title is not checked for empty text.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.newAlbum(cid, title), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void getSchoolAlbumDetails(long cid, long albumId, int beginIndex, int size, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid, albumId, beginIndex and size, in that order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolAlbumDetailsParams(cid, albumId, beginIndex, size), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void getClassAlbumDetailsParams(long cid, Listener<JSONObject> response, ErrorListener errorListener) {
		// Despite the Params suffix this method sends the request, built from the handler method
		// of the same name.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassAlbumDetailsParams(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void deleteNews(long pid, Listener<JSONObject> response, ErrorListener errorListener) {
		// pid is a numeric id here.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.deleteNewsParams(pid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	// --------------------------------------------------------校区微课相关的开始-----------------------------------------------
	public void getWeikeInfo(Listener<JSONObject> response, ErrorListener errorListener) {
		// Parameterless.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getWeiKeInfoParams(), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	// --------------------------------------------------------校区微课相关的结束-----------------------------------------------
	
	public void getExamineType(Listener<JSONObject> response, ErrorListener errorListener) {
		// Parameterless.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getExamineTypeParams(), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void confirmExamine(long cid, String check_cid, String uids_of_related, String check_content, String check_subject, String check_fee, String[] file, UploadCallback uploadCallback){
		// Six text values and a file path array go into one multipart body.
		MultipartEntity mEntity = mDHandler.confirmExamine(cid, check_cid, uids_of_related, check_content, check_subject, check_fee, file);
		UploadTask uploadTask = new UploadTask(mEntity, uploadCallback);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	public void getRelatedPerson(long cid, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid only.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRelatedPerson(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void getExamineResult(int page, int pageSize, Listener<JSONObject> response, ErrorListener errorListener) {
		// page and pageSize.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getExamineResult(page, pageSize), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void getExamineDetail(String cid, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid is a string here.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getExamineDetail(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void getExamineRelated(String cid, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid is a string here.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getExamineRelated(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}


    public void getRankCondition(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // From here the map is held in a local named jsObjRequest before use. The timeout is
        // written as 6 * 5000, which is 30 000 ms, the same as elsewhere.
        Map<String, String> jsObjRequest = mDHandler.getRankCondition();
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getRank(String grade,
                        String cycle, String typeId,
                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // grade, cycle and typeId are strings forwarded in order.
        Map<String, String> jsObjRequest = mDHandler.getRank(grade, cycle, typeId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }


    public void deleteItem(String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // id is a string.
        Map<String, String> jsObjRequest = mDHandler.deleteItem(id);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getQuestionBank(String url, String assignId, String gradeId, String subjectId,
                                String wayId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // The target is the caller's url, not MainConfig.newBaseUrl, so the caller chooses which
        // server answers; the four ids become the form body.
        Map<String, String> jsObjRequest = mDHandler.getQuestionBank(assignId,gradeId,subjectId,wayId);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getAssignTypeList(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // The caller supplies the url; the handler supplies a parameterless map.
        Map<String, String> jsObjRequest = mDHandler.getAssignTypeList();
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void updateField(String url, String gradeIds, String subjectId, String editionId,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // gradeIds, subjectId and editionId are sent to the caller's url.
        Map<String, String> jsObjRequest = mDHandler.updateField(gradeIds,subjectId,editionId);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getAutoBank(String url, String gradeId, String subjectId, String wayId, String knowledgeIds,
                            int count, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // count is an int forwarded with the four id strings.
        Map<String, String> jsObjRequest = mDHandler.getAutoBank(gradeId, subjectId, wayId, knowledgeIds, count);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getFavorInfo(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Caller-chosen url with a parameterless map.
        Map<String, String> jsObjRequest = mDHandler.getFavorInfo();
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getSubject(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Caller-chosen url with a parameterless map.
        Map<String, String> jsObjRequest = mDHandler.getSubject();
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getOptionsInfo(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Caller-chosen url with a parameterless map.
        Map<String, String> jsObjRequest = mDHandler.getOptionsInfo();
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void saveOptionsInfo(String url, String assignWayId, String editionIds, String rangeIds,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // assignWayId, editionIds and rangeIds are sent to the caller's url.
        Map<String, String> jsObjRequest = mDHandler.saveOptionsInfo( assignWayId, editionIds, rangeIds);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getQuestions(String url, String knowledgeId, String orderType, String qyid, int page, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Five-filter getQuestions overload, without grade, subject or way ids.
        Map<String, String> jsObjRequest = mDHandler.getQuestions(knowledgeId, orderType, qyid, page, pageSize);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getQuestions(String url, String knowledgeId, String gradeId, String subjectId, String wayId,
                             String orderType, String qyid, int page, int pageSize,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Eight-filter overload adding gradeId, subjectId and wayId before the order and paging
        // values.
        Map<String, String> jsObjRequest = mDHandler.getQuestions(knowledgeId, gradeId, subjectId, wayId, orderType, qyid, page, pageSize);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getFavorDetailList(String url, String favorId, int page, int pageSize,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // favorId, page and pageSize.
        Map<String, String> jsObjRequest = mDHandler.getFavorDetailList(favorId, page, pageSize);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getQuestionTypeList(String url, String knowledgeId, String gradeId, String subjectId,String wayId,
                                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Four id strings in the order knowledge, grade, subject, way.
        Map<String, String> jsObjRequest = mDHandler.getQuestionTypeList(knowledgeId, gradeId, subjectId, wayId);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }


    public void getQuestionsByIds(String url, String questionIds,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // questionIds is one string passed unchanged.
        Map<String, String> jsObjRequest = mDHandler.getQuestionsByIds(questionIds);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getClassToPublish(String cid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // cid only, sent to the base URL.
        Map<String, String> jsObjRequest = mDHandler.getClassToPublish(cid);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void publishHomework(String grade, String knowledgeIds, int availableMinus,
                                float degree, String cid, String cids, String title,
                                int num, String startTime, String endTime, String subject, int status,
                                String qids, String draftId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The handler receives subject before endTime, while this method takes endTime before
        // subject, so the positions differ between the two signatures.
        Map<String, String> jsObjRequest = mDHandler.publishHomework(grade, knowledgeIds, availableMinus, degree, cid, cids, title, num, startTime,
                subject, endTime, status, qids, draftId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void saveDraft(String cid, String draftId, int number, String qids,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // cid, draftId, number and qids, in that order.
        Map<String, String> jsObjRequest = mDHandler.saveDraft( cid, draftId,number, qids);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void commitAnswerPics(String cid , String studentNumberId, String tid, int qid, String picPath, int i, UploadTask.UploadCallback uploadCallback) {
        // "" + cid and "" + tid leave existing strings unchanged but turn null into the text
        // "null", which is then sent.
        MultipartEntity mp = mDHandler.getCommitPicParams("" + cid , studentNumberId, "" + tid, qid, picPath, i);
        new UploadTask(mp, uploadCallback).execute(MainConfig.newBaseUrl);
    }

    public void delAnswerImg(String cid , String imgId, long studentNumberId, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        // cid, imgId and studentNumberId are forwarded in that order.
        Map<String, String> jsObjRequest = mDHandler.delAnswerImg(cid, imgId, studentNumberId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void submitHomework(String cid, String homeworkId, String degree, int workTime, String strList,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // degree is a string and workTime an int.
        Map<String, String> jsObjRequest = mDHandler.submitHomework(cid, homeworkId, degree, workTime, strList);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }


    public void answerResult(final String cid, String homeworkId,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // cid and homeworkId.
        Map<String, String> jsObjRequest = mDHandler.answerResult(cid, homeworkId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void homeworkReport(final String cid, String homeworkId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // cid and homeworkId.
        Map<String, String> jsObjRequest = mDHandler.homeworkReport(cid, homeworkId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void collectQuestion(String url, String questionIds, String collectBagIds, String unCollectBagIds,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Three id strings are sent to the caller's url.
        Map<String, String> jsObjRequest = mDHandler.collectQuestion(questionIds, collectBagIds,unCollectBagIds);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void completeSituation(String cid , String homeworkId, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
        // cid and homeworkId.
        Map<String, String> jsObjRequest = mDHandler.completeSituation(cid, homeworkId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getCorrectList(String cid, String homeworkId, String questionId, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener){
        // cid, homeworkId and questionId.
        Map<String, String> jsObjRequest = mDHandler.getCorrectList(cid, homeworkId, questionId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getCorrectParams(int status, String cid, String tid, int qid, String studentNumberId, String[] picPath, UploadTask.UploadCallback uploadCallback){
        // Only tid is run through "" +, so a null tid is sent as the text "null"; cid and
        // studentNumberId go unchanged.
        MultipartEntity mp = mDHandler.getCorrectParams(status, cid, "" + tid, qid, studentNumberId, picPath);
        new UploadTask(mp, uploadCallback).execute(MainConfig.newBaseUrl);
    }


    public void getSingleQuestionResult(String cid, String homeworkId, String questionId,
                                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // cid, homeworkId and questionId.
        Map<String, String> jsObjRequest = mDHandler.getSingleQuestionResult(cid, homeworkId, questionId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getStatistics(String cid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // cid only.
        Map<String, String> jsObjRequest = mDHandler.getStatistics(cid);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getSingleStatistics(String subject, String cid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // The handler receives cid first and subject second, the reverse of this method's
        // parameter order.
        Map<String, String> jsObjRequest = mDHandler.getSingleStatistics(cid,subject);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);

    }
    public void remindAnswerQuestion(long tid, long cid, int state, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener){
        // Builds the same homeworkPrompt map as homeworkPrompt above, so the two methods send
        // identical requests.
        Map<String, String> jsObjRequest = mDHandler.homeworkPrompt(tid, cid, state);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getPigToken(String url, String userType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // userType goes to the caller's url.
        Map<String, String> jsObjRequest = mDHandler.getPigToken(userType);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getPigSchoolId(String url, String userType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // userType goes to the caller's url.
        Map<String, String> jsObjRequest = mDHandler.getPigSchoolId(userType);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getPigUserId(String url, String userType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // userType goes to the caller's url.
        Map<String, String> jsObjRequest = mDHandler.getPigUserId(userType);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void joinPig(String url, String userType, String pigSchoolId, String pigUserId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // userType, pigSchoolId and pigUserId go to the caller's url in order.
        Map<String, String> jsObjRequest = mDHandler.joinPig(userType, pigSchoolId, pigUserId);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getMileMain(String url, String student_number_id, String partnerName, String is_student, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Three string values go to the caller's url.
        Map<String, String> jsObjRequest = mDHandler.getMileMain(student_number_id, partnerName, is_student);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getVideoDetail(String url, String vid,  String mid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // vid and mid.
        Map<String, String> jsObjRequest = mDHandler.getVideoDetail(vid,  mid);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getShoplDataFromTest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless map sent to the caller's url.
        Map<String, String> jsObjRequest = mDHandler.getShoplDataFromTest();
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getMileTeacherHistory(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless map sent to the caller's url.
        Map<String, String> jsObjRequest = mDHandler.getMileTeacherHistory();
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getMileStudentHistory(String url, String student_number_id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // student_number_id only.
        Map<String, String> jsObjRequest = mDHandler.getMileStudentHistory(student_number_id);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getMileSearch(String url, String keyword, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // keyword only; it may be empty.
        Map<String, String> jsObjRequest = mDHandler.getMileSearch(keyword);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getMileList(String url, String partnerId, String partnerName, String pid_id, String cate_id, String state, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Five string filters are sent in order.
        Map<String, String> jsObjRequest = mDHandler.getMileList(partnerId, partnerName, pid_id, cate_id, state);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getMilePlayVideo(String url, String vid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // vid only, via getMilePlayVideo.
        Map<String, String> jsObjRequest = mDHandler.getMilePlayVideo(vid);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getMilePlay(String url, String vid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // vid only, via getMilePlay.
        Map<String, String> jsObjRequest = mDHandler.getMilePlay(vid);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getMileOtherCompany(String url, String partnerId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // partnerId only.
        Map<String, String> jsObjRequest = mDHandler.getMileOtherCompany(partnerId);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void checkIsCY(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless map sent to the caller's url.
        Map<String, String> jsObjRequest = mDHandler.checkIsCY();
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /***学生课程订单列表查询*/
    public void getOrderList(String student_number_id,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> jsObjRequest = mDHandler.getOrderList(student_number_id);
        // These last order calls target MainConfig.weikeUrl rather than the base URL or a
        // caller-supplied url.
        CustomRequest cr = new CustomRequest(MainConfig.weikeUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**创建课程订单*/
    public void creatOrder(String student_number_id, String lid,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // student_number_id and lid, sent to weikeUrl.
        Map<String, String> jsObjRequest = mDHandler.creatOrder(student_number_id, lid);
        CustomRequest cr = new CustomRequest(MainConfig.weikeUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**开通VIP会员*/
    public void creatVIPOrder(String sid, String uid, String student_number_id, String pid,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // sid, uid, student_number_id and pid, in that order.
        Map<String, String> jsObjRequest = mDHandler.creatVIPOrder(sid, uid, student_number_id, pid);
        CustomRequest cr = new CustomRequest(MainConfig.weikeUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**创建带收货地址的订单*/
    public void creatAIDIOrder(String sid, String uid, String pid, String addressData,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // addressData is one string passed unchanged with the three ids.
        Map<String, String> jsObjRequest = mDHandler.creatAIDIOrder(sid, uid, pid, addressData);
        CustomRequest cr = new CustomRequest(MainConfig.weikeUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }
}
