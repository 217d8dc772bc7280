package com.belsatra.weixiao.controller.core;

import android.text.TextUtils;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.ToastUtil;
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
 * Builds the request parameters for the server API; each method returns a fresh map or multipart
 * body and sends nothing itself. Every request carries "ac" (module), "op" (operation), "v" (API
 * version), "sid", "uid" and "app", so a new method must set all six or the server cannot route or
 * attribute it.
 */
public class CoreDataHandler {

	
	/**
	 * Builds a paged member list request for group gid. page and size are sent as decimal strings,
	 * for example page 2, size 20 gives "2" and "20".
	 */
	public Map<String, String> getGroupMembersForBureau(long gid, int page, int size) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Contact");
		params.put("v", "2");
		params.put("op", "members");
		params.put("sid", MainConfig.sid);
		// The uid is read from ConfigDao on every call, so params built before a login switch
		// carry the old user and must not be reused afterwards.
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("gid", gid + "");
		params.put("page", page+"");
		params.put("size", size+"");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取班级分类
	 */
	public Map<String, String> getClassTypes(long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "getClassTypes");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 设置班级名称
	 */
	public Map<String, String> setClassName(long cid, String name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "setClassName");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("name", name);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 设置班级毕业年份
	 */
	public Map<String, String> setClassYear(long cid, String year) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		// The server operation is "setYeargrade" although the method name says year; the op
		// string, not the method name, is what the server matches.
		params.put("op", "setYeargrade");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("year", year);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 设置班级分类
	 */
	public Map<String, String> setClassType(long cid, int key) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "setClassType");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("key", key+"");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取班级列表
	 */
	public Map<String, String> getClasses(String yeargrade, int classtype) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "getClasses");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		// yeargrade goes in as given; a null here puts a null value into the map, which the code
		// that turns the map into a request has to tolerate.
		params.put("yeargrade", yeargrade);
		params.put("classtype", classtype+"");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	//增长空间
	/**
	 * 获取增长空间状态
	 */
	public Map<String, String> getSpaceStatus(long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		// This status request uses op "bills", while getSpaceStatusNew below uses op "items"; both
		// share the same javadoc, so pick by op, not by comment.
		params.put("op", "bills");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取增长空间状态
	 */
	public Map<String, String> getSpaceStatusNew(long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "items");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取增长空间模块开通情况
	 */
	public Map<String, String> getGrowthModules(String cid) {
		// Unlike the methods above, cid is taken as a String and placed unchanged, so the caller
		// decides its format.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "mine");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获成绩明细
	 */
	public Map<String, String> getScoresDetail(String cid, long examID, long number, int page, int size) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "exam");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid);
		params.put("exam", examID + "");
		params.put("number", number + "");
		params.put("page", page+"");
		params.put("size", size+"");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获总分列表
	 */
	public Map<String, String> getTotalScoreList(String cid, int page, int size, long number) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "exams");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid);
		params.put("page", page+"");
		params.put("size", size+"");
		params.put("number", number + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取成绩单科列表
	 */
	public Map<String, String> getSingleScoreList(String cid, long course, long number, int page, int size) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "course");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid);
		params.put("course", course + "");
		params.put("number", number + "");
		params.put("page", page+"");
		params.put("size", size+"");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取图表列表
	 */
	public Map<String, String> getScoreChart(String cid, long course, long number) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "scoreCharts");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid);
		params.put("number", number + "");
		params.put("course", course + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 趋势分析弹出框
	 */
	public Map<String, String> getChartSiftList(String cid, long number) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "courses");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid);
		params.put("number", number + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * Sends op "trial" for class cid; each call is a separate request, and the client keeps no
	 * state to stop a second activation.
	 */
	public Map<String, String> activateSpace(String cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "trial");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取校聊群群二维码
	 */
	public Map<String, String> getSchoolQRCode() {
		// No cid is sent here; the request depends only on the session and user.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "School");
		params.put("v", "2");
		params.put("op", "Profile");
		params.put("sid", MainConfig.sid);
		params.put("app", AppUtils.getVersionName());
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		return params;
	}
	
	/**
	 * 获取红点
	 */
	public Map<String, String> getRedDots() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Module");
		// This request uses API version "3", not "2" like most Class and GrowingSpace calls;
		// changing it alters which server handler answers.
		params.put("v", "3");
		params.put("op", "check");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	
	/**
	 * 获取体质首页
	 */
	public Map<String, String> getBodyMain(long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Physical");
		params.put("v", "2");
		params.put("op", "index");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid+"");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取体质列表
	 */
	public Map<String, String> getBodyList(long cid, int page, int size, long number) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Physical");
		params.put("v", "2");
		params.put("op", "conditions");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid+"");
		params.put("page", page+"");
		params.put("size", size+"");
		params.put("number", number + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取体质趋势图表
	 */
	public Map<String, String> getBodyChart(long cid, long number) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Physical");
		params.put("v", "2");
		params.put("op", "conditionTendencyChart");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid+"");
		params.put("number", number + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取体质对比图表
	 */
	public Map<String, String> getBodyCompareChart(long cid, long number) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Physical");
		params.put("v", "2");
		params.put("op", "conditionCompareChart");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid+"");
		params.put("number", number + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取体质行1个数据
	 */
	public Map<String, String> getPhysicalDetail(long cid, long pid, long number) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Physical");
		params.put("v", "2");
		params.put("op", "score");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid+"");
		params.put("pid", pid + "");
		params.put("number", number + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getClassSpace(long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "students");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * These GrowthSpace calls use module "GrowthSpace" with v "4", distinct from "GrowingSpace"
	 * with v "2" above; the two names are not interchangeable.
	 */
	public Map<String, String> getSelectingTeacherList(long student_number_id, long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "invitation");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		params.put("student_number_id", student_number_id + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getTeacherCommentList(long student_number_id, long cid, long id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "evaluationDetails");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() +"");
		params.put("cid", cid + "");
		params.put("student_number_id", student_number_id + "");
		// Parents and students send teacher_id "0"; any other role sends its own uid as
		// teacher_id, so the same screen yields different results by role.
		if (AccountController.isParentOrStudent())
			params.put("teacher_id", 0 + "");
		else
			params.put("teacher_id", ConfigDao.getInstance().getUID() + "");
		params.put("id", id + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> sendInvite(long student_number_id, long cid, String teachers) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "invitationSave");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		params.put("student_number_id", student_number_id + "");
		// The teachers argument is sent under the key "tags", not "teachers"; the server reads
		// that key.
		params.put("tags", teachers );
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getInviteList(long student_number_id, long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "evaluation");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		// teacher_id is always the current user's uid here, so this list is scoped to the caller
		// acting as teacher.
		params.put("teacher_id", ConfigDao.getInstance().getUID()+"");
		params.put("student_number_id", student_number_id + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> sendSomeInvite(long student_number_id, long cid, long type, long id, String contents) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "publish");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		// The publishing teacher is always the current user; type and id are passed through as
		// decimal strings without checks.
		params.put("teacher_id", ConfigDao.getInstance().getUID()+"");
		params.put("student_number_id", student_number_id + "");
		params.put("type", type+"");
		params.put("id", id + "");
		params.put("contents", contents);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getChileStyleParams(long student_number_id, long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "change");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		params.put("student_number_id", student_number_id + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getSaveChileStyleParams(long student_number_id, int image, long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "save");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		params.put("student_number_id", student_number_id + "");
		// The int image is sent under "image_num".
		params.put("image_num", image + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getAdvertisement(long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Ad");
		params.put("op", "mine");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		
		return params;
	}
	
	public Map<String, String> getCircle(long cid, int page, int size) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Circle");
		params.put("v", "3");
		params.put("op", "timeline");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		params.put("page", page+"");
		params.put("size", size+"");
		params.put("mistakes", 1+"");
		// "last" carries the newest circle message id known to RedDotController, letting the
		// server judge what is new for red dots. Reading it at build time means params built
		// earlier send a stale id.
		params.put("last", RedDotController.getInstance().getLastCircleMessageId()+"");
		params.put("app", AppUtils.getVersionName());
		
		// Only on the test service, shows the uid and last id in a long toast so testers can
		// report them; this runs on the caller's thread, so call from one that can show a toast.
		if (MainConfig.isTestService)
			ToastUtil.showLongToast("如果出现大条目师生圈，测试人员请记住  ：\nUID   :"
					+ ConfigDao.getInstance().getUID() 
					+ " \nLAST_ID   :" + RedDotController.getInstance().getLastCircleMessageId());
		return params;
	}
	
	public Map<String, String> getCircleClass(long cid, long exclude) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Circle");
		params.put("op", "classes");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		// exclude is sent as a decimal string; whether 0 means nothing excluded is decided by the
		// server.
		params.put("exclude", exclude + "");
		return params;
	}
	
	/**
	 * Builds a multipart post for a circle entry. The text fields go as UTF-8 so Chinese text
	 * survives; images go as png0, png1 and so on in array order, and one optional video as mp0.
	 */
	public MultipartEntity updateCircle(String ac, long cid, int privilege, String message, String[] paths, String cids, String shareUrl, String tags, String videoPath, String type) {
		long uid = ConfigDao.getInstance().getUID();
		
		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody versionPart = null;
			// Any exception while building parts is caught below and only printed, so the returned
			// entity may lack later parts, such as "type", without the caller knowing.
			versionPart = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", versionPart);

			StringBody acPart = null;
			acPart = new StringBody(ac, Charset.forName("UTF-8"));
			entity.addPart("ac", acPart);

			StringBody opPart = null;
			opPart = new StringBody("post", Charset.forName("UTF-8"));
			entity.addPart("op", opPart);

			StringBody sidPart = null;
			sidPart = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sidPart);


			StringBody uidPart = null;
			uidPart = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uidPart);

			StringBody cidPart = null;
			cidPart = new StringBody(cid + "", Charset.forName("UTF-8"));
			entity.addPart("cid", cidPart);

			StringBody messagePart = null;
			// message, tags and type are always added; a null value here throws inside the try,
			// and every part after it is then missing.
			messagePart = new StringBody(message, Charset.forName("UTF-8"));
			entity.addPart("message", messagePart);

			StringBody privilegePart = null;
			privilegePart = new StringBody(privilege + "", Charset.forName("UTF-8"));
			entity.addPart("privilege", privilegePart);

			// cids and shareUrl are optional: null or empty strings leave the part out entirely
			// instead of sending an empty field.
			if (!TextUtils.isEmpty(cids)) {
				StringBody cidsPart = null;
				cidsPart = new StringBody(cids, Charset.forName("UTF-8"));
				entity.addPart("cids", cidsPart);
			}
			
			if (!TextUtils.isEmpty(shareUrl)) {
				StringBody shareUrlPart = null;
				shareUrlPart = new StringBody(shareUrl, Charset.forName("UTF-8"));
				entity.addPart("shareUrl", shareUrlPart);
			}	
			
			StringBody tagsPart = null;
			tagsPart = new StringBody(tags, Charset.forName("UTF-8"));
			entity.addPart("tags", tagsPart);	
			
			StringBody appPart = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8"));
			entity.addPart("app", appPart);


			if (paths != null) {
				// The part name index follows the array index, for example three paths give png0,
				// png1 and png2. Each file is labelled image/png whatever its real format.
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png"+i, cbFile);
				}
			}
			
			// Only a null videoPath skips the video; an empty string still adds an mp0 part for a
			// file that does not exist.
			if (videoPath != null) {
				File file = new File(videoPath);
				// No content type is given for the video, so FileBody falls back to its default
				// binary type.
				ContentBody body = new FileBody(file);
				entity.addPart("mp0", body);
			}
			
			StringBody typePart = new StringBody(type, Charset.forName("UTF-8"));
			entity.addPart("type", typePart);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * Same layout as updateCircle but with fixed ac "Kindergarten" and op "addClassTopic", plus
	 * title and album id aid. The same partial-entity rule applies if any part fails.
	 */
	public MultipartEntity updatePhotos(long cid, String title, String[] paths, long aid, String videoPath, String type) {
		long uid = ConfigDao.getInstance().getUID();
		
		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody versionPart = null;
			versionPart = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", versionPart);

			StringBody acPart = null;
			acPart = new StringBody("Kindergarten", Charset.forName("UTF-8"));
			entity.addPart("ac", acPart);

			StringBody opPart = null;
			opPart = new StringBody("addClassTopic", Charset.forName("UTF-8"));
			entity.addPart("op", opPart);

			StringBody sidPart = null;
			sidPart = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sidPart);


			StringBody uidPart = null;
			uidPart = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uidPart);

			StringBody cidPart = null;
			cidPart = new StringBody(cid + "", Charset.forName("UTF-8"));
			entity.addPart("cid", cidPart);
			
			StringBody titlePart = null;
			// A null title throws here and drops aid, app, the files and type from the entity.
			titlePart = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("title", titlePart);		
			
			StringBody aidPart = null;
			aidPart = new StringBody(aid + "", Charset.forName("UTF-8"));
			entity.addPart("aid", aidPart);	
			
			StringBody appPart = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8"));
			entity.addPart("app", appPart);

			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png"+i, cbFile);
				}
			}
			
			if (videoPath != null) {
				File file = new File(videoPath);
				ContentBody body = new FileBody(file);
				entity.addPart("mp0", body);
			}
			
			StringBody typePart = new StringBody(type, Charset.forName("UTF-8"));
			entity.addPart("type", typePart);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
}
