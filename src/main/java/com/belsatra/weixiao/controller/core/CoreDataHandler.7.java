package com.belsatra.weixiao.controller.core;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.custom.AccountController;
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

public class CoreDataHandler {

	/**
	 * 班级论坛帖子回复
	 * 
	 * @param reply
	 * @param pid
	 *            回复用户的 pid
	 * @param tid
	 * @param cid
	 *            班级id
	 * @param ptt
	 *            语音地址
	 * @param picPath
	 *            图片地址
	 * @return
	 */
	public MultipartEntity getReplyClassThreadParams(String reply, String pid, long tid, String cid, String ptt, String picPath) {
		// The real name and uid are read from ConfigDao when the entity is built, so the reply is
		// attributed to whoever is logged in at that moment.
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		// Parts are added in order inside one try, so if any step throws, the entity is still
		// returned holding only the parts added before that step.
		try {
			// Every request carries sid and app so the server can identify the client. Each text
			// part is encoded as UTF-8 so Chinese names and messages travel unchanged.
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			// ClassForumThread with v=1 selects the class forum. The class news reply below uses
			// ClassThread with no v part, so swapping the ac value sends the reply to the other
			// board.
			StringBody ac = new StringBody("ClassForumThread", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody v = new StringBody("1", Charset.forName("UTF-8"));
			entity.addPart("v", v);

			StringBody op = new StringBody("comment", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			// Numeric ids are sent as decimal text. For example, uid 12345 becomes the part
			// "12345".
			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody cid_ = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cid_);

			StringBody username_ = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", username_);

			StringBody message = new StringBody(reply, Charset.forName("UTF-8"));
			entity.addPart("message", message);

			StringBody acceptId_ = new StringBody(tid + "", Charset.forName("UTF-8"));
			entity.addPart("tid", acceptId_);

			// A pid is sent only when non-empty. Without it the comment is posted against the
			// thread tid alone rather than as a reply to that pid.
			if (!StringUtil.isEmpty(pid)) {
				StringBody fId_ = new StringBody(pid, Charset.forName("UTF-8"));
				entity.addPart("pid", fId_);
			}

			// At most one image and one voice file go with a reply, always under the fixed names
			// png0 and amr0.
			if (!StringUtil.isEmpty(picPath)) {
				File file = new File(picPath);
				ContentBody cbFile = new FileBody(file, "image/png");
				entity.addPart("png0", cbFile);
			}

			if (!StringUtil.isEmpty(ptt)) {
				File file = new File(ptt);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

		} catch (Exception e) {
		}

		return entity;
	}

	/**
	 * 班级通知回复
	 * 
	 * @param reply
	 * @param pid
	 *            回复用户的 pid
	 * @param tid
	 * @param cid
	 *            班级id
	 * @param ptt
	 *            语音地址
	 * @param picPath
	 *            图片地址
	 * @return
	 */
	public MultipartEntity getReplyClassNewsParams(String reply, String pid, long tid, String cid, String ptt, String picPath) {
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			// This differs from the forum reply only in ac and the missing v part; the other parts
			// are the same.
			StringBody ac = new StringBody("ClassThread", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody op = new StringBody("comment", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody cid_ = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cid_);

			StringBody username_ = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", username_);

			StringBody message = new StringBody(reply, Charset.forName("UTF-8"));
			entity.addPart("message", message);

			StringBody acceptId_ = new StringBody(tid + "", Charset.forName("UTF-8"));
			entity.addPart("tid", acceptId_);

			if (!StringUtil.isEmpty(pid)) {
				StringBody fId_ = new StringBody(pid, Charset.forName("UTF-8"));
				entity.addPart("pid", fId_);
			}

			if (!StringUtil.isEmpty(picPath)) {
				File file = new File(picPath);
				ContentBody cbFile = new FileBody(file, "image/png");
				entity.addPart("png0", cbFile);
			}

			if (!StringUtil.isEmpty(ptt)) {
				File file = new File(ptt);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

		} catch (Exception e) {
		}

		return entity;
	}

	/**
	 * 草稿箱列表
	 * 
	 * @param cid
	 *            班级id
	 * @return
	 */
	public Map<String, String> getDraftList(String cid) {
		// A plain map is used because this request carries no files, only text fields.
		HashMap<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "draftList");
		params.put("sid", MainConfig.sid); // 服务器密钥
		params.put("uid", uid + "");
		params.put("cid", cid);
		params.put("app", AppUtils.getVersionName()); // app版本号
		return params;
	}

	/**
	 * 删除草稿
	 * 
	 * @param id
	 *            草稿 id
	 * @return
	 */
	public Map<String, String> delDraft(String id) {
		// Only ac, v, op, id and app are sent for this call; no sid or uid part is added.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "delete");
		params.put("id", id);
		params.put("app", AppUtils.getVersionName()); // app版本号
		return params;
	}

	/**
	 * 作业列表
	 * 
	 * @param type
	 *            0 我发布的作业 ，1 最新发布
	 * @param cid
	 * @param page
	 * @param size
	 * @return
	 */
	public Map<String, String> getTasksParams(int type, long cid, int page, int size) {
		HashMap<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();

		// The page and size values are passed through as given; no range is checked here.
		params.put("v", "3");
		params.put("sid", MainConfig.sid); // 服务器密钥
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("uid", uid + "");
		params.put("cid", cid + "");

		// The role decides the action: parents and students always get Homework/items and the type
		// argument is ignored for them.
		if (AccountController.isParentOrStudent()) {
			/** 如果是家长或者学生 */
			params.put("ac", "Homework");
			params.put("op", "items");
		} else {
			/** 如果是老师 */
			params.put("ac", "HomeworkTeacher");
			/** 0 我发布的作业 ，1 最新发布 */
			if (type == 0) {
				params.put("op", "mine");
			} else if (type == 1) {
				params.put("op", "items");
			}

		}

		params.put("app", AppUtils.getVersionName()); // app版本号

		return params;
	}

	/**
	 * 获取作业详情
	 * 
	 * @param taskId
	 * @param page
	 * @param size
	 * @param cid
	 *            为 0 时使用当前班级
	 * @return
	 */
	public Map<String, String> getTaskDetailParams(long taskId, int page, int size, long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		// A cid of 0 falls back to the class stored in ConfigDao, so callers pass 0 to mean the
		// current class rather than a literal class id.
		long classId = (cid == 0) ? ConfigDao.getInstance().get_Cid() : cid;

		params.put("ac", "Homework");
		params.put("op", "view");
		params.put("sid", MainConfig.sid); // 服务器密钥
		params.put("tid", taskId + "");
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("uid", uid + "");
		params.put("cid", classId + "");
		// The width comes from ConfigDao and is sent as text alongside the paging values.
		params.put("width", ConfigDao.getInstance().getTaskWidth() + "");
		params.put("app", AppUtils.getVersionName()); // app版本号
		return params;
	}

	/**
	 * 作业回复
	 * 
	 * @param reply
	 * @param pid
	 *            回复用户的 pid
	 * @param tid
	 * @param cid
	 *            班级id
	 * @param ptt
	 *            语音地址
	 * @param picPath
	 *            一张图片地址
	 * @return
	 */
	public MultipartEntity getReplyTaskParams(String reply, String pid, long tid, String cid, String ptt, String picPath) {
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			StringBody ac = new StringBody("Homework", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody op = new StringBody("comment", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody cid_ = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cid_);

			StringBody username_ = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", username_);

			StringBody message = new StringBody(reply, Charset.forName("UTF-8"));
			entity.addPart("message", message);

			StringBody acceptId_ = new StringBody(tid + "", Charset.forName("UTF-8"));
			entity.addPart("tid", acceptId_);

			if (!StringUtil.isEmpty(pid)) {
				StringBody fId_ = new StringBody(pid, Charset.forName("UTF-8"));
				entity.addPart("pid", fId_);
			}

			if (!StringUtil.isEmpty(picPath)) {
				File file = new File(picPath);
				ContentBody cbFile = new FileBody(file, "image/png");
				entity.addPart("png0", cbFile);
			}

			if (!StringUtil.isEmpty(ptt)) {
				File file = new File(ptt);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

		} catch (Exception e) {
		}

		return entity;
	}

	/**
	 * 上传修改头像
	 * 
	 * @param path
	 * @return
	 */
	public MultipartEntity getSetAvatarParams(String path) {
		// The avatar file part is added before the try, so it is present even when a text part
		// fails. With no charset given, ac, v, op and uid use StringBody's default charset, unlike
		// the UTF-8 parts above.
		MultipartEntity multipartEntity = new MultipartEntity();
		File file = new File(path);
		ContentBody cbFile = new FileBody(file, "image/png");
		multipartEntity.addPart("avatar", cbFile);
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			multipartEntity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			multipartEntity.addPart("app", app);

			StringBody ac = new StringBody("Avatar");
			multipartEntity.addPart("ac", ac);

			StringBody v = new StringBody("2");
			multipartEntity.addPart("v", v);

			StringBody op = new StringBody("upload");
			multipartEntity.addPart("op", op);

			StringBody uid = new StringBody(ConfigDao.getInstance().getUID() + "");
			multipartEntity.addPart("uid", uid);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return multipartEntity;
	}

	/**
	 * 发表学校论坛帖子
	 * 
	 * @param title
	 *            标题
	 * @param thread
	 *            帖子内容
	 * @param pttPath
	 *            语音路径
	 * @param paths
	 *            图片地址
	 * @param mp4Path
	 *            视频路径
	 * @return
	 */
	public MultipartEntity getSendForumsParams(String title, String thread, String pttPath, String[] paths, String mp4Path) {
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			StringBody ac = new StringBody("SchoolThread", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody op = new StringBody("post", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody subject = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("subject", subject);

			StringBody message = new StringBody(thread, Charset.forName("UTF-8"));
			entity.addPart("message", message);

			StringBody username_ = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", username_);

			// Image parts are named png0, png1, … by array position, so paths[0] becomes png0. The
			// order of the array is the order the server sees, and a null array sends no image
			// parts.
			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

			if (!StringUtil.isEmpty(pttPath)) {
				File file = new File(pttPath);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

			// The video goes in a part named mp0, alongside the amr0 voice part. Both are added
			// only for non-empty paths.
			if (!StringUtil.isEmpty(mp4Path)) {
				File file = new File(mp4Path);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("mp0", cbFile);
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * 教育局局长信箱
	 * 
	 * @param title
	 * @param thread
	 * @param paths
	 * @return
	 */
	public MultipartEntity getSendEduinMessageParams(String title, String thread, String[] paths) {
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			// This mailbox request uses title and content as field names, not the subject and
			// message used by the forum posts.
			StringBody v = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", v);

			StringBody ac = new StringBody("InspectorMessage", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody op = new StringBody("addMessage", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			StringBody title_ = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("title", title_);

			StringBody content = new StringBody(thread, Charset.forName("UTF-8"));
			entity.addPart("content", content);

			StringBody username_ = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", username_);

			// Images are numbered from png0 in array order, the same scheme the forum posts use.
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

	/**
	 * 发表班级论坛帖子
	 * 
	 * @param thumb
	 *            缩略图
	 * @param title
	 * @param thread
	 *            帖子内容
	 * @param cid
	 *            班级id
	 * @param pttPath
	 *            语音路径
	 * @param paths
	 *            图片
	 * @param mp4Path
	 *            视频
	 * @return
	 */
	public MultipartEntity getSendClassThreadParams(String thumb, String title, String thread, String cid, String pttPath, String[] paths, String mp4Path) {
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			StringBody ac = new StringBody("ClassForumThread", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody v = new StringBody("1", Charset.forName("UTF-8"));
			entity.addPart("v", v);

			StringBody op = new StringBody("post", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody cid_ = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cid_);

			StringBody subject = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("subject", subject);

			StringBody message = new StringBody(thread, Charset.forName("UTF-8"));
			entity.addPart("message", message);

			StringBody username_ = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", username_);

			// Images are numbered from png0 in array order; the thumbnail goes separately under
			// thumb0.
			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

			// The thumbnail is tested only against null, so an empty string still adds a thumb0
			// part built from an empty path, unlike the voice and video paths below, which skip
			// empty strings.
			if (thumb != null) {
				File file = new File(thumb);
				ContentBody cbFile = new FileBody(file, "image/png");
				entity.addPart("thumb0", cbFile);
			}

			if (!StringUtil.isEmpty(pttPath)) {
				File file = new File(pttPath);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

			if (!StringUtil.isEmpty(mp4Path)) {
				File file = new File(mp4Path);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("mp0", cbFile);
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * 发表班级通知
	 * 
	 * @param title
	 * @param thread
	 *            帖子内容
	 * @param cid
	 *            班级id
	 * @param pttPath
	 *            语音路径
	 * @param paths
	 *            图片
	 * @param mp4Path
	 *            视频
	 * @return
	 */
	public MultipartEntity getSendClassNewsParams(String title, String thread, String cid, String pttPath, String[] paths, String mp4Path) {
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			StringBody ac = new StringBody("ClassThread", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody op = new StringBody("post", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody cid_ = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cid_);

			StringBody subject = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("subject", subject);

			StringBody message = new StringBody(thread, Charset.forName("UTF-8"));
			entity.addPart("message", message);

			StringBody username_ = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", username_);

			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

			if (!StringUtil.isEmpty(pttPath)) {
				File file = new File(pttPath);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

			if (!StringUtil.isEmpty(mp4Path)) {
				File file = new File(mp4Path);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("mp0", cbFile);
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * 修改密码
	 * 
	 * @param old_password
	 * @param new_password
	 * @return
	 */
	public Map<String, String> getSetPasswordParams(String old_password, String new_password) {
		// Both passwords are placed in the map exactly as given, next to the stored username and
		// uid.
		HashMap<String, String> params = new HashMap<String, String>();
		String userName = ConfigDao.getInstance().getUserName();

		params.put("ac", "Password");
		params.put("v", "1");
		params.put("op", "change");
		params.put("oldPassword", old_password);
		params.put("newPassword", new_password);
		params.put("username", userName);
		params.put("sid", MainConfig.sid); // 服务器密钥
		params.put("app", AppUtils.getVersionName()); // app版本号
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		return params;
	}

	/***
	 * 发布作业
	 * 
	 * @param cid 班级id
	 * @param title 作业标题
	 * @param use_time 作业用时
	 * @param homework 作业问题
	 * @param answer 作业答案
	 * @param homework_paths 作业问题插图路径
	 * @param answer_paths 作业答案插图路径
	 * @return
	 */
	public MultipartEntity getSendHomeworkParams(String cid, String title, String use_time, String homework, String answer, String[] homework_paths, String[] answer_paths) {
		// Unlike the reply and post builders, no username part is added here; only the uid
		// identifies the sender.
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			StringBody ac = new StringBody("HomeworkTeacher", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody v = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", v);

			StringBody op = new StringBody("upload", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			// The time used is sent as the times part, as text exactly as the caller supplies it.
			StringBody times = new StringBody(use_time, Charset.forName("UTF-8"));
			entity.addPart("times", times);

			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody cid_ = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cid_);

			StringBody title_ = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("title", title_);

			StringBody question_ = new StringBody(homework, Charset.forName("UTF-8"));
			entity.addPart("question", question_);

			StringBody answer_ = new StringBody(answer, Charset.forName("UTF-8"));
			entity.addPart("answer", answer_);

			// Question images use the qng prefix and answer images the ang prefix. Each array is
			// numbered from 0 on its own, so qng0 and ang0 can both appear in one request.
			if (homework_paths != null) {
				for (int i = 0; i < homework_paths.length; i++) {
					File file = new File(homework_paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("qng" + i, cbFile);
				}
			}

			if (answer_paths != null) {
				for (int i = 0; i < answer_paths.length; i++) {
					File file = new File(answer_paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("ang" + i, cbFile);
				}
			}

		} catch (Exception e) {
		}
		return entity;
	}

}
