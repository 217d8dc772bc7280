package com.belsatra.weixiao.controller.core;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Builds request parameters for the server API. Every request names a module in "ac", an action in
 * "op", a protocol version in "v", and carries the current uid, MainConfig.sid and the app version
 * name in "app". Map builders return plain string maps, and upload builders return multipart
 * bodies.
 */
public class CoreDataHandler {

	/**
	 * 获取空间资料墙
	 */
	public Map<String, String> getGrowthSpaceProfile(long cid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingPath");
		params.put("v", "3");
		params.put("op", "module");
		params.put("sid", MainConfig.sid);
		// Prepending "" turns the long uid into its decimal text. The uid is read when the map is
		// built, so a map built before a login change keeps the old uid.
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 加入足迹
	 */
	public Map<String, String> addToFootprint(long cid, long number, long circleID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingPath");
		params.put("v", "3");
		params.put("op", "import");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("number", number + "");
		params.put("circle", circleID + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 移除足迹
	 */
	public Map<String, String> removeFromFootprint(long cid, long pathID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingPath");
		params.put("v", "3");
		params.put("op", "cancel");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("path", pathID + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 获取作业的详情
	 */
	public Map<String, String> getHomeworkContent(long cid, long tid, int size, int page, long last) {
		Map<String, String> params = new HashMap<String, String>();
		// Teachers and other roles call different modules for the same "view" action, so the role
		// decides "ac" while the remaining keys stay the same.
		if (AccountController.isTeacher()) {
			params.put("ac", "HomeworkTeacher");
		} else {
			params.put("ac", "Homework");
		}
		params.put("v", "3");
		params.put("op", "view");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("tid", tid + "");
		params.put("size", size + "");
		params.put("page", page + "");
		// "last" is sent next to page and size as a plain number. For example, size 20, page 2 and
		// last 0 go out as "20", "2" and "0".
		params.put("last", last + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * Unlike getHomeworkContent, this request always uses the "Homework" module, whatever the
	 * user's role.
	 */
	public Map<String, String> setHomeworkRight(long cid, long tid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Homework");
		params.put("v", "3");
		params.put("op", "shot");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("tid", tid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * This request uses version "2" and the "GrowingSpace" module, while the other map builders
	 * here send "3".
	 */
	public Map<String, String> getGuideText(long cid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "trialNote");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * Builds the multipart body for a homework reply. Text parts are UTF-8. The reply text goes
	 * out as "message" and the optional voice file as "amr0".
	 */
	public MultipartEntity getHomeworkReplyParams(String reply, String pid, long tid,
			String cid, String ptt, int type) {
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		StringBody stringBody;
		try {
			stringBody = new StringBody(AppUtils.getVersionName(),
					Charset.forName("UTF-8"));
			entity.addPart("app", stringBody);

			stringBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", stringBody);

			stringBody = new StringBody("Homework", Charset.forName("UTF-8"));
			entity.addPart("ac", stringBody);

			// Only type 0 ("comment") and type 1 ("comment4online") set "op". Any other type sends
			// the body with no "op" part at all.
			if (type == 0) {
				stringBody = new StringBody("comment", Charset.forName("UTF-8"));
				entity.addPart("op", stringBody);
			} else if (type == 1) {
				stringBody = new StringBody("comment4online", Charset
						.forName("UTF-8"));
				entity.addPart("op", stringBody);
			}

			stringBody = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", stringBody);

			stringBody = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", stringBody);

			stringBody = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", stringBody);

			stringBody = new StringBody(reply, Charset.forName("UTF-8"));
			entity.addPart("message", stringBody);

			stringBody = new StringBody(tid + "", Charset.forName("UTF-8"));
			entity.addPart("tid", stringBody);

			// "pid" is added only when the given pid is not empty, so a top-level reply has no
			// "pid" part.
			if (!StringUtil.isEmpty(pid)) {
				stringBody = new StringBody(pid, Charset.forName("UTF-8"));
				entity.addPart("pid", stringBody);
			}

			if (!StringUtil.isEmpty(ptt)) {
				File file = new File(ptt);
				ContentBody cbFile;
				cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * Builds the multipart body for posting a homework task. This body has no "v" part, unlike the
	 * other upload builders here.
	 */
	public MultipartEntity getSendTaskParams(String title, String thread, String cid,
			String use_time, String pttPath, String[] paths) {
		StringBody stringBody;
		// The stored real name of the current account is sent as "username". It is read once, when
		// the body is built.
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		try {
			stringBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", stringBody);

			stringBody = new StringBody(AppUtils.getVersionName(),
					Charset.forName("UTF-8"));
			entity.addPart("app", stringBody);

			stringBody = new StringBody("Homework", Charset.forName("UTF-8"));
			entity.addPart("ac", stringBody);

			stringBody = new StringBody("post", Charset.forName("UTF-8"));
			entity.addPart("op", stringBody);

			stringBody = new StringBody(use_time, Charset.forName("UTF-8"));
			entity.addPart("time", stringBody);

			stringBody = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", stringBody);

			stringBody = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", stringBody);

			stringBody = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("subject", stringBody);

			stringBody = new StringBody(thread, Charset.forName("UTF-8"));
			entity.addPart("message", stringBody);

			stringBody = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", stringBody);

			// Image parts are numbered by their index in the array, so three paths become png0,
			// png1 and png2. A null array adds no image parts.
			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

			// The voice file is optional and, as with replies, is always sent as "amr0".
			if (!StringUtil.isEmpty(pttPath)) {
				File file = new File(pttPath);
				ContentBody cbFile;
				cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * Asks whether a file with these hashes and this name already exists in the Yunpan store for
	 * the given scope.
	 */
	public Map<String, String> checkFileIfExist(long cid, String md5, String sha1, String fileName,
			int scope) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Yunpan");
		params.put("v", "3");
		params.put("op", "check");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		// Appending "" turns a null argument into the text "null" instead of leaving the key out.
		params.put("md5", md5 + "");
		params.put("sha1", sha1 + "");
		params.put("name", fileName + "");
		params.put("scope", scope + "");
		// tagid follows scope. Scope 0 uses MainConfig.sid and scope 1 uses the class id; for
		// example, cid 42 with scope 1 gives tagid "42". Any other scope sends an empty tagid.
		String tagid = "";
		if (scope == 0) {
			tagid = MainConfig.sid;
		} else if (scope == 1) {
			tagid = cid + "";
		}
		params.put("tagid", tagid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * Pages through the Yunpan file list. tagid is derived from scope by the same rule as in
	 * checkFileIfExist.
	 */
	public Map<String, String> getFileList(long cid, int scope, int type, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Yunpan");
		params.put("v", "3");
		params.put("op", "files");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("scope", scope + "");
		// Scope 0 tags by sid and scope 1 by cid. Any other value leaves tagid as the empty
		// string.
		String tagid = "";
		if (scope == 0) {
			tagid = MainConfig.sid;
		} else if (scope == 1) {
			tagid = cid + "";
		}
		params.put("tagid", tagid);
		params.put("type", type + "");
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	public Map<String, String> removeFile(long cid, long fid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Yunpan");
		params.put("v", "3");
		params.put("op", "remove");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("fid", fid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	public Map<String, String> downloadFile(long cid, long fid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Yunpan");
		params.put("v", "3");
		params.put("op", "download");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("fid", fid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * "exclude" is sent as given, next to the class and file ids, when listing classes the file
	 * can be shared to.
	 */
	public Map<String, String> shareFileList(long cid, long fid, long exclude) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Yunpan");
		params.put("v", "3");
		params.put("op", "shareClasses");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("fid", fid + "");
		params.put("app", AppUtils.getVersionName());
		params.put("exclude", exclude + "");
		return params;
	}

	public Map<String, String> shareFile(long cid, long fid, String cids, String sids) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Yunpan");
		params.put("v", "3");
		params.put("op", "share");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("fid", fid + "");
		params.put("app", AppUtils.getVersionName());
		params.put("cids", cids);// 要分享到的班级

		// cids and sids are passed through unchanged, so the caller builds their text format.
		params.put("sids", sids);
		return params;
	}

	/**
	 * Builds the multipart body for a class patrol record ("addClassPatrol2"). Every form field is
	 * sent as UTF-8 text, in argument order.
	 */
	public MultipartEntity getSendCheckLessonParams(String time, String class_name, String teacher,
			String subject, String number, String order, String atmosphere, String technology,
			String sleeper, String comment, String[] paths, String[] videoPaths, String[] thumbs, String studentCount) {
		StringBody stringBody;
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		try {
			stringBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", stringBody);

			stringBody = new StringBody(AppUtils.getVersionName(),
					Charset.forName("UTF-8"));
			entity.addPart("app", stringBody);

			stringBody = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", stringBody);

			stringBody = new StringBody("Inspector", Charset.forName("UTF-8"));
			entity.addPart("ac", stringBody);

			stringBody = new StringBody("addClassPatrol2", Charset.forName("UTF-8"));
			entity.addPart("op", stringBody);

			stringBody = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", stringBody);

			// cid is always "0" for Inspector requests, since none of these builders take a class
			// id.
			stringBody = new StringBody("0", Charset.forName("UTF-8"));
			entity.addPart("cid", stringBody);

			stringBody = new StringBody(time, Charset.forName("UTF-8"));
			entity.addPart("class_time", stringBody);

			stringBody = new StringBody(class_name, Charset.forName("UTF-8"));
			entity.addPart("class_name", stringBody);

			stringBody = new StringBody(teacher, Charset.forName("UTF-8"));
			entity.addPart("class_teacher", stringBody);

			stringBody = new StringBody(subject, Charset.forName("UTF-8"));
			entity.addPart("course_name", stringBody);

			stringBody = new StringBody(number, Charset.forName("UTF-8"));
			entity.addPart("course_number", stringBody);

			stringBody = new StringBody(order, Charset.forName("UTF-8"));
			entity.addPart("room_order", stringBody);

			stringBody = new StringBody(atmosphere, Charset.forName("UTF-8"));
			entity.addPart("room_atmosphere", stringBody);

			stringBody = new StringBody(technology, Charset.forName("UTF-8"));
			entity.addPart("room_technology", stringBody);

			// The student count is sent as text, exactly as given.
			stringBody = new StringBody(studentCount, Charset.forName("UTF-8"));
			entity.addPart("student_number", stringBody);

			stringBody = new StringBody(sleeper, Charset.forName("UTF-8"));
			entity.addPart("room_sleeper", stringBody);

			stringBody = new StringBody(comment, Charset.forName("UTF-8"));
			entity.addPart("room_situation", stringBody);

			// Images, videos and thumbnails are numbered separately: png0.., mp0.. and thumb0... A
			// null array for any of them adds no parts of that kind.
			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

			if (videoPaths != null) {
				for (int i = 0; i < videoPaths.length; i++) {
					File file = new File(videoPaths[i]);
					// Video files get no explicit content type, so the library's default binary
					// type is used, while images are always labelled image/png.
					ContentBody cbFile = new FileBody(file);
					entity.addPart("mp" + i, cbFile);
				}
			}

			if (thumbs != null) {
				for (int i = 0; i < thumbs.length; i++) {
					File file = new File(thumbs[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("thumb" + i, cbFile);
				}
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * Builds the multipart body for a class visit record ("addClassVisit2"). Besides the shared
	 * png, mp and thumb series, it adds two more image series, t_png and j_png.
	 */
	public MultipartEntity getSendListenLessonParams(String time, String class_name, String teacher,
			String subject, String number, String effect, String attendance, String plan,
			String situation, String[] paths, String[] videoPaths, String[] thumbs,
			String studentNumber, String[] tPaths, String[] jPaths) {
		StringBody stringBody;
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		try {
			stringBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", stringBody);

			stringBody = new StringBody(AppUtils.getVersionName(),
					Charset.forName("UTF-8"));
			entity.addPart("app", stringBody);

			stringBody = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", stringBody);

			stringBody = new StringBody("Inspector", Charset.forName("UTF-8"));
			entity.addPart("ac", stringBody);

			stringBody = new StringBody("addClassVisit2", Charset.forName("UTF-8"));
			entity.addPart("op", stringBody);

			stringBody = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", stringBody);

			stringBody = new StringBody("0", Charset.forName("UTF-8"));
			entity.addPart("cid", stringBody);

			stringBody = new StringBody(time, Charset.forName("UTF-8"));
			entity.addPart("class_time", stringBody);

			stringBody = new StringBody(class_name, Charset.forName("UTF-8"));
			entity.addPart("class_name", stringBody);

			stringBody = new StringBody(teacher, Charset.forName("UTF-8"));
			entity.addPart("class_teacher", stringBody);

			stringBody = new StringBody(subject, Charset.forName("UTF-8"));
			entity.addPart("course_name", stringBody);

			stringBody = new StringBody(number, Charset.forName("UTF-8"));
			entity.addPart("course_number", stringBody);

			stringBody = new StringBody(effect, Charset.forName("UTF-8"));
			entity.addPart("teaching_effect", stringBody);

			stringBody = new StringBody(attendance, Charset.forName("UTF-8"));
			entity.addPart("room_participant", stringBody);

			stringBody = new StringBody(plan, Charset.forName("UTF-8"));
			entity.addPart("course_note", stringBody);

			stringBody = new StringBody(situation, Charset.forName("UTF-8"));
			entity.addPart("room_situation", stringBody);

			stringBody = new StringBody(studentNumber, Charset.forName("UTF-8"));
			entity.addPart("student_number", stringBody);

			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

			// tPaths images go out as t_png0, t_png1 and so on, numbered independently of the png
			// series.
			if (tPaths != null) {
				for (int i = 0; i < tPaths.length; i++) {
					File file = new File(tPaths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("t_png" + i, cbFile);
				}
			}

			// jPaths images go out as j_png0, j_png1 and so on, also with their own numbering.
			if (jPaths != null) {
				for (int i = 0; i < jPaths.length; i++) {
					File file = new File(jPaths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("j_png" + i, cbFile);
				}
			}

			if (videoPaths != null) {
				for (int i = 0; i < videoPaths.length; i++) {
					File file = new File(videoPaths[i]);
					ContentBody cbFile = new FileBody(file);
					entity.addPart("mp" + i, cbFile);
				}
			}

			if (thumbs != null) {
				for (int i = 0; i < thumbs.length; i++) {
					File file = new File(thumbs[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("thumb" + i, cbFile);
				}
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * Builds the multipart body for a supervision record ("addSupervise"). The given time is sent
	 * as "add_time", and optional images go out as png0, png1 and so on.
	 */
	public MultipartEntity getSuperviseParams(String time, String name, String title, String content,
			String process, String job_result, String problem, String suggest, String[] paths) {
		StringBody stringBody;
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		try {
			stringBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", stringBody);

			stringBody = new StringBody(AppUtils.getVersionName(),
					Charset.forName("UTF-8"));
			entity.addPart("app", stringBody);

			stringBody = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", stringBody);

			stringBody = new StringBody("Inspector", Charset.forName("UTF-8"));
			entity.addPart("ac", stringBody);

			stringBody = new StringBody("addSupervise", Charset.forName("UTF-8"));
			entity.addPart("op", stringBody);

			stringBody = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", stringBody);

			// As with the other Inspector requests, cid is fixed at "0".
			stringBody = new StringBody("0", Charset.forName("UTF-8"));
			entity.addPart("cid", stringBody);

			stringBody = new StringBody(time, Charset.forName("UTF-8"));
			entity.addPart("add_time", stringBody);

			stringBody = new StringBody(name, Charset.forName("UTF-8"));
			entity.addPart("name", stringBody);

			stringBody = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("title", stringBody);

			stringBody = new StringBody(content, Charset.forName("UTF-8"));
			entity.addPart("content", stringBody);

			stringBody = new StringBody(process, Charset.forName("UTF-8"));
			entity.addPart("process", stringBody);

			stringBody = new StringBody(job_result, Charset.forName("UTF-8"));
			entity.addPart("job_result", stringBody);

			stringBody = new StringBody(problem, Charset.forName("UTF-8"));
			entity.addPart("problem", stringBody);

			stringBody = new StringBody(suggest, Charset.forName("UTF-8"));
			entity.addPart("suggest", stringBody);

			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

		} catch (Exception e) {
		}
		return entity;
	}

}
