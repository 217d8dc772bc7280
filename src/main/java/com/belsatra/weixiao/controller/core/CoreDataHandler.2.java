package com.belsatra.weixiao.controller.core;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the request parameter maps for the server API calls (school, wiki, shop, circle,
 * friend, message and reply requests).
 */
public class CoreDataHandler {

	public Map<String, String> getSchoolsParams(int regionId) {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Wiki");
		map.put("v", "2");
		map.put("op", "schools");
		map.put("rid", regionId + "");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getRegionsParams() {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Wiki");
		map.put("v", "2");
		map.put("op", "regions");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getAddOtherSchoolFavorite(String sid) {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "OtherSchool");
		map.put("v", "2");
		map.put("op", "add");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("school", sid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getRemoveOtherSchoolFavorite(String sid) {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "OtherSchool");
		map.put("v", "2");
		map.put("op", "remove");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("school", sid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getOtherSchoolNewsParams(String other, int lastId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Module");
		map.put("v", "3");
		map.put("op", "otherSchoolModules");
        // "app" is put twice in this map; since HashMap keeps only the last value for a key, the
        // second put replaces the first with the same version name and the map holds a single
        // entry.
        map.put("app", AppUtils.getVersionName());
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("other", other);
		// The last-seen id is sent under the key "special".
		map.put("special", lastId + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getShopTeacherParams(long tid) {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "WikiShop");
		map.put("v", "2");
		map.put("op", "item");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("tid", tid + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * The item id goes out as "iid" while the count goes out under "tid", so argument order
	 * matters: count first, id second.
	 */
	public Map<String, String> getShopOrderParams(long count, long id) {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "WikiShop");
		map.put("v", "2");
		map.put("op", "order");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("iid", id + "");
		// This is the count argument, sent under the "tid" key.
		map.put("tid", count + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getCheckOrderParams(long oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "WikiShop");
		map.put("v", "2");
		map.put("op", "check");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("oid", oid + "");
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getHotTeachersParams(String school, String keyword, int page, int size) {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Wiki");
		map.put("v", "2");
		map.put("op", "teachers");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("keyword", keyword);
		map.put("school", school);
		map.put("page", String.valueOf(page));
		map.put("size", String.valueOf(size));
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getTeacherParams(long tid, int page, int size) {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Wiki");
		map.put("v", "2");
		map.put("op", "teacher");
		map.put("sid", MainConfig.sid);
		map.put("tid", tid + "");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("page", String.valueOf(page));
		map.put("size", String.valueOf(size));
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * Unlike most builders here, the school id and user id come from the caller instead of
	 * MainConfig and ConfigDao, and no "v" key is sent. The offset and limit are passed through
	 * unchanged as "page" and "size".
	 */
	public Map<String, String> getWikiListParams(String op, String sid, String uid, int offset, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "wiki");
		map.put("op", op);
		map.put("sid", sid);
		map.put("uid", uid);
		map.put("page", String.valueOf(offset));
		map.put("size", String.valueOf(limit));
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * The followed user's id is sent as "subuid"; the school id still comes from MainConfig rather
	 * than from the caller.
	 */
	public Map<String, String> getWikiFollowParams(String op, String uid, String major_uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "wiki");
		map.put("op", op);
		map.put("uid", uid);
		map.put("subuid", major_uid);
		map.put("sid", MainConfig.sid);
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getWikiFollowListParams(String op, String sid, String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "wiki");
		map.put("op", op);
		map.put("sid", sid);
		map.put("uid", uid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}
	public Map<String, String> getCancelFollowParams(String op, String sid, String uid,String major_uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "wiki");
		map.put("op", op);
		map.put("sid", sid);
		map.put("uid", uid);
		map.put("subuid", major_uid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}
	/**
	 * The tids string is passed through as-is under "tid", so any list format is the caller's
	 * responsibility.
	 */
	public Map<String, String> getWikiEntityParams(String op, String sid, String uid,String tids) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "wiki");
		map.put("op", op);
		map.put("sid", sid);
		map.put("uid", uid);
		map.put("tid", tids);
        map.put("app", AppUtils.getVersionName());
		return map;
	}
	public Map<String, String> getSearchWikiParams(String op, String sid,String cid,String uid,String keyword) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "wiki");
		map.put("op", op);
		map.put("sid", sid);
		map.put("cid", cid);
		map.put("uid", uid);
		map.put("keyword", keyword);
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getCommentParams(String message, String tid, String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "MyWiki");
		map.put("v", "2");
		map.put("op", "commentWiki");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("message", message);
		map.put("kid", tid);
		map.put("pid", pid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * The other-school id is sent under "cid", not under "school".
	 */
	public Map<String, String>  getContactsListParams(String op, String sid, String sid_other_schhol) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Friend");
		map.put("op",op);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", sid);
        map.put("cid", sid_other_schhol);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> loveClassCircleParams(long cid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "love");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", cid + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> cancelLove(long cid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "hate");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", cid + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getEduinNewsDetailParams(long id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "InspectorMessage");
		map.put("v", "3");
		map.put("op", "messageView");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("fid", id + "");
		// The task width from the config is sent so the server can size the returned content for
		// this display.
		map.put("width", ConfigDao.getInstance().getTaskWidth() + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getloveEduinClassParams(int type,long id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Inspector");
		map.put("v", "3");
		// Type 1 selects the class patrol history, type 2 the class visit history, and every other
		// value, including zero and negatives, falls through to the supervise history. The cancel
		// variant below uses the same mapping and must stay in step with it.
		if (type == 1) {
			map.put("op", "loveClassPatrolHistory");
		} else if (type == 2) {
			map.put("op", "loveClassVisitHistory");
		} else {
			map.put("op", "loveSuperviseHistory");
		}
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", id + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getCancelLoveEduinClassParams(int type,long id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Inspector");
		map.put("v", "3");
		// Same type mapping as the love request: 1 patrol, 2 visit, anything else supervise.
		if (type == 1) {
			map.put("op", "hateClassPatrolHistory");
		} else if (type == 2) {
			map.put("op", "hateClassVisitHistory");
		} else {
			map.put("op", "hateSuperviseHistory");
		}
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", id + "");
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> sendClassCircleReplyParams(long cid,String pid,String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "comment");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", cid + "");
		map.put("message", content);
		// The "pid" key is added only when a non-empty reply target is given; a null or empty pid
		// leaves the key out entirely rather than sending an empty value, so the request becomes a
		// top-level comment.
		if(!StringUtil.isEmpty(pid)) {
			map.put("pid", pid);
		}
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> sendSpaceReplyParams(String ac,String op,long cid,long uid,long rid,String pid,String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", ac);
		map.put("v", "2");
		map.put("op", op);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("rid", rid + "");
		map.put("cid", cid + "");
		// The uid argument is sent under "number"; the "uid" key itself is always the logged-in
		// user.
		map.put("number", uid + "");
		map.put("message", content);
		// As with class circle replies, "pid" is omitted when null or empty instead of being sent
		// blank.
		if(!StringUtil.isEmpty(pid)) {
			map.put("pid", pid);
		}
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	public Map<String, String> delSpaceReplyParams(String ac,String op, String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", ac);
		map.put("v", "2");
		map.put("op", op);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		// With an empty or null pid the map carries no "pid" key at all, so the request names no
		// reply to delete.
		if(!StringUtil.isEmpty(pid)) {
			map.put("pid", pid);
		}
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	public Map<String, String> delReplyParams(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "removeComment");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("pid", pid);
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	public Map<String, String> delClassForumParams(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "ClassThread");
		map.put("v", "1");
		map.put("op", "deletePost");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("pid", pid);
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	public Map<String, String> delHomeworkReplyParams(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Homework");
		map.put("v", "1");
		map.put("op", "deletePost");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("pid", pid);
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	public Map<String, String> delCircleMessageParams(long mid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "deleteMessage");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("mid", mid + "");
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * "last" marks the newest message to clear; messages after it are left for the server to keep.
	 */
	public Map<String, String> clearCircleMessagesParams(long last) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "clearMessages");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("last", last + "");
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * The post id argument is sent under "tid", not "pid".
	 */
	public Map<String, String> delPostParams(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "removePost");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", pid);
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	/**
	 * As with deletion, the post id is sent under "tid".
	 */
	public Map<String, String> blockPostParams(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "block");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", pid);
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	public Map<String, String> setBrowserPrivilegeParams(int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "setBrowserPrivilege");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("privilege", type + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * The cids string is sent unchanged, so any joining of several class ids must be done by the
	 * caller.
	 */
	public Map<String, String> setCirclePrivilegeParams(long tid,int type,String cids) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "setCirclePrivilege");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("privilege", type + "");
		map.put("cids", cids);
		map.put("tid", tid + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getBrowserPrivilegeParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "getBrowserPrivilege");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getCircleDetailParams(long mid, int offset, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "3");
		map.put("op", "view");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", mid + "");
		map.put("page", offset + "");
		map.put("size", limit + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * The offset and limit are sent as "page" and "size" strings.
	 */
	public Map<String, String> getClassCircleParams(String cid, int offset, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "classroom");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("cid", cid);
		map.put("page", offset + "");
		map.put("size", limit + "");
		// "last" carries the newest circle message id the red-dot controller has seen, so each
		// circle list request also tells the server how far the unread marker has advanced. It is
		// read at build time, so a map built earlier carries a stale value.
		map.put("last", RedDotController.getInstance().getLastCircleMessageId() + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getSchoolCircleParams(int offset, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "threads");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("page", offset + "");
		map.put("size", limit + "");
		map.put("last", RedDotController.getInstance().getLastCircleMessageId() + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getUserCircleParams(long uid, int offset, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "3");
		// The requested user is compared with the logged-in user to choose the operation: "mine"
		// when they match, otherwise "other" plus an extra "other" key carrying the requested
		// user's id. The "uid" key always carries the logged-in user, never the requested one.
		long loginUid = ConfigDao.getInstance().getUID();
		if(uid == loginUid) map.put("op", "mine");
		else {
			map.put("op", "other");
			map.put("other", uid + "");
		}
		map.put("sid", MainConfig.sid);
		map.put("uid", loginUid + "");
		map.put("page", offset + "");
		map.put("size", limit + "");
		// The "mistakes" flag is sent only on the user-circle request and is always fixed at "1".
		map.put("mistakes", "1");
		map.put("last", RedDotController.getInstance().getLastCircleMessageId() + "");
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	public Map<String, String> getNewFriendParams(String sid, String sid_other) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Friend");
		map.put("op", "requests");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", sid);
		map.put("cid", sid_other);
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	/**
	 * The logged-in user's school goes under "sid" while the friend's school goes under "school",
	 * and the friend's own id is sent as "fuid".
	 */
	public Map<String, String> getViewFriendProfileParams(long uid,String sid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Friend");
		map.put("op", "viewFriendProfile");
		map.put("sid", MainConfig.sid);
		map.put("school", sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("fuid", uid + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * The statistics payload is sent unchanged under "data".
	 */
	public Map<String, String> getAppReportParams(String statics) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "AppReport");
		map.put("v", "2");
		map.put("op", "log");
		map.put("data", statics);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getSystemMessageParams(int offset, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "MessageCenter");
		map.put("v", "2");
		map.put("op", "inbox");
		map.put("page", offset + "");
		map.put("size", limit + "");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getMessageCenterParams(long lastId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "MessageCenter");
		map.put("v", "2");
		map.put("op", "checkNewMessage");
		map.put("last", lastId + "");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * This overload shares its name with the paged inbox request above but targets a different
	 * endpoint ("Message", version 3) and takes no paging arguments.
	 */
	public Map<String, String> getSystemMessageParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Message");
		map.put("v", "3");
		map.put("op", "notifications");
		// The value lists three keyed timestamps, one per bureau message type, as
		// "11:<t11>,12:<t12>,13:<t13>"; each is read fresh from the user config on every call, so
		// the server only returns notifications newer than what this device last recorded for that
		// type.
		map.put("timestamps", "11:" + UserConfigDao.getInstance().getBureauMessageTime(11) + ","
                + "12:" + UserConfigDao.getInstance().getBureauMessageTime(12) + ","
                + "13:" + UserConfigDao.getInstance().getBureauMessageTime(13));
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}
}
