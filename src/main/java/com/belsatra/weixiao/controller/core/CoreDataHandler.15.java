package com.belsatra.weixiao.controller.core;
import android.util.Log;
import com.belsatra.weixiao.MainConfig;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request parameters for the homework, "Pig", "Mile" and order calls; nothing here
 * sends a request. Each method reads the current uid, student number id, sid and app version at
 * call time, so building a request before login state is set puts whatever values are current
 * then. Each call returns a new HashMap, so key order is not kept.
 */
public class CoreDataHandler {

	/**
	 * 提交答案后显示结果
	 */
	public Map<String, String> answerResult(String cid, String homeworkId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "studentDone");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		// "" + a long gives its decimal text, so the uid always goes out as digits.
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("tid", homeworkId);
		params.put("student_number_id", "" + ConfigDao.getInstance().getStudentNumberId());
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 获取学生完成作业情况信息
	 */
	public Map<String, String> homeworkReport(String cid, String homeworkId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "teacherDone");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("tid", homeworkId);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 收藏题目
	 */
	public Map<String, String> collectQuestion(String questionIds, String collectBagIds, String unCollectBagIds) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		params.put("questionIds", questionIds);
		params.put("collectBagIds", collectBagIds);
		params.put("unCollectBagIds", unCollectBagIds);
		return params;
	}

	/**
	 * @param questionId
	 *            题目ID
	 */
	public Map<String, String> getCorrectList(String cid, String homeworkId, String questionId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "teacherRenewal");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("tid", homeworkId);
		params.put("questionId", questionId);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 教师批改
	 */
	public MultipartEntity getCorrectParams(int status, String cid, String tid, int qid, String studentNumberId, String[] paths) {
		long uid = ConfigDao.getInstance().getUID();
		Log.e("CoreEngine", "getCorrectParams: cid is " + cid);
		Log.e("CoreEngine", "getCorrectParams: tid is " + tid);
		Log.e("CoreEngine", "getCorrectParams: qid is " + qid);
		Log.e("CoreEngine", "getCorrectParams: uid is " + uid);
		Log.e("CoreEngine", "getCorrectParams: student_number_id is " + studentNumberId);
		Log.e("CoreEngine", "getCorrectParams: cid is " + cid);
		MultipartEntity entity = new MultipartEntity();
		// If building any part throws, the exception is dropped and the entity is returned holding
		// only the parts added before that point. A caller therefore cannot tell a partial entity
		// from a complete one.
		try {
			StringBody uidBody = new StringBody("" + uid, Charset.forName("UTF-8"));
			entity.addPart("uid", uidBody);

			StringBody vBody = new StringBody("4", Charset.forName("UTF-8"));
			entity.addPart("v", vBody);
			StringBody statusBody = new StringBody("" + status, Charset.forName("UTF-8"));
			entity.addPart("status", statusBody);

			StringBody studentBody = new StringBody(studentNumberId, Charset.forName("UTF-8"));
			entity.addPart("student_number_id", studentBody);

			StringBody questionBody = new StringBody("" + qid, Charset.forName("UTF-8"));
			entity.addPart("questionId", questionBody);
			StringBody acBody = new StringBody("NewHomework", Charset.forName("UTF-8"));
			entity.addPart("ac", acBody);
			StringBody opBody = new StringBody("teacherImgPost", Charset.forName("UTF-8"));
			entity.addPart("op", opBody);

			StringBody sidBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sidBody);

			StringBody cidBody = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cidBody);

			StringBody homeworkBody = new StringBody(tid, Charset.forName("UTF-8"));
			entity.addPart("homeworkId", homeworkBody);

			// A null paths array adds no image parts, so only the text fields are sent. Each file
			// is named "png" plus its index in the array, for example "png0" and "png1" for two
			// paths, so the array order decides the part names.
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
	 * 查看单个题目的答题情况
	 */
	public Map<String, String> getSingleQuestionResult(String cid, String homeworkId, String questionId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "teacherDoneSingle");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("tid", homeworkId);
		params.put("questionId", questionId);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 学生获取错题统计情况
	 */
	public Map<String, String> getStatistics(String cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "StudentCount");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("student_number_id", "" + ConfigDao.getInstance().getStudentNumberId());
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 学生获取具体错题统计情况
	 */
	public Map<String, String> getSingleStatistics(String cid, String subject) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "StudentSingleCount");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("subjects", subject);
		params.put("student_number_id", "" + ConfigDao.getInstance().getStudentNumberId());
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 提醒未完成作业的学生答题
	 */
	public Map<String, String> remindAnswerQuestion(String cid, String homeworkId, String studentNumberIds) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "undonePush");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("tid", homeworkId);
		params.put("student_number_id", studentNumberIds);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * The token request sends a single JSON object as the "data" value, for example
	 * {"source":"66","userId":"123","userType":...}, rather than separate form fields.
	 */
	public Map<String, String> getPigToken(String userType) {
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject object = new JSONObject();
		try {
			object.put("source", "66");
			object.put("userId", "" + ConfigDao.getInstance().getUID());
			object.put("userType", userType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String strJson = object.toString();
		params.put("data", strJson);
		return params;
	}

	/**
	 * String.valueOf turns a null sid into the text "null". The methods that put MainConfig.sid
	 * directly put a null value instead.
	 */
	public Map<String, String> getPigSchoolId(String userType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("source", "66");
		params.put("userType", userType);
		params.put("schoolId", String.valueOf(MainConfig.sid));
		params.put("schoolName", MainConfig.schoolName);
		params.put("token", MainConfig.getPigToken());
		params.put("version", MainConfig.pigOutVersion);
		return params;
	}

	/**
	 * Unlike getPigToken, the user goes in as a JSON array holding one object, under the key
	 * "datas" rather than "data". The token and version are also sent as plain form fields.
	 */
	public Map<String, String> getPigUserId(String userType) {
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			object.put("source", "66");
			object.put("userId", "" + ConfigDao.getInstance().getUID());
			object.put("userType", userType);
			array.put(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String strJson = array.toString();
		params.put("userType", userType);
		params.put("token", MainConfig.getPigToken());
		params.put("version", MainConfig.pigOutVersion);
		params.put("datas", strJson);
		return params;
	}

	/**
	 * The school id and user ids are sent exactly as passed in; nothing here checks them or reads
	 * them from config.
	 */
	public Map<String, String> joinPig(String userType, String pigSchoolId, String pigUserId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("source", "66");
		params.put("userType", userType);
		params.put("schoolId", pigSchoolId);
		params.put("userIds", pigUserId);
		params.put("token", MainConfig.getPigToken());
		params.put("version", MainConfig.pigOutVersion);
		return params;
	}

	/**
	 * Sends one picture per call. The caller picks the index i, so the file goes up as "png" + i,
	 * for example "png3" when i is 3. Two calls with the same i produce the same part name.
	 */
	public MultipartEntity getCommitPicParams(String cid, String studentNumberId, String tid, int qid, String picPath, int i) {
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody uidBody = new StringBody("" + uid, Charset.forName("UTF-8"));
			entity.addPart("uid", uidBody);
			StringBody vBody = new StringBody("4", Charset.forName("UTF-8"));
			entity.addPart("v", vBody);

			StringBody studentBody = new StringBody(studentNumberId, Charset.forName("UTF-8"));
			entity.addPart("student_number_id", studentBody);

			StringBody questionBody = new StringBody("" + qid, Charset.forName("UTF-8"));
			entity.addPart("qid", questionBody);
			StringBody acBody = new StringBody("NewHomework", Charset.forName("UTF-8"));
			entity.addPart("ac", acBody);
			StringBody opBody = new StringBody("answerPostImg", Charset.forName("UTF-8"));
			entity.addPart("op", opBody);

			StringBody sidBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sidBody);

			StringBody cidBody = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cidBody);

			StringBody tidBody = new StringBody(tid, Charset.forName("UTF-8"));
			entity.addPart("tid", tidBody);

			// The FileBody is always labelled "image/png", whatever the file at picPath actually
			// contains.
			File file = new File(picPath);
			ContentBody cbFile = new FileBody(file, "image/png");
			entity.addPart("png" + i, cbFile);
		} catch (Exception e) {
		}
		return entity;
	}



	/**
	 * The student number id comes from the caller here, not from ConfigDao as in the student-side
	 * calls.
	 */
	public Map<String, String> delAnswerImg(String cid, String imgId, long studentNumberId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "imgDelete");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("id", imgId);
		params.put("student_number_id", studentNumberId + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * The homework id goes under "homeworkId" here, not "tid". workTime is sent as its decimal
	 * text, and strList and degree are passed through unchanged.
	 */
	public Map<String, String> submitHomework(String cid, String homeworkId, String degree, int workTime, String strList) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "allPost");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("homeworkId", homeworkId);
		params.put("student_number_id", "" + ConfigDao.getInstance().getStudentNumberId());
		params.put("workTime", workTime + "");
		params.put("degree", degree);
		params.put("arr", strList);
		params.put("app", AppUtils.getVersionName());

		return params;
	}

	/**
	 * 获取完成情况
	 */
	public Map<String, String> completeSituation(String cid, String homeworkId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "ranking");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("tid", homeworkId);
		params.put("app", AppUtils.getVersionName());

		return params;
	}

	public Map<String, String> getMileMain(String student_number_id, String partnerName, String is_student) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Mile");
		params.put("op", "index");
		params.put("student_number_id", student_number_id);
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("partnerName", partnerName);
		params.put("is_student", is_student);
		return params;
	}

	public Map<String, String> getVideoDetail(String vid, String mid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Mile");
		params.put("op", "videodetail");
		params.put("vid", vid);
		params.put("mid", mid);
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		return params;
	}

	/**
	 * Sends no sid or app version, unlike the Mile calls.
	 */
	public Map<String, String> getShoplDataFromTest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Ecshop");
		params.put("op", "author");
		return params;
	}

	public Map<String, String> getMileTeacherHistory() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Mile");
		params.put("op", "playList");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		return params;
	}

	/**
	 * The class id comes from ConfigDao.get_Cid(), not from a parameter.
	 */
	public Map<String, String> getMileStudentHistory(String student_number_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Mile");
		params.put("op", "playList");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("cid", String.valueOf(ConfigDao.getInstance().get_Cid()));
		params.put("student_number_id", student_number_id);
		return params;
	}

	public Map<String, String> getMileList(String partnerId, String partnerName, String pid_id, String cate_id, String state) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Mile");
		params.put("op", "classifys");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("partnerId", partnerId);
		params.put("partnerName", partnerName);
		params.put("pid_id", pid_id);
		params.put("cate_id", cate_id);
		params.put("state", state);
		return params;
	}

	public Map<String, String> getMileSearch(String keyword) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Mile");
		params.put("op", "search");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("keyword", keyword);
		return params;
	}

	public Map<String, String> getMilePlayVideo(String vid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Mile");
		params.put("op", "detail");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("vid", vid);
		return params;
	}

	/**
	 * This call combines the uid, class id and student number id from ConfigDao with the given
	 * video id.
	 */
	public Map<String, String> getMilePlay(String vid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "Mile");
		params.put("op", "play");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("cid", String.valueOf(ConfigDao.getInstance().get_Cid()));
		params.put("vid", vid);
		params.put("student_number_id", String.valueOf(ConfigDao.getInstance().getStudentNumberId()));
		// Logs the full parameter map, including the sid and uid.
		Log.e("VIDEOVVVV", "getMilePlay: " + params);
		return params;
	}

	/**
	 * Sends only the version, action and partner id, with no uid, sid or app version.
	 */
	public Map<String, String> getMileOtherCompany(String partnerId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "Mile");
		params.put("op", "personIndex");
		params.put("partnerId", partnerId);
		return params;
	}
	/**
	 * Only the school id identifies the request; no uid or app version is sent.
	 */
	public Map<String, String> checkIsCY() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "Url");
		params.put("op", "index");
		params.put("sid", MainConfig.sid);
		return params;
	}

	public Map<String, String> getOrderList(String student_number_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "Project");
		params.put("op", "projectList");
		params.put("student_number_id", student_number_id);
		params.put("app", AppUtils.getVersionName());
		params.put("cid", String.valueOf(ConfigDao.getInstance().get_Cid()));
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		return params;
	}

	public Map<String, String> creatOrder(String student_number_id, String lid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "Project");
		params.put("op", "createOrder");
		params.put("student_number_id", student_number_id);
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("lid", lid);
		return params;
	}

	/**
	 * 创建开通VIP订单接口
	 */
	public Map<String, String> creatVIPOrder(String sid, String uid, String student_number_id, String pid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "NewKpay");
		params.put("op", "createNewKpayOrder");
		params.put("student_number_id", student_number_id);
		params.put("sid", sid);
		params.put("uid", uid);
		params.put("pid", pid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 创建爱迪订单接口
	 */
	public Map<String, String> creatAIDIOrder(String sid, String uid, String pid, String addressData) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "NewKpay");
		params.put("op", "createCogradientOrder");
		params.put("addressData", addressData);
		params.put("sid", sid);
		params.put("uid", uid);
		params.put("pid", pid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

}
