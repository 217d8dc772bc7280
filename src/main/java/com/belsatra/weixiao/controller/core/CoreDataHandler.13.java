package com.belsatra.weixiao.controller.core;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.customview.GetFileNameOrExtensionName;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class CoreDataHandler {

	/**
	 * Every builder returns a new HashMap on each call, so key order is not fixed. Each one sends
	 * the shared fields v=3, ac, op, sid, uid and app. uid is read from ConfigDao on every call,
	 * so it reflects the user stored at that moment.
	 */
	public Map<String, String> addNoteParams(long cid, long id, String note) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
		params.put("ac", "Checkin");
		params.put("op", "addNote");
        params.put("sid", MainConfig.sid);
        params.put("cid", ""+cid);
        // ""+ turns the long into its decimal text, so a uid of 42 becomes "42".
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("id", ""+id);
        // The note is stored as passed; a null note stays null in the map.
        params.put("note", note);    
        params.put("app", AppUtils.getVersionName());    
        return params;
    }
	
	public Map<String, String> deleteNoteParams(long cid, long id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
		params.put("ac", "Checkin");
		params.put("op", "delNote");
        params.put("sid", MainConfig.sid);
        params.put("cid", ""+cid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("id", ""+id);
        params.put("app", AppUtils.getVersionName());    
        return params;
    }
	
	/**
	 * Builds the multipart body for a repair request. Attachments are sent as "png0", "png1" and
	 * so on, with no separate file-name parts. cid is always "0", and the address is sent under
	 * the key "icon_address".
	 */
	public MultipartEntity getSendRepairItemsParams(String name, String address, String note, String priority, String mobile, String[] path, String audit, String carbons) {
		long uid = ConfigDao.getInstance().getUID();
        MultipartEntity entity = new MultipartEntity();
    	try {
    		StringBody beSid = new StringBody(MainConfig.sid,Charset.forName("UTF-8"));
    		entity.addPart("sid", beSid);
    		StringBody beApp = new StringBody(AppUtils.getVersionName(),Charset.forName("UTF-8"));
    		entity.addPart("app", beApp);
    		StringBody beV = new StringBody("3",Charset.forName("UTF-8"));
    		entity.addPart("v", beV);
    		StringBody beAc = new StringBody("RepairItems",Charset.forName("UTF-8"));
    		entity.addPart("ac", beAc);
    		StringBody beOp = new StringBody("apply",Charset.forName("UTF-8"));
    		entity.addPart("op", beOp);
    		StringBody beUid = new StringBody(""+uid,Charset.forName("UTF-8"));
    		entity.addPart("uid", beUid);
    		StringBody beCid = new StringBody("0",Charset.forName("UTF-8"));
    		entity.addPart("cid", beCid);
    		StringBody beUname = new StringBody(name,Charset.forName("UTF-8"));
    		entity.addPart("name", beUname);
    		StringBody beAddress = new StringBody(address,Charset.forName("UTF-8"));
    		// The address travels under "icon_address", not "address".
    		entity.addPart("icon_address", beAddress);
    		StringBody beUdescription = new StringBody(note,Charset.forName("UTF-8"));
    		entity.addPart("note", beUdescription);
    		StringBody bePriority = new StringBody(priority,Charset.forName("UTF-8"));
    		entity.addPart("priority", bePriority);
    		StringBody beMobile = new StringBody(mobile,Charset.forName("UTF-8"));
    		entity.addPart("mobile", beMobile);
    		StringBody beA = new StringBody(audit,Charset.forName("UTF-8"));
        	entity.addPart("audit", beA);
        	StringBody beC = new StringBody(carbons,Charset.forName("UTF-8"));
        	entity.addPart("carbons", beC);
        	// When path is null no file parts are added and the request carries only the text
        	// fields. An empty array has the same result.
        	if (path != null) {
        		for (int i=0; i < path.length; i++) {
            		File file = new File(path[i]);
            		// Every attachment is labelled "image/png", whatever the file's real type.
            		ContentBody cbFile = new FileBody(file, "image/png");   
            		// Part names are numbered from zero in array order, so with two paths the
            		// parts are "png0" and "png1".
            		entity.addPart("png"+i, cbFile);    		
            	}
        	}
    	} catch (Exception e) {
    	} 
        return entity;
    }
	
	/**
	 * Builds the car pooling apply request. Here the approver list goes under "audits", while the
	 * multipart builders use "audit". dest, category, quantity and audit go through ""+, so a null
	 * becomes the text "null". note, start, end and carbons are stored as given, so they can be
	 * null.
	 */
	public Map<String, String> getCarApplyParams(String dest, String start, String end, String category, String quantity, String note, String audit, String carbons) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "CarPooling");
        params.put("op", "apply");
        params.put("sid", MainConfig.sid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());    
        params.put("note", note);
        params.put("dest", ""+dest);
        params.put("start", start);
        params.put("end", end);
        // Category and quantity are sent as "car_category" and "car_quantity".
        params.put("car_category", ""+category);
        params.put("car_quantity", ""+quantity);
        // This key is "audits", plural, unlike the "audit" part in the multipart builders.
        params.put("audits", ""+audit);
        params.put("carbons", carbons);
        return params;
    }
	
	/**
	 * Detail requests send no cid at all, only id and uid.
	 */
	public Map<String, String> getCarApplyDetailParams(long lid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "CarPooling");
        params.put("op", "view");
        params.put("sid", MainConfig.sid);
        params.put("id", ""+lid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());   
        return params;
    }
	
	public Map<String, String> getRepairApplyDetailParams(long lid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "RepairItems");
        params.put("op", "view");
        params.put("sid", MainConfig.sid);
        params.put("id", ""+lid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());  
        return params;
    }
	
	public Map<String, String> getCarApplyAgreeParams(long cid, long lid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "CarPooling");
        params.put("op", "accept");
        params.put("sid", MainConfig.sid);
        params.put("cid", ""+cid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("id", ""+lid);
        return params;
    }
	
	/**
	 * Sends op "accept" for a repair request, with a note.
	 */
	public Map<String, String> getRepairApplyOkParams(long cid, long lid, String note) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "RepairItems");
        params.put("op", "accept");
        params.put("sid", MainConfig.sid);
        params.put("cid", ""+cid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("id", ""+lid);
        params.put("note", note);
        return params;
    }
	
	/**
	 * Sends op "accepting", a different operation from the "accept" sent by
	 * getRepairApplyOkParams.
	 */
	public Map<String, String> getRepairApplyAcceptParams(long cid, long lid, String note) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "RepairItems");
        params.put("op", "accepting");
        params.put("sid", MainConfig.sid);
        params.put("cid", ""+cid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("id", ""+lid);
        params.put("note", note);
        return params;
    }
	
	/**
	 * Note the parameter order here: lid comes first, then cid, the reverse of
	 * getCarApplyAgreeParams.
	 */
	public Map<String, String> getRemoveCarApplyParams(long lid, long cid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "CarPooling");
        params.put("op", "withdraw");
        params.put("sid", MainConfig.sid);
        params.put("cid", ""+cid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("id", ""+lid);
        return params;
    }
	
	/**
	 * lid comes first, then cid, as in getRemoveCarApplyParams.
	 */
	public Map<String, String> getRemoveRepairApplyParams(long lid, long cid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "RepairItems");
        params.put("op", "withdraw");
        params.put("sid", MainConfig.sid);
        params.put("cid", ""+cid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("id", ""+lid);
        return params;
    }
	
	/**
	 * Statistics requests always send cid "0". from, to, page and size go out as decimal text, so
	 * page 1 with size 20 becomes "1" and "20".
	 */
	public Map<String, String> carPoolingStats(long from, long to, int page, int size) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "CarPooling");
        params.put("op", "statistics");
        params.put("app", AppUtils.getVersionName());    
        params.put("sid", MainConfig.sid);
        // cid is fixed at "0" here rather than taken from a caller.
        params.put("cid", "0");
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("from", ""+from);
        params.put("to", ""+to);
        params.put("page", ""+page);
        params.put("size", ""+size);
        return params;
    }
	
	public Map<String, String> carPoolingOptions() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "CarPooling");
        params.put("op", "listOptions");
        params.put("app", AppUtils.getVersionName());    
        params.put("sid", MainConfig.sid);
        params.put("cid", "0");
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        return params;
    }
	
	/**
	 * Paged list of car pooling requests for a cid, filtered by option.
	 */
	public Map<String, String> carPooling(long cid, int page, int size, long option) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "CarPooling");
        params.put("op", "lists");
        params.put("app", AppUtils.getVersionName());    
        params.put("sid", MainConfig.sid);
        params.put("cid", ""+cid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("page", ""+page);
        params.put("size", ""+size);
        params.put("option", ""+option);
        return params;
    }
	
	public Map<String, String> myCarPooling(long cid, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "CarPooling");
        params.put("op", "mine");
        params.put("app", AppUtils.getVersionName());    
        params.put("sid", MainConfig.sid);
        params.put("cid", ""+cid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("page", ""+page);
        params.put("size", ""+size);
        return params;
    }
	
	/**
	 * Forwards request id to the user in next. cid is always "0" for car pooling redirects.
	 */
	public Map<String, String> carPoolingRedirect(long id, String note, long next) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "CarPooling");
		params.put("op", "redirect");
		params.put("app", AppUtils.getVersionName());    
		params.put("sid", MainConfig.sid);
		params.put("cid", "0");
		params.put("uid", ""+ConfigDao.getInstance().getUID());
		params.put("id", ""+id);
		params.put("note", note);
		params.put("next", ""+next);
		return params;
	}
	
	/**
	 * Rejects a car pooling request with a note. cid is always "0".
	 */
	public Map<String, String> carPoolingReject(long id, String note) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "CarPooling");
		params.put("op", "reject");
		params.put("app", AppUtils.getVersionName());    
		params.put("sid", MainConfig.sid);
		params.put("cid", "0");
		params.put("uid", ""+ConfigDao.getInstance().getUID());
		params.put("id", ""+id);
		params.put("note", note);
		return params;
	}
	
	public Map<String, String> repairItemsStats(long from, long to, int page, int size) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "RepairItems");
        params.put("op", "statistics");
        params.put("app", AppUtils.getVersionName());    
        params.put("sid", MainConfig.sid);
        params.put("cid", "0");
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("from", ""+from);
        params.put("to", ""+to);
        params.put("page", ""+page);
        params.put("size", ""+size);
        return params;
    }
	
	public Map<String, String> repairItemsOptions(long cid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "RepairItems");
        params.put("op", "listOptions");
        params.put("app", AppUtils.getVersionName());    
        params.put("sid", MainConfig.sid);
        params.put("cid", ""+cid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        return params;
    }
	
	public Map<String, String> repairItems(long cid, int page, int size, long option) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "RepairItems");
        params.put("op", "lists");
        params.put("app", AppUtils.getVersionName());    
        params.put("sid", MainConfig.sid);
        params.put("cid", ""+cid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("page", ""+page);
        params.put("size", ""+size);
        params.put("option", ""+option);
        return params;
    }
	
	public Map<String, String> myRepairItems(long cid, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "RepairItems");
        params.put("op", "mine");
        params.put("app", AppUtils.getVersionName());    
        params.put("sid", MainConfig.sid);
        params.put("cid", ""+cid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("page", ""+page);
        params.put("size", ""+size);
        return params;
    }
	
	/**
	 * Unlike the car pooling and document redirects, the repair redirect takes cid from the
	 * caller.
	 */
	public Map<String, String> repairItemsRedirect(long cid, long id, String note, long next) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "RepairItems");
		params.put("op", "redirect");
		params.put("app", AppUtils.getVersionName());    
		params.put("sid", MainConfig.sid);
		params.put("cid", ""+cid);
		params.put("uid", ""+ConfigDao.getInstance().getUID());
		params.put("id", ""+id);
		params.put("note", note);
		params.put("next", ""+next);
		return params;
	}
	
	/**
	 * Same fields as repairItemsRedirect, but with op "acceptredirect" instead of "redirect".
	 */
	public Map<String, String> repairItemsRedirectAtAccept(long cid, long id, String note, long next) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "RepairItems");
		params.put("op", "acceptredirect");
		params.put("app", AppUtils.getVersionName());    
		params.put("sid", MainConfig.sid);
		params.put("cid", ""+cid);
		params.put("uid", ""+ConfigDao.getInstance().getUID());
		params.put("id", ""+id);
		params.put("note", note);
		params.put("next", ""+next);
		return params;
	}
	
	public Map<String, String> repairItemsReject(long cid, long id, String note) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "RepairItems");
		params.put("op", "reject");
		params.put("app", AppUtils.getVersionName());    
		params.put("sid", MainConfig.sid);
		params.put("cid", ""+cid);
		params.put("uid", ""+ConfigDao.getInstance().getUID());
		params.put("id", ""+id);
		params.put("note", note);
		return params;
	}
	
	public Map<String, String> cameraDetail(long cid, String camera) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Camera");
		params.put("op", "view");
		params.put("sid", MainConfig.sid);
		params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("cid", ""+cid);
        params.put("camera", camera);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * status is sent as decimal text; settings is stored as given and can be null.
	 */
	public Map<String, String> updateCamera(long cid, String camera, int status, String settings) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Camera");
		params.put("op", "update");
		params.put("sid", MainConfig.sid);
		params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("cid", ""+cid);
        params.put("camera", camera);
        params.put("status", ""+status);
        params.put("settings", settings);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getCameraList(long cid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Camera");
		params.put("op", "lists");
		params.put("sid", MainConfig.sid);
		params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("cid", ""+cid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * Requests a token for the camera serial sn. No cid is sent.
	 */
	public Map<String, String> getSnToken(String sn) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Camera");
		params.put("op", "token");
        params.put("sn", sn);
		params.put("sid", MainConfig.sid);
		params.put("uid", ""+ConfigDao.getInstance().getUID());
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * Builds the multipart body for a document approval request. Each attachment i is sent as two
	 * parts: "png"+i with the file and "name"+i with its file name and extension, so the two
	 * always share the same index.
	 */
	public MultipartEntity sendDocumentApprovalApply(String title, String note, String[] path, String audit, String carbons) {
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		try {
    		StringBody beSid = new StringBody(MainConfig.sid,Charset.forName("UTF-8"));
    		entity.addPart("sid", beSid);
    		StringBody beApp = new StringBody(AppUtils.getVersionName(),Charset.forName("UTF-8"));
    		entity.addPart("app", beApp);
    		StringBody beV = new StringBody("3",Charset.forName("UTF-8"));
    		entity.addPart("v", beV);
    		StringBody beAc = new StringBody("Document",Charset.forName("UTF-8"));
    		entity.addPart("ac", beAc);
    		StringBody beOp = new StringBody("apply",Charset.forName("UTF-8"));
    		entity.addPart("op", beOp);
    		StringBody beUid = new StringBody(""+uid,Charset.forName("UTF-8"));
    		entity.addPart("uid", beUid);
    		StringBody beCid = new StringBody("0",Charset.forName("UTF-8"));
    		entity.addPart("cid", beCid);
    		StringBody beUtitle = new StringBody(title,Charset.forName("UTF-8"));
    		entity.addPart("title", beUtitle);
    		StringBody beUnote = new StringBody(note,Charset.forName("UTF-8"));
    		entity.addPart("note", beUnote);
    		StringBody beA = new StringBody(audit,Charset.forName("UTF-8"));
        	entity.addPart("audit", beA);
        	StringBody beC = new StringBody(carbons,Charset.forName("UTF-8"));
        	entity.addPart("carbons", beC);
        	if (path != null) {
        		for (int i=0; i < path.length; i++) {
            		File file = new File(path[i]);
            		ContentBody cbFile = new FileBody(file, "image/png");   
            		entity.addPart("png"+i, cbFile);
            		// The name part uses the same index as the file part above, so with three
            		// paths the body holds png0..png2 and name0..name2.
            		String name = GetFileNameOrExtensionName.getFileNameHaveExtensionName(path[i]);
            		StringBody beName = new StringBody(name,Charset.forName("UTF-8"));
                	entity.addPart("name"+i, beName);
            	}
        	}
    	} catch (Exception e) {
    	}
		return entity;
	}
	
	/**
	 * Document requests always send cid "0", except the detail view, which sends no cid.
	 */
	public Map<String, String> DocumentApprovalOptions() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "Document");
        params.put("op", "listOptions");
        params.put("app", AppUtils.getVersionName());    
        params.put("sid", MainConfig.sid);
        params.put("cid", "0");
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        return params;
    }
	
	/**
	 * Paged list of documents, filtered by option.
	 */
	public Map<String, String> documentApprovalListParams(int page, int size, long option) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "Document");
        params.put("op", "lists");
        params.put("app", AppUtils.getVersionName());    
        params.put("sid", MainConfig.sid);
        params.put("cid", "0");
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("page", ""+page);
        params.put("size", ""+size);
        params.put("option", ""+option);
        return params;
    }
	
	/**
	 * Paged list of the current user's own document requests.
	 */
	public Map<String, String> mydocumentApprovalPooling(int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "Document");
        params.put("op", "mine");
        params.put("app", AppUtils.getVersionName());    
        params.put("sid", MainConfig.sid);
        params.put("cid", "0");
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("page", ""+page);
        params.put("size", ""+size);
        return params;
    }
	
	/**
	 * No cid is sent for the document detail view.
	 */
	public Map<String, String> getDocumentApprovalDetailParams(long lid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "Document");
        params.put("op", "view");
        params.put("sid", MainConfig.sid);
        params.put("id", ""+lid);
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());   
        return params;
    }
	
	public Map<String, String> getDocumentAgreeParams(long lid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "Document");
        params.put("op", "accept");
        params.put("sid", MainConfig.sid);
        params.put("cid", "0");
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("id", ""+lid);
        // Agreeing to a document always sends an empty note, so the server receives the key with
        // no text.
        params.put("note", "");
        return params;
    }
	
	public Map<String, String> getRemoveDocumentApplyParams(long lid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "Document");
        params.put("op", "withdraw");
        params.put("sid", MainConfig.sid);
        params.put("cid", "0");
        params.put("uid", ""+ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("id", ""+lid);
        return params;
    }
	
	/**
	 * Forwards document id to the user in next, together with a note.
	 */
	public Map<String, String> documentApprovalRedirect(long id, String note, long next) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Document");
		params.put("op", "redirect");
		params.put("app", AppUtils.getVersionName());    
		params.put("sid", MainConfig.sid);
		params.put("cid", "0");
		params.put("uid", ""+ConfigDao.getInstance().getUID());
		params.put("id", ""+id);
		params.put("note", note);
		params.put("next", ""+next);
		return params;
	}
}
