package com.belsatra.weixiao.controller.core;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.volley.CustomRequest;
import com.belsatra.weixiao.controller.volley.DefaultRetryPolicy;
import com.belsatra.weixiao.controller.volley.Response.ErrorListener;
import com.belsatra.weixiao.controller.volley.Response.Listener;

import java.util.HashMap;
import org.json.JSONObject;

/**
 * Every request in this class posts to MainConfig.newBaseUrl and uses the same retry policy. What
 * varies is the parameter map built by mDHandler, so the server action is chosen by those
 * parameters rather than by the URL.
 */
public class CoreEngine {
	/**
	 * One handler per engine; every method below builds its request parameters through it.
	 */
	private CoreDataHandler mDHandler = new CoreDataHandler();

	/**
	 * Sends a text message from one user id to another. The type and msgid values are passed
	 * through to the parameter builder unchanged.
	 */
	public void sendTxtMsg(long from, long to, int type, long msgid, String message,
			Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMsgParams(from, to, type, msgid, message), ok, err);
		// 30 * 1000 is a 30 000 ms (30 s) timeout with one retry. With a backoff multiplier of 1f
		// the retry also waits 30 s, so a request that never answers fails after about 60 s.
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		// This is the only call that uses the single-argument addToRequestQueue; every other
		// method passes a tag or null as a second argument.
		this.addToRequestQueue(request);
	}

	/**
	 * startIndex and size page the circle detail and are passed through unchecked.
	 */
	public void getCircleDetail(long tid, int startIndex, int size, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCircleDetailParams(tid, startIndex, size), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * The class id arrives as a String here, while most other ids in this class are long.
	 */
	public void getClassCircle(final String cid, int startIndex, int size, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassCircleParams(cid, startIndex, size), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getSchoolCircle(int startIndex, int size, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolCircleParams(startIndex, size), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getUserCircle(long uid, int startIndex, int size, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUserCircleParams(uid, startIndex, size), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * Marks a circle post as liked; cancelLove below sends the opposite request for the same tid.
	 */
	public void loveClassCircle(long tid, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.loveClassCircleParams(tid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * The handler method here is cancelLove, without the Params suffix used by most other
	 * builders.
	 */
	public void cancelLove(long tid, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.cancelLove(tid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * The type value picks which kind of item the like applies to; cancelLoveEduinClass takes the
	 * same type and tid pair.
	 */
	public void loveEduinClass(int type, long tid, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getloveEduinClassParams(type, tid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getEduinNewsDetail(long newsId, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinNewsDetailParams(newsId), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void cancelLoveEduinClass(int type, long tid, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCancelLoveEduinClassParams(type, tid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void sendClassCircleReply(long tid, String pid, String message, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.sendClassCircleReplyParams(tid, pid, message), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * All seven values go straight into the parameter map. Here cid, number and rid are longs,
	 * while pid stays a String.
	 */
	public void sendSpaceReply(String ac, String op, long cid, long number, long rid, String pid, String message, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.sendSpaceReplyParams(ac, op, cid, number, rid, pid, message), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * ac and op are passed as given, as in sendSpaceReply, so a caller can reach other actions
	 * through the same builder.
	 */
	public void delSpaceReply(String ac, String op, String pid, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delSpaceReplyParams(ac, op, pid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void delReply(String pid, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delReplyParams(pid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void delClassForumReply(String pid, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delClassForumParams(pid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * Despite the Params suffix, this method sends the request rather than returning parameters.
	 */
	public void delHomeworkReplyParams(String pid, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delHomeworkReplyParams(pid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * 向服务器发送删除圈子消息的请求
	 */
	public void delCircleMessage(long tid, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delCircleMessageParams(tid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * 向服务器发送清空圈子消息的请求
	 */
	public void clearCircleMessages(long last, Listener<JSONObject> ok, ErrorListener err) {
		// Clears circle messages relative to the last value given; how far the clear reaches is
		// decided by the server.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.clearCircleMessagesParams(last), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void delPost(String tid, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delPostParams(tid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void blockPost(String tid, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.blockPostParams(tid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * Sets a single browsing privilege by type; setCirclePrivilege below scopes a privilege to one
	 * post and a list of class ids.
	 */
	public void setBrowserPrivilege(int type, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.setBrowserPrivilegeParams(type), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * cids is one String, so several class ids must already be joined by the caller in whatever
	 * form the server expects.
	 */
	public void setCirclePrivilege(long tid, int type, String cids, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.setCirclePrivilegeParams(tid, type, cids), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getBrowserPrivilege(Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBrowserPrivilegeParams(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * The tag is used only when queuing the request; it is not part of the parameters sent.
	 */
	public void getViewFriendProfile(long fuid, String sid, String tag, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getViewFriendProfileParams(fuid, sid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	public void appReport(String action, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAppReportParams(action), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getSystemMessage(int startIndex, int size, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSystemMessageParams(startIndex, size), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * The url argument is not used. The caller's params map is sent as is to
	 * MainConfig.newBaseUrl, so it must already contain every field the action needs.
	 */
	public void systemMessageAction(String url, HashMap<String, String> params, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, params, ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getMessageCenter(long id, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMessageCenterParams(id), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * This overload takes no paging arguments and builds its parameters from the no-argument
	 * getSystemMessageParams.
	 */
	public void getSystemMessage(Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSystemMessageParams(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void delSystemMessage(long id, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delSystemMessageParams(id), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * Deletes all system messages relative to the last value given, in the same way
	 * clearCircleMessages does for circle messages.
	 */
	public void delAllSystemMessage(long last, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delAllSystemMessageParams(last), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * The tag is used only when queuing; sid and cid are the parameters sent.
	 */
	public void getNewFriends(String sid, String cid, String tag, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getNewFriendParams(sid, cid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	/**
	 * Sends a friend request that includes a message. addFriend below uses the one-argument
	 * getAddFriendParams overload, without a message.
	 */
	public void getAddFriend(long uid, String message, String tag, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAddFriendParams(uid, message), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	public void addFriend(long uid, String tag, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAddFriendParams(uid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	public void delFriend(long uid, String tag, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDelFriendParams(uid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	public void acceptFriend(long uid, String tag, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAcceptFriendParams(uid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	/**
	 * region is an int here; the school list is filtered by it on the server.
	 */
	public void getOverturnSchoolList(int region, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getOverturnSchoolListParams(region), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getOverturnSubjectList(Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getOverturnSubjectListParams(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void delSubject(long id, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delSubjectParams(id), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * All three ids are passed through; the request is not checked locally for missing ids.
	 */
	public void getOverturnClassList(long school_id, long grade_id, long subject_id, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getOverturnClassListParams(school_id, grade_id, subject_id), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * Pages the class detail by page number, where the circle methods use startIndex and size.
	 */
	public void getOverturnClassDetail(long id, int page, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getOverturnClassDetailParams(id, page), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void replyOverturnClass(long id, String pid, String reply, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getReplyOverturnClassParams(id, pid, reply), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getYearList(long school, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getYearListParams(school), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getFlippedRegions(Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getFlippedRegionsParams(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getClassConfigList(Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassConfigListParams(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * This is the V3 variant of getClassConfigList, built by a separate parameter method; the two
	 * are not interchangeable.
	 */
	public void getClassConfigListV3(Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassConfigListParamsV3(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getSchoolNewListV3(int page, int size, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolNewListParamsV3(page, size), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	public void getTabNames(Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getTabNamesParams(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	/**
	 * Only the sid is sent; the tag is used when queuing.
	 */
	public void getBaiduApiKey(final String sid, final String tag, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBaiduApiKeyParams(sid), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	/**
	 * The search key is passed as typed, including when it is empty.
	 */
	public void searchUser(String key, final String tag, Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSearchUserParams(key), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	public void quitSchool(Listener<JSONObject> ok, ErrorListener err) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getQuitSchoolParams(), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, null);
	}

	// 加载重置密码所需的验证码
	public void getResetPasswordCode(String newParams, String phone, final String tag, Listener<JSONObject> ok, ErrorListener err) {
		// newParams is passed to the parameter builder alongside the phone number, ahead of it in
		// the argument order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getResetPasswordCodeParams(newParams, phone), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

	// 重置密码
	public void resetPassword(String phone, String code, String newPassword, final String tag, Listener<JSONObject> ok, ErrorListener err) {
		// The phone, code and new password all travel in the same parameter map as every other
		// request in this class.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getResetPasswordParams(phone, code, newPassword), ok, err);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
		this.addToRequestQueue(request, tag);
	}

}
