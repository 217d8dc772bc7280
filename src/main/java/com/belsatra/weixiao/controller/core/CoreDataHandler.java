package com.belsatra.weixiao.controller.core;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.model.dao.ConfigDao;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

// Builds the request parameter maps and multipart bodies sent to the server API.
public class CoreDataHandler {
    /**
     * Builds the multipart body for sending a school mail, ac=Email op=apply v=3. Failures while
     * building parts are printed and swallowed, so the caller may receive an entity missing later
     * parts, including every image part.
     */
    public MultipartEntity sendSchoolMail(String title, String content, String[] paths, int status) {
        long uid = ConfigDao.getInstance().getUID();
        MultipartEntity entity = new MultipartEntity();
        try {
            // Every text part is encoded as UTF-8 so titles and content in non-ASCII text reach
            // the server intact; the fields carry no other escaping.
            StringBody sidbody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
            entity.addPart("sid", sidbody);
            StringBody appbody = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8"));
            entity.addPart("app", appbody);
            StringBody acbody = new StringBody("Email", Charset.forName("UTF-8"));
            entity.addPart("ac", acbody);
            StringBody vbody = new StringBody("3", Charset.forName("UTF-8"));
            entity.addPart("v", vbody);
            StringBody opbody = new StringBody("apply", Charset.forName("UTF-8"));
            entity.addPart("op", opbody);
            StringBody uidbody = new StringBody("" + uid, Charset.forName("UTF-8"));
            entity.addPart("uid", uidbody);
            StringBody titlebody = new StringBody(title, Charset.forName("UTF-8"));
            entity.addPart("title", titlebody);
            StringBody contentBody = new StringBody(content, Charset.forName("UTF-8"));
            entity.addPart("content", contentBody);
            // Status is sent as its decimal text, e.g. 1 becomes "1".
            StringBody statusBody = new StringBody(status + "", Charset.forName("UTF-8"));
            entity.addPart("status", statusBody);
            // A null paths array sends the mail with no attachments. Each path becomes part
            // "png0", "png1", ... in array order, so three paths give png0, png1 and png2. Every
            // file is labelled image/png whatever its real format.
            if (paths != null) {
                for (int i = 0; i < paths.length; i++) {
                    File file = new File(paths[i]);
                    ContentBody cbFile = new FileBody(file, "image/png");
                    entity.addPart("png" + i, cbFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Query parameters for fetching splash data, ac=Splash v=2 op=fetch. The "os" value of "1" is
     * fixed; no other value is sent from here.
     */
    public Map<String, String> getSplashFromNetParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Splash");
        params.put("v", "2");
        params.put("op", "fetch");
        params.put("os", "1");
        // The uid is read from ConfigDao at call time, so a map built before login and reused
        // afterwards keeps the old uid.
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for fetching splash advertisements, ac=Ad v=3 op=splashAds.
     */
    public Map<String, String> getAdSplashFromNetParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Ad");
        params.put("v", "3");
        params.put("op", "splashAds");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for the SplashScreen index request. Unlike the other splash builders, it sends no
     * uid.
     */
    public Map<String, String> getAdNetParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "SplashScreen");
        params.put("op", "index");
        params.put("v", "4");
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for reporting that an ad was shown, ac=Ad op=campusExposure. Only the ad id is
     * sent, with no sid, uid or app version.
     */
    public Map<String, String> getPushAdSplashParams(long id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Ad");
        params.put("v", "3");
        params.put("op", "campusExposure");
        params.put("id", id + "");
        return params;
    }

    /**
     * Parameters for reporting a click on an ad. As with exposure reporting, only the ad id
     * identifies the request.
     */
    public Map<String, String> getClickAdSplashParams(long id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Ad");
        params.put("v", "3");
        params.put("op", "campusClick");
        params.put("id", id + "");
        return params;
    }

    /**
     * Parameters for asking for the ad image scale. Status is always sent as "0" and no caller
     * values are taken.
     */
    public Map<String, String> getImageScale() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Ad");
        params.put("v", "3");
        params.put("op", "imgscale");
        params.put("status", "0");
        return params;
    }

    /**
     * Parameters for the tags of circle cid. The number value is passed through unchanged.
     */
    public Map<String, String> getCircleTagsParams(long cid, long number) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Circle");
        params.put("v", "3");
        params.put("op", "tags");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("cid", cid + "");
        params.put("number", number + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }


    /**
     * Parameters for listing the users the current user has blocked in the circle.
     */
    public Map<String, String> getCircleBlocksParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Circle");
        params.put("v", "3");
        params.put("op", "blocks");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * The uid argument is the user to block and goes out as "friend"; the "uid" key always carries
     * the current user from ConfigDao.
     */
    public Map<String, String> getCircleBlockParams(long uid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Circle");
        params.put("v", "3");
        params.put("op", "block");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("friend", uid + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * uids is forwarded unchanged as "friends", so any separator inside it must match what the
     * server expects. A null value is placed into the map as is.
     */
    public Map<String, String> getCircleUnBlockParams(String uids) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Circle");
        params.put("v", "3");
        params.put("op", "unblock");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("friends", uids);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for the growing path feed. The op depends on the account role at call time:
     * teachers get "teacher" and everyone else gets "streams". The status argument is sent under
     * the key "tag", and sn is sent under "number".
     */
    public Map<String, String> getFootprintsParams(long cid, int page, int size, long sn, int status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "GrowingPath");
        params.put("v", "3");
        if (AccountController.isTeacher()) {
            params.put("op", "teacher");
        } else {
            params.put("op", "streams");
        }
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("cid", cid + "");
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("number", sn + "");
        params.put("tag", status + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for a page of physical scores for class cid. Page and size go out as decimal
     * text.
     */
    public Map<String, String> getPhysicalListParams(long cid, int page, int size, long sn) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Physical");
        params.put("v", "2");
        params.put("op", "scores");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("cid", cid + "");
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("number", sn + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for one physical condition record. The cid and pid values carry a trailing space,
     * e.g. cid 12 becomes "12 ", while number is sent without one.
     */
    public Map<String, String> getBodyDetailParams(long cid, long pid, long sn) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Physical");
        params.put("v", "2");
        params.put("op", "condition");
        params.put("cid", cid + " ");
        params.put("pid", pid + " ");
        params.put("number", sn + "");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Multipart body for adding a physical condition record, op=addCondition. The remark text is
     * sent under the key "note". A null text argument makes the StringBody constructor throw; the
     * catch prints the error and returns the entity with only the parts added so far.
     */
    public MultipartEntity getAddBodyParams(long cid, String height, String weight, String left, String right, String remark,
            String[] paths) {
        long uid = ConfigDao.getInstance().getUID();
        MultipartEntity entity = new MultipartEntity();
        try {
            StringBody sidbody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
            entity.addPart("sid", sidbody);
            StringBody appbody = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8"));
            entity.addPart("app", appbody);
            StringBody acbody = new StringBody("Physical", Charset.forName("UTF-8"));
            entity.addPart("ac", acbody);
            StringBody vbody = new StringBody("2", Charset.forName("UTF-8"));
            entity.addPart("v", vbody);
            StringBody opbody = new StringBody("addCondition", Charset.forName("UTF-8"));
            entity.addPart("op", opbody);
            StringBody uidbody = new StringBody("" + uid, Charset.forName("UTF-8"));
            entity.addPart("uid", uidbody);
            StringBody cidbody = new StringBody("" + cid, Charset.forName("UTF-8"));
            entity.addPart("cid", cidbody);
            StringBody heightbody = new StringBody(height, Charset.forName("UTF-8"));
            entity.addPart("height", heightbody);
            StringBody weightbody = new StringBody(weight, Charset.forName("UTF-8"));
            entity.addPart("weight", weightbody);
            StringBody leftbody = new StringBody(left, Charset.forName("UTF-8"));
            entity.addPart("left", leftbody);
            StringBody rightbody = new StringBody(right, Charset.forName("UTF-8"));
            entity.addPart("right", rightbody);
            StringBody remarkbody = new StringBody(remark, Charset.forName("UTF-8"));
            entity.addPart("note", remarkbody);
            // Images are named png0, png1, ... and typed image/png, the same scheme sendSchoolMail
            // uses.
            if (paths != null) {
                for (int i = 0; i < paths.length; i++) {
                    File file = new File(paths[i]);
                    ContentBody cbFile = new FileBody(file, "image/png");
                    entity.addPart("png" + i, cbFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Multipart body for editing condition record pid, op=editCondition. The fields match
     * getAddBodyParams, plus "delete", which carries deleteIds unchanged. New images are appended
     * after the delete part.
     */
    public MultipartEntity getEditBodyParams(long cid, long pid, String height, String weight, String left, String right, String remark,
            String[] paths, String deleteIds) {
        long uid = ConfigDao.getInstance().getUID();
        MultipartEntity entity = new MultipartEntity();
        try {
            StringBody sidbody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
            entity.addPart("sid", sidbody);
            StringBody appbody = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8"));
            entity.addPart("app", appbody);
            StringBody acbody = new StringBody("Physical", Charset.forName("UTF-8"));
            entity.addPart("ac", acbody);
            StringBody vbody = new StringBody("2", Charset.forName("UTF-8"));
            entity.addPart("v", vbody);
            StringBody opbody = new StringBody("editCondition", Charset.forName("UTF-8"));
            entity.addPart("op", opbody);
            StringBody uidbody = new StringBody("" + uid, Charset.forName("UTF-8"));
            entity.addPart("uid", uidbody);
            StringBody cidbody = new StringBody("" + cid, Charset.forName("UTF-8"));
            entity.addPart("cid", cidbody);
            StringBody pidbody = new StringBody("" + pid, Charset.forName("UTF-8"));
            entity.addPart("pid", pidbody);
            StringBody heightbody = new StringBody(height, Charset.forName("UTF-8"));
            entity.addPart("height", heightbody);
            StringBody weightbody = new StringBody(weight, Charset.forName("UTF-8"));
            entity.addPart("weight", weightbody);
            StringBody leftbody = new StringBody(left, Charset.forName("UTF-8"));
            entity.addPart("left", leftbody);
            StringBody rightbody = new StringBody(right, Charset.forName("UTF-8"));
            entity.addPart("right", rightbody);
            StringBody remarkbody = new StringBody(remark, Charset.forName("UTF-8"));
            entity.addPart("note", remarkbody);
            StringBody deletebody = new StringBody(deleteIds, Charset.forName("UTF-8"));
            entity.addPart("delete", deletebody);
            if (paths != null) {
                for (int i = 0; i < paths.length; i++) {
                    File file = new File(paths[i]);
                    ContentBody cbFile = new FileBody(file, "image/png");
                    entity.addPart("png" + i, cbFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Parameters for marking messages from friendId read up to lastId. The friend value carries a
     * trailing space, e.g. 7 becomes "7 ".
     */
    public Map<String, String> getUpdateUnreadMsgCountParams(long friendId, long lastId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Message");
        params.put("v", "1");
        params.put("op", "update");
        params.put("friend", friendId + " ");
        params.put("last", lastId + "");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for asking for the count of unread messages.
     */
    public Map<String, String> getUnreadMsgCountParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Message");
        params.put("v", "1");
        params.put("op", "count");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for listing monitors, ac=Monitor op=select.
     */
    public Map<String, String> getMonitorListParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Monitor");
        params.put("v", "2");
        params.put("op", "select");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for checking the current user in group gid. Both "uid" and "member" are set to
     * the current user.
     */
    public Map<String, String> getCheckInGroupParams(long gid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "GroupChat");
        params.put("v", "2");
        params.put("op", "check");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("sid", MainConfig.sid);
        params.put("gid", gid + "");
        params.put("member", ConfigDao.getInstance().getUID() + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * cid is already a string here and is forwarded as is, without numeric formatting.
     */
    public Map<String, String> getAllClassMembersParams(String cid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "GroupChat");
        params.put("v", "2");
        params.put("op", "getClassMembers");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("sid", MainConfig.sid);
        params.put("cid", cid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for listing all the school's teachers. The cid value is fixed at "0" for this
     * request.
     */
    public Map<String, String> getAllTeachersParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "GroupChat");
        params.put("v", "2");
        params.put("op", "getSchoolTeachers");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("sid", MainConfig.sid);
        params.put("cid", "0");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for withdrawing application aid to class cid.
     */
    public Map<String, String> cancelApplyParams(long cid, long aid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Class");
        params.put("v", "2");
        params.put("op", "cancelApply");
        params.put("sid", MainConfig.sid);
        params.put("aid", aid + "");
        params.put("cid", cid + "");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for a teacher's list of student completion for homework tid in class cid,
     * filtered by state.
     */
    public Map<String, String> homeworkCompletionParams(long tid, long cid, int state) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "HomeworkTeacher");
        params.put("op", "students");
        params.put("sid", MainConfig.sid);
        params.put("cid", cid + "");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("tid", tid + "");
        params.put("app", AppUtils.getVersionName());
        params.put("state", state + "");
        return params;
    }

    /**
     * Parameters for prompting students about homework tid; state is passed through unchanged.
     */
    public Map<String, String> homeworkPrompt(long tid, long cid, int state) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "HomeworkTeacher");
        params.put("op", "prompt");
        params.put("sid", MainConfig.sid);
        params.put("cid", cid + "");
        params.put("state", state + "");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("tid", tid + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * The order argument is sent under the key "number".
     */
    public Map<String, String> homeworkThumbnailsParams(long tid, long cid, long order) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "HomeworkTeacher");
        params.put("op", "viewFinished");
        params.put("sid", MainConfig.sid);
        params.put("cid", cid + "");
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("tid", tid + "");
        params.put("app", AppUtils.getVersionName());
        params.put("number", order + "");
        return params;
    }

    /**
     * Parameters for fetching the avatar of group groupId.
     */
    public Map<String, String> getGroupAvatarParams(long groupId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "GroupChat");
        params.put("v", "2");
        params.put("op", "getGroupAvatar");
        params.put("gid", groupId + "");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for marking group gid read up to message msgId, which is sent as "last".
     */
    public Map<String, String> readGroupMessageParams(long gid, long msgId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "GroupChat");
        params.put("v", "2");
        params.put("op", "read");
        params.put("gid", gid + "");
        params.put("last", msgId + "");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for creating a group chat. The cids argument is sent as "members" unchanged, and
     * type is sent as decimal text.
     */
    public Map<String, String> getSetupGroupChatParams(String cids, int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "GroupChat");
        params.put("v", "2");
        params.put("op", "setup");
        params.put("type", type + "");
        params.put("members", cids);
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for inviting the members in cids to group gid.
     */
    public Map<String, String> inviteToGroupChat(long gid, String cids) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "GroupChat");
        params.put("v", "2");
        params.put("op", "invite");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("gid", gid + "");
        params.put("members", cids);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for removing a member from group gid. The cid argument is the member removed, and
     * it is sent as "member".
     */
    public Map<String, String> removeFromGroupChat(long gid, long cid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "GroupChat");
        params.put("v", "2");
        params.put("op", "remove");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("gid", gid + "");
        params.put("member", cid + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getGroupChatProfile(long gid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "GroupChat");
        params.put("v", "2");
        params.put("op", "getGroupProfile");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("gid", gid + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * groupName is placed into the map unchanged; any encoding happens wherever the map is sent.
     */
    public Map<String, String> setGroupName(long gid, String groupName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "GroupChat");
        params.put("v", "2");
        params.put("op", "setGroupName");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("gid", gid + "");
        params.put("groupName", groupName);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for setting group gid's alert; alert is sent as decimal text.
     */
    public Map<String, String> setGroupAlert(long gid, int alert) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "GroupChat");
        params.put("v", "2");
        params.put("op", "setGroupAlert");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("gid", gid + "");
        params.put("alert", alert + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for leaving group gid, sent as op "leave".
     */
    public Map<String, String> quitGroup(long gid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "GroupChat");
        params.put("v", "2");
        params.put("op", "leave");
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("gid", gid + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for a page of school subscriptions. The sids argument is sent as "lasts"
     * unchanged.
     */
    public Map<String, String> getSubscriptionListParams(String sids, int page, int size) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "SchoolSubscription");
        params.put("v", "2");
        params.put("op", "numbers");
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("lasts", sids);
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parameters for asking for unread article counts; sids is sent as "lasts", as in
     * getSubscriptionListParams.
     */
    public Map<String, String> getUnreadArticleCountParams(String sids) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "SchoolSubscription");
        params.put("v", "2");
        params.put("op", "unreadArticleCount");
        params.put("lasts", sids);
        params.put("sid", MainConfig.sid);
        params.put("uid", ConfigDao.getInstance().getUID() + "");
        params.put("app", AppUtils.getVersionName());
        return params;
    }
}
