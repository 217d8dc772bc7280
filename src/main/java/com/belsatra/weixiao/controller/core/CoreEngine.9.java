package com.belsatra.weixiao.controller.core;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.belsatra.weixiao.controller.utils.UploadTask.UploadCallback;
import com.belsatra.weixiao.controller.volley.CustomRequest;
import com.belsatra.weixiao.controller.volley.DefaultRetryPolicy;
import com.belsatra.weixiao.controller.volley.Response.ErrorListener;
import com.belsatra.weixiao.controller.volley.Response.Listener;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 * Every request in this class goes to the one MainConfig.newBaseUrl. Which server action runs is
 * decided only by the parameters that mDHandler builds. Adding a call means adding a builder
 * there, not a new URL here.
 */
public class CoreEngine {

	/**
	 * This is the only source of request parameters and multipart bodies. Each engine owns its own
	 * handler, so the engine holds no per-request state of its own.
	 */
	private CoreDataHandler mDHandler = new CoreDataHandler();

	public void agreeCarApply(long cid, long lid, Listener<JSONObject> response, ErrorListener errorListener) {
		// The parameter map is built before the request exists. Any exception the builder throws
		// happens on the caller's thread, and neither listener is called.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCarApplyAgreeParams(cid, lid), response, errorListener);
		// Every request uses the same Volley-style policy: a 30000 ms timeout, one retry and a
		// backoff multiplier of 1.0. Under Volley's rule the retry's timeout becomes 30000 + 30000
		// * 1.0 = 60000 ms. The errorListener can therefore fire up to about 90 s after the call.
		// Changing these numbers here changes only this call, since each method makes its own
		// policy.
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	// --------------------------------------------------------报修申请相关的开始-----------------------------------------------
	/**
	 * 同意维修确认是否修好
	 * 
	 * @param cid
	 * @param lid
	 * @param no
	 * @param response
	 * @param errorListener
	 */
	public void agreeAgreeRepairOk(long cid, long lid, String no, Listener<JSONObject> response, ErrorListener errorListener) {
		// The handler receives cid, lid and no in the same order as this method's parameters.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRepairApplyOkParams(cid, lid, no), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 接受申请
	 * 
	 * @param cid
	 * @param lid
	 * @param type
	 * @param response
	 * @param errorListener
	 */
	public void AcceptApply(long cid, long lid, String type, Listener<JSONObject> response, ErrorListener errorListener) {
		// The type string is passed through unchanged to the parameter builder.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRepairApplyAcceptParams(cid, lid, type), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void getRemoveCarApply(long cid, long lid, Listener<JSONObject> response, ErrorListener errorListener) {
		// getRemoveCarApplyParams takes lid first and cid second, the reverse of this method's
		// signature. Keep the order when editing either side.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRemoveCarApplyParams(lid, cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	// --------------------------------------------------------报修申请相关的开始-----------------------------------------------
	public void getRemoveRepairApply(long cid, long lid, Listener<JSONObject> response, ErrorListener errorListener) {
		// Like the car case, getRemoveRepairApplyParams takes lid before cid.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRemoveRepairApplyParams(lid, cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * start and end are passed through as they are, with page and size. This method does not check
	 * their range or which comes first.
	 */
	public void carPoolingStats(long start, long end, int page, int size, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.carPoolingStats(start, end, page, size), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void carPoolingOptions(Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.carPoolingOptions(), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * option is a long and goes as the last parameter. The values come from whatever
	 * carPoolingOptions returns.
	 */
	public void carPooling(long cid, int page, int size, long option, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.carPooling(cid, page, size, option), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void myCarPooling(long cid, int page, int size, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.myCarPooling(cid, page, size), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * audit is the uid the item is forwarded to, and note travels with it.
	 */
	public void carPoolingRedirect(long lid, String note, long audit, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.carPoolingRedirect(lid, note, audit), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void carPoolingReject(long lid, String note, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.carPoolingReject(lid, note), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	
	
	/**
	 * This follows the same start, end, page, size order as carPoolingStats.
	 */
	public void repairItemsStats(long start, long end, int page, int size, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.repairItemsStats(start, end, page, size), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void repairItemsOptions(long cid, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.repairItemsOptions(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * This has the same argument shape as carPooling: cid, page, size, then the option filter.
	 */
	public void repairItems(long cid, int page, int size, long option, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.repairItems(cid, page, size, option), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void myRepairItems(long cid, int page, int size, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.myRepairItems(cid, page, size), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 保修转发到下一个节点
	 */
	public void repairItemsRedirect(long cid, long lid, String status, long audit_uid, Listener<JSONObject> response, ErrorListener errorListener) {
		// status is sent as a String here. The reject and accept variants take the same cid, lid,
		// status order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.repairItemsRedirect(cid, lid, status, audit_uid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 保修转发到接收人那一节点
	 */
	public void repairItemsRedirectAtAccept(long cid, long lid, String status, long audit_uid, Listener<JSONObject> response, ErrorListener errorListener) {
		// This differs from repairItemsRedirect only in which builder forms the parameters. The
		// arguments and policy are identical.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.repairItemsRedirectAtAccept(cid, lid, status, audit_uid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void repairItemsReject(long cid, long lid, String status, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.repairItemsReject(cid, lid, status), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	// --------------------------------------------------------报修申请相关的结束-----------------------------------------------

	// --------------------------------------------------------视频监控相关的开始-----------------------------------------------
	public void cameraDetail(long cid, String sn, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.cameraDetail(cid, sn), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * status is an int here, unlike the repair methods where status is a String.
	 */
	public void updateCamera(long cid, String sn, int status, String name, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.updateCamera(cid, sn, status, name), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void getCameraList(long cid, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCameraList(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * Only the serial number is sent. No cid is included for this lookup.
	 */
	public void getSnToken(String sn, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSnToken(sn), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	// ----------------------------------------------------视频监控相关的结束---------------------------------------

	// --------------------------------------------------------文件审批相关的开始-----------------------------------------------
	/**
	 * 文件申请
	 * 
	 * @param title
	 * @param content
	 * @param file
	 * @param auditUid
	 * @param carbonUid
	 * @param uploadCallback
	 */
	public void sendDocumentApprovalApply(String title, String content, String[] file, String auditUid, String carbonUid, UploadCallback uploadCallback) {
		// The multipart body holds the text fields and the files named by the path array. It is
		// built synchronously before the upload starts, so a large file list delays the caller.
		MultipartEntity mEntity = mDHandler.sendDocumentApprovalApply(title, content, file, auditUid, carbonUid);
		// Uploads skip the request queue and the retry policy above. Success or failure reaches
		// the caller only through uploadCallback.
		UploadTask uploadTask = new UploadTask(mEntity, uploadCallback);
		// The base URL is passed as the task argument. The multipart body, not the URL, selects
		// the action.
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	public void documentApprovalOption(Listener<JSONObject> response, ErrorListener errorListener) {
		// The builder's name starts with a capital letter. Other builders start with a lower-case
		// letter.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.DocumentApprovalOptions(), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 获取审批列表
	 * 
	 * @param page
	 * @param size
	 * @param type
	 * @param response
	 * @param errorListener
	 */
	public void documentApprovalList(int page, int size, long type, Listener<JSONObject> response, ErrorListener errorListener) {
		// type is a long here, while getMailList takes an int type.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.documentApprovalListParams(page, size, type), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void myDocumentApprovalPooling(int page, int size, Listener<JSONObject> response, ErrorListener errorListener) {
		// The builder name is spelled with a lower-case d.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.mydocumentApprovalPooling(page, size), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void getDocumentApprovalDetail(long lid, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDocumentApprovalDetailParams(lid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 同意文件申请
	 * 
	 * @param lid
	 * @param response
	 * @param errorListener
	 */
	public void agreeDocumentApply(long lid, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDocumentAgreeParams(lid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void getRemoveDocumentApply(long lid, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRemoveDocumentApplyParams(lid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 转发审批到下一个节点
	 * 
	 * @param lid
	 * @param note
	 * @param audit
	 * @param response
	 * @param errorListener
	 */
	public void documentApprovalRedirect(long lid, String note, long audit, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.documentApprovalRedirect(lid, note, audit), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 拒绝申请
	 * 
	 * @param lid
	 * @param note
	 * @param response
	 * @param errorListener
	 */
	public void documentApprovalReject(long lid, String note, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.documentApprovalReject(lid, note), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	/**
	 * 接收抄送
	 * 
	 * @param mailId
	 * @param response
	 * @param errorListener
	 */
	public void documentApprovalCarbon(long mailId, Listener<JSONObject> response, ErrorListener errorListener) {
		// mailId is the only parameter sent for accepting a carbon copy.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.documentApprovalCarbon(mailId), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	// --------------------------------------------------------文件审批相关的结束-----------------------------------------------

	// --------------------------------------------------------信箱相关的开始-----------------------------------------------
	public void getMailList(int page, int size, int type, Listener<JSONObject> response, ErrorListener errorListener) {
		// type is an int here, unlike the long type used by documentApprovalList.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMailList(page, size, type), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void getSchoolMasterMailDetail(long type, Listener<JSONObject> response, ErrorListener errorListener) {
		// The long argument is named type but is passed as the detail parameter. Keep it matching
		// what the mail list returns.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolMasterMailDetailParams(type), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	public void sendSchoolMasterMailComment(String original_id, String content, Listener<JSONObject> response, ErrorListener errorListener) {
		// original_id is a String, while the other mail calls use long ids.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolMasterMailReplyParams(original_id, content), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		// This uses the one-argument addToRequestQueue, unlike the delete and list calls beside
		// it, which pass null as a second argument. Check both overloads before unifying them.
		addToRequestQueue(request);
	}

	public void delSchoolMasterMail(long type, String content, Listener<JSONObject> response, ErrorListener errorListener) {
		// The delete builder takes a long and a String named content, in that order.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDelMailParams(type, content), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	// --------------------------------------------------------信箱相关的结束-----------------------------------------------

	// --------------------------------------------------------行政管理相关的开始-----------------------------------------------
	public void getEduDepartmentDetail(long cid, long lid, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEduDepartmentDetailParams(cid, lid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		// This is another one-argument enqueue. The nearby getExaminMessage uses the two-argument
		// form.
		addToRequestQueue(request);
	}

	public void getExaminMessage(int page, int size, int op, Listener<JSONObject> response, ErrorListener errorListener) {
		// op is passed as the third parameter after page and size.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getExaminMessageParams(page, size, op), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	// --------------------------------------------------------行政管理相关的结束-----------------------------------------------
	
	// --------------------------------------------------------教育局消息相关的开始-----------------------------------------------
	public void getBureauNewsListFromSid(String cid, int page, int size, Listener<JSONObject> response, ErrorListener errorListener) {
		// cid is a String here, while most other methods take a long cid.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBureauNewsListFromSidParams(cid, page, size), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		// This is the one-argument enqueue form, like getEduDepartmentDetail.
		addToRequestQueue(request);
	}
	// --------------------------------------------------------教育局消息相关的结束-----------------------------------------------

	// --------------------------------------------------------成长值相关的开始-----------------------------------------------
	public void getGrowthMainData(long cid, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getGrowthMainDetailParams(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		// This is the one-argument enqueue form.
		addToRequestQueue(request);
	}
	
	// --------------------------------------------------------相册相关的开始-----------------------------------------------
	
	public void getSchoolAlbums(long cid, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolAlbums(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void newAlbum(long cid, String title, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.newAlbum(cid, title), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void getSchoolAlbumDetails(long cid, long albumId, int beginIndex, int size, Listener<JSONObject> response, ErrorListener errorListener) {
		// Paging here uses beginIndex, an offset into the album, rather than the page number used
		// by the list calls. For size 20, the second batch starts at 20, not at 1.
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolAlbumDetailsParams(cid, albumId, beginIndex, size), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	/**
	 * Despite the Params suffix, this method sends a request and returns nothing.
	 */
	public void getClassAlbumDetailsParams(long cid, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassAlbumDetailsParams(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void deleteNews(long pid, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.deleteNewsParams(pid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}

	// --------------------------------------------------------校区微课相关的开始-----------------------------------------------
	public void getWeikeInfo(Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getWeiKeInfoParams(), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	// --------------------------------------------------------校区微课相关的结束-----------------------------------------------
	
	public void getExamineType(Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getExamineTypeParams(), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void confirmExamine(long cid, String check_cid, String uids_of_related, String check_content, String check_subject, String check_fee, String[] file, UploadCallback uploadCallback){
		// The checker fields are all Strings and go into the multipart body beside cid and the
		// files. The order must match the builder's signature.
		MultipartEntity mEntity = mDHandler.confirmExamine(cid, check_cid, uids_of_related, check_content, check_subject, check_fee, file);
		// This is an upload like sendDocumentApprovalApply: there is no retry policy, and the
		// result comes only through uploadCallback.
		UploadTask uploadTask = new UploadTask(mEntity, uploadCallback);
		uploadTask.execute(MainConfig.newBaseUrl);
	}

	public void getRelatedPerson(long cid, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRelatedPerson(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	/**
	 * pageSize plays the same role that size plays in the other list calls.
	 */
	public void getExamineResult(int page, int pageSize, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getExamineResult(page, pageSize), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	/**
	 * cid is a String for the examine detail and related calls, while getRelatedPerson takes a
	 * long.
	 */
	public void getExamineDetail(String cid, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getExamineDetail(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
	
	public void getExamineRelated(String cid, Listener<JSONObject> response, ErrorListener errorListener) {
		CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getExamineRelated(cid), response, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		addToRequestQueue(request, null);
	}
}
