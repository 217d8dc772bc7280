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
 * Builds network requests for school, class, event, forum, homework and device
 * binding operations. Each method delegates parameter construction to the data handler and
 * submits the result to the request queue or an upload task.
 */
public class CoreEngine {
    // 参数由 CoreDataHandler 组装
    private CoreDataHandler mDHandler = new CoreDataHandler();

    // 添加好友 getAddFriendParams
    public void setAddFriend(int type, long user_id, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Every JSON request goes to the single MainConfig.newBaseUrl; the operation is chosen
        // only by the parameters the data handler builds, so two methods differ only in which
        // handler call they use.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAddFriendParams(type, user_id), listener, errorListener);
        // The shared retry policy is a 30000 ms timeout, one retry and a backoff multiplier of
        // 1.0, so a request that keeps timing out is sent at most twice and may wait about 60
        // seconds before the error listener fires.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Queuing is asynchronous: this method returns at once and the result arrives only through
        // listener or errorListener.
        addToRequestQueue(jsonObjRequest);
    }

    // 获取入学年份 getYeargradeParams
    public void getYeargrade(long user_id, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Same URL and policy as the other JSON requests; only the user id goes to the handler.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getYeargradeParams(user_id), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 编辑资料 getUpdateEduinProfileParams
    public void updateEduinProfile(long uid, String phone, String email, String job, String company, String duty, Listener<JSONObject> listener, ErrorListener errorListener) {
        // All six profile fields are passed through as given, so the handler decides how a null or
        // empty field is sent.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUpdateEduinProfileParams(uid, phone, email, job, company, duty), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 编辑单项资料 getUpdateEduinSingleProfileParams
    public void updateEduinSingleProfile(long uid, String name, String value, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Updates one field, named by name, with value; the handler builds the parameters for that
        // field.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUpdateEduinSingleProfileParams(uid, name, value), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 设置头像
    public void setEduinAvatar(long uid, String value, UploadCallback callback) {
        // The avatar goes as a multipart body through UploadTask rather than the JSON request
        // queue, so no DefaultRetryPolicy applies and the result comes back only through callback.
        MultipartEntity reqEntity = mDHandler.getSetEduinAvatarParams(uid, value);
        UploadTask uploadTask = new UploadTask(reqEntity, callback);
        // The task is started with the same base URL used by the JSON requests, so the endpoint is
        // again chosen by the parameters inside the multipart body.
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    // 待答的问题 getUnansweredQuestionsParams
    public void getUnansweredQuestions(long uid, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // page and page_size are passed through unchecked; any range rule for them belongs to the
        // handler or the server.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUnansweredQuestionsParams(uid, page, page_size), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 问题详情 getQuestionParams
    public void getQuestion(long rid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // rid is the only parameter, so the handler alone builds the request for this question.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getQuestionParams(rid), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 应答问题 getAnswerParams
    public void answer(long uid, long aid, long rid, String message, Listener<JSONObject> listener, ErrorListener errorListener) {
        // uid, aid, rid and message are all passed to the handler in this order, which must match
        // the handler's signature because three of them are long.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getAnswerParams(uid, aid, rid, message), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 获取科目列表 getCoursesParams
    public void getCourses(long sid, long grade, Listener<JSONObject> listener, ErrorListener errorListener) {
        // sid and grade are both long, so swapping them would still compile; keep the order the
        // handler expects.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getCoursesParams(sid, grade), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 预约 getSubscribeParams
    public void subscribe(long school, long grade, String course, String mobile, String reason, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Overload with five data arguments; it shares its name with the one-argument subscribe
        // below, which builds different parameters.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSubscribeParams(school, grade, course, mobile, reason), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // getInvertedSchoolParams
    public void subscribe(long school, Listener<JSONObject> listener, ErrorListener errorListener) {
        // This overload of subscribe takes only a school id and uses getInvertedSchoolParams, not
        // getSubscribeParams, so the two overloads send different requests.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getInvertedSchoolParams(school), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /******************************************************************************
     * Event Start
     ******************************************************************************/
    // 获取活动列表
    public void getEventList(int page, int page_size, int type, Listener<JSONObject> listener, ErrorListener errorListener) {
        // type is passed to the handler with page and page_size; list filtering by type is left to
        // the handler and server.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEventListParams(page, page_size, type),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 获取某个确定id的活动的详情
    public void getEventDetail(int eid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // eid is an int here, while other ids in this class are long or String; keep the type the
        // handler takes.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEventDetailParams(eid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 获取参加该活动的所有成员
    public void getEventMembers(int eid, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Paged member list for one event; page values are passed through unchanged.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEventMembersParams(eid,page,page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 获取活动的相册
    public void getEventPhotos(int eid, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Paged photo list for one event, built the same way as the member list.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEventPhotosParams(eid,page, page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 获取活动的评论
    public void getEventComments(int eid, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Paged comment list for one event, built the same way as the member and photo lists.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getEventCommentsParams(eid,page,page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 参加活动
    public void joinEvent(int eid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Built by getJoinEventParams, which quitEvent also uses.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getJoinEventParams(eid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    // 退出活动，与 joinEvent 使用相同的请求参数
    public void quitEvent(int eid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // The handler call is the same one joinEvent uses, so with equal eid this request carries
        // the same parameters as a join request.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getJoinEventParams(eid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }
    /******************************************************************************
     * Event End
     ******************************************************************************/

    /**
     * 获取学校的公告消息
     * @param sid
     * @param subView
     * @param page
     * @param page_size
     * @param listener
     * @param errorListener
     */
    public void getForums(String sid, String subView, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // sid is a String here while some other school and class ids are long; the handler
        // receives it as given.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getForumsParams(sid, subView, page, page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 获取班级动态消息
     * @param cid
     * @param page
     * @param page_size
     * @param listener
     * @param errorListener
     */
    public void getClassNews(String cid, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // cid is a String here, unlike the long cid of getClassNewsDetail.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassNewsParams(cid, page, page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 获取班级帖子
     * @param cid
     * @param listener
     * @param errorListener
     */
    public void getClassThread(String cid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Fetches class posts without paging parameters; the paged form is getClassThreads.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassThreadParams(cid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * Paged counterpart of getClassThread for the same class id.
     */
    public void getClassThreads(String cid, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // cid, page and page_size go to the handler in that order.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassThreadsParams(cid, page, page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 获取学校通知详情页
     * @param forumsId
     * @param sid
     * @param page
     * @param page_size
     * @param last
     * @param listener
     * @param errorListener
     */
    public void getForumsDetail(long forumsId, String sid, int page, int page_size, int last, Listener<JSONObject> listener, ErrorListener errorListener) {
        // last is passed through with the paging values; its meaning is set by the handler.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getForumsDetailParams(forumsId, sid, page, page_size, last),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 回复帖子
     * @param reply
     * @param pid
     * @param tid
     * @param cid
     * @param ptt
     * @param picPath
     * @param listener
     */
    public void replyForums(String reply, String pid, long tid, String cid, String ptt, String picPath, UploadCallback listener) {
        // Replies go as multipart through UploadTask, so picPath and ptt are packed by the
        // handler, and no retry policy is set here.
        MultipartEntity reqEntity = mDHandler.getReplyForumsParams(reply, pid, tid, cid, ptt, picPath);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 获取班级通知详情
     * @param forumsId
     * @param cid
     * @param page
     * @param page_size
     * @param last
     * @param listener
     * @param errorListener
     */
    public void getClassNewsDetail(long forumsId, long cid, int page, int page_size, int last, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Unlike getClassNews, cid here is a long; both reach their own handler methods.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassNewsDetailParams(forumsId, cid, page, page_size, last),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 获取班级帖子详情
     * @param forumsId
     * @param cid
     * @param page
     * @param page_size
     * @param listener
     * @param errorListener
     */
    public void getClassThreadDetail(long forumsId, long cid, int page, int page_size,  Listener<JSONObject> listener, ErrorListener errorListener) {
        // Has no last parameter, unlike the two other detail requests.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassThreadDetailParams(forumsId, cid, page, page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 回复班级通知
     * @param reply
     * @param pid
     * @param tid
     * @param cid
     * @param ptt
     * @param picPath
     * @param listener
     */
    public void replyClassNews(String reply, String pid, long tid, String cid, String ptt, String picPath, UploadCallback listener) {
        // Same argument list as replyForums; only the handler method differs.
        MultipartEntity reqEntity = mDHandler.getReplyClassNewsParams(reply, pid, tid, cid, ptt, picPath);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 回复班级帖子
     * @param reply
     * @param pid
     * @param tid
     * @param cid
     * @param ptt
     * @param picPath
     * @param listener
     */
    public void replyClassThread(String reply, String pid, long tid, String cid, String ptt, String picPath, UploadCallback listener) {
        // Same argument list as replyForums and replyClassNews; the handler method sets the
        // target.
        MultipartEntity reqEntity = mDHandler.getReplyClassThreadParams(reply, pid, tid, cid, ptt, picPath);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 获取作业消息列表
     * @param type
     * @param cid
     * @param page
     * @param page_size
     * @param listener
     * @param errorListener
     */
    public void getTasks(int type, long cid, int page, int page_size, Listener<JSONObject> listener, ErrorListener errorListener) {
        // type, cid, page and page_size are passed to the handler in this order.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getTasksParams(type, cid, page, page_size),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void getDraftList(String cid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // The draft list is built by getDraftList, whose name does not follow the getXxxParams
        // pattern.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDraftList(cid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void delDraft(String did, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Deletion is sent as an ordinary JSON request, so with one retry after a timeout the same
        // delete may reach the server twice.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delDraft(did),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 获取作业详情
     * @param taskId
     * @param page
     * @param page_size
     * @param cid
     * @param listener
     * @param errorListener
     */
    public void getTaskDetail(long taskId, int page, int page_size, long cid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Argument order here is taskId, page, page_size, cid, unlike the detail methods that put
        // the id before paging.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getTaskDetailParams(taskId, page, page_size, cid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 回复作业
     * @param reply
     * @param pid
     * @param tid
     * @param cid
     * @param ptt
     * @param picPath
     * @param listener
     */
    public void replyTask(String reply, String pid, long tid, String cid, String ptt, String picPath, UploadCallback listener) {
        // Homework replies use the same multipart path as forum replies.
        MultipartEntity reqEntity = mDHandler.getReplyTaskParams(reply, pid, tid, cid, ptt, picPath);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 发表公告
     * @param title
     * @param thread
     * @param pttPath
     * @param paths
     * @param mp4Path
     * @param listener
     */
    public void sendForums(String title, String thread, String pttPath, String[] paths, String mp4Path, UploadCallback listener) {
        // Any of pttPath, paths and mp4Path is passed unchanged; the handler decides what a null
        // or empty value adds to the body.
        MultipartEntity reqEntity = mDHandler.getSendForumsParams(title, thread, pttPath, paths, mp4Path);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 发表班级帖子
     * @param thumb
     * @param title
     * @param thread
     * @param cid
     * @param pttPath
     * @param paths
     * @param mp4Path
     * @param listener
     */
    public void sendClassThread(String thumb, String title, String thread, String cid, String pttPath, String[] paths, String mp4Path, UploadCallback listener) {
        // thumb is extra compared with sendClassNews; all media paths go to the handler unchanged.
        MultipartEntity reqEntity = mDHandler.getSendClassThreadParams(thumb, title, thread, cid, pttPath, paths, mp4Path);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 发表班级通知
     * @param title
     * @param thread
     * @param cid
     * @param pttPath
     * @param paths
     * @param mp4Path
     * @param listener
     */
    public void sendClassNews(String title, String thread, String cid, String pttPath, String[] paths, String mp4Path, UploadCallback listener) {
        // Same as sendForums plus cid, which the handler receives as a String.
        MultipartEntity reqEntity = mDHandler.getSendClassNewsParams(title, thread, cid, pttPath, paths, mp4Path);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 修改密码
     */
    public void setPassword(String old_password, String new_password, Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getSetPasswordParams(old_password, new_password),
                listener, errorListener);
        // Only this request uses 60000 ms and zero retries, so a password change is sent at most
        // once and fails after one timeout instead of being repeated.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));//超时时间60秒，不重试
        addToRequestQueue(jsonObjRequest);
    }

    /**
     * 发表作业
     * @param cid
     * @param title
     * @param use_time
     * @param homework
     * @param answer
     * @param homework_paths
     * @param answer_paths
     * @param listener
     */
    public void sendHomework(long cid, String title, String use_time, String homework, String answer, String[] homework_paths, String[] answer_paths, UploadCallback listener) {
        // cid is turned into a decimal String by concatenation, for example 42 becomes "42",
        // because the handler takes String ids.
        MultipartEntity reqEntity = mDHandler.getSendHomeworkParams("" + cid, title, use_time, homework, answer,
                homework_paths, answer_paths);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);
    }

    /**
     * 编辑作业
     * @param tid
     * @param cid
     * @param title
     * @param use_time
     * @param homework
     * @param answer
     * @param homework_paths
     * @param answer_paths
     * @param homeworkDelete
     * @param answerDelete
     * @param listener
     */
    public void editHomework(long tid, long cid, String title, String use_time, String homework, String answer,
                             String[] homework_paths, String[] answer_paths, String homeworkDelete, String answerDelete, UploadCallback listener) {
        // tid and cid are both turned into decimal Strings; homeworkDelete and answerDelete are
        // passed as given.
        MultipartEntity reqEntity = mDHandler.getEditHomeworkParams("" + tid, "" + cid, title, use_time, homework, answer,
                homework_paths, answer_paths, homeworkDelete, answerDelete);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);

    }
    /**
     * 提交作业答案
     * @param cid
     * @param tid
     * @param homework
     * @param listener
     */
    public void sendHomeworkAnswer(long cid, long tid, String[] homework, UploadCallback listener) {

        // cid and tid become decimal Strings, in the order cid then tid as the handler expects.
        MultipartEntity reqEntity = mDHandler.getSendHomeworkAnswerParams("" + cid, "" + tid, homework);
        UploadTask uploadTask = new UploadTask(reqEntity, listener);
        uploadTask.execute(MainConfig.newBaseUrl);

    }

    public void delTask(String cid, String tid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // cid and tid are already Strings here and go to the handler in that order.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getDelTaskParams(cid, tid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void delForum(long tid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Deletion as a JSON request with the shared retry policy, so a timeout can resend it
        // once.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.delForumParams(tid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void getClassTable(String cid, Listener<JSONObject> listener, ErrorListener errorListener) {
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getClassTableParams(cid),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void bind2Server(String clientId, String channelId, int devId, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Sends clientId, channelId and devId to register this device for pushes.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBind2ServerParams(clientId, channelId, devId),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void unBind2Server(Listener<JSONObject> listener, ErrorListener errorListener) {
        // Needs no arguments; the handler builds the parameters itself.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUnbind2ServerParams(),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void bingGetui2Server(String clientId, int devId, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Like bind2Server but without channelId.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getBindGetui2ServerParams(clientId, devId),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void unBindGetui2Server(Listener<JSONObject> listener, ErrorListener errorListener) {
        // Needs no arguments, like unBind2Server.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getUnbindGetui2ServerParams(),
                listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void searchSchoolStyle(int page, int page_size, String keyword, Listener<org.json.JSONObject> listener, ErrorListener errorListener) {
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getSearchSchoolStyleParams(page, page_size, keyword), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Unlike most methods here, this one queues with an extra null argument, going through the
        // two-argument addToRequestQueue.
        addToRequestQueue(jsonObjRequest, null);
    }

    public void getSchoolRadio(String nid, String sid, Listener<org.json.JSONObject> listener, ErrorListener errorListener) {
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getSchoolRadioParams(nid, sid), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Queued through the two-argument form with null, as in searchSchoolStyle.
        addToRequestQueue(jsonObjRequest, null);
    }

    public void instantSchoolStyle(String keyword, Listener<org.json.JSONObject> listener, ErrorListener errorListener) {
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl,
                mDHandler.getInstantSchoolStyleParams(keyword), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Also queued with null; the three school-style and radio requests share this form.
        addToRequestQueue(jsonObjRequest, null);
    }

    public void getThreadHistory(long cid, long tid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // cid and tid are both long, so swapping them would still compile.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getThreadHistoryParams(cid, tid), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void getThreadAllHistory(long cid, long tid, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Same arguments as getThreadHistory; only the handler method differs.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getThreadAllHistoryParams(cid, tid), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }

    public void getNewsHistory(long nid, int page, int pageSize, Listener<JSONObject> listener, ErrorListener errorListener) {
        // Paged history for one nid; pageSize is passed through as given.
        CustomRequest jsonObjRequest = new CustomRequest(MainConfig.newBaseUrl, mDHandler.getNewsHistoryParams(nid, page, pageSize), listener, errorListener);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(jsonObjRequest);
    }
}
