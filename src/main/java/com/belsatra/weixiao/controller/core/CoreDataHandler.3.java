package com.belsatra.weixiao.controller.core;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.media.HiAudioPlayer;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.MessageEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Builds request parameter maps and multipart bodies for the server API. Every builder sets the
 * "ac" (action) and "op" (operation) keys and adds the session "sid", the user "uid" and the app
 * version under "app"; most also pin the API version in "v".
 */
public class CoreDataHandler {

    /**
     * Deletes a single system message. The message id is sent as "mid".
     */
    public Map<String, String> delSystemMessageParams(long id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "MessageCenter");
        params.put("v", "2");
        params.put("op", "delete");
        params.put("mid", id + "");
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("sid", MainConfig.sid);
        params.put("app",AppUtils.getVersionName());
        return params;
    }

    /**
     * The "last" value bounds which messages the server clears. It is sent as a decimal string.
     */
    public Map<String, String> delAllSystemMessageParams(long last) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "MessageCenter");
        params.put("v", "2");
        params.put("op", "clear");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("sid", MainConfig.sid);
        params.put("last", last + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * The note is sent as given, and a null message stores a null value in the map. The group
     * "gid" is always 0.
     */
    public Map<String, String> getAddFriendParams(long uid, String message) {//对方uid
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Friend");
        params.put("op", "add");
        params.put("gid", "0");
        params.put("note", message);

        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("fuid", uid + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Same as the two-argument overload but sends no "note" key.
     */
    public Map<String, String> getAddFriendParams(long uid) {//对方uid
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Friend");
        params.put("op", "add");
        params.put("gid", "0");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("fuid", uid + "");
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getDelFriendParams(long uid) {//对方uid
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Friend");
        params.put("op", "del");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("fuid", uid + "");
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getAcceptFriendParams(long uid) {//对方uid
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Friend");
        params.put("op", "accept");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("fuid", uid + "");
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    /** 翻转课堂 begin **/
    public Map<String, String> getOverturnSchoolListParams(int region){
    	HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "FlippedClassroom");
        params.put("v", "2");
        params.put("op", "schools");
        
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("region", region+"");
        params.put("app",AppUtils.getVersionName());
        return params;
    }
    // 获取我的课程列表
    public Map<String, String> getOverturnSubjectListParams() {
    	HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "FlippedClassroom");
        params.put("v", "2");
        params.put("op", "myCourses");
        
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app",AppUtils.getVersionName());
        return params;
    }
    // 取消课程关注
    public Map<String, String> delSubjectParams(long id) {
    	HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "FlippedClassroom");
        params.put("v", "2");
        params.put("op", "unsubscribe");
        params.put("rid", id + "");
        
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app",AppUtils.getVersionName());
        return params;
    }
    
    public Map<String, String> getOverturnClassListParams(long school_id,long grade_id, long subject_id){
    	HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "FlippedClassroom");
        params.put("v", "2");
        params.put("op", "videos");
        
        params.put("sid", MainConfig.sid);
        params.put("school", school_id+"");
        params.put("grade", grade_id+"");
        params.put("course", subject_id+"");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app",AppUtils.getVersionName());
        return params;
    }
    public Map<String, String> getOverturnClassDetailParams(long id, int page){
    	HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "FlippedClassroom");
        params.put("v", "2");
        params.put("op", "view");
        
        params.put("sid", MainConfig.sid);
        params.put("vid", id+"");
        params.put("page", page+"");
        // The page size comes from a string resource instead of an argument, so every caller gets
        // the same size. The width is the stored task width.
        params.put("size", MainApplication.getContext().getString(R.string.size));
        params.put("width", ConfigDao.getInstance().getTaskWidth()+"");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app",AppUtils.getVersionName());
        return params;
    }
    public Map<String, String> getReplyOverturnClassParams(long id, String pid, String reply) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "FlippedClassroom");
        params.put("v", "2");
        params.put("op", "comment");
        
        params.put("sid", MainConfig.sid);
        params.put("tid", id+"");
        params.put("pid", pid);
        params.put("message", reply);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app",AppUtils.getVersionName());
        return params;
    }
    
    public Map<String, String> getYearListParams(long school) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "FlippedClassroom");
        params.put("v", "2");
        params.put("op", "grades");
        
        params.put("school", school + "");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app",AppUtils.getVersionName());
        return params;
    }
    public Map<String, String> getFlippedRegionsParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "FlippedClassroom");
        params.put("v", "2");
        params.put("op", "regions");
        
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app",AppUtils.getVersionName());
        return params;
    }
    
    public Map<String, String> getClassConfigListParams(){
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "Module");
        params.put("op", "schoolModules");
        
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("sid", MainConfig.sid);
        params.put("app",AppUtils.getVersionName());
        return params;
	}
    
    /**
     * Unlike getClassConfigListParams, this sends the stored cid and uses the NewModule action.
     */
    public Map<String, String> getClassConfigListParamsV3(){
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "NewModule");
        params.put("op", "schoolHome");
        
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("cid", ConfigDao.getInstance().get_Cid()+"");
        params.put("sid", MainConfig.sid);
        params.put("app",AppUtils.getVersionName());
        return params;
	}
    
	/**
	 * Sends v=2 despite the V3 suffix in the name. The page and size values go out unchanged.
	 */
	public Map<String, String> getSchoolNewListParamsV3(int page, int size) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "2");
        params.put("ac", "News");
        params.put("op", "announces");
        
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("cid", ConfigDao.getInstance().get_Cid()+"");
        params.put("sid", MainConfig.sid);
        params.put("page", page + "");
    	params.put("size", size + "");
        params.put("app",AppUtils.getVersionName());
        return params;
    }
	
	public Map<String, String> getTabNamesParams(){
    	HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "2");
        params.put("ac", "Configuration");
        params.put("op", "tabs");
        
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app",AppUtils.getVersionName());
        return params;
    }
	
    //获取百度推送appkey
    public Map<String, String> getBaiduApiKeyParams(String sid){
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("op", "getKey");
    	params.put("sid", sid);
    	params.put("ac", "PushService");
    	// The "appcert" value is a fixed flag and does not depend on any caller input.
    	params.put("appcert", "0");
    	params.put("app",AppUtils.getVersionName());
    	params.put("uid", ConfigDao.getInstance().getUID() + "");
    	return params;
    }

	public Map<String, String> getSearchUserParams(String key){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Friend");
		params.put("key", key);
		params.put("op", "findByMobileOrName");
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", ConfigDao.getInstance().get_Cid()+"");
		params.put("sid", MainConfig.sid);
		params.put("app",AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getQuitSchoolParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Profile");
		params.put("v", "2");
		params.put("op", "quit");
		
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app",AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * The caller must supply the md5mobile value; nothing in this method derives it from phone.
	 */
	public Map<String, String> getResetPasswordCodeParams(String newParams, String phone) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "forgets");
		params.put("mobile", phone);
		params.put("ac", "Password");
		params.put("md5mobile", newParams);
		params.put("sid", MainConfig.sid);
		params.put("app",AppUtils.getVersionName());
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		return params;
	}
	
	/**
	 * The password is placed in the map exactly as given. Any hashing has to happen before this
	 * call.
	 */
	public Map<String, String> getResetPasswordParams(String phone,String code,String newPassword) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "resetting");
		params.put("mobile", phone);
		params.put("code", code);
		params.put("password", newPassword);
		params.put("ac", "Password");
		
        params.put("sid", MainConfig.sid);
        params.put("app",AppUtils.getVersionName());
        params.put("uid", ConfigDao.getInstance().getUID() + "");
		return params;
	}

	/** 消息发送与接收  begin  **/
	public Map<String, String> getMsgParams(long from, long to, int type, long msgid, String message) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Message");
		params.put("v", "1");
		params.put("op", "send2");
		params.put("sid", MainConfig.sid);
		
        params.put("uid", String.valueOf(from));			// 自己
        params.put("fuid", String.valueOf(to));				// 对方
		params.put("type", String.valueOf(type));			// 文本 图片 音频
		params.put("msgid", String.valueOf(msgid));
		params.put("message", message);
		params.put("file", "");
        params.put("app",AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * Like the other builders that take ac and op as arguments, this one sends no "v" key. Callers
	 * choose the action, and uid comes from the from argument.
	 */
	public Map<String, String> getFetchMsgParams(String ac, String op, long from, long to, int last, int page, int size) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", ac);
		params.put("op", op);
		params.put("uid", String.valueOf(from));			// 自己
		params.put("fuid", String.valueOf(to));				// 对方
		params.put("last", String.valueOf(last));
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		
		params.put("sid", MainConfig.sid);
        params.put("app",AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getRecParams(String ac, String op,long msgId){
	 	HashMap<String, String> params = new HashMap<String, String>();
	 	params.put("ac", ac);
	 	params.put("op", op);
	 	params.put("msgid", String.valueOf(msgId));
	    
	    params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("sid", MainConfig.sid);
		params.put("app",AppUtils.getVersionName());
	    return params;
	}
	
	public MultipartEntity getUploadEntity(MessageEntity msg) {
	    MultipartEntity multipartEntity = new MultipartEntity();
	    try {
            //组装ac
            StringBody acBody = new StringBody("Message",Charset.forName("UTF-8"));
            multipartEntity.addPart("ac", acBody);
            //组装app
            StringBody appBody = new StringBody(AppUtils.getVersionName(),Charset.forName("UTF-8"));
            multipartEntity.addPart("app", appBody);
            //组装v
            StringBody versionBody = new StringBody("3",Charset.forName("UTF-8"));
            multipartEntity.addPart("v", versionBody);
            //组装op
            StringBody opBody = new StringBody("send",Charset.forName("UTF-8"));
            multipartEntity.addPart("op", opBody);
            //组装uid
            StringBody uidBody = new StringBody(String.valueOf(msg.uid),Charset.forName("UTF-8"));
            multipartEntity.addPart("uid", uidBody);
            
            String friend = String.valueOf(msg.friend);
            // When the message carries its own sid, the friend field is qualified as "sid:friend".
            // For example, sid "abc" and friend 42 are sent as "abc:42"; with an empty sid only
            // "42" is sent.
            if (!StringUtil.isEmpty(msg.sid)) {
                friend = msg.sid + ":" + msg.friend;
            }
            //组装friend
            StringBody friendBody = new StringBody(friend,Charset.forName("UTF-8"));
            multipartEntity.addPart("friend", friendBody);
            //组装gid
            StringBody gidBody = new StringBody(String.valueOf(msg.gid),Charset.forName("UTF-8"));
            multipartEntity.addPart("gid", gidBody);
            //组装type
            StringBody typeBody = new StringBody(String.valueOf(msg.type),Charset.forName("UTF-8"));
            multipartEntity.addPart("type", typeBody);
            //组装sid
            StringBody sidBody = new StringBody(MainConfig.sid,Charset.forName("UTF-8"));
            multipartEntity.addPart("sid", sidBody);
            //组装msgid
            StringBody msgidBody = new StringBody(String.valueOf(msg.msgid),Charset.forName("UTF-8"));
            multipartEntity.addPart("msgid", msgidBody);
            //组装message
            StringBody messageBody = new StringBody(String.valueOf(msg.message),Charset.forName("UTF-8"));
            multipartEntity.addPart("message", messageBody);
            //组装cid
            StringBody cidBody = new StringBody(String.valueOf(msg.cid),Charset.forName("UTF-8"));
            multipartEntity.addPart("cid", cidBody);
            //组装auid
            if(!StringUtil.isEmpty(msg.target)){
            	StringBody auidBody = new StringBody(String.valueOf(msg.target),Charset.forName("UTF-8"));
            	multipartEntity.addPart("auid", auidBody);
            }
            //组装file
            ContentBody cbFile = null;
            // Only type 2 (audio) and type 1 (image) attach a file, and both read msg.path. Any
            // other type sends the text fields alone with no "file" part.
            if(msg.type == 2){ // 音频
        		File file = new File(msg.path);
        		// The size obtained from the audio player is sent as its own "size" part before
        		// the file part. It is computed only for audio messages.
        		int size = HiAudioPlayer.getAttSize(msg.path);
        		StringBody sizeBody = new StringBody(String.valueOf(size), Charset.forName("UTF-8"));
                multipartEntity.addPart("size", sizeBody);
                cbFile = new FileBody(file, "audio/*");
        	}else if(msg.type == 1){ // 图片
        		File file = new File(msg.path);
        		cbFile = new FileBody(file, "image/png");
        	}
            if(cbFile != null){
            	multipartEntity.addPart("file", cbFile);
            }
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
        }

	    return multipartEntity;
	}
	/** 消息发送与接收  end  **/

	public MultipartEntity getSetupProfileTeacherEntity(int userType, int sex, int year, int month, int day, String realname, String idnumber, String description, String filePath) {
	    MultipartEntity multipartEntity = new MultipartEntity();
	    try {
            //组装ac
            StringBody acBody = new StringBody("Apply",Charset.forName("UTF-8"));
            multipartEntity.addPart("ac", acBody);
            //组装app
            StringBody appBody = new StringBody(AppUtils.getVersionName(),Charset.forName("UTF-8"));
            multipartEntity.addPart("app", appBody);
            //组装v
            StringBody versionBody = new StringBody("2",Charset.forName("UTF-8"));
            multipartEntity.addPart("v", versionBody);
            //组装op
            StringBody opBody = new StringBody("teacher",Charset.forName("UTF-8"));
            multipartEntity.addPart("op", opBody);
            //组装uid
            StringBody uidBody = new StringBody(String.valueOf(ConfigDao.getInstance().getUID()),Charset.forName("UTF-8"));
            multipartEntity.addPart("uid", uidBody);
            //组装sid
            StringBody sidBody = new StringBody(MainConfig.sid,Charset.forName("UTF-8"));
            multipartEntity.addPart("sid", sidBody);
            //真实姓名
            if (realname != null) {
                StringBody realnameBody = new StringBody(realname,Charset.forName("UTF-8"));
                multipartEntity.addPart("realname", realnameBody);
            }
            //身份证号
            if (idnumber != null) {
                StringBody idnumberBody = new StringBody(idnumber,Charset.forName("UTF-8"));
                multipartEntity.addPart("idnumber", idnumberBody);
            }
            //所授学科/备注
            if (description != null) {
                StringBody descriptionBody = new StringBody(description,Charset.forName("UTF-8"));
                multipartEntity.addPart("description", descriptionBody);
            }
            //用户身份
            StringBody roleBody = new StringBody(userType + "",Charset.forName("UTF-8"));
            multipartEntity.addPart("role", roleBody);
            //组装sex
            if (sex != -1) {
            	StringBody sexBody = new StringBody(sex + "",Charset.forName("UTF-8"));
                multipartEntity.addPart("sex", sexBody);
            }
            //出生年
            if (year != -1) {
	            StringBody yearBody = new StringBody(year + "",Charset.forName("UTF-8"));
                multipartEntity.addPart("birthyear", yearBody);
            }
            //出生月
            if (month != -1) {
	            StringBody monthBody = new StringBody(month + "",Charset.forName("UTF-8"));
                multipartEntity.addPart("birthmonth", monthBody);
            }
            //出生日
            if (day != -1) {
	            StringBody dayBody = new StringBody(day + "",Charset.forName("UTF-8"));
                multipartEntity.addPart("birthday", dayBody);
            }
            //认证材料
            if (!StringUtil.isEmpty(filePath)) {
                File file = new File(filePath);
                ContentBody cbFile = new FileBody(file, "image/png");
                multipartEntity.addPart("idfile", cbFile);
            }
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
        }

	    return multipartEntity;
	}

	/**
	 * Asks for messages using the stored uid and the global sid.
	 */
	public Map<String, String> getMsgUnreadParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Message");
		params.put("v", "3");
		params.put("op", "messagesWithLastID");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("sid", MainConfig.sid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
    /**
     * The message id is sent under "last", not "mid".
     */
    public Map<String, String> getReadMsgParams(long mid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Message");
        params.put("v", "3");
        params.put("op", "read");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("sid", MainConfig.sid);
        params.put("last", mid + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }
	
	/**
	 * Receivers is passed through as a single string. Its format is set by the caller.
	 */
	public Map<String, String> getForwardMsgParams(long msgID, String receivers){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Message");
		params.put("op", "forward");
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("sid", MainConfig.sid);
		params.put("mid", msgID+"");
		params.put("receivers", receivers);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	

	/**
	 * All identity fields come from the arguments, not from ConfigDao or MainConfig.
	 */
	public Map<String, String> getMyFriendsParams(String ac, String op, String sid, String cid, long uid) {
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", ac);
        params.put("op", op);
        
        params.put("sid", sid);
        params.put("cid", cid);
        params.put("uid", String.valueOf(uid));
        params.put("app", AppUtils.getVersionName());
        return params;
	}

	/**
	 * An empty or null sid falls back to the global session sid, so callers can pass either one.
	 */
	public Map<String, String> getProfileParams(String ac, String op, long uid, String sid) {
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", ac);
        params.put("op", op);
        
        params.put("uid", String.valueOf(uid));
        // Uses StringUtil.isEmpty rather than a null check, so an empty string also falls back to
        // the global sid.
        if (StringUtil.isEmpty(sid)) {
            params.put("sid", MainConfig.sid);
        } else {
            params.put("sid", sid);
        }
        params.put("app", AppUtils.getVersionName());
        return params;
	}

	/** 反馈 **/
	public Map<String, String> getFeedbackParams(String ac, String op, String sid, long uid, String message) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", ac);
		params.put("op", op);
		
        params.put("sid", sid);
        params.put("uid", String.valueOf(uid));
        params.put("message", message);
        params.put("app", AppUtils.getVersionName());
        return params;
	}
	
	public Map<String, String> getEduinDetailParams(int type, long pid, long cid, int page, int size){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Inspector");
		params.put("v", "3");
        // The meaning of pid depends on type. It is sent as "pid" for types 1 and 3, as "vid" for
        // type 2, and as "id" for every other type.
        if (type == 1) {
        	params.put("op", "classPatrolView");
        	params.put("pid", "" + pid);
        } else if (type == 2) {
        	params.put("op", "classVisitView");
        	params.put("vid", "" + pid);
        } else if (type == 3) {
            params.put("op", "superviseView");
            params.put("pid", "" + pid);
        } else {
            // Any type other than 1, 2 or 3 overwrites the "ac" set above, so the request goes to
            // the Attendance action instead of Inspector. The "v" value of 3 is still sent with
            // it.
            params.put("ac", "Attendance");
            params.put("op", "getRecordDetail");
            params.put("id", "" + pid);
        }
        
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.put("app", AppUtils.getVersionName());
		return params;
	}
}
