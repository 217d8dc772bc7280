package com.belsatra.weixiao.controller.core;

import android.text.TextUtils;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.DownloadTask;
import com.belsatra.weixiao.controller.utils.DownloadTask.DownloadCallback;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.belsatra.weixiao.controller.utils.UploadTask.UploadCallback;
import com.belsatra.weixiao.controller.volley.CustomRequest;
import com.belsatra.weixiao.controller.volley.DefaultRetryPolicy;
import com.belsatra.weixiao.controller.volley.Response.ErrorListener;
import com.belsatra.weixiao.controller.volley.Response.Listener;
import com.belsatra.weixiao.model.jentity.MessageEntity;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 * Builds and queues the app's network calls. Every JSON request goes to MainConfig.newBaseUrl, and
 * the parameter set from CoreDataHandler picks the server action. Replies reach the caller only
 * through the given Listener or ErrorListener, so no method here returns a result.
 */
public class CoreEngine {

    /**
     * One parameter builder per engine. Every request method reads its parameters from it, so
     * building the parameters and sending the request stay separate.
     */
    private CoreDataHandler mDHandler = new CoreDataHandler();

    public void sendReceipt(String action, String operation, long msgId,
            Listener<JSONObject> listener, ErrorListener errorListener) {

        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getRecParams(action, operation, msgId), listener,
                errorListener);
        // With the Volley-style policy arguments, this means a 30000 ms timeout, at most 1 retry,
        // and a backoff multiplier of 1.0. The retry keeps the same 30 s timeout, so a dead
        // connection can take about 30 s + 30 s = 60 s before errorListener fires. The same three
        // values are repeated in every method, so a change in one place does not reach the others.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        // Queuing is asynchronous, so the method returns before any reply. The listeners are
        // called later and not on the calling stack.
        addToRequestQueue(request);

    }

    /**
     * Pages through messages. from/to, last, page and size are passed to the parameter builder
     * unchanged, with no range check here.
     */
    public void fetchMsgList(String action, String operation, long from,
            long to, int last, int page, int size, Listener<JSONObject> listener,
            ErrorListener errorListener) {

        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getFetchMsgParams(action, operation, from, to,
                        last, page, size), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    // 发布图片消息
    public void sendImageMsg(MessageEntity message, UploadCallback callback) {
        // Image messages are sent as a multipart body, not a JSON request. They therefore go
        // through UploadTask and get none of the retry policy used elsewhere in this class.
        MultipartEntity entity = mDHandler.getUploadEntity(message);
        UploadTask task = new UploadTask(entity, callback);
        // The target URL is passed to execute. The multipart entity must already be complete
        // before this line, because the task only receives the URL at this point.
        task.execute(MainConfig.newBaseUrl);
    }

    // 下载图片消息
    public void downloadImageMsg(String url, String savePath, DownloadCallback callback) {
        // An empty or null URL returns quietly, and the callback is never called. Callers waiting
        // on the callback get no failure notice for this case.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // savePath is not checked, so the task receives it as given.
        DownloadTask task = new DownloadTask(savePath, callback);
        task.execute(url);
    }

    /**
     * Fetches unread or offline messages. It takes no caller parameters, so everything it sends
     * comes from getMsgUnreadParams.
     */
    public void pullOfflineMsg(Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getMsgUnreadParams(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    // 阅读消息
    public void readMsg(long mid, Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getReadMsgParams(mid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    // 转发消息
    public void forwardMsg(long msgID, String receivers, Listener<JSONObject> listener,
            ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getForwardMsgParams(msgID, receivers), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    /**
     * Fetches the friend list. sid and cid are strings here, while uid is a long, and each is
     * passed through unchanged.
     */
    public void requestAllFriends(String action, String operation,
            String sid, String cid, long uid,
            Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getMyFriendsParams(action, operation, sid, cid, uid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    public void requestViewProfile(String action, String operation,
            long uid, String sid, Listener<JSONObject> listener,
            ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getProfileParams(action, operation, uid, sid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    public void requestFeedback(String action, String operation,
            String sid, long uid, String message, Listener<JSONObject> listener,
            ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getFeedbackParams(action, operation, sid, uid, message), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    /**
     * type, pid and cid go to the builder together with the page and size used for paging.
     */
    public void getEduinDetail(int type, long pid, long cid, int page,
			int size, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinDetailParams(type, pid, cid, page,size), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
	
	/**
	 * mid is a String here, unlike the long ids used in the message methods.
	 */
	public void sendEduinReply(int type, long tid, long cid, String mid, String message, Listener<JSONObject> listener, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinReplyParams(type, tid, cid, mid, message), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
	
	public void delEduinReply(int type, String mid, Listener<JSONObject> listener, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDelEduinReplyParams(type, mid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void requestEduinInteraction( String action, String operation, String sid, int page, int size, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinInteractionParams(action, operation, sid, page,size), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

    /**
     * The patrol, lecture, supervisory and attendance list calls share one shape: uid, cid,
     * paging, and a startTime/endTime window. Only the builder method differs between them.
     */
    public void patrolRecordList(long uid, long cid,  int page, int size, long startTime, long endTime, Listener<JSONObject> listener, ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.patrolRecordListParams(uid, cid, page, size, startTime, endTime) , listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    public void lectureRecordList(long uid, long cid,  int page, int size, long startTime, long endTime, Listener<JSONObject> listener, ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.lectureRecordListParams(uid, cid, page, size, startTime, endTime) , listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    public void supervisoryRecordList(long uid, long cid,  int page, int size, long startTime, long endTime, Listener<JSONObject> listener, ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.supervisoryRecordListParams(uid, cid, page, size, startTime, endTime) , listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    public void steeringAttendanceList(long uid, long cid,int page, int size, long startTime, long endTime, Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.steeringAttendanceListParams(uid, cid, page, size, startTime, endTime), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

	public void notificationMessageList(long cid, int  page, int size, Listener<JSONObject> listener, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.notificationMessageListParams(cid,page,size), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	/**
	 * The delete calls below take the same (cid, tid) pair. Each one picks its target only through
	 * the builder method it calls.
	 */
	public void delClassPatrol(long cid, long tid, Listener<JSONObject> listener, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delClassPatrolParams(cid, tid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getEduinUserList(String sid, Listener<JSONObject> listener, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinUserParams(sid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void delClassVisit(long cid, long tid, Listener<JSONObject> listener, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delClassVisitParams(cid, tid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void delSupervise(long cid, long tid, Listener<JSONObject> listener, ErrorListener errorListener){
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delSuperviseParams(cid, tid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void deleteRecord(long cid, long tid, Listener<JSONObject> listener, ErrorListener errorListener){
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.deleteRecordParams(cid, tid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void delMessage(long cid, Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delMessageParams(cid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
	}

	/**
	 * Builds its parameters with getEduinProfileParams. The method below uses the same builder
	 * with the same arguments.
	 */
	public void requestEduinProfile(String action, String operation, String sid, long uid,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinProfileParams(action, operation ,sid,uid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void requestEduinInformation(String action, String operation, String sid, long uid,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinProfileParams(action, operation ,sid,uid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getEduinPerson(long uid,String school_id,Listener<JSONObject> listener, ErrorListener errorListener){
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinPersonParams(uid, school_id), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	/**
	 * aid and rid are ints, and uid is a long. They are passed in the order the builder expects,
	 * which differs from the order of the method's parameters.
	 */
	public void requestCommit(String action, String operation, String sid, int aid, long uid,  int rid, String message ,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduinCommitParams(action,operation,sid,aid, uid, rid, message), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	/**
	 * title is passed through unchanged. Whether null or empty filters anything depends on
	 * getNewsListParams.
	 */
	public void getNewsList(int page, int size,String title, Listener<JSONObject> listener,ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getNewsListParams(page, size,title), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getNewsListFromSid(String sid,int page, int size,String title, Listener<JSONObject> listener,ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getNewsListFromSidParams(sid,page, size,title), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getInnerLinkModule(String sid, String module,Listener<JSONObject> listener,ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getInnerLinkModuleParams(sid, module), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getNewsReply(String sid, int page, int size, long nid, Listener<JSONObject> listener,ErrorListener errorListener){
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getNewsReplyParams(sid, page, size, nid), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void postNewsReply(String sid,String cid,long nid, String message, Listener<JSONObject> listener,ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getPostNewsReplyParams(sid,cid,nid, message), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void delReply(String sid,long nid,long cid,Listener<JSONObject> listener,ErrorListener errorListener){
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getDelReplyParams(sid, nid, cid),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getSchoolRadioReply(String sid,int page,int size,long nid,Listener<JSONObject> listener,ErrorListener errorListener){
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getSchoolRadioReplyParams(sid, page, size, nid),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getPostSchoolRadioReply(String sid,String cid,long nid,String message,Listener<JSONObject> listener,ErrorListener errorListener){
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getPostSchoolRadioReplyParams(sid, cid, nid, message),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getDelReplySchoolRadio(String sid,long nid,long cid,Listener<JSONObject> listener,ErrorListener errorListener){
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getDelReplySchoolRadioParams(sid, nid, cid),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	/**
	 * history and webview are int flags passed to the builder as given.
	 */
	public void getNewsDetailFromSid(String sid, long newsId,int history,int webview,Listener<JSONObject> listener,ErrorListener errorListener){
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getNewsDetailFromSidParams(sid,newsId,history,webview),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getNewsCount(String sid,long newsId,Listener<JSONObject> listener,ErrorListener errorListener){
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getNewsCountParams(sid, newsId),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	public void getNewsDetail(long newsId,Listener<JSONObject> listener,ErrorListener errorListener){
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getNewsDetailParams(newsId),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	// 获取手机验证码
	public void getVerifyCode(String newParams, String phone, Listener<JSONObject> listener,ErrorListener errorListener) {
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getVerifyCodeParams(newParams, phone),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	// 验证手机号码
	public void verifyPhoneNumber(String phone, String code, Listener<JSONObject> listener,ErrorListener errorListener){
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,mDHandler.getVerifyPhoneNumberParams(phone, code),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
		
	
	/**
	 * Thirteen profile fields are passed by position. Since several neighbouring parameters share
	 * the type String or int, swapping two of them still compiles but sends wrong data.
	 */
	public void setupProfileStudent(int role, int sex, String blood, String name, int birthyear, int birthmonth,
			int birthday, String birthprovince, String birthcity, String resideprovince, String residecity,
			String spacenote, String studentid,Listener<JSONObject> listener,ErrorListener errorListener){
		
		
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getSetupProfileParams(role, sex, blood, name, birthyear, birthmonth, birthday, birthprovince,
						birthcity, resideprovince, residecity, spacenote, studentid), listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
	
	/**
	 * Same field order as setupProfileStudent, but without role.
	 */
	public void updateProfile(int sex, String blood, String name, int birthyear, int birthmonth, int birthday,
			String birthprovince, String birthcity, String resideprovince, String residecity, String spacenote,
			String studentid,Listener<JSONObject> listener,ErrorListener errorListener){
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getUpdateProfileParams(sex, blood, name, birthyear, birthmonth, birthday, birthprovince,
						birthcity, resideprovince, residecity, spacenote, studentid),listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
	
	// 设置单个资料
	public void updateSingleField(String field, String value,Listener<JSONObject> listener,ErrorListener errorListener){
		CustomRequest request=new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getUpdateProfileParams(field,value), listener,errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
	
	
	/**
	 * The teacher setup includes a file, so it goes as a multipart upload like sendImageMsg. The
	 * result arrives through UploadCallback, not a JSON listener.
	 */
	public void setupProfileTeacher(int userType, int sex,int year, int month, int day, String realname, String idnumber,
			String description, String filePath, UploadCallback callback) {
		MultipartEntity entity=mDHandler.getSetupProfileTeacherEntity(userType, sex, year, month, day, realname, idnumber,
				description, filePath);
		UploadTask task = new UploadTask(entity, callback);
		task.execute(MainConfig.newBaseUrl);
	}

	/**
	 * The username and password go only into the request parameters. Nothing is stored here.
	 */
	public void loginV2(String username, String password, Listener<JSONObject> listener, ErrorListener errorListener) {

		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getLoginParamsV2(username, password), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}

	/**
	 * Asks the server for the SSO login status. It takes no caller parameters.
	 */
	public void getSSOLoginStatus(Listener<JSONObject> listener, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSSOLoginStatus(), listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request);
	}
}
