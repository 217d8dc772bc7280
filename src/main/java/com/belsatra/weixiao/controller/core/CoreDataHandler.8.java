package com.belsatra.weixiao.controller.core;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;

/**
 * Assembles request parameters for server calls. Each method sets ac and op to choose the action
 * and v for the interface version. Most read uid from ConfigDao and sid from MainConfig at call
 * time, so they reflect the current login.
 */
public class CoreDataHandler {
    /**
     * Builds the multipart form for editing a homework as a teacher. Text fields come first and
     * image files after them, all text encoded as UTF-8. The uid comes from ConfigDao at call
     * time, not from a parameter.
     */
    public MultipartEntity getEditHomeworkParams(String tid, String cid, String title, String use_time,
            String homework, String answer, String[] homework_paths, String[] answer_paths, String homeworkDelete, String answerDelete) {
        long uid = ConfigDao.getInstance().getUID();
        MultipartEntity entity = new MultipartEntity();
        try {
            StringBody sid = new StringBody(MainConfig.sid, Charset.forName(HTTP.UTF_8));
            entity.addPart("sid", sid);
            StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName(HTTP.UTF_8));
            entity.addPart("app", app);
            StringBody ac = new StringBody("HomeworkTeacher", Charset.forName(HTTP.UTF_8));
            entity.addPart("ac", ac);
            StringBody v = new StringBody("3", Charset.forName(HTTP.UTF_8));
            entity.addPart("v", v);
            StringBody op = new StringBody("edit", Charset.forName(HTTP.UTF_8));
            entity.addPart("op", op);
            StringBody times = new StringBody(use_time, Charset.forName(HTTP.UTF_8));
            entity.addPart("times", times);
            StringBody uidBody = new StringBody(uid + "", Charset.forName(HTTP.UTF_8));
            entity.addPart("uid", uidBody);
            StringBody tidBody = new StringBody(tid, Charset.forName(HTTP.UTF_8));
            entity.addPart("tid", tidBody);
            StringBody cidBody = new StringBody(cid, Charset.forName(HTTP.UTF_8));
            entity.addPart("cid", cidBody);
            StringBody titleBody = new StringBody(title, Charset.forName(HTTP.UTF_8));
            entity.addPart("title", titleBody);
            StringBody questionBody = new StringBody(homework, Charset.forName(HTTP.UTF_8));
            entity.addPart("question", questionBody);
            StringBody answerBody = new StringBody(answer, Charset.forName(HTTP.UTF_8));
            entity.addPart("answer", answerBody);

            // The two deletion strings are passed through unchanged under _qngs and _angs. Callers
            // must build their contents; nothing here validates them.
            StringBody qngsBody = new StringBody(homeworkDelete, Charset.forName(HTTP.UTF_8));
            entity.addPart("_qngs", qngsBody);
            StringBody angsBody = new StringBody(answerDelete, Charset.forName(HTTP.UTF_8));
            entity.addPart("_angs", angsBody);
          
            // A null array adds no image parts, and an empty array does the same. Every path is
            // sent as image/png whatever the file's real type.
            if (homework_paths != null) {
                for (int i = 0; i < homework_paths.length; i ++) {
                    File file = new File(homework_paths[i]);
                    ContentBody cbFile = new FileBody(file, "image/png");
                    // Image parts are numbered from zero in array order, giving qng0, qng1 and so
                    // on. Reordering homework_paths changes which file the server sees under each
                    // name.
                    entity.addPart("qng" + i, cbFile);
                }
            }
            
            if (answer_paths != null) {
                for (int i = 0; i < answer_paths.length; i ++) {
                    File file = new File(answer_paths[i]);
                    ContentBody cbFile = new FileBody(file, "image/png");
                    // Answer images follow the same zero-based scheme under the ang prefix. A
                    // two-element answer_paths produces ang0 and ang1, independent of how many qng
                    // parts came before.
                    entity.addPart("ang" + i, cbFile);
                }
            }
        } catch (Exception e) {
        }
        return entity;
    }

    /**
     * Builds the multipart upload of homework images under ac Homework and op upload. Files are
     * named png0, png1 and so on in array order.
     */
    public MultipartEntity getSendHomeworkAnswerParams(String cid, String tid, String[] homework) {
        long uid = ConfigDao.getInstance().getUID();
        MultipartEntity entity = new MultipartEntity();
        try {
            StringBody uidBody = new StringBody(uid + "", Charset.forName(HTTP.UTF_8));
            entity.addPart("uid", uidBody);
            StringBody v = new StringBody("3", Charset.forName(HTTP.UTF_8));
            entity.addPart("v", v);
            StringBody ac = new StringBody("Homework", Charset.forName(HTTP.UTF_8));
            entity.addPart("ac", ac);
            StringBody op = new StringBody("upload", Charset.forName(HTTP.UTF_8));
            entity.addPart("op", op);
            StringBody sid = new StringBody(MainConfig.sid, Charset.forName(HTTP.UTF_8));
            entity.addPart("sid", sid);
            StringBody cidBody = new StringBody(cid, Charset.forName(HTTP.UTF_8));
            entity.addPart("cid", cidBody);
            StringBody tidBody = new StringBody(tid, Charset.forName(HTTP.UTF_8));
            entity.addPart("tid", tidBody);
            if (homework != null) {
                for (int i = 0; i < homework.length; i ++) {
                    File file = new File(homework[i]);
                    ContentBody cbFile = new FileBody(file, "image/png");
                    entity.addPart("png" + i, cbFile);
                }
            }
        } catch (Exception e) {
        }
        return entity;
    }

    /**
     * Builds delete parameters for a homework task. The cid argument is accepted but never placed
     * in the map; only tid identifies the task.
     */
    public Map<String, String> getDelTaskParams(String cid, String tid) {
        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        params.put("sid", MainConfig.sid);
        params.put("tid", tid);
        params.put("uid", uid + "");
        params.put("op", "delete");
        params.put("v", "1");
        params.put("ac", "Homework");
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    /**
     * The numeric tid is converted to its decimal text, so 42 is sent as "42".
     */
    public Map<String, String> delForumParams(long tid) {

        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        params.put("v", "1");
        params.put("ac", "SchoolThread");
        params.put("op", "delete");
        params.put("sid", MainConfig.sid);
        params.put("tid", tid + "");
        params.put("uid", uid + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * The term and year fields are fixed values here, so every call requests the same term and
     * year regardless of date.
     */
    public Map<String, String> getClassTableParams(String cid) {
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "2");
        params.put("ac", "Class");
        params.put("op", "classtable");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("classid", cid);
        params.put("term", "1");
        params.put("year", "2013");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Registers the push client with the server. For teachers the cid is forced to 0, so only
     * non-teacher accounts send their stored class id.
     */
    public Map<String, String> getBind2ServerParams(String clientId, String channelId, int devId) {
        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        long cid = ConfigDao.getInstance().get_Cid();
        if (AccountController.isTeacher()) {
            // The stored cid is overridden here. This must stay after get_Cid so that the teacher
            // check always wins.
            cid = 0;
        }
        int type = ConfigDao.getInstance().getUserType();
        params.put("sid", MainConfig.sid);
        params.put("cid", cid + "");
        params.put("uid", uid + "");
        params.put("client_id", clientId);
        params.put("channel_id", channelId);
        params.put("device_type", devId + "");
        params.put("type", type + "");
        params.put("appcert", "0");
        params.put("ac", "PushService");
        params.put("op", "bind");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Unbinding sends the stored push user id under the key cid, not under client_id as the bind
     * request does.
     */
    public Map<String, String> getUnbind2ServerParams() {
        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        String clientId = ConfigDao.getInstance().getPushUserId();
        params.put("ac", "PushService");
        params.put("op", "unbind");
        params.put("sid", MainConfig.sid);
        params.put("uid", uid + "");
        params.put("cid", clientId);
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    
    /**
     * Same teacher rule as getBind2ServerParams: teachers always send cid 0. The action name is
     * PushServiceGetui and the key is clientid without an underscore.
     */
    public Map<String, String> getBindGetui2ServerParams(String clientid, int devId) {
        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        long cid = ConfigDao.getInstance().get_Cid();
        if (AccountController.isTeacher()) {
            cid = 0;
        }
        int type = ConfigDao.getInstance().getUserType();
        params.put("sid", MainConfig.sid);
        params.put("cid", cid + "");
        params.put("uid", uid + "");
        params.put("clientid", clientid);
        params.put("device_type", devId + "");
        params.put("type", type + "");
        params.put("appcert", "0");
        params.put("ac", "PushServiceGetui");
        params.put("op", "bind");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Like getUnbindGetui2ServerParams's sibling, this puts the stored push user id under the key
     * cid.
     */
    public Map<String, String> getUnbindGetui2ServerParams() {
        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        String clientId = ConfigDao.getInstance().getPushUserId();
        params.put("ac", "PushServiceGetui");
        params.put("op", "unbind");
        params.put("sid", MainConfig.sid);
        params.put("uid", uid + "");
        params.put("cid", clientId);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * page and size are sent as decimal text with no range checks. Zero or negative values go to
     * the server unchanged.
     */
    public Map<String, String> getSearchSchoolStyleParams(int page, int size, String keyword) {
        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        params.put("ac", "OtherSchool");
        params.put("v", "2");
        params.put("op", "search");
        params.put("sid", MainConfig.sid);
        params.put("uid", uid + "");
        params.put("page", page  + "");
        params.put("size", size + "");
        params.put("keyword", keyword);
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    /**
     * The sid here is the caller's argument rather than MainConfig.sid. nid is left out entirely
     * when empty, so the request then carries no nid key at all.
     */
    public Map<String, String> getSchoolRadioParams(String nid, String sid) {
        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        params.put("ac", "SchoolRadio");
        params.put("v", "2");
        params.put("op", "play");
        params.put("sid", sid);
        params.put("uid", uid + "");
        // StringUtil.isEmpty decides whether nid is sent. A value that passes this check is sent
        // as given.
        if (!StringUtil.isEmpty(nid)) {
            params.put("nid", nid);
        }
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getInstantSchoolStyleParams(String keyword) {
        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        params.put("ac", "OtherSchool");
        params.put("v", "2");
        params.put("op", "instant");
        params.put("sid", MainConfig.sid);
        params.put("uid", uid + "");
        params.put("keyword", keyword);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Differs from getThreadAllHistoryParams only in op: viewList here, listByClass there.
     */
    public Map<String, String> getThreadHistoryParams(long cid, long tid) {
        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        params.put("ac", "ThreadHistory");
        params.put("v", "2");
        params.put("op", "viewList");
        params.put("sid", MainConfig.sid);
        params.put("cid", cid + "");
        params.put("uid", uid + "");
        params.put("tid", tid + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getThreadAllHistoryParams(long cid, long tid) {
        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        params.put("ac", "ThreadHistory");
        params.put("v", "2");
        params.put("op", "listByClass");
        params.put("sid", MainConfig.sid);
        params.put("cid", cid + "");
        params.put("uid", uid + "");
        params.put("tid", tid + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * nid, page and size are all converted to text. For example nid 7, page 1 and size 20 become
     * "7", "1" and "20".
     */
    public Map<String, String> getNewsHistoryParams(long nid, int page, int size) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "2");
        params.put("ac", "News");
        params.put("op", "history");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("nid", nid + "");
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    
    /**
     * Text-only circle post carrying a share link. cids is omitted when cIds is null, matching
     * getUpdateStatusParams.
     */
    public Map<String, String> getUpdateStatusShareUrlParams(String message, String shareUrl, int privilege, String cIds) {
        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        params.put("ac", "Circle");
        params.put("v", "2");
        params.put("op", "post");
        params.put("sid", MainConfig.sid);
        params.put("message", message);
        params.put("shareUrl", shareUrl);
        params.put("privilege", privilege + "");
        if (cIds != null) {
            params.put("cids", cIds);
        }
        params.put("uid", uid + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    
    public MultipartEntity setClassBGParams(String cid, String path) {
        long uid = ConfigDao.getInstance().getUID();
        MultipartEntity entity = new MultipartEntity();
        try {
            StringBody sid = new StringBody(MainConfig.sid, Charset.forName(HTTP.UTF_8));
            entity.addPart("sid", sid);
            StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName(HTTP.UTF_8));
            entity.addPart("app", app);
            StringBody ac = new StringBody("Circle", Charset.forName(HTTP.UTF_8));
            entity.addPart("ac", ac);
            StringBody v = new StringBody("2", Charset.forName(HTTP.UTF_8));
            entity.addPart("v", v);
            StringBody op = new StringBody("setClassBackground", Charset.forName(HTTP.UTF_8));
            entity.addPart("op", op);
            StringBody uidBody = new StringBody(uid + "", Charset.forName(HTTP.UTF_8));
            entity.addPart("uid", uidBody);
            StringBody cidBody = new StringBody(cid, Charset.forName(HTTP.UTF_8));
            entity.addPart("cid", cidBody);
            // The image part is added only for a non-empty path. Otherwise the request carries
            // only the text fields. The single file is always named png0.
            if (!StringUtil.isEmpty(path)) {
                File file = new File(path);
                ContentBody cbFile = new FileBody(file, "image/png");
                entity.addPart("png" + 0, cbFile);
            }
        } catch (Exception e) {
        }
        return entity;
    }
    
    public MultipartEntity setUserBGParams(String path) {
        long uid = ConfigDao.getInstance().getUID();
        MultipartEntity entity = new MultipartEntity();
        try {
            StringBody sid = new StringBody(MainConfig.sid, Charset.forName(HTTP.UTF_8));
            entity.addPart("sid", sid);
            StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName(HTTP.UTF_8));
            entity.addPart("app", app);
            StringBody ac = new StringBody("Circle", Charset.forName(HTTP.UTF_8));
            entity.addPart("ac", ac);
            StringBody v = new StringBody("2", Charset.forName(HTTP.UTF_8));
            entity.addPart("v", v);
            StringBody op = new StringBody("setUserBackground", Charset.forName(HTTP.UTF_8));
            entity.addPart("op", op);
            StringBody uidBody = new StringBody(uid + "", Charset.forName(HTTP.UTF_8));
            entity.addPart("uid", uidBody);
            // User background requests always send cid as the literal "0". The class background
            // variant sends the caller's cid instead.
            StringBody cidBody = new StringBody("0", Charset.forName(HTTP.UTF_8));
            entity.addPart("cid", cidBody);
            if (!StringUtil.isEmpty(path)) {
                File file = new File(path);
                ContentBody cbFile = new FileBody(file, "image/png");
                entity.addPart("png" + 0, cbFile);
            }
        } catch (Exception e) {
        }
        return entity;
    }
    

    /**
     * Builds a circle post with images. cids is sent only when cIds is non-null, so a null value
     * omits the field instead of sending an empty one.
     */
    public MultipartEntity getUpdateStatusParams(String message, String[] paths, int privilege, String cIds) {
        long uid = ConfigDao.getInstance().getUID();
        MultipartEntity entity = new MultipartEntity();
        try {
            StringBody sid = new StringBody(MainConfig.sid, Charset.forName(HTTP.UTF_8));
            entity.addPart("sid", sid);
            StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName(HTTP.UTF_8));
            entity.addPart("app", app);
            StringBody ac = new StringBody("Circle", Charset.forName(HTTP.UTF_8));
            entity.addPart("ac", ac);
            StringBody v = new StringBody("2", Charset.forName(HTTP.UTF_8));
            entity.addPart("v", v);
            StringBody op = new StringBody("post", Charset.forName(HTTP.UTF_8));
            entity.addPart("op", op);
            StringBody uidBody = new StringBody(uid + "", Charset.forName(HTTP.UTF_8));
            entity.addPart("uid", uidBody);
            StringBody messageBody = new StringBody(message, Charset.forName(HTTP.UTF_8));
            entity.addPart("message", messageBody);
            StringBody privilegeBody = new StringBody(privilege + "", Charset.forName(HTTP.UTF_8));
            entity.addPart("privilege", privilegeBody);
            if (cIds != null) {
                StringBody cidsBody = new StringBody(cIds, Charset.forName(HTTP.UTF_8));
                entity.addPart("cids", cidsBody);
            }
            if (paths != null) {
                for (int i = 0; i < paths.length; i ++) {
                    File file = new File(paths[i]);
                    ContentBody cbFile = new FileBody(file, "image/png");
                    // Images are numbered png0 onward in the order of paths.
                    entity.addPart("png" + i, cbFile);
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    public Map<String, String> getCircleMessagesParams(int page, int size) {
        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        params.put("ac", "Circle");
        params.put("v", "2");
        params.put("op", "messages");
        params.put("sid", MainConfig.sid);
        params.put("page", "" + page);
        params.put("uid", uid + "");
        params.put("size", size + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    public Map<String, String> getLoveTimeLineParams(long tid) {
        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        params.put("ac", "Circle");
        params.put("v", "2");
        params.put("op", "loveTimeline");
        params.put("sid", MainConfig.sid);
        params.put("uid", uid + "");
        params.put("tid", tid + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    
    /**
     * Carries only the common fields: ac, v, op, sid, uid and app.
     */
    public Map<String, String> getCirCleNameParams() {
        Map<String, String> params = new HashMap<String, String>();
        long uid = ConfigDao.getInstance().getUID();
        params.put("ac", "Configuration");
        params.put("v", "2");
        params.put("op", "found");
        params.put("sid", MainConfig.sid);
        params.put("uid", uid + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * This also takes sid from the argument instead of MainConfig.sid.
     */
    public Map<String, String> getSchoolRadioHistoryParams(String sid, int page, int size) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "SchoolRadio");
        params.put("v", "2");
        params.put("op", "history");
        params.put("sid", sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    /**
     * last is sent as text, and no value is treated specially, so a 0 is sent as "0".
     */
    public Map<String, String> getWikiMainParams(long last) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "Wiki");
        params.put("v", "2");
        params.put("op", "home");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("last", last + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    /**
     * Every filter is put into the map even when it is null. HashMap accepts null values, so how a
     * null is sent depends on the request code.
     */
    public Map<String, String> getWikiItemsParams(int page, int size, String category, String course, String grade, String keyword) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "Wiki");
        params.put("v", "2");
        params.put("op", "wikiItems");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("category", category);
        params.put("course", course);
        params.put("grade", grade);
        params.put("keyword", keyword);
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    public Map<String, String> getSubscribedWikiParams(int page, int size) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "MyWiki");
        params.put("v", "2");
        params.put("op", "subscribedWiki");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    public Map<String, String> getSubscribedTeachersParams(int page, int size) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "MyWiki");
        params.put("v", "2");
        params.put("op", "subscribedTeachers");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    public Map<String, String> getFavoriteWikiParams(int page, int size) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "MyWiki");
        params.put("v", "2");
        params.put("op", "favoriteWiki");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    public Map<String, String> getPublishedWikiParams(int page, int size) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "MyWiki");
        params.put("v", "2");
        params.put("op", "publishedWiki");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }
    
    /**
     * width is read from ConfigDao on each call, so a change to the stored task width shows up in
     * the next request.
     */
    public Map<String, String> getWikiItemParams(String kid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "Wiki");
        params.put("v", "2");
        params.put("op", "wikiItem");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("kid", kid);
        params.put("width", ConfigDao.getInstance().getTaskWidth() + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

}
