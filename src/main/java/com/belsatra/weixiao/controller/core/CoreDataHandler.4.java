package com.belsatra.weixiao.controller.core;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.PackageUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the request parameter maps sent to the server. Every method returns a new mutable
 * HashMap, so callers may add or remove entries without affecting other requests. Values that are
 * null stay in the map as null entries, because HashMap accepts them; nothing here filters them
 * out.
 */
public class CoreDataHandler {

	/**
	 * Selects the comment operation from type: 1 maps to class patrol, 2 to class visit, and any
	 * other value, including 0 or a negative number, falls through to the supervise comment
	 * operation.
	 */
	public Map<String, String> getEduinReplyParams(int type, long tid, long cid, String mid, String message) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Inspector");
		if (type == 1) {
			paramsList.put("op", "addClassPatrolComment");
		} else if (type == 2) {
			paramsList.put("op", "addClassVisitComment");
		} else {
			paramsList.put("op", "addSuperviseComment");
		}
		paramsList.put("v", "3");
		paramsList.put("tid", "" + tid);
		// The mid key is omitted entirely when mid is empty, rather than being sent as an empty
		// value. The server therefore sees two distinct shapes for this request.
		if (!StringUtil.isEmpty(mid)) {
			paramsList.put("mid", mid);
		}
		// Message is stored as given, so a null message becomes a null map value rather than the
		// string "null".
		paramsList.put("message", message);
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * Uses the same type mapping as getEduinReplyParams: 1 is patrol, 2 is visit, everything else
	 * is supervise. Unlike the add variant, mid is always put, even when it is null or empty.
	 */
	public Map<String, String> getDelEduinReplyParams(int type, String mid) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Inspector");
		if (type == 1) {
			paramsList.put("op", "delClassPatrolComment");
		} else if (type == 2) {
			paramsList.put("op", "delClassVisitComment");
		} else {
			paramsList.put("op", "delSuperviseComment");
		}
		paramsList.put("v", "3");
		paramsList.put("mid", mid);
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The caller supplies ac, op and sid. No "v" key is set here, unlike most builders in this
	 * class, so the request carries no version entry.
	 */
	public Map<String, String> getEduinInteractionParams(String ac, String op, String sid, int page, int size) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", ac);
		paramsList.put("op", op);
		paramsList.put("sid", sid);
		paramsList.put("page", String.valueOf(page));
		paramsList.put("size", String.valueOf(size));
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	/**
	 * The sid passed in is used instead of MainConfig.sid, which lets a caller query a school
	 * other than the configured one.
	 */
	public Map<String, String> getEduinUserParams(String sid) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "InspectorUser");
		paramsList.put("op", "userListGroupBySchool");
		paramsList.put("sid", sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The uid argument is sent as "fuid", while "uid" always carries the logged-in user from
	 * ConfigDao. The two must not be swapped. The same pattern holds in the lecture, supervisory
	 * and attendance list builders below.
	 */
	public Map<String, String> patrolRecordListParams(long uid, long cid, int page, int size, long startTime, long endTime) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Inspector");
		paramsList.put("op", "classPatrolList");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("fuid", "" + uid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		// Both time bounds are sent as decimal text, for example 1500000000000 becomes
		// "1500000000000". No check is made that startTime does not exceed endTime.
		paramsList.put("startTime", "" + startTime);
		paramsList.put("endTime", "" + endTime);
		return paramsList;
	}

	public Map<String, String> lectureRecordListParams(long uid, long cid, int page, int size, long startTime, long endTime) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Inspector");
		paramsList.put("op", "classVisitList");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("fuid", "" + uid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		paramsList.put("startTime", "" + startTime);
		paramsList.put("endTime", "" + endTime);
		return paramsList;
	}

	public Map<String, String> supervisoryRecordListParams(long uid, long cid, int page, int size, long startTime, long endTime) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Inspector");
		paramsList.put("op", "superviseList");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("fuid", "" + uid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		paramsList.put("startTime", "" + startTime);
		paramsList.put("endTime", "" + endTime);
		return paramsList;
	}

	/**
	 * This builder shares its parameter layout with the inspector list builders but targets the
	 * Attendance action.
	 */
	public Map<String, String> steeringAttendanceListParams(long uid, long cid, int page, int size, long startTime, long endTime) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Attendance");
		paramsList.put("op", "getRecordList");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("fuid", "" + uid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		paramsList.put("startTime", "" + startTime);
		paramsList.put("endTime", "" + endTime);
		return paramsList;
	}

	/**
	 * Sends no time range, so the result is bounded by page and size only.
	 */
	public Map<String, String> notificationMessageListParams(long cid, int page, int size) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "InspectorMessage");
		paramsList.put("op", "messageList");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		return paramsList;
	}

	public Map<String, String> delClassPatrolParams(long cid, long tid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Inspector");
		paramsList.put("op", "delClassPatrol");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("tid", "" + tid);
		return paramsList;
	}

	public Map<String, String> delClassVisitParams(long cid, long tid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Inspector");
		paramsList.put("op", "delClassVisit");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("tid", "" + tid);
		return paramsList;
	}

	public Map<String, String> delSuperviseParams(long cid, long tid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Inspector");
		paramsList.put("op", "delSupervise");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("tid", "" + tid);
		return paramsList;
	}

	/**
	 * The record identifier is sent under the key "id", whereas the other delete builders send it
	 * as "tid".
	 */
	public Map<String, String> deleteRecordParams(long cid, long tid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Attendance");
		paramsList.put("op", "deleteRecord");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("id", "" + tid);
		return paramsList;
	}

	/**
	 * Only cid identifies what is deleted; no message id is sent.
	 */
	public Map<String, String> delMessageParams(long cid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "InspectorMessage");
		paramsList.put("op", "delMessage");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The uid argument is sent as "uid" here, not the value stored in ConfigDao, so the request
	 * acts for whichever uid the caller passes.
	 */
	public Map<String, String> getEduinProfileParams(String ac, String op, String sid, long uid) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", ac);
		paramsList.put("op", op);
		paramsList.put("sid", sid);
		// Width comes from ConfigDao's task width. It is concatenated onto an empty string, so a
		// numeric value becomes its decimal text.
		paramsList.put("width", "" + ConfigDao.getInstance().getTaskWidth());
		paramsList.put("uid", String.valueOf(uid));
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The same uid is sent both as "fid" and as "uid", so the request is made as the viewed user's
	 * id rather than the one stored in ConfigDao.
	 */
	public Map<String, String> getEduinPersonParams(long uid, String school_id) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "InspectorUser");
		paramsList.put("op", "userView");
		paramsList.put("v", "3");
		paramsList.put("fid", "" + uid);
		paramsList.put("school_id", school_id);
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("width", "" + ConfigDao.getInstance().getTaskWidth());
		paramsList.put("uid", String.valueOf(uid));
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * aid and rid are ints, so ids above 2147483647 cannot be passed through this builder. The uid
	 * argument replaces the ConfigDao user id.
	 */
	public Map<String, String> getEduinCommitParams(String ac, String op, String sid, int aid, long uid, int rid, String message) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", ac);
		paramsList.put("op", op);
		paramsList.put("sid", sid);
		paramsList.put("aid", String.valueOf(aid));
		paramsList.put("uid", String.valueOf(uid));
		paramsList.put("rid", String.valueOf(rid));
		paramsList.put("message", message);
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The title argument is sent under the key "smid", not "title".
	 */
	public Map<String, String> getNewsListFromSidParams(String sid, int page, int size, String title) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "newsList");
		paramsList.put("sid", sid);
		// A null title is stored as a null value for smid.
		paramsList.put("smid", title);

		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	public Map<String, String> getInnerLinkModuleParams(String sid, String module) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "innerLinkModule");
		paramsList.put("sid", sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("module", module);
		paramsList.put("width", "" + ConfigDao.getInstance().getTaskWidth());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	public Map<String, String> getNewsReplyParams(String sid, int page, int size, long nid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "comments");
		paramsList.put("sid", sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("nid", "" + nid);
		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * Here cid is a String and is included only when it is not empty. Its absence separates a
	 * top-level reply from one with a cid.
	 */
	public Map<String, String> getPostNewsReplyParams(String sid, String cid, long nid, String message) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "post");
		paramsList.put("sid", sid);
		paramsList.put("message", message);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("nid", "" + nid);
		if (!StringUtil.isEmpty(cid)) {
			paramsList.put("cid", "" + cid);
		}
		paramsList.put("app", AppUtils.getVersionName());

		return paramsList;
	}

	/**
	 * In this builder cid is a long and is always sent, so 0 is transmitted as "0" rather than
	 * being left out.
	 */
	public Map<String, String> getDelReplyParams(String sid, long nid, long cid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "delete");
		paramsList.put("sid", sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("nid", "" + nid);
		paramsList.put("cid", "" + cid);
		paramsList.put("app", AppUtils.getVersionName());

		return paramsList;
	}

	public Map<String, String> getSchoolRadioReplyParams(String sid, int page, int size, long nid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "SchoolRadio");
		paramsList.put("v", "2");
		paramsList.put("op", "comments");
		paramsList.put("sid", sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("nid", "" + nid);
		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The cid rules match getPostNewsReplyParams: the key is left out when cid is empty.
	 */
	public Map<String, String> getPostSchoolRadioReplyParams(String sid, String cid, long nid, String message) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "SchoolRadio");
		paramsList.put("v", "2");
		paramsList.put("op", "post");
		paramsList.put("sid", sid);
		paramsList.put("message", message);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("nid", "" + nid);
		if (!StringUtil.isEmpty(cid)) {
			paramsList.put("cid", "" + cid);
		}
		paramsList.put("app", AppUtils.getVersionName());

		return paramsList;
	}

	public Map<String, String> getDelReplySchoolRadioParams(String sid, long nid, long cid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "SchoolRadio");
		paramsList.put("v", "2");
		paramsList.put("op", "delete");
		paramsList.put("sid", sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("nid", "" + nid);
		paramsList.put("cid", "" + cid);
		paramsList.put("app", AppUtils.getVersionName());

		return paramsList;
	}

	/**
	 * history and webview are sent as decimal text, for example 1 becomes "1". Their values are
	 * passed through unchecked.
	 */
	public Map<String, String> getNewsDetailFromSidParams(String sid, long newsId, int history, int webview) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "viewDetail");
		paramsList.put("sid", sid);
		paramsList.put("newsid", "" + newsId);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("history", "" + history);
		paramsList.put("webview", "" + webview);
		paramsList.put("width", "" + ConfigDao.getInstance().getTaskWidth());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * Unlike the detail request, no width is sent, since only a count is requested.
	 */
	public Map<String, String> getNewsCountParams(String sid, long newsId) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "getCommentCount");
		paramsList.put("sid", sid);
		paramsList.put("newsid", "" + newsId);
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	/**
	 * Same request as getNewsListFromSidParams, but with sid fixed to MainConfig.sid.
	 */
	public Map<String, String> getNewsListParams(int page, int size, String title) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "newsList");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("smid", title);

		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	/**
	 * Detail request using MainConfig.sid. No history or webview keys are sent, unlike
	 * getNewsDetailFromSidParams.
	 */
	public Map<String, String> getNewsDetailParams(long newsId) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "viewDetail");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("newsid", "" + newsId);
		paramsList.put("width", "" + ConfigDao.getInstance().getTaskWidth());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	/**
	 * newParams is sent as "md5mobile" exactly as received. No hashing happens here, so the caller
	 * must supply the already prepared value.
	 */
	public Map<String, String> getVerifyCodeParams(String newParams, String phone) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Register");
		paramsList.put("v", "2");
		paramsList.put("op", "desmd5code");
		paramsList.put("md5mobile", newParams);
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("mobile", phone);
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	public Map<String, String> getVerifyPhoneNumberParams(String phone, String code) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Register");
		paramsList.put("v", "2");
		paramsList.put("op", "verify");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("mobile", phone);
		paramsList.put("code", code);
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}


	/**
	 * Login sends two version fields: "code" and "version" from PackageUtil, and "app" from
	 * AppUtils. appid is fixed at "3".
	 */
	public Map<String, String> getLoginParamsV2(String username, String password) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Login");
		paramsList.put("v", "2");
		paramsList.put("op", "unique");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("username", username);
		paramsList.put("password", password);
		paramsList.put("appid", "3");
		paramsList.put("code", "" + PackageUtil.getVersionCode());
		paramsList.put("version", PackageUtil.getVersionName());
		paramsList.put("app", AppUtils.getVersionName());
		// uid is read from ConfigDao even before login. Its value at that point depends on what
		// ConfigDao holds.
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	public Map<String, String> getSSOLoginStatus() {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Login");
		paramsList.put("v", "2");
		paramsList.put("op", "sso");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The action here is lowercase "login", unlike "Login" in the other login builders. Key case
	 * is sent exactly as written.
	 */
	public Map<String, String> getLoginDongshiParams(String username, String password) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "login");
		paramsList.put("v", "2");
		paramsList.put("op", "dongshi");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("username", username);
		paramsList.put("password", password);
		paramsList.put("appid", "3");
		paramsList.put("code", "" + PackageUtil.getVersionCode());
		paramsList.put("version", PackageUtil.getVersionName());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	/**
	 * mappid is sent under the key "appId", with a capital I.
	 */
	public Map<String, String> getagreeClassMessageParams(long mappid, int agree) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Class");
		paramsList.put("v", "2");
		paramsList.put("op", "audit");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("appId", "" + mappid);
		paramsList.put("agree", "" + agree);
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * grade is filled from the user type and number from the stored student number id, both read
	 * from ConfigDao at call time.
	 */
	public Map<String, String> checkInCardBind(long cid, String card) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Checkin");
		paramsList.put("v", "3");
		paramsList.put("op", "bindCard2Number");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("card", card);
		paramsList.put("grade", "" + ConfigDao.getInstance().getUserType());
		paramsList.put("number", "" + ConfigDao.getInstance().getStudentNumberId());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	public Map<String, String> checkInStatus() {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Checkin");
		paramsList.put("v", "3");
		paramsList.put("op", "CheckInStatus");
		paramsList.put("sid", MainConfig.sid);
		// cid is always sent as "0" for the status query.
		paramsList.put("cid", "" + 0);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("grade", "" + ConfigDao.getInstance().getUserType());
		paramsList.put("number", "" + ConfigDao.getInstance().getStudentNumberId());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	public Map<String, String> getQRCodeParams() {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Parenthood");
		paramsList.put("v", "2");
		paramsList.put("op", "code");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	public Map<String, String> getProfileByQRCodeParams(String QRCode) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Friend");
		// This request uses protocol version "1", unlike the 2 or 3 used elsewhere in the class.
		paramsList.put("v", "1");
		paramsList.put("op", "viewByCode");
		paramsList.put("code", QRCode);
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	public Map<String, String> getBindChildrenParams() {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Parenthood");
		paramsList.put("v", "2");
		// A user type of 0 requests the "parent" list; any other user type requests "children".
		if (ConfigDao.getInstance().getUserType() == 0) {
			paramsList.put("op", "parent");
		} else {
			paramsList.put("op", "children");
		}
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The uid argument names the child to remove and is sent as "child". The acting user stays the
	 * one in ConfigDao.
	 */
	public Map<String, String> getUnbindParams(long uid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Parenthood");
		paramsList.put("v", "2");
		paramsList.put("op", "remove");
		paramsList.put("child", "" + uid);
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	public Map<String, String> getBindParams(String code) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Parenthood");
		paramsList.put("v", "2");
		paramsList.put("op", "pair");
		paramsList.put("code", code);
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

}
