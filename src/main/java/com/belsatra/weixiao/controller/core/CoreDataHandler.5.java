package com.belsatra.weixiao.controller.core;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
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
 * Builds request parameters for server calls. Each method returns a new mutable map (or multipart
 * entity) holding the action "ac", protocol version "v" and operation "op", plus the session
 * "sid", current "uid" and app version "app". Nothing is sent here.
 */
public class CoreDataHandler {

	public Map<String, String> getClassMessageListParams(int startIndex) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "classApply");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("page", "" + startIndex);

		// The page size comes from the string resource R.string.size, not from the caller, while
		// page is the caller's startIndex.
		map.put("size", MainApplication.getContext().getString(R.string.size));
		map.put("app", AppUtils.getVersionName());
		
		return map;
	}

	public Map<String, String> getTeacherJoinClassParams(long cid, String reason) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "join");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("cid", "" + cid);
		// The reason is optional; a null reason is left out of the map, while an empty string is
		// still sent.
		if (reason != null) {
			map.put("reason", reason);
		}
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getQuitClassParams(long cid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "quit");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("cid", "" + cid);
		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	/**
	 * Leaving a class as a parent goes through "StudentIdBind" with protocol "4", and passes the
	 * child's number as "childNumberId".
	 */
	public Map<String, String> getParentQuitClassParams(long number, long cid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "StudentIdBind");
		map.put("v", "4");
		map.put("op", "exitClass");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("cid", "" + cid);
		map.put("childNumberId", "" + number);
		map.put("app", AppUtils.getVersionName());
		
		return map;
	}

	public Map<String, String> getClassDetailParams(long cid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "classDetail");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("cid", "" + cid);
		map.put("app", AppUtils.getVersionName());

		return map;
	}

	public Map<String, String> getMyClassDetailParams(long cid) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "profile");
		// "app" is put twice; the second put on line 104 overwrites the first with the same value,
		// so the map holds one entry.
		map.put("app", AppUtils.getVersionName());
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("cid", "" + cid);
		// Asks the server to include announcements with the class profile.
		map.put("announcements", "1");
		map.put("app", AppUtils.getVersionName());

		return map;
	}

	public Map<String, String> getMyClassDetailParamsV3(long cid) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Module");
		map.put("v", "3");
		map.put("op", "classHome");
		// As in getMyClassDetailParams, the repeated "app" on line 120 only overwrites the same
		// key.
		map.put("app", AppUtils.getVersionName());
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("cid", "" + cid);

		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	public  Map<String, String> getToolsForParentsDetail(long cid, long student_number_id) {
		Map<String, String> map = new HashMap<String, String>();
		
		// Uses "NewModule" rather than "Module" (compare getMyClassDetailParamsV3). It also passes
		// the child's student_number_id, so the class home is scoped to one child.
		map.put("ac", "NewModule");
		map.put("v", "3");
		map.put("op", "classHome");
		map.put("app", AppUtils.getVersionName());
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("cid", "" + cid);
		map.put("student_number_id", "" + student_number_id);

		return map;
	}
	
	public Map<String, String> registerIMToken() {
		Map<String, String> map = new HashMap<String, String>();
		// The IM user name is the session id and uid joined by a colon, e.g. sid "s1" and uid 42
		// give "s1:42". registerIMToken and loginIM build the same map.
		map.put("userName", MainConfig.sid+":"+ConfigDao.getInstance().getUID());
		return map;
	}

	public Map<String, String> loginIM() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", MainConfig.sid+":"+ConfigDao.getInstance().getUID());
		return map;
	}	
	
	public Map<String, String> getProfileParams() {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Profile");
		map.put("v", "2");
		map.put("op", "view");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());

		return map;
	}

	public Map<String, String> getPrivacyParams() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("ac", "Profile");
		map.put("v", "2");
		map.put("op", "viewPrivacy");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());

		return map;
	}

	public Map<String, String> setPrivacyParams(String type, String subtype, int friend) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("ac", "Profile");
		map.put("v", "2");
		map.put("op", "setPrivacy");
		map.put("type", type);
		map.put("friend", "" + friend);
		map.put("subtype", subtype);
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getRegisterParams(String code, String password, String mobile) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("ac", "Register");
		map.put("v", "2");
		map.put("op", "register");
		map.put("sid", MainConfig.sid);
		map.put("code", code);
		map.put("password", password);
		map.put("mobile", mobile);
		// "device", "version" and "token" are fixed values sent with every registration. The uid
		// is whatever ConfigDao holds at the time, which may be before any login.
		map.put("device", "3");
		map.put("version", "3");
		map.put("token", "1");
		map.put("app", AppUtils.getVersionName());

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		return map;
	}

	public Map<String, String> getUpdateProfileParams(int sex, String blood, String name, int birthyear, int birthmonth,
			int birthday, String birthprovince, String birthcity, String resideprovince, String residecity,
			String spacenote, String studentid) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("ac", "Profile");
		map.put("v", "2");
		map.put("op", "update");
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		// -1 means "not given" for the int fields, and null means the same for the strings.
		// Omitted fields are left out of the map instead of being sent empty, so only the supplied
		// fields reach the server.
		if (sex != -1)
			map.put("sex", "" + sex);
		if (blood != null)
			map.put("blood", blood);
		if (name != null)
			map.put("name", name);

		if (birthyear != -1)
			map.put("birthyear", "" + birthyear);
		if (birthmonth != -1)
			map.put("birthmonth", "" + birthmonth);
		if (birthday != -1)
			map.put("birthday", "" + birthday);
		if (birthprovince != null)
			map.put("birthprovince", birthprovince);
		if (birthcity != null)
			map.put("birthcity", birthcity);

		if (resideprovince != null)
			map.put("resideprovince", resideprovince);
		if (residecity != null)
			map.put("residecity", residecity);

		if (spacenote != null)
			map.put("spacenote", spacenote);

		if (studentid != null)
			map.put("studentid", studentid);

		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getUpdateProfileParams(String field, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Profile");
		map.put("v", "2");
		map.put("op", "update");
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		// Updates a single profile field named by the caller. If field is one of the fixed keys
		// ("ac", "v", "op", "uid", "sid"), it overwrites that key; "app" is put afterwards and
		// always wins.
		map.put(field, value);

		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getSetupProfileParams(int role, int sex, String blood, String name, int birthyear,
			int birthmonth, int birthday, String birthprovince, String birthcity, String resideprovince,
			String residecity, String spacenote, String studentid) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("ac", "Profile");
		map.put("v", "2");
		map.put("op", "setup");
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		// Same optional-field rule as getUpdateProfileParams, with role added; -1 leaves the role
		// out.
		if (role != -1)
			map.put("role", "" + role);
		if (sex != -1)
			map.put("sex", "" + sex);
		if (blood != null)
			map.put("blood", blood);
		if (name != null)
			map.put("name", name);

		if (birthyear != -1)
			map.put("birthyear", "" + birthyear);
		if (birthmonth != -1)
			map.put("birthmonth", "" + birthmonth);
		if (birthday != -1)
			map.put("birthday", "" + birthday);
		if (birthprovince != null)
			map.put("birthprovince", birthprovince);
		if (birthcity != null)
			map.put("birthcity", birthcity);

		if (resideprovince != null)
			map.put("resideprovince", resideprovince);
		if (residecity != null)
			map.put("residecity", residecity);

		if (spacenote != null)
			map.put("spacenote", spacenote);

		if (studentid != null) 
			map.put("studentid", studentid);
		
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * Unlike most methods here, the uid comes from the caller instead of ConfigDao.
	 */
	public Map<String, String> getMyClassListParams(long uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "getMyClass");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + uid);
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * Builds exactly the same map as getMyClassListParams.
	 */
	public Map<String, String> getMyClassListBureauParams(long uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "getMyClass");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + uid);
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getParenthoodListParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "UserProfile");
		map.put("v", "2");
		map.put("op", "getParentHoods");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getJoinClassListParams(long uid, String yeargrade) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "getAllClass");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + uid);
		map.put("yeargrade", yeargrade);
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getPhotosListParams(long cid, int page, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "classTopics");

		map.put("cid", "" + cid);

		map.put("page", "" + page);
		map.put("size", "" + size);

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);
		map.put("app", AppUtils.getVersionName());

		return map;
	}

	
	public Map<String, String> getPhotosAlbumListParams(long cid, long aid, int page, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		map.put("ac", "Kindergarten");
		map.put("op", "classAlbum");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("aid", "" + aid);
		map.put("app", AppUtils.getVersionName());
		
		map.put("page", ""+page);
		map.put("size", ""+size);
		return map;
	}

	public Map<String, String> getClassEditAlbumParams(long cid, long aid, String name, String url){
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		map.put("ac", "Kindergarten");
		map.put("op", "setClassAlbum");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", "" + aid);
		map.put("name", name);
		map.put("cover", url);
		return map;
	}
	
	/**
	 * Same fields as getClassEditAlbumParams, but the cover goes as an uploaded file part instead
	 * of a "cover" URL, so the request has to be multipart.
	 */
	public MultipartEntity getPathEditAlbumParams(long cid, long aid, String name, String path){
		MultipartEntity mpEntity = new MultipartEntity();
		// Any failure while adding parts is only printed, and the entity built so far is still
		// returned. A null name or sid can therefore yield a request that is missing later parts,
		// including the image.
		try{
			mpEntity.addPart("v", new StringBody("3", Charset.forName("UTF-8")));

			mpEntity.addPart("ac", new StringBody("Kindergarten", Charset.forName("UTF-8")));
			mpEntity.addPart("op", new StringBody("setClassAlbum", Charset.forName("UTF-8")));
			mpEntity.addPart("sid", new StringBody(MainConfig.sid, Charset.forName("UTF-8")));
			mpEntity.addPart("cid", new StringBody("" + cid, Charset.forName("UTF-8")));
			mpEntity.addPart("uid", new StringBody("" + ConfigDao.getInstance().getUID(), Charset.forName("UTF-8")));
			mpEntity.addPart("app", new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")));
			mpEntity.addPart("aid", new StringBody("" + aid, Charset.forName("UTF-8")));
			mpEntity.addPart("name", new StringBody(name, Charset.forName("UTF-8")));

			// The file is not checked for existence here. It is always labelled "image/png"
			// whatever its real format, and is sent under the part name "png0".
			File file = new File(path);
			ContentBody cbFile = new FileBody(file, "image/png");
			mpEntity.addPart("png0", cbFile);
		}catch(Exception e){
			e.printStackTrace();
		}
		return mpEntity;
	}
	
	public Map<String, String> moveSelectPhotosParams(long cid, long aid, String pids){
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		map.put("ac", "Kindergarten");
		map.put("op", "moveClassAlbumPictures");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", "" + aid);
		// The photo ids are sent under "pics" here and in moveSchoolSelectPhotos, but under "pids"
		// in the delete methods.
		map.put("pics", pids);
		return map;
	}
	
	public Map<String, String> moveSchoolSelectPhotos(long cid, long aid, String pids){
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		// The school-album variants use "CircleAlbum" with their own op names, while the
		// class-album variants use "Kindergarten".
		map.put("ac", "CircleAlbum");
		map.put("op", "moveAlbumPictures");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", "" + aid);
		map.put("pics", pids);
		return map;
	}
	
	
	public Map<String, String> deleteSelectPhotosParams(long cid, long aid, String pids){
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		map.put("ac", "Kindergarten");
		map.put("op", "delClassAlbumPictures");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", "" + aid);
		map.put("pids", pids);
		return map;
	}
	
	public Map<String, String> deleteSelectSchoolPhotosParams(long cid, long aid, String pids){
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		map.put("ac", "CircleAlbum");
		map.put("op", "delAlbumPictures");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", "" + aid);
		map.put("pids", pids);
		return map;
	}
	
	public Map<String, String> deletePhotoAlbumParams(long cid, long aid){
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		map.put("ac", "Kindergarten");
		map.put("op", "delClassAlbum");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", ""+aid);
		return map;
	}
	
	public Map<String, String> deleteSchoolPhotoAlbumParams(long cid, long aid){
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		map.put("ac", "CircleAlbum");
		map.put("op", "delAlbum");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", ""+aid);
		return map;
	}
	
	public Map<String, String> getPhotosDetailParams(long tid, int startIndex, int size) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "classTopic");

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		map.put("tid", "" + tid);
		map.put("page", "" + startIndex);
		map.put("size", "" + size);
		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	public Map<String, String> delPhotosReplyParams(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "delClassTopicComment");

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		map.put("pid", pid);
		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	public Map<String, String> lovePhotosParams(long tid) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "loveClassTopic");

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		map.put("tid", "" + tid);
		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	public Map<String, String> cancelPhotosLove(long tid) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "hateClassTopic");

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		map.put("tid", "" + tid);
		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	public Map<String, String> sendClassPhotosReplyParams(long tid, String pid, String message) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "addClassTopicComment");

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		map.put("tid", "" + tid);
		map.put("message", message);
		
		// A pid is added only when it is non-empty, which makes the comment a reply to that
		// comment. With no pid, it is a top-level comment on topic tid.
		if (!StringUtil.isEmpty(pid)) {
			map.put("pid", pid);
		}
		
		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	public Map<String, String> delPhotosPostParams(String tid) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "delClassTopic");

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		map.put("tid", tid);
		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	/**
	 * The aid is always sent, along with the cid and paging.
	 */
	public Map<String, String> getAlbumListParams(long cid, int page, int size, long aid) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "classAlbums");

		map.put("cid", "" + cid);

		map.put("page", "" + page);
		map.put("size", "" + size);

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", ""+aid);

		return map;
	}
	
	public Map<String, String> getAddAlbumParams(long cid, String title) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "addClassAlbum");
		
		map.put("cid", "" + cid);
		map.put("title", title);
		
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		map.put("app", AppUtils.getVersionName());
		return map;
	}
}
