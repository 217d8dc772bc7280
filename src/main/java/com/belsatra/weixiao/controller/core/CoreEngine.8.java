package com.belsatra.weixiao.controller.core;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.belsatra.weixiao.controller.volley.CustomRequest;
import com.belsatra.weixiao.controller.volley.DefaultRetryPolicy;
import com.belsatra.weixiao.controller.volley.Response;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 * @brief
 * 网络请求引擎
 */
public class CoreEngine{
	/**
	 * Builds the parameters for every request in this class; each public method pairs one of its
	 * builders with the same endpoint, MainConfig.newBaseUrl, so the parameters alone pick the
	 * server action.
	 */
	private CoreDataHandler mDHandler = new CoreDataHandler();

	
	/* ~~~~~~~~~~~~~~~家校~~~~~~~~~~~~~~~~~ */
	
	/**
	 * 分享文件接口
	 * @param cid
	 * @param fid
	 * @param exclude
	 * @param androidListener
	 * @param errorListener
	 * 
	 */
	public void shareFileList(long cid,long fid,long exclude,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener) {
	    // Every CustomRequest here posts to the same base URL; what the server does is set
	    // entirely by the parameter map from mDHandler, so a new endpoint needs only a new builder
	    // method.
	    CustomRequest req = new CustomRequest(MainConfig.newBaseUrl, mDHandler.shareFileList(cid,fid,exclude), androidListener, errorListener);
	    // Retry settings in Volley's order: 30000 ms initial timeout, 1 retry, backoff multiplier
	    // 1.0. With a multiplier of 1.0 the retry also waits 30000 ms, so a silent server takes
	    // about 60 s before errorListener fires.
	    req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
	    // The null second argument goes to the two-argument overload; all queued requests in this
	    // class pass null here except getHeadNewsDetailFromSid.
	    addToRequestQueue(req,null);
	}
	
	
	/*~~~~~~~~~~~~~~~~~~~~~~~~~~考勤班牌机接口~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
	/**
	 * Feature: 考勤班牌机、请假详情
	 * @param lid		请假id
	 * @param androidListener
	 * @param errorListener
	 */
	public void getLeaveDetail(long lid,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Same pattern as shareFileList: one POST to newBaseUrl, 30 s timeout, one retry; the
		// result or error comes back only through the listeners.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getLeaveDetail(lid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
     * Feature: 考勤班牌机、请假统计
     * @param startTime
     * @param endTime
     * @param androidListener
     * @param errorListener
     */
    public void getLeaveStats(long startTime,long endTime,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
    {
        // startTime and endTime are passed through as given; any unit or range check is left to
        // the builder or the server.
        CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getLeaveStats(startTime,endTime), androidListener, errorListener);
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(req,null);
    }
	
	
	/**
	 * Feature: 考勤班牌机、学校考勤配置
	 * @param cid
	 * @param androidListener
	 * @param errorListener
	 */
	public void leaveListOptions(long cid,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.leaveListOptions(cid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	
	/**
	 * Feature: 考勤班牌机、获取审核列表
	 * @param cid
	 * @param page
	 * @param size
	 * @param option
	 * @param androidListener
	 * @param errorListener
	 */
	public void leaves(long cid,int page,int size,long option,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// page and size go to the server unchanged, so a zero or negative value is not caught on
		// the client.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.leaves(cid,page,size,option), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 考勤班牌机、我审批的
	 * @param cid
	 * @param page
	 * @param size
	 * @param androidListener
	 * @param errorListener
	 */
	public void myLeaves(long cid,int page,int size,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.myLeaves(cid,page,size), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 考勤班牌机、他人的申请
	 * @param cid
	 * @param other
	 * @param page
	 * @param size
	 * @param start_date
	 * @param end_date
	 * @param androidListener
	 * @param errorListener
	 */
	public void someoneLeaves(long cid,long other,int page,int size, long start_date, long end_date,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// start_date and end_date are longs here, unlike the String dates used by the leave apply
		// methods.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.someoneLeaves(cid,other,page,size, start_date, end_date), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	
	
	/**
	 * Feature: 转交请假审批
	 */
	public void redirect(long cid,long lid,String note,String audit, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// This changes server state. With one retry, a request that times out after reaching the
		// server is sent again, so the same action can arrive twice. The same holds for every
		// state-changing call below.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.redirect(cid,lid,note,audit), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	/**
	 * Feature: 拒绝请假
	 * @param cid
	 * @param lid 请假条目在服务器的ID
	 * @param note 拒绝理由
	 */
	public void reject(long cid,long lid,String note, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// note is the refusal reason and is passed to the builder as is, including when it is null
		// or empty.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.reject(cid,lid,note), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}

	/**
	 * Feature: 同意请假
	 * @param cid
	 * @param lid
	 */
	public void agreeLeave(long cid,long lid, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// The builder takes (cid, lid) in the same order as this method's parameters.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getLeaveAgreeParams(cid,lid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}

	/**
	 * Feature: 撤销请假
	 * @param cid
	 * @param lid
	 */
	public void Revocation(long cid,long lid, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// getRevocationParams takes lid first and cid second, the reverse of this method's own
		// parameter order; keep that order when editing this call.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getRevocationParams(lid,cid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}

	
	/**
	 * Feature: 查看请假抄送
	 * @param cid
	 * @param lid
	 */
	public void viewCarbon(long cid,long lid, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Both the car and repair carbon-copy lookups below follow this shape, with leaveId in
		// place of lid.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.viewCarbon(cid,lid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	
	/**
	 * Feature: 查看用车抄送
	 * @param cid
	 * @param leaveId
	 */
	public void carPoolingCarbon(long cid,long leaveId,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.carPoolingCarbon(cid,leaveId), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	
	/**
	 * Feature: 查看报修抄送
	 * @param cid
	 * @param leaveId
	 */
	public void repairItemsCarbon(long cid,long leaveId,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.repairItemsCarbon(cid,leaveId), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}

	
	
	/**
	 * Feature: 请假申请
	 * @param leaveData
	 * @param backData
	 * @param day
	 * @param hour
	 * @param minute
	 * @param type
	 * @param description 原因
	 * @param to  给谁审批
	 * @param carbons 抄送给谁
	 */
    
	public void sendLeaveApply(String leaveData,String backData, String day,String hour,String minute,int type,String description,
			 String to,String carbons,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// All time fields (leaveData, backData, day, hour, minute) are Strings here; their format
		// is set by getLeaveApplyParams and the server, not checked on the client.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getLeaveApplyParams(leaveData,backData, day,hour,minute,type,description,to,carbons), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	

	/**
	 * Feature:重新申请 请假条
	 */
	public void sendLeaveAgain(long lid, String leaveData,String backData,String day,String hour,String minute,
			int type,String description,String to,String carbons,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Resubmits an existing leave: lid names the entry, and the other fields match
		// sendLeaveApply one for one.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getLeaveAgainParams(lid, leaveData,backData, day,hour,minute,type,description,to,carbons), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Despite the "set" prefix, this only sends a paged query; nothing is stored on the client.
	 */
	public void setLeaveStatisticalDetail(long cid, long startTime, long endTime, int page, int size, 
			Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setLeaveStatisticalDetail(cid, startTime, endTime,page,size), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Same query as setLeaveStatisticalDetail but filtered by type instead of paged.
	 */
	public void setLeaveStatisticalDetailNew(long cid, long startTime, long endTime, int type,
				Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.setLeaveStatisticalDetailNew(cid, startTime, endTime,type), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	
	
	/**
	 * Feature:销假或续假
	 */
	public void destroyOrAddLeave(long lid, String end,
			String note, String day,String hour, String minute, int type, 
			Response.Listener<JSONObject> androidListener,Response.ErrorListener errorListener)
	{
		// A single call serves both cancelling and extending a leave; which one happens is left to
		// the builder and the server, based on end, type and the duration fields.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getDestroyOrAddLeaveParams(lid, end,note ,day,hour,minute,type), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/* ~~~~~~~~~~~~~~~个性辅导通~~~~~~~~~~~~~~~~~ */
	
	/**
	 * Feature:个性辅导通
	 * @param time 
	 * @param class_name
	 * @param teacher
	 * @param subject
	 * @param number
	 * @param order
	 * @param atmosphere
	 * @param technology
	 * @param sleeper
	 * @param comment
	 * @param paths
	 * @param videoPaths
	 * @param thumbs
	 * @param studentCount
	 * @param callback
	 */
	public void sendCheckLesson(String time,
			String class_name,
			String teacher,
			String subject,
			String number,
			String order,
			String atmosphere,
			String technology,
			String sleeper, 
			String comment,
			String[] paths,	
			String []videoPaths,
			String[] thumbs,
			String studentCount, UploadTask.UploadCallback callback) {
		// The multipart upload path differs from the JSON requests above. It uses no request queue
		// and no retry policy, and any outcome is reported only through callback.
		MultipartEntity	entity = mDHandler.getSendCheckLessonParams(time, class_name,teacher,
								subject,number,order,atmosphere,technology,sleeper,comment,paths, videoPaths,thumbs,
								studentCount);
		// A new UploadTask is made per call. A task is started once by execute, so it cannot be
		// reused for a second upload.
		UploadTask task = new UploadTask(entity, callback);
		// execute returns at once; the upload runs in the background and completes through
		// callback, so callers must not expect a result on return.
		task.execute(MainConfig.newBaseUrl);
	}

	
	
	/**
	 * Feature:个性辅导通 听课
	 * @param time 
	 * @param class_name
	 * @param teacher
	 * @param subject
	 * @param number
	 * @param effect
	 * @param attendance
	 * @param plan
	 * @param situation
	 * @param paths
	 * @param videoPaths
	 * @param thumbs
	 * @param studentNumber
	 * @param tPaths
	 * @param jPaths
	 * @param callback
	 */
	public void sendListenLesson(String time,String class_name, String teacher,
			String subject, String number, String effect,
			String attendance, String plan, String situation,
			String[] paths, String[] videoPaths,
			String[] thumbs, String studentNumber, String[] tPaths,
			String[] jPaths, UploadTask.UploadCallback callback)
	{
		// tPaths and jPaths are added to the same multipart body as paths, videoPaths and thumbs;
		// how empty or null arrays are handled is up to getSendListenLessonParams.
		MultipartEntity	entity = mDHandler.getSendListenLessonParams(time, class_name, teacher,
		subject,number,effect,attendance,plan,situation,paths, videoPaths,thumbs,
		studentNumber,tPaths,jPaths);
		UploadTask task = new UploadTask(entity, callback);
		task.execute(MainConfig.newBaseUrl);
	}

	/**
	 * Feature:家长随时随地能了解校园监管的情况
	 * @param time
	 * @param name
	 * @param title
	 * @param content
	 * @param process
	 * @param work
	 * @param problem
	 * @param suggest
	 * @param paths
	 * @param callback
	 */
	public void sendSupervise(String time, 
			String name,
			String title,
			String content,
			String process,
			String work,
			String problem,
			String suggest,
			String[] paths,
			UploadTask.UploadCallback callback)
	{
		// Only image paths are attached here; there are no video or thumbnail arrays, unlike the
		// lesson uploads.
		MultipartEntity	entity = mDHandler.getSuperviseParams(time, 
			name,
			title,
			content,
			process,
			work,
			problem,
			suggest,
			paths);
		UploadTask task = new UploadTask(entity, callback);
		task.execute(MainConfig.newBaseUrl);
	}
	
	
	/**
	 * Feature:签到
	 * @param title
	 * @param name
	 * @param comment
	 * @param location
	 * @param paths
	 * @param callback
	 */
	public void sendCheckon(String title, 
			String name,
			String comment,
			String location,
			String[] paths, UploadTask.UploadCallback callback)
	{
		// location is sent as a plain String; any coordinate format is fixed by the builder and
		// the server.
		MultipartEntity	entity = mDHandler.getCheckonParams(title, 
			name,
			comment,
			location,
			paths);
		UploadTask task = new UploadTask(entity, callback);
		task.execute(MainConfig.newBaseUrl);
	}
	
	/**
	 * Feature: 发送易网通消息
	 * @param title
	 * @param thread
	 * @param paths
	 * @param callback
	 */
	public void sendEduinMessage(String title, String thread, String[] paths, UploadTask.UploadCallback callback) {
		// The smallest upload form: title, thread text and attachment paths in one multipart body.
		MultipartEntity entity = mDHandler.getSendEduinMessageParams(title, thread, paths);
		UploadTask task = new UploadTask(entity, callback);
		task.execute(MainConfig.newBaseUrl);
	}
	
	
	/**
	 * Feature:查询签到编号
	 * @param androidListener
	 * @param errorListener
	 */
	public void checkRecord(Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// No parameters: the builder must take the user or session context from elsewhere, since
		// none is passed in.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.checkRecord(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature:查找签到记录
	 * @param androidListener
	 * @param errorListener
	 */
	public void findRecord(Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.findRecord(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature:更换孩子
	 * @param childNumberId
	 * @param androidListener
	 * @param errorListener
	 */
	public void changeChild(long childNumberId, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Switches the active child on the server; the client keeps no local state here, so
		// callers update their own views from the response.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.changeChild(childNumberId), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature:解除绑定
	 * @param cid 班级id
	 * @param childNumberId
	 * @param androidListener
	 * @param errorListener
	 */
	public void deleteBinding(long cid, long childNumberId, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.deleteBinding(cid, childNumberId), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 检测学生是否存在
	 * @param name 学生姓名
	 * @param joinClassId
	 * @param androidListener
	 * @param errorListener
	 */
	public void checkName(String name, long joinClassId, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Only reports whether the name exists in joinClassId; it does not bind or add the
		// student.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.checkName(name,joinClassId), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 导入通讯录
	 * @param androidListener
	 * @param errorListener
	 */
	public void getContacts(  Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// The contacts, bureau and setup-group calls below differ only in their builder; each
		// loads a contact list with no arguments.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getContacts(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 导入其他学校通讯录
	 * @param androidListener
	 * @param errorListener
	 */
	public void getOtherSchoolContacts(  Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getOtherSchoolContacts(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 导入通讯录
	 * @param androidListener
	 * @param errorListener
	 */
	public void getContactsBureau(  Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getContactsBureau(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 获取群聊列表
	 * @param androidListener
	 * @param errorListener
	 */
	public void getGroupChatListBureau(  Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getGroupChatListBureau(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 导入通讯录(我管理的，创建讨论组)
	 * @param androidListener
	 * @param errorListener
	 */
	public void getSetupGroupContacts(  Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getSetupGroupContacts(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 保存通讯录
	 * @param gid
	 * @param cid
	 * @param androidListener
	 * @param errorListener
	 */
	public void saveAddressBook( long gid,long cid,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// saveAddressBook and deleteAddressBook take the same (gid, cid) pair, so one id pair
		// names the same book in both calls.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.saveAddressBook(gid,cid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 删除通讯录
	 * @param gid
	 * @param cid
	 * @param androidListener
	 * @param errorListener
	 */
	public void deleteAddressBook( long gid,long cid, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.deleteAddressBook(gid,cid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/*
	 *Feature: 获取学校专属信息
	 */
	public void getSpecialActivityInfo(Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getSpecialActivityParams(), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	
	/**
	 * Feature: 获取头条数据
	 * 
	 * @param school_id 分配给学校的编号
	 * @param page 分页参数
	 * @param size 一页数据大小
	 * @param androidListener
	 * @param errorListener
	 */
	public void getHeadlines( long school_id , int page , int size,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// school_id is a long here, while getHeadNewsDetailFromSid takes its school id as a String
		// sid.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getHeadlinesParams(school_id,page,size), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 获取头条新闻的详情带学校名称
	 * 
	 * @param sid
	 * @param newsid 头条消息id
	 * @param androidListener
	 * @param errorListener
	 */
	public void getHeadNewsDetailFromSid( String sid , long newsid ,Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getHeadNewsDetailFromSidParams(sid,newsid), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		// This is the one request in the class queued through the one-argument addToRequestQueue
		// instead of (req, null).
		addToRequestQueue(req);
	}
	
	
	/**
	 * Feature: 老师管理---老师签到通知列表
	 * 
	 * 
	 * @param cid   班级id
	 * @param androidListener
	 * @param errorListener
	 */
	public void checkInTeachersList( long cid ,
			Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.checkInTeachersList(cid),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 学生签到推送通知列表
	 * 
	 * 
	 * @param cid  班级id
	 * @param androidListener
	 * @param errorListener
	 */
	public void checkInStudentsList( long cid ,
			Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.checkInStudentsList(cid),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 班级通讯录，查询签到号码列表
	 * 
	 * 
	 * @param classId  班级id
	 * @param androidListener
	 * @param errorListener
	 */
	public void getCardNumber( long classId ,
			Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getCardNumber(classId),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 老师管理---老师打开签到通知设置
	 * 
	 * 
	 * @param classid  
	 * @param number
	 * @param config
	 * @param androidListener
	 * @param errorListener
	 */
	public void pushNotification(long classid  , long number  , int config
			, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// config is passed as an int switch for the notification setting; its values are set by
		// the server.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.pushNotification(classid,number,config),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 老师修改签到卡号
	 * 
	 * 
	 * @param cid
	 * @param oldCard  老卡号
	 * @param newCard   新卡号
	 * @param androidListener
	 * @param errorListener
	 */
	public void changeCard(long cid  , String oldCard  , String newCard
			, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Card numbers stay Strings so that leading zeros or non-digits reach the server
		// unchanged.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.changeCard(cid,oldCard,newCard),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 学生请假信息---签到记录
	 * 
	 * 
	 * @param classid  班级id
	 * @param studentid  学生id
	 * @param date  查询时间
	 * @param androidListener
	 * @param errorListener
	 */
	public void getTeacherCheckInRecord(long classid  , long studentid  , String date
			, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// date is a String query date whose format is set by the server, unlike the long
		// timestamps used elsewhere.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.getTeacherCheckInRecordParams(classid,studentid,date),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 老师修改签到编号备注
	 * 
	 * 
	 * @param classid     班级id
	 * @param studentid   学生id
	 * @param note    备注内容
	 * @param androidListener
	 * @param errorListener
	 */
	public void addNote(long classid  , long studentid  , String note
			, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// Adding and deleting a note both use the (classid, studentid) key. Deleting takes no note
		// text.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.addNoteParams(classid,studentid,note),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 老师删除签到编号备注
	 * 
	 * 
	 * @param classid     班级id
	 * @param studentid   学生id
	 * @param androidListener
	 * @param errorListener
	 */
	public void deleteNote(long classid  , long studentid  
			, Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,
				mDHandler.deleteNoteParams(classid,studentid),
				androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 *    新用车申请
	 *    
	 * @param dest  目的地
	 * @param start  开始时间
	 * @param end  结束时间
	 * @param category 车类型  
	 * @param quantity  数量
	 * @param note  描述
	 * @param audit  TO谁
	 * @param carbons 抄送谁
	 * @param androidListener
	 * @param errorListener
	 */
	public void sendCarApply( String dest, String start,String end, String category,
			String quantity, String note,String audit,String carbons,
			Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// audit and carbons are each single Strings; packing several recipients into one field is
		// left to callers and the builder.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getCarApplyParams(dest, start, end , category, quantity 
				,note,audit,carbons), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * 新报修申请
	 */
	public void sendRepairItemsApply(String name, String adress,String note,String priority, String mobile,
			String[] path,String audit,String carbons, UploadTask.UploadCallback callback)
	{
		// Unlike the car application, repairs carry photos and so take the multipart upload path
		// with a callback instead of JSON listeners.
		MultipartEntity	entity = mDHandler.getSendRepairItemsParams(name, adress, note , priority, mobile ,path ,audit,carbons);
		UploadTask task = new UploadTask(entity, callback);
		task.execute(MainConfig.newBaseUrl);
	}
	
	/**
	 * Feature: 新用车申请详情
	 * @param leaveId  
	 * @param androidListener
	 * @param errorListener
	 */
	public void getCarApplyDetail( long leaveId,
			Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		// leaveId is the id of the car application; the repair detail below uses the same name for
		// a repair entry.
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getCarApplyDetailParams(leaveId), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
	/**
	 * Feature: 报修申请详情
	 * @param leaveId  
	 * @param androidListener
	 * @param errorListener
	 */
	public void getRepairApplyDetail( long leaveId,
			Response.Listener<JSONObject> androidListener, Response.ErrorListener errorListener)
	{
		CustomRequest req = new CustomRequest(MainConfig.newBaseUrl,mDHandler.getRepairApplyDetailParams(leaveId), androidListener, errorListener);
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		addToRequestQueue(req,null);
	}
	
}
