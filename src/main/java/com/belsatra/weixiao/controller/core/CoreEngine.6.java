package com.belsatra.weixiao.controller.core;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.belsatra.weixiao.controller.volley.CustomRequest;
import com.belsatra.weixiao.controller.volley.DefaultRetryPolicy;
import com.belsatra.weixiao.controller.volley.Response;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 * Builds requests for uploads and server calls and hands them to the request queue.
 */
public class CoreEngine {

    /** Utility instance */
    private CoreDataHandler mDHandler = new CoreDataHandler();

    /**
     * Uploads a class background image for the class identified by cid. The multipart body is
     * built from the local file path before the task starts, so the path must point to a readable
     * file when this is called. The outcome is reported only through callback, not through a
     * Volley listener.
     */
    public void setClassBG(final String cid, final String path, UploadTask.UploadCallback callback){
        MultipartEntity multipartEntity = mDHandler.setClassBGParams(cid, path);
        UploadTask uTask = new UploadTask(multipartEntity, callback);
        uTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * Uploads the current user's background image through the same upload path as setClassBG. No
     * class id is sent, so the target is the user the handler builds the parameters for.
     */
    public void setUserBG(final String path, UploadTask.UploadCallback callback){
        MultipartEntity multipartEntity = mDHandler.setUserBGParams(path);
        UploadTask uTask = new UploadTask(multipartEntity, callback);
        uTask.execute(MainConfig.newBaseUrl);
    }
    /**
     * Posts a status with optional images as one multipart upload. All files in imgs go in a
     * single request, so a large array makes one large body rather than several small ones. Use
     * updateStatusShareUrl instead when the status carries a link and no images.
     */
    public void updateStatus(final String content, final String[] imgs, final int contact_id, final String type, UploadTask.UploadCallback callback){
        MultipartEntity multipartEntity = mDHandler.getUpdateStatusParams(content, imgs, contact_id, type);
        UploadTask uTask = new UploadTask(multipartEntity, callback);
        uTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * Link-sharing variant of updateStatus. It has no file parts, so it goes out as an ordinary
     * request with JSON listeners instead of an UploadTask.
     */
    public void updateStatusShareUrl(final String content, final String url, final int contact_id, final String type, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener){
        CustomRequest csrequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUpdateStatusShareUrlParams(content, url, contact_id, type), listener, errorListener);
        // Every request in this class uses this policy: a 30000 ms timeout, one retry and a
        // backoff multiplier of 1.0. Because the multiplier is 1.0, the retry keeps the same
        // timeout. A call that never answers therefore takes about 30 s plus 30 s, roughly 60 s,
        // before errorListener runs.
        csrequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(csrequest, null);
    }

    /**
     * num and ismore are passed to the parameter builder unchanged; this method applies no paging
     * logic of its own.
     */
    public void getCircleMessages(int num, int ismore, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest csrequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCircleMessagesParams(num, ismore), listener, errorListener);
        csrequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        // This call and the next few pass only the request, while most methods below pass a second
        // null argument. Both overloads are used as they stand, so keep whichever form a method
        // already has when editing it.
        addToRequestQueue(csrequest);
    }

    /**
     * fid is forwarded as-is to build the timeline request.
     */
    public void getLoveTimeLine(long fid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest csrequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getLoveTimeLineParams(fid), listener, errorListener);
        csrequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(csrequest);
    }

    public void getCirCleName(final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener){
        CustomRequest csrequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCirCleNameParams(), listener, errorListener);
        csrequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(csrequest);
    }

    /**
     * page and per are forwarded unchanged; no bounds are checked here, so zero or negative values
     * reach the server.
     */
    public void getSchoolRadioHistory(String school_id, int page, int per , final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolRadioHistoryParams(school_id, page, per), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request);
    }

    public void getWikiMain(long cid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getWikiMainParams(cid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * Every filter argument is forwarded as given, including null or empty strings. Any defaulting
     * happens in the parameter builder or on the server.
     */
    public void getWikiItems(int p, int size, String category, String course, String grade, String key, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getWikiItemsParams(p, size, category, course, grade, key), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getSubscribedWiki(int page, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSubscribedWikiParams(page, size), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getSubscribedTeachers(int page, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSubscribedTeachersParams(page, size), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getFavoriteWiki(int page, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getFavoriteWikiParams(page, size), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getPublishedWiki(int page, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getPublishedWikiParams(page, size), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getWikiItem(String itemid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getWikiItemParams(itemid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * score is sent as given, with no range check in this method.
     */
    public void reviewWiki(String itemid, int score, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getReviewWikiParams(itemid, score), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * Adding and removing a favourite are separate calls with separate parameter builders; both
     * take only the item id.
     */
    public void addFavoriteWiki(String itemid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAddFavoriteWikiParams(itemid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void delFavoriteWiki(String itemid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDelFavoriteWikiParams(itemid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * Comment listing is paged by p only; the page size is not set here.
     */
    public void getWikiItemComments(int p, String itemId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getWikiItemCommentsParams(p, itemId), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getMyWikiHome(long tid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMyWikiHomeParams(tid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void delWikiComment(long id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDelWikiCommentParams(id), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void delForumReply(long postid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDelForumReply(postid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getFavoriteSchool(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getFavoriteSchool(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * keyword, cid and the paging values are forwarded unchanged to build the school search.
     */
    public void getOtherSchools(String keyword, int cid, int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getOtherSchools(keyword, cid, pageNum, pageSize), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void instanceSearch(String key, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.instanceSearch(key), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getRegion (Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getRegions(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * number is a long, while articleId in getViewArticle below is an int. Keep each type matching
     * its parameter builder when changing either method.
     */
    public void getArticleList(int pageNumber, int pageSize, long number, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getArticleList(pageNumber, pageSize, number), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getViewArticle(int articleId, int number, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getViewArticle(articleId, number), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * The handler method called here is spelled getSubscritionProfile, and that name must stay as
     * it is to compile.
     */
    public void getSubscriptionProfile(long idNumber, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSubscritionProfile(idNumber), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * Only the phone string is sent; it is not checked or normalised before the request.
     */
    public void checkIsAllowedLogin(String phone, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.checkIsAllowedLogin(phone), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getBureauDepartmentsList(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBureauDepartmentsList(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getSubordinate(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSubordinate(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getBureauMember(long cid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBureauMember(cid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getSubordinateMember(long cid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSubordinateMember(cid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getCircleModule(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCircleModule(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * The method name and the handler method differ; this builds its parameters with
     * getNewModules.
     */
    public void getExploreModules(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getNewModules(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }



    public void getListenClass(String schoolId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getListenClass(schoolId), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getSubordinateSchools(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSubordinateSchools(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getSchoolType(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSchoolType(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * type, uid and sid are forwarded unchanged for the server to resolve the scanned code.
     */
    public void parseQRCode(final String type, final String uid, final long sid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.parseQRCode(type, uid, sid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * The argument order here is (sid, type), the reverse of parseQRCode's type-first order, and
     * it matches getQRCode.
     */
    public void getContactQRCode(final long sid, final String type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getQRCode(sid, type), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getUserKey(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUserKey(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getTitles(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getTitles(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void setTitle(long title, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.setTitle(title), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getCourses(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCourses(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void setCourse(String courses, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.setCourse(courses), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getCredits(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCredits(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    public void getMyCredit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getMyCredit(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * Requests a verification code for the given phone. initPhoneNum then sends that phone
     * together with the received code.
     */
    public void getResetPhoneCode(String phone, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getResetPhoneCode(phone), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * phone and verifyCode are sent together in one request; this method does no local check
     * before sending.
     */
    public void initPhoneNum(String phone, String verifyCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.initPhoneNum(phone, verifyCode), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * gander is used under that name all the way into the parameter builder. It is an int
     * forwarded unchanged.
     */
    public void updateStudentUserProfile(String name, int gander, long cid, String childnumber, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.updateStudentUserProfile(name, gander, cid, childnumber), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * role is sent as given, and this method does not check it.
     */
    public void checkChangeRole(int role, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.checkChangeRole(role), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * parentid is an int here, while HomeChooseClass takes long parent ids. Widening a value in
     * one method does not change the other.
     */
    public void bindStudentId(int role, int parentid, String name, int gander, long cid,long homeid, String childnumber, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.bindStudentId(role, parentid, name, gander, cid, homeid, childnumber), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }

    /**
     * Both the current and the new parent id are sent with cid in one request. The parameter
     * builder receives them in the same order as this method takes them.
     */
    public void HomeChooseClass(long parrentid, long newParrentid, long cid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CustomRequest request = new CustomRequest(MainConfig.newBaseUrl, mDHandler.HomeChooseClassParams( parrentid,  newParrentid,  cid), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        addToRequestQueue(request, null);
    }
}
