package com.belsatra.weixiao.controller.core;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.belsatra.weixiao.controller.volley.CustomRequest;
import com.belsatra.weixiao.controller.volley.DefaultRetryPolicy;
import com.belsatra.weixiao.controller.volley.Response;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 * Builds each request body through CoreDataHandler and sends it as a CustomRequest. Each public
 * method takes a Response.Listener and a Response.ErrorListener and returns nothing, so results
 * reach the caller only through those callbacks. There are two exceptions: the picture uploads go
 * through UploadTask and report to an UploadTask.UploadCallback.
 */
public class CoreEngine {

    /**
     * One handler per engine. It only builds request bodies; sending is done here.
     */
    private CoreDataHandler mDHandler = new CoreDataHandler();


    /**
     * Fixed endpoint: the body alone tells requests to MainConfig.newBaseUrl apart. Methods that
     * take a url parameter send to whatever address the caller gives.
     */
    public void getRankCondition(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getRankCondition();
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        // Every request in this class uses this policy: a 30000 ms timeout (6 * 5000), one retry,
        // and a backoff multiplier of 1f. With a multiplier of 1 the retry also waits 30000 ms, so
        // a request that never gets an answer reaches the error listener after about 60 s (two 30
        // s attempts). Change the numbers here and in every copy below, or the endpoints will time
        // out differently.
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getRank(String grade,
                        String cycle, String typeId,
                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getRank(grade, cycle, typeId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }


    /**
     * A retry resends the same body, so if the first attempt reached the server but its answer
     * timed out, the server can receive this delete twice.
     */
    public void deleteItem(String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.deleteItem(id);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * The url parameter is the only place this request is sent. Nothing here checks it, so callers
     * must pass a full address.
     */
    public void getQuestionBank(String url, String assignId, String gradeId, String subjectId,
                                String wayId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getQuestionBank(assignId,gradeId,subjectId,wayId);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getAssignTypeList(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getAssignTypeList();
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void updateField(String url, String gradeIds, String subjectId, String editionId,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.updateField(gradeIds,subjectId,editionId);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getAutoBank(String url, String gradeId, String subjectId, String wayId, String knowledgeIds,
                            int count, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getAutoBank(gradeId, subjectId, wayId, knowledgeIds, count);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getFavorInfo(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getFavorInfo();
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getSubject(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getSubject();
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getOptionsInfo(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getOptionsInfo();
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void saveOptionsInfo(String url, String assignWayId, String editionIds, String rangeIds,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.saveOptionsInfo( assignWayId, editionIds, rangeIds);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * There are two overloads. This one sends no grade, subject or way; the longer one below adds
     * them. The page and pageSize values are passed to the handler unchanged, so any paging base
     * or limit is whatever the handler and server expect.
     */
    public void getQuestions(String url, String knowledgeId, String orderType, String qyid, int page, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getQuestions(knowledgeId, orderType, qyid, page, pageSize);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getQuestions(String url, String knowledgeId, String gradeId, String subjectId, String wayId,
                             String orderType, String qyid, int page, int pageSize,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getQuestions(knowledgeId, gradeId, subjectId, wayId, orderType, qyid, page, pageSize);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getFavorDetailList(String url, String favorId, int page, int pageSize,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getFavorDetailList(favorId, page, pageSize);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getQuestionTypeList(String url, String knowledgeId, String gradeId, String subjectId,String wayId,
                                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getQuestionTypeList(knowledgeId, gradeId, subjectId, wayId);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }


    public void getQuestionsByIds(String url, String questionIds,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getQuestionsByIds(questionIds);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getClassToPublish(String cid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getClassToPublish(cid);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * This method's parameters put endTime before subject, but the handler takes subject before
     * endTime. Keep each argument in its handler slot when adding or reordering parameters. A
     * retry after a timeout can send the same publish twice.
     */
    public void publishHomework(String grade, String knowledgeIds, int availableMinus,
                                float degree, String cid, String cids, String title,
                                int num, String startTime, String endTime, String subject, int status,
                                String qids, String draftId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The order is handler order: startTime, subject, endTime, and it does not follow this
        // method's signature.
        JSONObject jsObjRequest = mDHandler.publishHomework(grade, knowledgeIds, availableMinus, degree, cid, cids, title, num, startTime,
                subject, endTime, status, qids, draftId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * number and qids go straight into the body. This layer does not check that the count matches
     * the ids.
     */
    public void saveDraft(String cid, String draftId, int number, String qids,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.saveDraft( cid, draftId,number, qids);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * Multipart upload of one answer picture. It goes through an UploadTask rather than the
     * request queue, so the retry policy used elsewhere in this class does not apply; failure and
     * retry are left to UploadTask and its callback.
     */
    public void commitAnswerPics(String cid , String studentNumberId, String tid, int qid, String picPath, int i, UploadTask.UploadCallback uploadCallback) {
        // "" + cid turns a null cid into the text "null" instead of throwing, and the same holds
        // for tid. A null id therefore reaches the server as that text.
        MultipartEntity mp = mDHandler.getCommitPicParams("" + cid , studentNumberId, "" + tid, qid, picPath, i);
        // The upload always goes to MainConfig.newBaseUrl, whatever address other calls use.
        new UploadTask(mp, uploadCallback).execute(MainConfig.newBaseUrl);
    }

    /**
     * studentNumberId is a long here, while the upload methods take it as a String.
     */
    public void delAnswerImg(String cid , String imgId, long studentNumberId, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.delAnswerImg(cid, imgId, studentNumberId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * degree is sent as a String here but as a float in publishHomework; the handler sets the
     * format for each.
     */
    public void submitHomework(String cid, String homeworkId, String degree, int workTime, String strList,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.submitHomework(cid, homeworkId, degree, workTime, strList);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }


    /**
     * The final modifier on cid has no effect on behavior because nothing in the method captures
     * cid.
     */
    public void answerResult(final String cid, String homeworkId,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.answerResult(cid, homeworkId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void homeworkReport(final String cid, String homeworkId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.homeworkReport(cid, homeworkId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * A single call can add questions to some bags and remove them from others. collectBagIds and
     * unCollectBagIds are passed through unchanged.
     */
    public void collectQuestion(String url, String questionIds, String collectBagIds, String unCollectBagIds,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.collectQuestion(questionIds, collectBagIds,unCollectBagIds);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void completeSituation(String cid , String homeworkId, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.completeSituation(cid, homeworkId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getCorrectList(String cid, String homeworkId, String questionId, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getCorrectList(cid, homeworkId, questionId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * Despite its name, this method sends a multipart upload of correction pictures through
     * UploadTask; it does not return parameters. picPath is an array, so several pictures go in
     * one entity. This call has the same null-to-"null" behavior and no queue retry policy as
     * commitAnswerPics.
     */
    public void getCorrectParams(int status, String cid, String tid, int qid, String studentNumberId, String[] picPath, UploadTask.UploadCallback uploadCallback){
        // "" + tid on a String does not change a non-null value; a null tid becomes "null".
        MultipartEntity mp = mDHandler.getCorrectParams(status, cid, "" + tid, qid, studentNumberId, picPath);
        new UploadTask(mp, uploadCallback).execute(MainConfig.newBaseUrl);
    }


    public void getSingleQuestionResult(String cid, String homeworkId, String questionId,
                                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getSingleQuestionResult(cid, homeworkId, questionId);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getStatistics(String cid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getStatistics(cid);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * The handler takes cid first and subject second, the reverse of this method's own parameter
     * order.
     */
    public void getSingleStatistics(String subject, String cid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getSingleStatistics(cid,subject);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);

    }
    /**
     * The handler method is homeworkPrompt, not a name matching remindAnswerQuestion. The ids here
     * are longs and are passed unchanged.
     */
    public void remindAnswerQuestion(long tid, long cid, int state, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.homeworkPrompt(tid, cid, state);
        CustomRequest cr = new CustomRequest(MainConfig.newBaseUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * These Pig requests go to the address the caller supplies, and userType is sent as given.
     */
    public void getPigToken(String url, String userType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getPigToken(userType);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getPigSchoolId(String url, String userType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getPigSchoolId(userType);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getPigUserId(String url, String userType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.getPigUserId(userType);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * The school id and user id passed here come from the caller, not from the token or school-id
     * calls above; this method does not link them.
     */
    public void joinPig(String url, String userType, String pigSchoolId, String pigUserId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsObjRequest = mDHandler.joinPig(userType, pigSchoolId, pigUserId);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * is_student is a String, so the server reads whatever text is passed; nothing here converts
     * it to a boolean.
     */
    public void getMileMain(String url, String student_number_id, String partnerName, String is_student, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getMileMain(student_number_id, partnerName, is_student);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getVideoDetail(String url, String vid,  String mid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getVideoDetail(vid,  mid);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * Sends an empty-argument request to the caller's url; the body is whatever
     * getShoplDataFromTest builds.
     */
    public void getShoplDataFromTest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getShoplDataFromTest();
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getMileTeacherHistory(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getMileTeacherHistory();
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getMileStudentHistory(String url, String student_number_id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getMileStudentHistory(student_number_id);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getMileSearch(String url, String keyword, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getMileSearch(keyword);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * All five filters go to the handler as Strings, so an empty or null filter is handled there
     * or by the server, not here.
     */
    public void getMileList(String url, String partnerId, String partnerName, String pid_id, String cate_id, String state, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getMileList(partnerId, partnerName, pid_id, cate_id, state);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getMilePlayVideo(String url, String vid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getMilePlayVideo(vid);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getMilePlay(String url, String vid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getMilePlay(vid);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    public void getMileOtherCompany(String url, String partnerId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.getMileOtherCompany(partnerId);
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**
     * No arguments; the handler builds the entire body.
     */
    public void checkIsCY(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsObjRequest = mDHandler.checkIsCY();
        CustomRequest cr = new CustomRequest(url, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /***学生课程订单列表查询*/
    public void getOrderList(String student_number_id,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The order calls in this group use MainConfig.weikeUrl, a different base from the
        // homework calls.
        JSONObject jsObjRequest = mDHandler.getOrderList(student_number_id);
        CustomRequest cr = new CustomRequest(MainConfig.weikeUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**创建课程订单*/
    public void creatOrder(String student_number_id, String lid,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A timeout retry resends the same body once, so one tap can reach the server as two
        // create requests.
        JSONObject jsObjRequest = mDHandler.creatOrder(student_number_id, lid);
        CustomRequest cr = new CustomRequest(MainConfig.weikeUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**开通VIP会员*/
    public void creatVIPOrder(String sid, String uid, String student_number_id, String pid,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // sid, uid, student_number_id and pid are passed through unchanged; the handler decides
        // which of them go into the body.
        JSONObject jsObjRequest = mDHandler.creatVIPOrder(sid, uid, student_number_id, pid);
        CustomRequest cr = new CustomRequest(MainConfig.weikeUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }

    /**创建带收货地址的订单*/
    public void creatAIDIOrder(String sid, String uid, String pid, String addressData,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // addressData is passed as one String; its encoding is up to the caller and the handler.
        JSONObject jsObjRequest = mDHandler.creatAIDIOrder(sid, uid, pid, addressData);
        CustomRequest cr = new CustomRequest(MainConfig.weikeUrl, jsObjRequest, listener, errorListener);
        cr.setRetryPolicy(new DefaultRetryPolicy(6 * 5000, 1, 1f));
        addToRequestQueue(cr, null);
    }


    /**
     * Holder for a shared CoreEngine. The JVM creates sEngine only when EngineHolder is first
     * used, and class initialization runs once even under concurrent access, so no locking is
     * needed here.
     */
    private static class EngineHolder {
        private static CoreEngine sEngine = new CoreEngine();
    }

}
