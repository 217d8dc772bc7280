package com.belsatra.weixiao.controller.core;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Builds the request parameters and multipart bodies for class, school,
 * event, forum and thread calls.
 */
public class CoreDataHandler {

	/** 设置班级头像 */
	public MultipartEntity getSetClassAvatarParams(long cid, long uid, String path) {
		// Parts of a multipart entity keep their insertion order. The file part is added last,
		// after all the text fields.
		MultipartEntity multipartEntity = new MultipartEntity();
		try {
			// Every text part is encoded as UTF-8 so that Chinese names and messages reach the
			// server intact.
			StringBody acBody = new StringBody("Class", Charset.forName("UTF-8"));
			multipartEntity.addPart("ac", acBody);
			StringBody appBody = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8"));
			multipartEntity.addPart("app", appBody);
			StringBody verBody = new StringBody("2", Charset.forName("UTF-8"));
			multipartEntity.addPart("v", verBody);
			StringBody opBody = new StringBody("setClassAvatar", Charset.forName("UTF-8"));
			multipartEntity.addPart("op", opBody);
			StringBody sidBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			multipartEntity.addPart("sid", sidBody);
			StringBody cidBody = new StringBody(String.valueOf(cid), Charset.forName("UTF-8"));
			multipartEntity.addPart("cid", cidBody);
			StringBody uidBody = new StringBody(String.valueOf(uid), Charset.forName("UTF-8"));
			multipartEntity.addPart("uid", uidBody);
			File file = new File(path);// 头像路径
			// The path is not checked here. FileBody reads the file only when the entity is
			// written out, so a missing file shows up at send time, not when this method runs.
			ContentBody cbFile = new FileBody(file, "image/png");
			multipartEntity.addPart("avatar", cbFile);
		} catch (UnsupportedEncodingException e) {
			System.out.println(e.getMessage());
		}
		return multipartEntity;
	}

	public Map<String, String> getSetClassJoinPermParams(long cid, long uid, int joinPerm) {
		// Each call returns a new HashMap. Key order is not kept, so the server must not depend on
		// it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "setClassJoinPerm");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		// joinPerm is sent as its decimal string under "perm".
		params.put("perm", joinPerm + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	public Map<String, String> getSetClassIntroParams(long cid, long uid, String intro) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "setClassNote");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		// intro is sent under the key "note" with the op setClassNote.
		params.put("note", intro);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	public Map<String, String> getClassSettingParams(long cid, long uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "getClassSetting");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 获取班级成员
	 */
	public Map<String, String> getClassMembersParams(long cid, long uid, int role) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "members");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		// role is passed through unchanged as a filter on the member list.
		params.put("role", role + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 获取老师成员
	 */
	public Map<String, String> getTeachersParams(long cid, long uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "School");
		params.put("v", "2");
		params.put("op", "teachers");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		// Page 0 with a size of 10000 asks for the whole teacher list in one response instead of
		// paging through it.
		params.put("page", "0");
		params.put("size", "10000");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 删除班级成员
	 */
	public Map<String, String> getRemoveClassMemberParams(long cid, long uid, long rid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "remove");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		// rid is the member being removed; uid is the acting user.
		params.put("rid", rid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * Set or cancel a class master
	 */
	public Map<String, String> getSetClassMasterParams(int type, long cid, long uid, long rid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "School");
		params.put("v", "2");
		params.put("op", "classAdmin");
		// type is sent as its plain number and selects set or cancel. No mapping is done here.
		params.put("type", type + "");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		// The member being promoted or demoted goes out as oUid, and the acting user as uid.
		params.put("oUid", rid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * add friend authority
	 */
	public Map<String, String> getAddFriendParams(int type, long uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Profile");
		params.put("v", "2");
		params.put("op", "setFriendAuthority");
		// authority is the raw int type, sent unchanged.
		params.put("authority", type + "");
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/** 获取年级信息 */
	public Map<String, String> getYeargradeParams(long uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "getYeargrade");
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/** 督学修改个人资料 */
	public Map<String, String> getUpdateEduinProfileParams(long uid, String phone, String email, String job, String company, String duty) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "SchoolInspector");
		params.put("v", "2");
		params.put("op", "updateProfile");
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		// The phone number goes out under the key "tel".
		params.put("tel", phone);
		params.put("email", email);
		params.put("job", job);
		params.put("company", company);
		params.put("duty", duty);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/** 督学修改单项个人资料 */
	public Map<String, String> getUpdateEduinSingleProfileParams(long uid, String type, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "SchoolInspector");
		params.put("v", "2");
		params.put("op", "updateProfile");
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		// The caller picks the key. If type is "sid", "uid", "ac", "v" or "op", it replaces that
		// value. "app" is written after it, so "app" always keeps the version name.
		params.put(type, value);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/** 督学修改个人头像 */
	public MultipartEntity getSetEduinAvatarParams(long uid, String path) {
		MultipartEntity multipartEntity = new MultipartEntity();
		try {
			StringBody acBody = new StringBody("SchoolInspector", Charset.forName("UTF-8"));
			multipartEntity.addPart("ac", acBody);
			StringBody appBody = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8"));
			multipartEntity.addPart("app", appBody);
			StringBody verBody = new StringBody("2", Charset.forName("UTF-8"));
			multipartEntity.addPart("v", verBody);
			StringBody opBody = new StringBody("updateProfile", Charset.forName("UTF-8"));
			multipartEntity.addPart("op", opBody);
			StringBody sidBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			multipartEntity.addPart("sid", sidBody);
			StringBody uidBody = new StringBody(String.valueOf(uid), Charset.forName("UTF-8"));
			multipartEntity.addPart("uid", uidBody);
			// One empty body is shared by email, job, company and duty, so all four go out blank
			// next to the photo; only the photo carries data in this update.
			StringBody emailBody = new StringBody("", Charset.forName("UTF-8"));
			multipartEntity.addPart("email", emailBody);
			multipartEntity.addPart("job", emailBody);
			multipartEntity.addPart("company", emailBody);
			multipartEntity.addPart("duty", emailBody);
			File file = new File(path);// 头像路径
			// The photo is labelled image/png whatever the real file format is.
			ContentBody cbFile = new FileBody(file, "image/png");
			multipartEntity.addPart("photo", cbFile);
		} catch (UnsupportedEncodingException e) {
			// As in the class avatar builder, a failure here returns an entity that may lack later
			// parts, including the photo.
			System.out.println(e.getMessage());
		}
		return multipartEntity;
	}

	/** 督学未回答的问题 */
	public Map<String, String> getUnansweredQuestionsParams(long uid, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "SchoolInspector");
		params.put("v", "2");
		params.put("op", "unansweredQuestions");
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/** 查看督学问题 */
	public Map<String, String> getQuestionParams(long rid) {
		// This view request sends no version key. Its ac is Eduinspector, not SchoolInspector.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Eduinspector");
		params.put("op", "view");
		// rid identifies the question to view.
		params.put("rid", rid + "");
		params.put("sid", MainConfig.sid);
		params.put("app", AppUtils.getVersionName());
		// uid is taken from ConfigDao, not from an argument, so this view always acts as the
		// signed-in user.
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		return params;
	}

	/** 督学答复问题 */
	public Map<String, String> getAnswerParams(long uid, long aid, long rid, String message) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "SchoolInspector");
		params.put("v", "2");
		params.put("op", "answer");
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		// aid and rid are both sent with the answer text; message is put in as given.
		params.put("aid", aid + "");
		params.put("rid", rid + "");
		params.put("message", message);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/** 获取可订购的课程 */
	public Map<String, String> getCoursesParams(long school, long grade) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "FlippedClassroom");
		params.put("v", "2");
		params.put("op", "courses");
		params.put("sid", MainConfig.sid);
		// uid comes from ConfigDao here, while school and grade come from the caller.
		long uid = ConfigDao.getInstance().getUID();
		params.put("uid", uid + "");
		params.put("school", school + "");
		params.put("grade", grade + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/** 订购课程提交 */
	public Map<String, String> getSubscribeParams(long school, long grade, String course, String mobile, String reason) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "FlippedClassroom");
		params.put("v", "2");
		params.put("op", "subscribe");
		params.put("sid", MainConfig.sid);
		long uid = ConfigDao.getInstance().getUID();
		params.put("uid", uid + "");
		params.put("school", school + "");
		params.put("grade", grade + "");
		// course, mobile and reason are stored as given, so a null value stays null in the map.
		params.put("course", course);
		params.put("mobile", mobile);
		params.put("reason", reason);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 学校资料，sid 取传入的学校
	 */
	public Map<String, String> getInvertedSchoolParams(long school) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "School");
		params.put("v", "2");
		params.put("op", "profile");
		// Here sid is the school id passed in, not the signed-in MainConfig.sid, so the profile of
		// another school can be requested.
		params.put("sid", school + "");
		params.put("app", AppUtils.getVersionName());
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		return params;
	}

	// 活动相关

	/**
	 * 活动列表
	 */
	public Map<String, String> getEventListParams(int page, int size, int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Event");
		params.put("v", "2");
		params.put("op", "events");
		params.put("sid", MainConfig.sid);
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		// Only 0 to 3 are mapped, to all, going, over and mine. Any other value sends no type key
		// at all.
		if (type == 0) {
			params.put("type", "all");
		} else if (type == 1) {
			params.put("type", "going");
		} else if (type == 2) {
			params.put("type", "over");
		} else if (type == 3) {
			params.put("type", "mine");
		}
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 活动详情
	 */
	public Map<String, String> getEventDetailParams(int eventId) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "Event");
		params.put("v", "2");
		params.put("op", "event");
		params.put("eid", eventId + "");
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		// width comes from the stored task width. It travels with the detail request alongside the
		// event id.
		params.put("width", ConfigDao.getInstance().getTaskWidth() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 活动参与成员列表
	 */
	public Map<String, String> getEventMembersParams(int eventId, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Event");
		params.put("v", "2");
		params.put("op", "members");
		params.put("eid", eventId + "");
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 活动照片墙列表
	 */
	public Map<String, String> getEventPhotosParams(int eventId, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Event");
		params.put("v", "2");
		params.put("op", "gallery");
		params.put("eid", eventId + "");
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 活动评论列表
	 */
	public Map<String, String> getEventCommentsParams(int eventId, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Event");
		params.put("v", "2");
		params.put("op", "comments");
		params.put("eid", eventId + "");
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 参加活动
	 */
	public Map<String, String> getJoinEventParams(int eventId) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "Event");
		params.put("v", "2");
		params.put("op", "enroll");
		params.put("uid", uid + "");
		params.put("sid", MainConfig.sid);
		// Enroll and quit take the event as "id", while the other event calls use "eid".
		params.put("id", eventId + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 退出活动
	 */
	public Map<String, String> getQuitEventParams(int eventId) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "Event");
		params.put("v", "2");
		params.put("op", "quit");
		params.put("uid", uid + "");
		params.put("sid", MainConfig.sid);
		params.put("id", eventId + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 论坛列表
	 */
	public Map<String, String> getForumsParams(String sid, String subView, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		// This call sends no "v" key, unlike the class calls, which send "2". The version key
		// differs per endpoint and must match the one shown.
		params.put("ac", "SchoolThread");
		params.put("op", "threads");
		// sid comes from the caller, so forum threads of a school other than the current one can
		// be listed.
		params.put("sid", sid);
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("uid", uid + "");
		// subview is sent only when it is neither null nor empty; otherwise the key is left out.
		if (!StringUtil.isEmpty(subView)) {
			params.put("subview", subView);
		}
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 圈子列表
	 */
	public Map<String, String> getClassNewsParams(String cid, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "ClassThread");
		params.put("op", "threads");
		params.put("cid", cid);
		params.put("sid", MainConfig.sid);
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("uid", uid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 获取班级最新帖子
	 */
	public Map<String, String> getClassThreadParams(String cid) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "ClassThread");
		// This thread endpoint is called with version "1", not "2".
		params.put("v", "1");
		params.put("op", "last");
		params.put("cid", cid);
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 班级论坛列表
	 */
	public Map<String, String> getClassThreadsParams(String cid, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "ClassForumThread");
		params.put("op", "threads");
		// ClassForumThread calls use version "1".
		params.put("v", "1");
		params.put("cid", cid);
		params.put("sid", MainConfig.sid);
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("uid", uid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 论坛帖子详情
	 */
	public Map<String, String> getForumsDetailParams(long forumsId, String sid, int page, int size, int last) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "SchoolThread");
		params.put("op", "view");
		params.put("tid", forumsId + "");
		params.put("sid", sid);
		params.put("page", page + "");
		params.put("size", size + "");
		// last is sent as given, together with page and size, for this thread view.
		params.put("last", last + "");
		params.put("uid", uid + "");
		// The stored task width is sent with every forum detail page request.
		params.put("width", ConfigDao.getInstance().getTaskWidth() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 评论论坛帖子
	 */
	public MultipartEntity getReplyForumsParams(String reply, String pid, long tid, String cid, String ptt, String picPath) {
		// Real name and uid are read once, before any part is built, so every part of one reply
		// uses the same values.
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sidBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sidBody);
			StringBody appBody = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8"));
			entity.addPart("app", appBody);
			StringBody acBody = new StringBody("SchoolThread", Charset.forName("UTF-8"));
			entity.addPart("ac", acBody);
			StringBody opBody = new StringBody("comment", Charset.forName("UTF-8"));
			entity.addPart("op", opBody);
			StringBody uidBody = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uidBody);
			StringBody cidBody = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cidBody);
			// realName is sent as username. It is read from ConfigDao, not passed in by the
			// caller.
			StringBody usernameBody = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", usernameBody);
			StringBody messageBody = new StringBody(reply, Charset.forName("UTF-8"));
			entity.addPart("message", messageBody);
			StringBody tidBody = new StringBody(tid + "", Charset.forName("UTF-8"));
			entity.addPart("tid", tidBody);
			// pid is optional. It is added only when present, so a reply with no pid goes to the
			// thread itself.
			if (!StringUtil.isEmpty(pid)) {
				StringBody pidBody = new StringBody(pid, Charset.forName("UTF-8"));
				entity.addPart("pid", pidBody);
			}
			// The picture is attached as png0 only when a path is given. The part name fixes it as
			// the first and only image.
			if (!StringUtil.isEmpty(picPath)) {
				File file = new File(picPath);// 图片路径
				ContentBody cbFile = new FileBody(file, "image/png");
				entity.addPart("png0", cbFile);
			}
			// Voice is attached as amr0 with a wildcard audio type, and only when a path is given.
			// Text, picture and voice can each be present or absent on their own.
			if (!StringUtil.isEmpty(ptt)) {
				File file = new File(ptt);// 语音路径
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}
		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * 班级圈子详情
	 */
	public Map<String, String> getClassNewsDetailParams(long forumsId, long cid, int page, int size, int last) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "ClassThread");
		params.put("op", "view");
		params.put("tid", forumsId + "");
		params.put("sid", MainConfig.sid);
		params.put("page", page + "");
		params.put("size", size + "");
		// The class circle detail sends last and cid on top of the paging values.
		params.put("last", last + "");
		params.put("uid", uid + "");
		params.put("cid", cid + "");
		params.put("width", ConfigDao.getInstance().getTaskWidth() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 班级论坛详情
	 */
	public Map<String, String> getClassThreadDetailParams(long forumsId, long cid, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "ClassForumThread");
		params.put("v", "1");
		params.put("op", "view");
		params.put("tid", forumsId + "");
		params.put("sid", MainConfig.sid);
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("uid", uid + "");
		params.put("cid", cid + "");
		params.put("width", ConfigDao.getInstance().getTaskWidth() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

}
