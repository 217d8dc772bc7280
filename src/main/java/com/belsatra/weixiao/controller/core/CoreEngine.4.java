package com.belsatra.weixiao.controller.core;

import android.util.Log;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.belsatra.weixiao.controller.utils.UploadTask.UploadCallback;
import com.belsatra.weixiao.controller.volley.CustomRequest;
import com.belsatra.weixiao.controller.volley.DefaultRetryPolicy;
import com.belsatra.weixiao.controller.volley.Response.ErrorListener;
import com.belsatra.weixiao.controller.volley.Response.Listener;
import com.belsatra.weixiao.socketio.constant.UrlConstant;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 * Builds the request parameters for every call below. Nearly all calls post to the same
 * MainConfig.newBaseUrl, so the parameters built here are what select the server action. Callers
 * get their results only through the Listener or ErrorListener they pass in; no method here
 * returns a value.
 */
public class CoreEngine {
    private CoreDataHandler mDHandler = new CoreDataHandler();

    public void loginDongshi(String mobile, String pwd,
                                     Listener<JSONObject> listener,
                                     ErrorListener errorListener) {
        // The mobile number and password go only into the parameter map. The URL is the shared
        // base URL.
        CustomRequest request = new CustomRequest(
                MainConfig.newBaseUrl,
                mDHandler.getLoginDongshiParams(mobile, pwd),
                listener, errorListener);
        // Every request in this class uses the same retry policy: 30000 ms initial timeout, at
        // most 1 retry, backoff multiplier 1.0. In Volley the retry timeout grows by current ×
        // multiplier, so the retry waits 60000 ms. A request can therefore take about 30 s + 60 s
        // = 90 s before the ErrorListener fires. If you change these numbers here, change them in
        // the other methods too, or calls will time out inconsistently.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * mappid and type are forwarded as given, with no range check in this method.
     */
    public void agreeClassMessage(long mappid, int type, Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(
                MainConfig.newBaseUrl,
                mDHandler.getagreeClassMessageParams(mappid,type),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }
    public void checkInCardBind(long userId, String phone,
                                Listener<JSONObject> listener,
                                ErrorListener errorListener) {
        // userId and phone go into the parameters. This method does not check the phone format.
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.checkInCardBind(userId,phone), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void checkInStatus(Listener<JSONObject> listener,
                                ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.checkInStatus(), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getQRCode(Listener<JSONObject> listener,
                          ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getQRCodeParams(), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * The QR code string is forwarded unchanged. Null or empty handling rests with the parameter
     * builder.
     */
    public void bind(String QRCode, Listener<JSONObject> listener,
                          ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBindParams(QRCode), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void unbind(long id, Listener<JSONObject> listener,
                     ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUnbindParams(id), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * Uses the same QR code string as bind, but only looks up the profile.
     */
    public void getProfileByQRCode(String QRCode, Listener<JSONObject> listener,
                       ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getProfileByQRCodeParams(QRCode), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getBindChildren(Listener<JSONObject> listener,
                                   ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBindChildrenParams(), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }


    /**
     * lastId is passed through for paging. This method does not check the value; its meaning is
     * decided by the parameter builder and the server.
     */
    public void getClassMessageList(int lastId, Listener<JSONObject> listener,
                                   ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassMessageListParams(lastId), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * reason is sent as given. This method does not reject an empty reason.
     */
    public void teacherJoinClass(long id, String reason, Listener<JSONObject> listener,
                                   ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getTeacherJoinClassParams(id, reason), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * Removes the current user from a class. parentQuitClass also takes a uid to name which member
     * leaves.
     */
    public void quitClass(long classId, Listener<JSONObject> listener,
                          ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getQuitClassParams(classId), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void parentQuitClass(long classId, long uid, Listener<JSONObject> listener,
                          ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getParentQuitClassParams(classId, uid), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * 进入班级首页获取一些信息的
     */
    public void getClassDetail(long cid, Listener<JSONObject> listener,
                               ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMyClassDetailParams(cid), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * This is the V3 variant of the class detail call. It uses a separate parameter builder from
     * getClassDetail but the same URL and retry policy.
     */
    public void getMyClassDetailV3(long classId, Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getMyClassDetailParamsV3(classId),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * Both ids are forwarded as given. student_number_id keeps the snake-case name used by the
     * builder.
     */
    public void getToolsForParentsDetail(long classId, long student_number_id, Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getToolsForParentsDetail(classId,student_number_id),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void registerIMToken(Listener<JSONObject> listener,
                          ErrorListener errorListener) {
        // Unlike the other calls, this goes to UrlConstant.baseUrl plus a path rather than
        // MainConfig.newBaseUrl. Changing the main base URL does not move this endpoint.
        String url = UrlConstant.baseUrl + "/register";
        CustomRequest request = new CustomRequest(url, mDHandler.registerIMToken(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void loginIM(Listener<JSONObject> listener,
                        ErrorListener errorListener) {
        // Like registerIMToken, this uses the UrlConstant host with its own path, "/mobileLogin",
        // and not the shared base URL.
        String url = UrlConstant.baseUrl + "/mobileLogin";
        CustomRequest request = new CustomRequest(url, mDHandler.loginIM(), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getProfile(Listener<JSONObject> listener,
                           ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getProfileParams(), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }
    // 用户设置根据读取隐私
    public void getPrivacy(Listener<JSONObject> listener,
                           ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getPrivacyParams(), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    // 对用户隐私设置
    public void setPrivacy(String key, String value, int status, Listener<JSONObject> listener,
                           ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(
                MainConfig.newBaseUrl,
                mDHandler.setPrivacyParams(key, value, status),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * 用户自己注册
     */
    public void register(String code, String password, String phone, Listener<JSONObject> listener,
                         ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getRegisterParams(code, password, phone),
                listener, errorListener);
        // This logs only the base URL at error level. The code, password and phone are not part of
        // the message.
        Log.e("CoreEngine", "register: " + "url is ----->>" + MainConfig.newBaseUrl);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }


    /**
     * getMyClassListBureau takes the same schoolId but uses a different parameter builder.
     */
    public void getMyClassList(long schoolId, Listener<JSONObject> listener,
                               ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMyClassListParams(schoolId), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getMyClassListBureau(long schoolId, Listener<JSONObject> listener,
                               ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMyClassListBureauParams(schoolId), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getParenthoodList(Listener<JSONObject> listener,
                                  ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getParenthoodListParams(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * keyWords is forwarded as typed, so an empty string reaches the server unchanged.
     */
    public void getJoinClassList(long schoolId, String keyWords, Listener<JSONObject> listener,
                                 ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getJoinClassListParams(schoolId, keyWords), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * lastpage and pageNum are forwarded as given, with no range check here. Zero or negative
     * values go to the server unchanged.
     */
    public void getPhotosList(long classid, int lastpage, int pageNum,
                              Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getPhotosListParams(classid, lastpage, pageNum),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        // Album and photo calls from here on use the two-argument addToRequestQueue overload with
        // null as the second argument. The class, profile and privacy calls use the one-argument
        // form. Keep the same form when adding a call to either group.
        this.addToRequestQueue(request, null);
    }

    /**
     * aid is sent together with the same paging arguments as getPhotosList.
     */
    public void getAlbumList(long classid, int lastpage, int pageNum,
                             long aid, Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getAlbumListParams(classid, lastpage, pageNum,aid), 
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    // 添加班级相册
    public void addAlbum(long classid, String aname, Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAddAlbumParams(classid, aname), listener, errorListener);

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    /**
     * The argument order differs from getAlbumList: here aid comes before lastpage and pageNum.
     * Callers must match this order.
     */
    public void getPhotosAlbumList(long classid, long aid, int lastpage,int pageNum,
                             Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getPhotosAlbumListParams(classid, aid, lastpage, pageNum),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    /**
     * This sends the album edit as plain parameters. getPathEditAlbum sends the same four values
     * as a multipart upload.
     */
    public void getClassEditAlbum(long cid, long aid, String aname, String album_portrait,
                                  Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                (mDHandler.getClassEditAlbumParams(cid, aid, aname, album_portrait)),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    public void getPathEditAlbum(long cid, long aid, String aname, String album_portrait,
                                  UploadCallback callback) {
        // The multipart entity is built first and passed whole to UploadTask. The upload runs
        // through UploadTask, not the request queue, so the 30000 ms retry policy above does not
        // apply to it. The result arrives only through the UploadCallback.
        MultipartEntity reqEntity = mDHandler.getPathEditAlbumParams(cid, aid, aname, album_portrait);
        UploadTask uploadTask = new UploadTask(reqEntity, callback);
        // The URL is the shared base URL, so the entity's own fields must carry the action, the
        // same way the parameter maps do for queued requests.
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * pid is a String and is forwarded as is. This method does not split or validate it.
     */
    public void moveSelectPhotos(long cid, long aid, String pid, Listener<JSONObject> listener,
                                   ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.moveSelectPhotosParams(cid, aid, pid),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }
    
    /**
     * This is the school-album counterpart of moveSelectPhotos, with the same argument order.
     */
    public void moveSchoolSelectPhotos(long cid, long aid, String pid, Listener<JSONObject> listener,
            ErrorListener errorListener) {
    	CustomRequest request = new CustomRequest(
    			MainConfig.newBaseUrl, 
    			mDHandler.moveSchoolSelectPhotos(cid, aid, pid), 
    			listener, 
    			errorListener);
    	request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
    	this.addToRequestQueue(request, null);
    }

    /**
     * The class version of photo deletion keys on cid. deleteSelectSchoolPhotos keys on schoolId.
     */
    public void deleteSelectPhotos(long cid, long aid, String pid, Listener<JSONObject> listener,
                                   ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.deleteSelectPhotosParams(cid, aid, pid),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }
    
    /**
     * Same shape as deleteSelectPhotos, but the first id is a school id, not a class id.
     */
    public void deleteSelectSchoolPhotos(long schoolId, long aid, String pid, Listener<JSONObject> listener,
            ErrorListener errorListener) {
    	CustomRequest request = new CustomRequest(
    			MainConfig.newBaseUrl, 
    			mDHandler.deleteSelectSchoolPhotosParams(schoolId, aid, pid), 
    			listener, 
    			errorListener);
    	request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
    	this.addToRequestQueue(request, null);
    }

    /**
     * Removes a class album identified by cid and aid.
     */
    public void deletePhotoAlbum(long cid, long aid, Listener<JSONObject> listener,
                                 ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.deletePhotoAlbumParams(cid, aid),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }
    
    /**
     * School counterpart of deletePhotoAlbum; the first argument is a school id.
     */
    public void deleteSchoolPhotoAlbum(long schoolId, long aid, Listener<JSONObject> listener,
            ErrorListener errorListener) {
    	CustomRequest request = new CustomRequest(
    			MainConfig.newBaseUrl, 
    			mDHandler.deleteSchoolPhotoAlbumParams(schoolId, aid), 
    			listener, 
    			errorListener);
    	request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
    	this.addToRequestQueue(request, null);
    }

    /**
     * Pages through details for a single id, using the same lastpage and pageNum convention as the
     * list calls.
     */
    public void getPhotosDetail(long id, int lastpage, int pageNum,
                                Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getPhotosDetailParams(id, lastpage, pageNum),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    /**
     * The reply id is taken as a String and passed through unchanged.
     */
    public void delPhotosReply(String pid, Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.delPhotosReplyParams(pid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    /**
     * The id passed in here is named classId. cancelPhotosLove takes a tid, so like and unlike do
     * not use the same kind of identifier.
     */
    public void lovePhotos(long classId, Listener<JSONObject> listener,
                                       ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.lovePhotosParams(classId), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    public void cancelPhotosLove(long tid, Listener<JSONObject> listener,
                               ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.cancelPhotosLove(tid), listener,
                errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    /**
     * classId is numeric while tid is a String. The comment text is forwarded without any length
     * or empty check here.
     */
    public void sendClassPhotosReply(long classId, String tid, String comment,
                                     Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.sendClassPhotosReplyParams(classId, tid, comment), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    /**
     * The post id is a String and is passed to the builder unchanged.
     */
    public void delPhotosPost(String tid, Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.delPhotosPostParams(tid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request, null);
    }

    public void setClassAvatar(long clid, long schoolId, String filePath, UploadCallback callback) {
        // This uses the same upload path as getPathEditAlbum. The file path is handed to the
        // parameter builder, and this method does no checks on it, so an empty or missing path
        // reaches the builder unchanged.
        MultipartEntity reqEntity = mDHandler.getSetClassAvatarParams(clid, schoolId, filePath);
        UploadTask uploadTask = new UploadTask(reqEntity, callback);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    public void setAvatar(long userId, String filePath, UploadCallback callback) {
        // Only filePath is passed to the parameter builder.
        MultipartEntity reqEntity = mDHandler.getSetAvatarParams(filePath);
        UploadTask uploadTask = new UploadTask(reqEntity, callback);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * value is forwarded as an int with no range check. Its allowed values are decided by the
     * server.
     */
    public void setClassJoinPerm(long classId, long schoolId, int value,
                                 Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getSetClassJoinPermParams(classId, schoolId, value), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * desc is sent as given. Null or empty is not handled in this method.
     */
    public void setClassIntro(long classId, long schoolId, String desc,
                              Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getSetClassIntroParams(classId, schoolId, desc), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    public void getClassSetting(long classId, long schoolId,
                                Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getClassSettingParams(classId, schoolId), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * 获取班级成员
     */
    public void getClassMembers(long classId, long pageId,
                                int pageSize, Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getClassMembersParams(classId, pageId, pageSize), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * 获取班级老师
     */
    public void getTeachers(long classId, long pageId,
                            Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getTeachersParams(classId, pageId), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * 踢人
     */
    public void getRemoveClassMember(long classId, long rcid, long memberId,
                                     Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getRemoveClassMemberParams(classId, rcid, memberId),
                listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }

    /**
     * 转让班主任
     */
    public void setClassMaster(int rtype, long classId, long rcid, long memberId,
                               Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getSetClassMasterParams(rtype, classId, rcid,
                        memberId), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        this.addToRequestQueue(request);
    }
}
