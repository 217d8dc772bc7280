package com.belsatra.weixiao.controller.core;

import android.text.TextUtils;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.belsatra.weixiao.controller.volley.CustomRequest;
import com.belsatra.weixiao.controller.volley.DefaultRetryPolicy;
import com.belsatra.weixiao.controller.volley.Request;
import com.belsatra.weixiao.controller.volley.RequestQueue;
import com.belsatra.weixiao.controller.volley.Response;
import com.belsatra.weixiao.controller.volley.VolleyLog;
import com.belsatra.weixiao.controller.volley.toolbox.Volley;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 * Process-wide singleton that turns each call into one POST to MainConfig.newBaseUrl. The
 * parameters built by CoreDataHandler decide which server action runs, so every method here shares
 * one URL and one request queue.
 */
public class CoreEngine {
	/**
	 * Holder idiom: the JVM builds sEngine only when getInstance first touches EngineHolder. Class
	 * initialization runs once under the JVM's own lock, so no explicit locking is needed for the
	 * instance.
	 */
	private static class EngineHolder {
		private static CoreEngine sEngine = new CoreEngine();
	}
	public static CoreEngine getInstance() {
		return EngineHolder.sEngine;
	}

	/**
	 * Default request tag. Every request queued with a null or empty tag gets this value, so
	 * cancelPendingRequests(TAG) cancels all of them at once.
	 */
	public static final String TAG = "CoreEngine";
	private RequestQueue mRequestQueue;
	private CoreDataHandler mDHandler;
	/**
	 * Private so getInstance stays the only way to obtain an engine. The data handler is created
	 * once here and reused for every request.
	 */
	private CoreEngine() {
		mDHandler = new CoreDataHandler();
	}
	/**
	 * The queue is created on first use and bound to the application context, not an Activity.
	 * This lets it outlive any single screen.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(MainApplication.getContext());
		}
		return mRequestQueue;
	}
	/**
	 * Use this overload when the request must be cancellable on its own. Pass a distinct tag and
	 * later hand that same tag to cancelPendingRequests.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		VolleyLog.d("Adding request to queue: %s", req.getUrl());
		getRequestQueue().add(req);
	}
	/**
	 * Always uses the shared default tag and, unlike the overload above, does not log the URL.
	 */
	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}
	/**
	 * If no request has ever been queued, the queue was never built and there is nothing to
	 * cancel. In that case this call does nothing and does not create the queue. Cancelling
	 * matches on the tag object, so the default TAG removes every request queued without its own
	 * tag.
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
		// Multipart uploads skip the request queue. They go through UploadTask, so
		// cancelPendingRequests cannot stop them. Results arrive only through uploadCallback.
		MultipartEntity entity = mDHandler.sendSchoolMail(title, content, paths, identity);
		UploadTask uploadTask = new UploadTask(entity, uploadCallback);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	/**
	 * 获取首屏数据
	 */
	public void getSplashFromNet(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSplashFromNetParams(), listener, errorListener);
		// With Volley's retry policy semantics, the first attempt waits 30000 ms and is retried
		// once. A backoff multiplier of 1 adds the current timeout again, so the retry waits 30000
		// + 30000 × 1 = 60000 ms. The worst case before the error listener fires is therefore
		// about 90 s. Every queued method below uses the same policy.
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		// A null tag falls back to the default TAG. These requests can only be cancelled all
		// together, along with every other default-tagged request.
		addToRequestQueue(request, null);
	}

	/**
	 * 获取首屏广告数据
	 */
	public void getADSplashFromNet(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAdSplashFromNetParams(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取广告列表
	 */
	public void getADNet(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAdNetParams(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * Only the ad id is sent. What the server records for it depends on the parameters
	 * CoreDataHandler builds.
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
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClickAdSplashParams(id), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取图片缩放比
	 */
	public void getImageScale(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getImageScale(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取屏蔽列表
	 */
	public void getCircleBlocks(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCircleBlocksParams(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 屏蔽好友
	 */
	public void circleBlock(long uid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCircleBlockParams(uid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 取消屏蔽好友
	 */
	public void circleUnBlock(String uids, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCircleUnBlockParams(uids), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * lasts is passed through unchanged as the paging cursor for the next batch of tags.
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
		// page, size and lasts go to the server together. Callers keep them consistent between
		// calls when loading further pages.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getFootprintsParams(cid, page, size, lasts, block), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取体检列表
	 */
	public void getPhysicalList(long cid, int page, int size, long lasts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getPhysicalListParams(cid, page, size, lasts), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取体检详情
	 */
	public void getBodyDetail(long cid, long pid, long number, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBodyDetailParams(cid, pid, number), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 增加体检记录
	 */
	public void addBody(long cid, String height, String weight, String leftEye, String rightEye, String note, String[] paths, UploadTask.UploadCallback uploadListener) {
		// Same upload path as sendSchoolMail. Height, weight and eye values are sent as the
		// strings given, with no parsing or range check here.
		MultipartEntity entity = mDHandler.getAddBodyParams(cid, height, weight, leftEye, rightEye, note, paths);
		UploadTask uploadTask = new UploadTask(entity, uploadListener);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	/**
	 * 编辑体检记录
	 */
	public void editBody(long cid, long id, String height, String weight, String leftEye, String rightEye, String note, String[] paths, String deletes, UploadTask.UploadCallback uploadListener) {
		// deletes is passed as one string alongside the new paths. The edit and the removals
		// travel in a single multipart upload.
		MultipartEntity entity = mDHandler.getEditBodyParams(cid, id, height, weight, leftEye, rightEye, note, paths, deletes);
		UploadTask uploadTask = new UploadTask(entity, uploadListener);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	/**
	 * 更新未读聊天记录标识
	 */
	public void updateUnreadMsgCount(long guid, long sessionId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The pair guid and sessionId names the conversation whose unread marker is updated.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUpdateUnreadMsgCountParams(guid, sessionId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取未读聊天记录标识
	 */
	public void getUnreadMsgCount(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUnreadMsgCountParams(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 校验是否在群聊中
	 */
	public void checkInGroup(long gid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCheckInGroupParams(gid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	public void getMonitorList(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMonitorListParams(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * lasts is a String here, unlike the long cursors elsewhere. It is passed through without
	 * conversion.
	 */
	public void getAllClassMembers(String lasts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAllClassMembersParams(lasts), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	public void getAllTeachers(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAllTeachersParams(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * 取消申请
	 */
	public void cancelApply(long id, long uid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.cancelApplyParams(id, uid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * state is forwarded as given. Its allowed values are defined by the server parameters built
	 * in CoreDataHandler.
	 */
	public void homeworkCompletion(long cid, long id, int state, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.homeworkCompletionParams(cid, id, state), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	public void homeworkPrompt(long cid, long id, int state, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.homeworkPrompt(cid, id, state), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	public void homeworkThumbnails(long cid, long id, long lasts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.homeworkThumbnailsParams(cid, id, lasts), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//获取群头像
	public void getGroupAvatar(long groupId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getGroupAvatarParams(groupId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	public void readGroupMessage(long groupSessionId, long lastId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// lastId is sent with the group session id, and the server treats it as the point up to
		// which messages are read.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.readGroupMessageParams(groupSessionId, lastId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * monitors is one string that may list several members, forwarded exactly as the caller built
	 * it.
	 */
	public void setupGroupChat(String monitors, int monitorType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getSetupGroupChatParams(monitors, monitorType), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	public void inviteToGroupChat(long groupSessionId, String monitors, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.inviteToGroupChat(groupSessionId, monitors), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	public void removeFromGroupChat(long groupSessionId, long memberId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.removeFromGroupChat(groupSessionId, memberId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	public void getGroupChatProfile(long groupSessionId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getGroupChatProfile(groupSessionId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	public void setGroupName(long groupSessionId, String groupName, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setGroupName(groupSessionId, groupName), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	/**
	 * nodisturb is forwarded as an int flag for the group's alert setting.
	 */
	public void setGroupAlert(long groupSessionId, int nodisturb, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setGroupAlert(groupSessionId, nodisturb), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	public void quitGroup(long groupSessionId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.quitGroup(groupSessionId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//添加其他学校收藏
	public void AddOtherSchoolFavorite(String schoolId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getAddOtherSchoolFavorite(schoolId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//移除其他学校收藏
	public void removeOtherSchoolFavorite(String schoolId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getRemoveOtherSchoolFavorite(schoolId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//获取其他学校头条
	public void getOtherSchoolNews(String lasts, int special, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getOtherSchoolNewsParams(lasts, special), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//教师风采内容
	public void getShopTeacher(long id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getShopTeacherParams(id), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//生成订单
	public void getShopOrder(long teacherId, long itemId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Only the teacher and item ids are sent. Order details come back in the listener's JSON.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getShopOrderParams(teacherId, itemId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//同步订单状态
	public void checkOrder(long id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Syncs the order state by id. Shares the 30 s timeout and single retry, so a slow server
		// can delay the answer up to about 90 s.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getCheckOrderParams(id), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	// 热门老师列表
	public void getHotTeachers(String lasts, String city, int size, int number, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// city and lasts are forwarded as strings. size and number control the page of results
		// returned.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getHotTeachersParams(lasts, city, size, number), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//地域列表
	public void getRegions(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRegionsParams(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//学校列表
	public void getSchools(int areaId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolsParams(areaId), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//未读文章数
	public void unreadArticleCount(String lasts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getUnreadArticleCountParams(lasts), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//获取关注列表
	public void getSubscriptionList(String lasts, int number, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getSubscriptionListParams(lasts, number, size), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	public void getTeacher(long teacherId, int number, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getTeacherParams(teacherId, number, size), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, null);
	}

	//评论
	public void requestCommentWiki(String s, String school, String name, String version,
									  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// version is unused in the parameters and serves only as the queue tag. An empty version
		// falls back to the default TAG. The version argument is not sent to the server.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCommentParams(s, school, name), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, version);
	}

	public void getContactsList(String getWhat, String sid, String cid,String version,
									  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// As above, version becomes the tag, so passing the same version to cancelPendingRequests
		// cancels only requests queued with it.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getContactsListParams(getWhat, sid, cid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
		addToRequestQueue(request, version);
	}
}
