package com.belsatra.weixiao.controller.core;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.belsatra.weixiao.controller.volley.CustomRequest;
import com.belsatra.weixiao.controller.volley.DefaultRetryPolicy;
import com.belsatra.weixiao.controller.volley.Response;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 * Every request here goes to the same MainConfig.newBaseUrl. The parameters that mDHandler builds
 * are the only thing that tells one call from another, so the endpoint cannot be used to separate
 * them.
 */
public class CoreEngine {

	/**
	 * A single CoreDataHandler is shared by every method. Each method passes its arguments
	 * straight to the mDHandler method of the same name and does nothing else to them.
	 */
	private CoreDataHandler mDHandler = new CoreDataHandler();

	/**
	 * Builds the request from mDHandler's parameters and queues it. Neither listener is called
	 * here; both are handed to the request and fire later, once the server answers or the request
	 * fails.
	 */
	public void updateParentUserProfile(String name, int parentId, long classId, String number,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.updateParentUserProfile(name, parentId, classId, number), responseListener, errorListener);
		// Read in Volley's DefaultRetryPolicy order, this means a 30000 ms timeout, 1 retry and a
		// backoff multiplier of 1. The retry then also gets 30000 ms, so errorListener may not
		// fire until about 60 s after the first attempt. Every queued method below except
		// getAdvertisement and downloadFile repeats these values, so changing the timeout means
		// editing each copy.
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		// The second argument is passed as null in every method of this class.
		addToRequestQueue(request, null);
	}

	/**
	 * Sends the phone, the password and the code together in one request. The class does not check
	 * or change any of them before handing them to mDHandler.
	 */
	public void resetPhoneNum(String phone, String password, String code,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.resetPhoneNum(phone, password, code), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	/**
	 * Uploads are sent as a MultipartEntity through UploadTask, not through addToRequestQueue.
	 * That means the retry policy used elsewhere does not apply, and the result comes back on
	 * UploadTask.UploadCallback, not on the Response listeners.
	 */
	public void sendSchoolNews(String title, String thread, String[] paths, String filePaths, String video, String fileName, int isCheck, final UploadTask.UploadCallback callback) {
		
		// The paths array and the single filePaths string are forwarded as given. Handling of a
		// null or empty value is left to mDHandler.sendSchoolNews.
		MultipartEntity params = mDHandler.sendSchoolNews(title,thread, paths, filePaths, video, fileName, isCheck);
		UploadTask uploadTask = new UploadTask(params,callback);
		// The base URL is given to execute, not to the constructor. The UploadTask is created
		// fresh for each call and is not kept.
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	public void getContactGroupsForBureau(
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getContactGroupsForBureau(), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	/**
	 * page and limit are passed through unchanged, and no bounds are checked here.
	 */
	public void getGroupMembersForBureau(long id, int page, int limit,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {

		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getGroupMembersForBureau(id, page, limit), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void getClassTypes(long school_id,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getClassTypes(school_id), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void setClassName(long classid, String name,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setClassName(classid, name), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void setClassYear(long classid, String year,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setClassYear(classid, year), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void setClassType(long classid, int key,	final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setClassType(classid, key), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void getClasses(String textYear, int type, final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getClasses(textYear, type), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void getSpaceStatus(long classId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getSpaceStatus(classId), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	/**
	 * Same shape as getSpaceStatus. The only difference is that the parameters come from
	 * mDHandler.getSpaceStatusNew.
	 */
	public void getSpaceStatusNew(long classId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getSpaceStatusNew(classId), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	/**
	 * classId is a String here, while getSpaceStatus takes a long. Callers must convert it
	 * themselves.
	 */
	public void getGrowthModules(String classId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getGrowthModules(classId), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getScoresDetail(String classId, long examId, long type, int page, int limit,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getScoresDetail(classId, examId, type, page, limit), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getTotalScoreList(String classId, int page, int limit, long type,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getTotalScoreList(classId, page, limit, type), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	/**
	 * type1 and type are separate values and are passed in this order. Swapping them would still
	 * compile, since both are long.
	 */
	public void getSingleScoreList(String classId, long type1, long type,
			int page, int limit,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getSingleScoreList(classId, type1, type, page, limit), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getScoreChart(String classId, long type1, long type,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getScoreChart(classId, type1, type), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getChartSiftList(String classId, long type1,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getChartSiftList(classId, type1), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void activateSpace(String classId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.activateSpace(classId), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getSchoolQRCode(
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getSchoolQRCode(), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getRedDots(
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getRedDots(), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getBodyMain(long classId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getBodyMain(classId), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getBodyList(long classId, int page, int limit, long type,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getBodyList(classId, page, limit, type), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getBodyChart(long classId, long type,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getBodyChart(classId, type), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getBodyCompareChart(long classId, long type,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getBodyCompareChart(classId, type), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getPhysicalDetail(long classId, long examid, long type,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getPhysicalDetail(classId, examid, type), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	/**
	 * 获取班级空间
	 */
	public void getClassSpace(long userId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getClassSpace(userId), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	/**
	 * description：获取评价老师的列表
	 */
	public void getSelectingTeacherList(long userId,long classId, final Response.Listener<JSONObject> responseListener,
            final Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSelectingTeacherList(userId, classId),responseListener,errorListener);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
        request.setRetryPolicy(retryPolicy);
        addToRequestQueue(request, null);
    }

	/**
	 * description：获取老师评价列表
	 */
	public void getTeacherCommentList(long class_id,long teacher_id, long userId,final Response.Listener<JSONObject> responseListener,
            final Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getTeacherCommentList(class_id, teacher_id, userId),responseListener,errorListener);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
        request.setRetryPolicy(retryPolicy);
        addToRequestQueue(request, null);
    }

	/**
	 * description：发邀请
	 */
	public void sendInvite(long classId,long teacher_id, String content,final Response.Listener<JSONObject> responseListener,
            final Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.sendInvite(classId, teacher_id, content),responseListener,errorListener);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
        request.setRetryPolicy(retryPolicy);
        addToRequestQueue(request, null);
    }

	/**
	 * description：获取邀请老师列表
	 */
	public void getInviteList(long class_id,long teacher_id, final Response.Listener<JSONObject> responseListener,
            final Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getInviteList(class_id, teacher_id),responseListener,errorListener);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
        request.setRetryPolicy(retryPolicy);
        addToRequestQueue(request, null);
    }

	/**
	 * description：发送指定邀请
	 */
	public void sendSomeInvite(long class_id,long teacher_id,long type, long compare_parent_id, String sub_title,final Response.Listener<JSONObject> responseListener,
            final Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.sendSomeInvite(class_id, teacher_id, type, compare_parent_id, sub_title),responseListener,errorListener);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
        request.setRetryPolicy(retryPolicy);
        addToRequestQueue(request, null);
    }

	/**
	 * description：获取孩子风采
	 */
	public void getChildStyle(long class_id,long teacher_id,final Response.Listener<JSONObject> responseListener,
            final Response.ErrorListener errorListener) {
        // The parameters come from getChileStyleParams, a name that differs from this method's
        // own.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getChileStyleParams(class_id, teacher_id),responseListener,errorListener);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
        request.setRetryPolicy(retryPolicy);
        addToRequestQueue(request, null);
    }

	/**
	 * description：保存孩子风采
	 */
	public void saveChildStyle(long stu_id,int class_id,long teacher_id,final Response.Listener<JSONObject> responseListener,
            final Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSaveChileStyleParams(stu_id, class_id, teacher_id),responseListener,errorListener);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
        request.setRetryPolicy(retryPolicy);
        addToRequestQueue(request, null);
    }

	/**
	 * No retry policy is set here, so this request keeps whatever default CustomRequest has. It
	 * does not get the 30000 ms, one-retry setting used by the other queued methods.
	 */
	public void getAdvertisement(long timestamp,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getAdvertisement(timestamp), responseListener, errorListener);
	    addToRequestQueue(request, null);
	}

	public void getCircle(long class_id, int page, int limit,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getCircle(class_id, page, limit), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void getCircleClass(long userId, long relatedClassId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getCircleClass(userId, relatedClassId), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	/**
	 * 上传相册
	 * class_id : 班级id
	 * captions : 相片说明
	 * paths ： 选择的图片路径数组
	 * album_id : 相册id
	 */
	public void updatePhotos(long class_id, String captions, String[] paths, long album_id, String videoPath, String type, final UploadTask.UploadCallback callback) {
		MultipartEntity params = mDHandler.updatePhotos(class_id, captions, paths, album_id, videoPath, type);
		UploadTask uploadTask = new UploadTask(params,callback);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	/**
	 * All ten values go into one multipart body in the order mDHandler.updateCircle expects.
	 * Several neighbouring parameters are Strings, so a swap in the argument order would still
	 * compile.
	 */
	public void updateCircle(String where, long class_id, int isCheck, String title, String[] imagesPath, String tags, String summary, String attribute, String videoPath, String type,
			final UploadTask.UploadCallback callback) {
		MultipartEntity params = mDHandler.updateCircle(where, class_id, isCheck, title, imagesPath, tags, summary, attribute, videoPath, type);
		UploadTask uploadTask = new UploadTask(params,callback);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	public void getGrowthSpaceProfile(long class_id,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
	    CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
	    		mDHandler.getGrowthSpaceProfile(class_id), responseListener, errorListener);
	    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
	    request.setRetryPolicy(retryPolicy);
	    addToRequestQueue(request, null);
	}

	public void addToFootprint(long user_id, long relatedClassId, long circleId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.addToFootprint(user_id, relatedClassId, circleId), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void removeFromFootprint(long user_id, long footprintId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.removeFromFootprint(user_id, footprintId), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	/**
	 * ClassId and class_id are both passed, and they are of different types, long and int. Each is
	 * handed to mDHandler in its own position.
	 */
	public void getHomeworkContent(long ClassId, long UserId, int class_id, int homeworkId, long page,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getHomeworkContent(ClassId, UserId, class_id, homeworkId, page), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void setHomeworkRight(long ClassId, long UserId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setHomeworkRight(ClassId, UserId), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void getGuideText(long classId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getGuideText(classId), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	/**
	 * pttPath is forwarded as a single path next to the reply text. The same upload path and
	 * callback are used as in the other multipart methods.
	 */
	public void sendHomeworkReply(String reply, String pid, long tid, String class_id, String pttPath, int type,
			final UploadTask.UploadCallback callback) {
		MultipartEntity params = mDHandler.getHomeworkReplyParams(reply, pid, tid, class_id, pttPath, type);
		UploadTask uploadTask = new UploadTask(params,callback);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	/**
	 * useTime is a String and is forwarded unchanged.
	 */
	public void sendTask(String title, String thread, String class_id, String useTime, String pttPath,
			String[] paths, final UploadTask.UploadCallback callback) {
		MultipartEntity params = mDHandler.getSendTaskParams(title, thread, class_id, useTime, pttPath, paths);
		UploadTask uploadTask = new UploadTask(params,callback);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	/**
	 * md5, sha1 and fileName are sent in one request, before any upload. The server's answer
	 * arrives on responseListener, and nothing in this class reads that answer.
	 */
	public void checkFileIfExist(long classId, String md5, String sha1, String fileName, int scope,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.checkFileIfExist(classId, md5, sha1, fileName, scope), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void getFileList(long classId, int scope, int type, int page, int limit,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getFileList(classId, scope, type, page, limit), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	public void removeFile(long classId, long fileId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.removeFile(classId, fileId), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

	/**
	 * Like getAdvertisement, this request sets no retry policy and keeps the CustomRequest
	 * default.
	 */
	public void downloadFile(long classId, long fileId,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.downloadFile(classId, fileId), responseListener, errorListener);
		addToRequestQueue(request, null);
	}

	/**
	 * cids and sids are sent as single Strings, exactly as the caller joined them. No splitting or
	 * checking is done here.
	 */
	public void shareFile(long classId, long fileId, String cids, String sids,
			final Response.Listener<JSONObject> responseListener,
			final Response.ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.shareFile(classId, fileId, cids, sids), responseListener, errorListener);
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1f);
		request.setRetryPolicy(retryPolicy);
		addToRequestQueue(request, null);
	}

}
