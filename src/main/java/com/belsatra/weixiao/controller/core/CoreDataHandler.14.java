package com.belsatra.weixiao.controller.core;
import android.util.Log;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.AppUtils;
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
 * Builds the request parameter maps for the server calls. Each method returns a new HashMap, so
 * callers may add or change entries without touching other requests. Values are read at call time:
 * MainConfig.sid and ConfigDao's UID reflect the session current at that moment, not when this
 * handler was created. HashMap keeps no key order, so nothing should rely on the order parameters
 * are sent in.
 */
public class CoreDataHandler {
	
	public Map<String, String> documentApprovalReject(long id, String note) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Document");
		params.put("op", "reject");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", MainConfig.sid);
		// Mail and document calls send cid "0" instead of a real class id.
		params.put("cid", "0");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		// Concatenating with "" renders the long in decimal, for example 1024 becomes "1024".
		params.put("id", id + "");
		// note goes into the map as is, so a null note stays null in the map.
		params.put("note", note);
		return params;
	}
	
	public Map<String, String> documentApprovalCarbon(long id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Document");
		params.put("op", "carbons");
		params.put("sid", MainConfig.sid);
		params.put("cid", "0");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		params.put("id", id + "");
		return params;
	}
	
	public Map<String, String> getMailList(int page, int size, int option) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Email");
		params.put("op", "lists");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", MainConfig.sid);
		params.put("cid", "0");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("option", option + "");
		return params;
	}

	// 校长邮箱详情页
	public Map<String, String> getSchoolMasterMailDetailParams(long mailId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Email");
		params.put("op", "view");
		params.put("sid", MainConfig.sid);
		params.put("cid", "0");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		params.put("id", mailId + "");
		return params;
	}
	
	public Map<String, String> getSchoolMasterMailReplyParams(String mailId, String message) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Email");
		params.put("op", "reply");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", MainConfig.sid);
		params.put("cid", "0");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("id", mailId + "");
		params.put("content", message);
		return params;
	}
	
	public Map<String, String> getDelMailParams(long mailId, String note) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Email");
		params.put("v", "3");
		params.put("op", "delete");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("id", mailId + "");
		// Concatenating with "" turns a null note into the text "null", while
		// documentApprovalReject passes its note through unchanged.
		params.put("note", note + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	// 教育局学校详情
	public Map<String, String> getEduDepartmentDetailParams(long cid, long uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Bureau");
		params.put("v", "2");
		params.put("op", "department");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		params.put("app", AppUtils.getVersionName());

		return params;
	}
	
	public Map<String, String> getExaminMessageParams(int page, int size, int audit) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("v", "3");
		params.put("ac", "Message");
		params.put("op", "audits");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("audit", audit + "");
		return params;
	}
	
	/**
	 * Uses the sid passed in instead of MainConfig.sid, so the caller chooses which site's threads
	 * are listed.
	 */
	public Map<String, String> getBureauNewsListFromSidParams(String sid, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("ac", "Message");
		params.put("v", "3");
		params.put("op", "threads");
		params.put("sid", sid);
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("app", AppUtils.getVersionName());
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		return params;
	}
	
	//成长主画面
	public Map<String, String> getGrowthMainDetailParams(long number) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "infos");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		params.put("student_number_id", number + "");
		// Parents and students both get is_student "1". Every other role gets "0".
		if (AccountController.isParentOrStudent())
			params.put("is_student", "1");
		else 
			params.put("is_student", "0");
		return params;
	}
	
	public Map<String, String> getSchoolAlbums(long cid) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("ac", "CircleAlbum");
		params.put("v", "3");
		params.put("op", "home");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> newAlbum(long cid, String title) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("ac", "CircleAlbum");
		params.put("v", "3");
		params.put("op", "addAlbum");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("title", title);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * page and size are sent as decimal strings for paging through the album's pictures.
	 */
	public Map<String, String> getSchoolAlbumDetailsParams(long cid, long aid, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "CircleAlbum");
		params.put("op", "album");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("aid", aid + "");
		params.put("app", AppUtils.getVersionName());
		params.put("page", page + "");
		params.put("size", size + "");
		return params;
	}
	
	public Map<String, String> getClassAlbumDetailsParams(long cid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "CircleAlbum");
		params.put("op", "classPics");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * The news delete call uses API version 2, while most calls here use 3 or 4.
	 */
	public Map<String, String> deleteNewsParams(long nid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "2");
		params.put("ac", "News");
		params.put("op", "delNews");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("nid", nid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getWeiKeInfoParams() {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "Ek");
		params.put("op", "ekV");
		params.put("sid", MainConfig.sid);
		// Unlike the methods that take cid as an argument, this reads the stored class id from
		// ConfigDao.
		params.put("cid", ConfigDao.getInstance().get_Cid() + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("student_number_id", ConfigDao.getInstance().getStudentNumberId() + "");
		// is_student is "1" only when the user is a teacher and isCanSeeWeiKe() also returns true.
		// Otherwise it is "0".
		params.put("is_student", (AccountController.isTeacher() && AccountController.isCanSeeWeiKe()) ? "1" : "0");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getExamineTypeParams() {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "ClassCheck");
		params.put("op", "classCheckList");
		
		params.put("sid", MainConfig.sid);
		params.put("cid", ConfigDao.getInstance().get_Cid() + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * Builds a multipart body instead of a map because it carries image files next to the text
	 * fields. The check_uid part always takes the current user's UID from ConfigDao. relatedUid is
	 * sent as student_number_id.
	 */
	public MultipartEntity confirmExamine(long cid, String checkUID, String relatedUid, String checkTag, String reason, String score, String[] path) {
		long uid = ConfigDao.getInstance().getUID();
		// Logs the UID at error level so it shows even when lower log levels are filtered out.
		Log.e("CoreEngine", "confirmExamine: uid is " + uid);
		MultipartEntity entity = new MultipartEntity();
		// Every part is added inside this try block. If one constructor throws, the parts added
		// before it stay in the entity, the later ones are never added, and the partly filled
		// entity is still returned.
		try {
			// A null path array adds no file parts. An empty array does the same.
			if(path != null)
			for (int i = 0; i < path.length; i++) {
				File file = new File(path[i]);
				ContentBody cbFile = new FileBody(file, "image/png");
				// File parts are numbered by array position. For example, three paths become png0,
				// png1 and png2, so the order of path decides which name each image gets.
				entity.addPart("png"+i, cbFile);
			}
			
			StringBody vBody = new StringBody("4", Charset.forName("UTF-8"));
			entity.addPart("v", vBody);
			
			StringBody acBody = new StringBody("ClassCheck", Charset.forName("UTF-8"));
			entity.addPart("ac", acBody);
			
			// This is the only text part built without an explicit UTF-8 charset, so it uses the
			// library's default charset.
			StringBody sidBody = new StringBody(MainConfig.sid);
			entity.addPart("sid", sidBody);
			
			StringBody cidBody = new StringBody(cid + "", Charset.forName("UTF-8"));
			entity.addPart("cid", cidBody);
			
			StringBody opBody = new StringBody("classCheckInsert", Charset.forName("UTF-8"));
			entity.addPart("op", opBody);
			
			StringBody checkUidBody = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("check_uid", checkUidBody);
			
			StringBody checkTagBody = new StringBody(checkTag, Charset.forName("UTF-8"));
			entity.addPart("check_tag", checkTagBody);
			
			StringBody noteBody = new StringBody(reason, Charset.forName("UTF-8"));
			entity.addPart("note", noteBody);
			
			StringBody scoreBody = new StringBody(score, Charset.forName("UTF-8"));
			entity.addPart("score", scoreBody);
			
			StringBody studentBody = new StringBody(relatedUid, Charset.forName("UTF-8"));
			entity.addPart("student_number_id", studentBody);
			
		} catch (Exception e){
			
		}
		return entity;
	}
	
	/**
	 * Sends sid and cid but no uid.
	 */
	public Map<String, String> getRelatedPerson(long cid) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("ac", "ClassCheck");
		params.put("v", "4");
		params.put("op", "getMembers");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getExamineResult(int page, int size) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("v", "4");
		params.put("ac", "ClassCheck");
		params.put("op", "classList");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		params.put("page", page + "");
		params.put("size", size + "");
		return params;
				
	}
	
	public Map<String, String> getExamineDetail(String cid) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("ac", "ClassCheck");
		params.put("v", "4");
		params.put("op", "classCheckDetail");
		// The argument named cid is sent under the key "id".
		params.put("id", cid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("sid", MainConfig.sid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getExamineRelated(String cid) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("ac", "ClassCheck");
		params.put("v", "4");
		params.put("op", "studentList");
		// Sends only the action, the version, the record id and the app version, with no sid or
		// uid.
		params.put("id", cid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * Logs the action, operation and sid at error level before building the map.
	 */
	public Map<String, String> getRankCondition() {
		com.belsatra.weixiao.controller.utils.Log.e("CoreEngine", "---->>getRankCondition --->>in  " + " ac = " + "ClassCheck" + ",op = " + "gradeAndTag" + " sid = " + MainConfig.sid);
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("ac", "ClassCheck");
		params.put("v", "4");
		params.put("op", "gradeAndTag");
		params.put("sid", MainConfig.sid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * grade, cycle and typeId are passed through as strings under yeargrade, cycle and tagid.
	 */
	public Map<String, String> getRank(String grade, String cycle, String typeId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "ClassCheck");
		params.put("v", "4");
		params.put("op", "Line");
		params.put("sid", MainConfig.sid);
		params.put("yeargrade", grade);
		params.put("tagid", typeId);
		params.put("cycle", cycle);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * Identifies the record by id alone, with no sid or uid.
	 */
	public Map<String, String> deleteItem(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "ClassCheck");
		params.put("v", "4");
		params.put("op", "delete");
		params.put("id", id);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * The question bank calls authenticate with MainConfig.pigToken and userType instead of sid
	 * and uid. This group sends MainConfig.pigOutVersion as version.
	 */
	public Map<String, String> getQuestionBank(String assignId, String gradeId, String subjectId, String wayId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigOutVersion);
		params.put("token", MainConfig.pigToken);
		params.put("assignId", assignId);
		params.put("gradeId", gradeId);
		params.put("subjectId", subjectId);
		params.put("wayId", wayId);
		return params;
	}
	
	public Map<String, String> getAssignTypeList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigOutVersion);
		params.put("token", MainConfig.pigToken);
		return params;
	}
	
	public Map<String, String> updateField(String gradeIds, String subjectId, String editionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigOutVersion);
		params.put("token", MainConfig.pigToken);
		params.put("gradeIds", gradeIds);
		params.put("subjectId", subjectId);
		params.put("editionId", editionId);
		// Of the question bank calls, only this one adds schoolId.
		params.put("schoolId", MainConfig.getPigSchoolId());
		return params;
	}
	
	public Map<String, String> getAutoBank(String gradeId, String subjectId, String wayId, String knowledgeIds, int count) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigOutVersion);
		params.put("token", MainConfig.pigToken);
		params.put("knowledgeIds", knowledgeIds);
		params.put("gradeId", gradeId);
		params.put("subjectId", subjectId);
		params.put("wayId", wayId);
		params.put("count", count + "");
		return params;
	}
	
	/**
	 * From here on, the question bank calls send MainConfig.pigVersion instead of pigOutVersion.
	 * Keep each method on the version it already uses.
	 */
	public Map<String, String> getFavorInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		return params;
	}

	public Map<String, String> getSubject() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		return params;
	}
	public Map<String, String> getOptionsInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		return params;
	}
	public Map<String, String> saveOptionsInfo(String assignWayId, String editionIds, String rangeIds) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		params.put("assignWayId", assignWayId);
		params.put("editionIds", editionIds);
		params.put("rangeIds", rangeIds);
		return params;
	}
	
	/**
	 * This overload sends knowledgeId without grade, subject or way filters. The overload below
	 * adds gradeId, subjectId and wayId.
	 */
	public Map<String, String> getQuestions(String knowledgeId, String orderType, String qyid, int page, int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		params.put("knowledgeId", knowledgeId);
		params.put("orderType", orderType);
		params.put("qyid", qyid);
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		return params;
	}
	
	public Map<String, String> getQuestions(String knowledgeId, String gradeId, String subjectId, String wayId, String orderType, String qyid, int page, int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		params.put("knowledgeId", knowledgeId);
		params.put("gradeId", gradeId);
		params.put("subjectId", subjectId);
		params.put("wayId", wayId);
		params.put("orderType", orderType);
		params.put("qyid", qyid);
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		return params;
	}
	
	public Map<String, String> getFavorDetailList(String favorId, int page, int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		params.put("favorId", favorId);
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		return params;
	}
	
	public Map<String, String> getQuestionTypeList(String knowledgeId, String gradeId, String subjectId, String wayId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		params.put("knowledgeId", knowledgeId);
		params.put("gradeId", gradeId);
		params.put("subjectId", subjectId);
		params.put("wayId", wayId);
		return params;
	}
	
	public Map<String, String> getQuestionsByIds(String questionIds) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		params.put("questionIds", questionIds);
		return params;
	}
	
	public Map<String, String> getClassToPublish(String cid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "teaClass");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * The homework title is sent under the key "subject". The separate subjects argument goes
	 * under "subjects". draftId is sent as "id". degree is a float, so its text follows Java's
	 * float formatting, for example 0.5f becomes "0.5" and 2f becomes "2.0".
	 */
	public Map<String, String> publishHomework(String grade, 
											   String knowledgeIds, 
											   int expectedtime, 
											   float degree, 
											   String cid, 
											   String cids, 
											   String title, 
											   int num, 
											   String startTime,
											   String subjects, 
											   String endTime, 
											   int status, 
											   String qids, 
											   String draftId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "post");
		params.put("sid", MainConfig.sid);
		params.put("cids", cids);
		params.put("cid", cid);
		params.put("subject", title);
		params.put("degree", degree + "");
		params.put("subjects", subjects);
		params.put("knowledgeIds", knowledgeIds);
		params.put("grade", grade);
		params.put("number", num +"");
		params.put("starttime", startTime);
		params.put("endtime", endTime);
		params.put("status", status + "");
		params.put("qids", qids);
		params.put("id", draftId);
		params.put("expectedtime", expectedtime + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * Sends only the fields a draft needs. draftId goes under "id", the same key publishHomework
	 * uses for it.
	 */
	public Map<String, String> saveDraft(String cid, String draftId, int number, String qids) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "draft");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("id", draftId);
		params.put("number", number + "");
		params.put("qids", qids);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
}
