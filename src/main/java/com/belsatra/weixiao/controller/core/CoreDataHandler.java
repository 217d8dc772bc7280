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
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.media.HiAudioPlayer;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.MessageEntity;
import java.io.UnsupportedEncodingException;
import com.belsatra.weixiao.controller.utils.PackageUtil;
import org.apache.http.protocol.HTTP;
import android.text.TextUtils;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.view.activity.checkin.CheckInActivity;
import com.belsatra.weixiao.view.customview.GetFileNameOrExtensionName;
import android.util.Log;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

	public Map<String, String> getSchoolsParams(int regionId) {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Wiki");
		map.put("v", "2");
		map.put("op", "schools");
		map.put("rid", regionId + "");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getRegionsParams() {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Wiki");
		map.put("v", "2");
		map.put("op", "regions");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getAddOtherSchoolFavorite(String sid) {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "OtherSchool");
		map.put("v", "2");
		map.put("op", "add");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("school", sid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getRemoveOtherSchoolFavorite(String sid) {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "OtherSchool");
		map.put("v", "2");
		map.put("op", "remove");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("school", sid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getOtherSchoolNewsParams(String other, int lastId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Module");
		map.put("v", "3");
		map.put("op", "otherSchoolModules");
        // "app" is put twice in this map; since HashMap keeps only the last value for a key, the
        // second put replaces the first with the same version name and the map holds a single
        // entry.
        map.put("app", AppUtils.getVersionName());
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("other", other);
		// The last-seen id is sent under the key "special".
		map.put("special", lastId + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getShopTeacherParams(long tid) {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "WikiShop");
		map.put("v", "2");
		map.put("op", "item");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("tid", tid + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * The item id goes out as "iid" while the count goes out under "tid", so argument order
	 * matters: count first, id second.
	 */
	public Map<String, String> getShopOrderParams(long count, long id) {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "WikiShop");
		map.put("v", "2");
		map.put("op", "order");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("iid", id + "");
		// This is the count argument, sent under the "tid" key.
		map.put("tid", count + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getCheckOrderParams(long oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "WikiShop");
		map.put("v", "2");
		map.put("op", "check");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("oid", oid + "");
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getHotTeachersParams(String school, String keyword, int page, int size) {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Wiki");
		map.put("v", "2");
		map.put("op", "teachers");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("keyword", keyword);
		map.put("school", school);
		map.put("page", String.valueOf(page));
		map.put("size", String.valueOf(size));
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getTeacherParams(long tid, int page, int size) {
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Wiki");
		map.put("v", "2");
		map.put("op", "teacher");
		map.put("sid", MainConfig.sid);
		map.put("tid", tid + "");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("page", String.valueOf(page));
		map.put("size", String.valueOf(size));
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * Unlike most builders here, the school id and user id come from the caller instead of
	 * MainConfig and ConfigDao, and no "v" key is sent. The offset and limit are passed through
	 * unchanged as "page" and "size".
	 */
	public Map<String, String> getWikiListParams(String op, String sid, String uid, int offset, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "wiki");
		map.put("op", op);
		map.put("sid", sid);
		map.put("uid", uid);
		map.put("page", String.valueOf(offset));
		map.put("size", String.valueOf(limit));
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * The followed user's id is sent as "subuid"; the school id still comes from MainConfig rather
	 * than from the caller.
	 */
	public Map<String, String> getWikiFollowParams(String op, String uid, String major_uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "wiki");
		map.put("op", op);
		map.put("uid", uid);
		map.put("subuid", major_uid);
		map.put("sid", MainConfig.sid);
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getWikiFollowListParams(String op, String sid, String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "wiki");
		map.put("op", op);
		map.put("sid", sid);
		map.put("uid", uid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}
	public Map<String, String> getCancelFollowParams(String op, String sid, String uid,String major_uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "wiki");
		map.put("op", op);
		map.put("sid", sid);
		map.put("uid", uid);
		map.put("subuid", major_uid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}
	/**
	 * The tids string is passed through as-is under "tid", so any list format is the caller's
	 * responsibility.
	 */
	public Map<String, String> getWikiEntityParams(String op, String sid, String uid,String tids) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "wiki");
		map.put("op", op);
		map.put("sid", sid);
		map.put("uid", uid);
		map.put("tid", tids);
        map.put("app", AppUtils.getVersionName());
		return map;
	}
	public Map<String, String> getSearchWikiParams(String op, String sid,String cid,String uid,String keyword) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "wiki");
		map.put("op", op);
		map.put("sid", sid);
		map.put("cid", cid);
		map.put("uid", uid);
		map.put("keyword", keyword);
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getCommentParams(String message, String tid, String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "MyWiki");
		map.put("v", "2");
		map.put("op", "commentWiki");
		map.put("sid", MainConfig.sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("message", message);
		map.put("kid", tid);
		map.put("pid", pid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * The other-school id is sent under "cid", not under "school".
	 */
	public Map<String, String>  getContactsListParams(String op, String sid, String sid_other_schhol) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Friend");
		map.put("op",op);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", sid);
        map.put("cid", sid_other_schhol);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> loveClassCircleParams(long cid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "love");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", cid + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> cancelLove(long cid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "hate");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", cid + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getEduinNewsDetailParams(long id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "InspectorMessage");
		map.put("v", "3");
		map.put("op", "messageView");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("fid", id + "");
		// The task width from the config is sent so the server can size the returned content for
		// this display.
		map.put("width", ConfigDao.getInstance().getTaskWidth() + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getloveEduinClassParams(int type,long id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Inspector");
		map.put("v", "3");
		// Type 1 selects the class patrol history, type 2 the class visit history, and every other
		// value, including zero and negatives, falls through to the supervise history. The cancel
		// variant below uses the same mapping and must stay in step with it.
		if (type == 1) {
			map.put("op", "loveClassPatrolHistory");
		} else if (type == 2) {
			map.put("op", "loveClassVisitHistory");
		} else {
			map.put("op", "loveSuperviseHistory");
		}
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", id + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getCancelLoveEduinClassParams(int type,long id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Inspector");
		map.put("v", "3");
		// Same type mapping as the love request: 1 patrol, 2 visit, anything else supervise.
		if (type == 1) {
			map.put("op", "hateClassPatrolHistory");
		} else if (type == 2) {
			map.put("op", "hateClassVisitHistory");
		} else {
			map.put("op", "hateSuperviseHistory");
		}
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", id + "");
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> sendClassCircleReplyParams(long cid,String pid,String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "comment");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", cid + "");
		map.put("message", content);
		// The "pid" key is added only when a non-empty reply target is given; a null or empty pid
		// leaves the key out entirely rather than sending an empty value, so the request becomes a
		// top-level comment.
		if(!StringUtil.isEmpty(pid)) {
			map.put("pid", pid);
		}
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> sendSpaceReplyParams(String ac,String op,long cid,long uid,long rid,String pid,String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", ac);
		map.put("v", "2");
		map.put("op", op);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("rid", rid + "");
		map.put("cid", cid + "");
		// The uid argument is sent under "number"; the "uid" key itself is always the logged-in
		// user.
		map.put("number", uid + "");
		map.put("message", content);
		// As with class circle replies, "pid" is omitted when null or empty instead of being sent
		// blank.
		if(!StringUtil.isEmpty(pid)) {
			map.put("pid", pid);
		}
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	public Map<String, String> delSpaceReplyParams(String ac,String op, String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", ac);
		map.put("v", "2");
		map.put("op", op);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		// With an empty or null pid the map carries no "pid" key at all, so the request names no
		// reply to delete.
		if(!StringUtil.isEmpty(pid)) {
			map.put("pid", pid);
		}
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	public Map<String, String> delReplyParams(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "removeComment");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("pid", pid);
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	public Map<String, String> delClassForumParams(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "ClassThread");
		map.put("v", "1");
		map.put("op", "deletePost");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("pid", pid);
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	public Map<String, String> delHomeworkReplyParams(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Homework");
		map.put("v", "1");
		map.put("op", "deletePost");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("pid", pid);
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	public Map<String, String> delCircleMessageParams(long mid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "deleteMessage");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("mid", mid + "");
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * "last" marks the newest message to clear; messages after it are left for the server to keep.
	 */
	public Map<String, String> clearCircleMessagesParams(long last) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "clearMessages");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("last", last + "");
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * The post id argument is sent under "tid", not "pid".
	 */
	public Map<String, String> delPostParams(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "removePost");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", pid);
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	/**
	 * As with deletion, the post id is sent under "tid".
	 */
	public Map<String, String> blockPostParams(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "block");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", pid);
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	public Map<String, String> setBrowserPrivilegeParams(int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "setBrowserPrivilege");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("privilege", type + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * The cids string is sent unchanged, so any joining of several class ids must be done by the
	 * caller.
	 */
	public Map<String, String> setCirclePrivilegeParams(long tid,int type,String cids) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "setCirclePrivilege");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("privilege", type + "");
		map.put("cids", cids);
		map.put("tid", tid + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getBrowserPrivilegeParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "getBrowserPrivilege");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getCircleDetailParams(long mid, int offset, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "3");
		map.put("op", "view");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("tid", mid + "");
		map.put("page", offset + "");
		map.put("size", limit + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * The offset and limit are sent as "page" and "size" strings.
	 */
	public Map<String, String> getClassCircleParams(String cid, int offset, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "classroom");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("cid", cid);
		map.put("page", offset + "");
		map.put("size", limit + "");
		// "last" carries the newest circle message id the red-dot controller has seen, so each
		// circle list request also tells the server how far the unread marker has advanced. It is
		// read at build time, so a map built earlier carries a stale value.
		map.put("last", RedDotController.getInstance().getLastCircleMessageId() + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getSchoolCircleParams(int offset, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "2");
		map.put("op", "threads");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
		map.put("page", offset + "");
		map.put("size", limit + "");
		map.put("last", RedDotController.getInstance().getLastCircleMessageId() + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getUserCircleParams(long uid, int offset, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Circle");
		map.put("v", "3");
		// The requested user is compared with the logged-in user to choose the operation: "mine"
		// when they match, otherwise "other" plus an extra "other" key carrying the requested
		// user's id. The "uid" key always carries the logged-in user, never the requested one.
		long loginUid = ConfigDao.getInstance().getUID();
		if(uid == loginUid) map.put("op", "mine");
		else {
			map.put("op", "other");
			map.put("other", uid + "");
		}
		map.put("sid", MainConfig.sid);
		map.put("uid", loginUid + "");
		map.put("page", offset + "");
		map.put("size", limit + "");
		// The "mistakes" flag is sent only on the user-circle request and is always fixed at "1".
		map.put("mistakes", "1");
		map.put("last", RedDotController.getInstance().getLastCircleMessageId() + "");
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	public Map<String, String> getNewFriendParams(String sid, String sid_other) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Friend");
		map.put("op", "requests");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", sid);
		map.put("cid", sid_other);
        map.put("app", AppUtils.getVersionName());
        return map;
	}

	/**
	 * The logged-in user's school goes under "sid" while the friend's school goes under "school",
	 * and the friend's own id is sent as "fuid".
	 */
	public Map<String, String> getViewFriendProfileParams(long uid,String sid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Friend");
		map.put("op", "viewFriendProfile");
		map.put("sid", MainConfig.sid);
		map.put("school", sid);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("fuid", uid + "");
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * The statistics payload is sent unchanged under "data".
	 */
	public Map<String, String> getAppReportParams(String statics) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "AppReport");
		map.put("v", "2");
		map.put("op", "log");
		map.put("data", statics);
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getSystemMessageParams(int offset, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "MessageCenter");
		map.put("v", "2");
		map.put("op", "inbox");
		map.put("page", offset + "");
		map.put("size", limit + "");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getMessageCenterParams(long lastId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "MessageCenter");
		map.put("v", "2");
		map.put("op", "checkNewMessage");
		map.put("last", lastId + "");
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * This overload shares its name with the paged inbox request above but targets a different
	 * endpoint ("Message", version 3) and takes no paging arguments.
	 */
	public Map<String, String> getSystemMessageParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Message");
		map.put("v", "3");
		map.put("op", "notifications");
		// The value lists three keyed timestamps, one per bureau message type, as
		// "11:<t11>,12:<t12>,13:<t13>"; each is read fresh from the user config on every call, so
		// the server only returns notifications newer than what this device last recorded for that
		// type.
		map.put("timestamps", "11:" + UserConfigDao.getInstance().getBureauMessageTime(11) + ","
                + "12:" + UserConfigDao.getInstance().getBureauMessageTime(12) + ","
                + "13:" + UserConfigDao.getInstance().getBureauMessageTime(13));
		map.put("uid", ConfigDao.getInstance().getUID() + "");
		map.put("sid", MainConfig.sid);
        map.put("app", AppUtils.getVersionName());
		return map;
	}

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

	/**
	 * Selects the comment operation from type: 1 maps to class patrol, 2 to class visit, and any
	 * other value, including 0 or a negative number, falls through to the supervise comment
	 * operation.
	 */
	public Map<String, String> getEduinReplyParams(int type, long tid, long cid, String mid, String message) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Inspector");
		if (type == 1) {
			paramsList.put("op", "addClassPatrolComment");
		} else if (type == 2) {
			paramsList.put("op", "addClassVisitComment");
		} else {
			paramsList.put("op", "addSuperviseComment");
		}
		paramsList.put("v", "3");
		paramsList.put("tid", "" + tid);
		// The mid key is omitted entirely when mid is empty, rather than being sent as an empty
		// value. The server therefore sees two distinct shapes for this request.
		if (!StringUtil.isEmpty(mid)) {
			paramsList.put("mid", mid);
		}
		// Message is stored as given, so a null message becomes a null map value rather than the
		// string "null".
		paramsList.put("message", message);
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * Uses the same type mapping as getEduinReplyParams: 1 is patrol, 2 is visit, everything else
	 * is supervise. Unlike the add variant, mid is always put, even when it is null or empty.
	 */
	public Map<String, String> getDelEduinReplyParams(int type, String mid) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Inspector");
		if (type == 1) {
			paramsList.put("op", "delClassPatrolComment");
		} else if (type == 2) {
			paramsList.put("op", "delClassVisitComment");
		} else {
			paramsList.put("op", "delSuperviseComment");
		}
		paramsList.put("v", "3");
		paramsList.put("mid", mid);
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The caller supplies ac, op and sid. No "v" key is set here, unlike most builders in this
	 * class, so the request carries no version entry.
	 */
	public Map<String, String> getEduinInteractionParams(String ac, String op, String sid, int page, int size) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", ac);
		paramsList.put("op", op);
		paramsList.put("sid", sid);
		paramsList.put("page", String.valueOf(page));
		paramsList.put("size", String.valueOf(size));
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	/**
	 * The sid passed in is used instead of MainConfig.sid, which lets a caller query a school
	 * other than the configured one.
	 */
	public Map<String, String> getEduinUserParams(String sid) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "InspectorUser");
		paramsList.put("op", "userListGroupBySchool");
		paramsList.put("sid", sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The uid argument is sent as "fuid", while "uid" always carries the logged-in user from
	 * ConfigDao. The two must not be swapped. The same pattern holds in the lecture, supervisory
	 * and attendance list builders below.
	 */
	public Map<String, String> patrolRecordListParams(long uid, long cid, int page, int size, long startTime, long endTime) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Inspector");
		paramsList.put("op", "classPatrolList");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("fuid", "" + uid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		// Both time bounds are sent as decimal text, for example 1500000000000 becomes
		// "1500000000000". No check is made that startTime does not exceed endTime.
		paramsList.put("startTime", "" + startTime);
		paramsList.put("endTime", "" + endTime);
		return paramsList;
	}

	public Map<String, String> lectureRecordListParams(long uid, long cid, int page, int size, long startTime, long endTime) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Inspector");
		paramsList.put("op", "classVisitList");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("fuid", "" + uid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		paramsList.put("startTime", "" + startTime);
		paramsList.put("endTime", "" + endTime);
		return paramsList;
	}

	public Map<String, String> supervisoryRecordListParams(long uid, long cid, int page, int size, long startTime, long endTime) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Inspector");
		paramsList.put("op", "superviseList");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("fuid", "" + uid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		paramsList.put("startTime", "" + startTime);
		paramsList.put("endTime", "" + endTime);
		return paramsList;
	}

	/**
	 * This builder shares its parameter layout with the inspector list builders but targets the
	 * Attendance action.
	 */
	public Map<String, String> steeringAttendanceListParams(long uid, long cid, int page, int size, long startTime, long endTime) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Attendance");
		paramsList.put("op", "getRecordList");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("fuid", "" + uid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		paramsList.put("startTime", "" + startTime);
		paramsList.put("endTime", "" + endTime);
		return paramsList;
	}

	/**
	 * Sends no time range, so the result is bounded by page and size only.
	 */
	public Map<String, String> notificationMessageListParams(long cid, int page, int size) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "InspectorMessage");
		paramsList.put("op", "messageList");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		return paramsList;
	}

	public Map<String, String> delClassPatrolParams(long cid, long tid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Inspector");
		paramsList.put("op", "delClassPatrol");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("tid", "" + tid);
		return paramsList;
	}

	public Map<String, String> delClassVisitParams(long cid, long tid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Inspector");
		paramsList.put("op", "delClassVisit");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("tid", "" + tid);
		return paramsList;
	}

	public Map<String, String> delSuperviseParams(long cid, long tid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Inspector");
		paramsList.put("op", "delSupervise");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("tid", "" + tid);
		return paramsList;
	}

	/**
	 * The record identifier is sent under the key "id", whereas the other delete builders send it
	 * as "tid".
	 */
	public Map<String, String> deleteRecordParams(long cid, long tid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "Attendance");
		paramsList.put("op", "deleteRecord");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("id", "" + tid);
		return paramsList;
	}

	/**
	 * Only cid identifies what is deleted; no message id is sent.
	 */
	public Map<String, String> delMessageParams(long cid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("v", "3");
		paramsList.put("ac", "InspectorMessage");
		paramsList.put("op", "delMessage");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The uid argument is sent as "uid" here, not the value stored in ConfigDao, so the request
	 * acts for whichever uid the caller passes.
	 */
	public Map<String, String> getEduinProfileParams(String ac, String op, String sid, long uid) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", ac);
		paramsList.put("op", op);
		paramsList.put("sid", sid);
		// Width comes from ConfigDao's task width. It is concatenated onto an empty string, so a
		// numeric value becomes its decimal text.
		paramsList.put("width", "" + ConfigDao.getInstance().getTaskWidth());
		paramsList.put("uid", String.valueOf(uid));
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The same uid is sent both as "fid" and as "uid", so the request is made as the viewed user's
	 * id rather than the one stored in ConfigDao.
	 */
	public Map<String, String> getEduinPersonParams(long uid, String school_id) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "InspectorUser");
		paramsList.put("op", "userView");
		paramsList.put("v", "3");
		paramsList.put("fid", "" + uid);
		paramsList.put("school_id", school_id);
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("width", "" + ConfigDao.getInstance().getTaskWidth());
		paramsList.put("uid", String.valueOf(uid));
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * aid and rid are ints, so ids above 2147483647 cannot be passed through this builder. The uid
	 * argument replaces the ConfigDao user id.
	 */
	public Map<String, String> getEduinCommitParams(String ac, String op, String sid, int aid, long uid, int rid, String message) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", ac);
		paramsList.put("op", op);
		paramsList.put("sid", sid);
		paramsList.put("aid", String.valueOf(aid));
		paramsList.put("uid", String.valueOf(uid));
		paramsList.put("rid", String.valueOf(rid));
		paramsList.put("message", message);
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The title argument is sent under the key "smid", not "title".
	 */
	public Map<String, String> getNewsListFromSidParams(String sid, int page, int size, String title) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "newsList");
		paramsList.put("sid", sid);
		// A null title is stored as a null value for smid.
		paramsList.put("smid", title);

		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	public Map<String, String> getInnerLinkModuleParams(String sid, String module) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "innerLinkModule");
		paramsList.put("sid", sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("module", module);
		paramsList.put("width", "" + ConfigDao.getInstance().getTaskWidth());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	public Map<String, String> getNewsReplyParams(String sid, int page, int size, long nid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "comments");
		paramsList.put("sid", sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("nid", "" + nid);
		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * Here cid is a String and is included only when it is not empty. Its absence separates a
	 * top-level reply from one with a cid.
	 */
	public Map<String, String> getPostNewsReplyParams(String sid, String cid, long nid, String message) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "post");
		paramsList.put("sid", sid);
		paramsList.put("message", message);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("nid", "" + nid);
		if (!StringUtil.isEmpty(cid)) {
			paramsList.put("cid", "" + cid);
		}
		paramsList.put("app", AppUtils.getVersionName());

		return paramsList;
	}

	/**
	 * In this builder cid is a long and is always sent, so 0 is transmitted as "0" rather than
	 * being left out.
	 */
	public Map<String, String> getDelReplyParams(String sid, long nid, long cid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "delete");
		paramsList.put("sid", sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("nid", "" + nid);
		paramsList.put("cid", "" + cid);
		paramsList.put("app", AppUtils.getVersionName());

		return paramsList;
	}

	public Map<String, String> getSchoolRadioReplyParams(String sid, int page, int size, long nid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "SchoolRadio");
		paramsList.put("v", "2");
		paramsList.put("op", "comments");
		paramsList.put("sid", sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("nid", "" + nid);
		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The cid rules match getPostNewsReplyParams: the key is left out when cid is empty.
	 */
	public Map<String, String> getPostSchoolRadioReplyParams(String sid, String cid, long nid, String message) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "SchoolRadio");
		paramsList.put("v", "2");
		paramsList.put("op", "post");
		paramsList.put("sid", sid);
		paramsList.put("message", message);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("nid", "" + nid);
		if (!StringUtil.isEmpty(cid)) {
			paramsList.put("cid", "" + cid);
		}
		paramsList.put("app", AppUtils.getVersionName());

		return paramsList;
	}

	public Map<String, String> getDelReplySchoolRadioParams(String sid, long nid, long cid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "SchoolRadio");
		paramsList.put("v", "2");
		paramsList.put("op", "delete");
		paramsList.put("sid", sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("nid", "" + nid);
		paramsList.put("cid", "" + cid);
		paramsList.put("app", AppUtils.getVersionName());

		return paramsList;
	}

	/**
	 * history and webview are sent as decimal text, for example 1 becomes "1". Their values are
	 * passed through unchecked.
	 */
	public Map<String, String> getNewsDetailFromSidParams(String sid, long newsId, int history, int webview) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "viewDetail");
		paramsList.put("sid", sid);
		paramsList.put("newsid", "" + newsId);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("history", "" + history);
		paramsList.put("webview", "" + webview);
		paramsList.put("width", "" + ConfigDao.getInstance().getTaskWidth());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * Unlike the detail request, no width is sent, since only a count is requested.
	 */
	public Map<String, String> getNewsCountParams(String sid, long newsId) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "getCommentCount");
		paramsList.put("sid", sid);
		paramsList.put("newsid", "" + newsId);
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	/**
	 * Same request as getNewsListFromSidParams, but with sid fixed to MainConfig.sid.
	 */
	public Map<String, String> getNewsListParams(int page, int size, String title) {
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "newsList");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("smid", title);

		paramsList.put("page", "" + page);
		paramsList.put("size", "" + size);
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	/**
	 * Detail request using MainConfig.sid. No history or webview keys are sent, unlike
	 * getNewsDetailFromSidParams.
	 */
	public Map<String, String> getNewsDetailParams(long newsId) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "News");
		paramsList.put("v", "2");
		paramsList.put("op", "viewDetail");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("newsid", "" + newsId);
		paramsList.put("width", "" + ConfigDao.getInstance().getTaskWidth());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	/**
	 * newParams is sent as "md5mobile" exactly as received. No hashing happens here, so the caller
	 * must supply the already prepared value.
	 */
	public Map<String, String> getVerifyCodeParams(String newParams, String phone) {

		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Register");
		paramsList.put("v", "2");
		paramsList.put("op", "desmd5code");
		paramsList.put("md5mobile", newParams);
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("mobile", phone);
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	public Map<String, String> getVerifyPhoneNumberParams(String phone, String code) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Register");
		paramsList.put("v", "2");
		paramsList.put("op", "verify");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("mobile", phone);
		paramsList.put("code", code);
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}


	/**
	 * Login sends two version fields: "code" and "version" from PackageUtil, and "app" from
	 * AppUtils. appid is fixed at "3".
	 */
	public Map<String, String> getLoginParamsV2(String username, String password) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Login");
		paramsList.put("v", "2");
		paramsList.put("op", "unique");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("username", username);
		paramsList.put("password", password);
		paramsList.put("appid", "3");
		paramsList.put("code", "" + PackageUtil.getVersionCode());
		paramsList.put("version", PackageUtil.getVersionName());
		paramsList.put("app", AppUtils.getVersionName());
		// uid is read from ConfigDao even before login. Its value at that point depends on what
		// ConfigDao holds.
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	public Map<String, String> getSSOLoginStatus() {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Login");
		paramsList.put("v", "2");
		paramsList.put("op", "sso");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The action here is lowercase "login", unlike "Login" in the other login builders. Key case
	 * is sent exactly as written.
	 */
	public Map<String, String> getLoginDongshiParams(String username, String password) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "login");
		paramsList.put("v", "2");
		paramsList.put("op", "dongshi");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("username", username);
		paramsList.put("password", password);
		paramsList.put("appid", "3");
		paramsList.put("code", "" + PackageUtil.getVersionCode());
		paramsList.put("version", PackageUtil.getVersionName());
		paramsList.put("app", AppUtils.getVersionName());
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		return paramsList;
	}

	/**
	 * mappid is sent under the key "appId", with a capital I.
	 */
	public Map<String, String> getagreeClassMessageParams(long mappid, int agree) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Class");
		paramsList.put("v", "2");
		paramsList.put("op", "audit");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("appId", "" + mappid);
		paramsList.put("agree", "" + agree);
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * grade is filled from the user type and number from the stored student number id, both read
	 * from ConfigDao at call time.
	 */
	public Map<String, String> checkInCardBind(long cid, String card) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Checkin");
		paramsList.put("v", "3");
		paramsList.put("op", "bindCard2Number");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("cid", "" + cid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("card", card);
		paramsList.put("grade", "" + ConfigDao.getInstance().getUserType());
		paramsList.put("number", "" + ConfigDao.getInstance().getStudentNumberId());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	public Map<String, String> checkInStatus() {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Checkin");
		paramsList.put("v", "3");
		paramsList.put("op", "CheckInStatus");
		paramsList.put("sid", MainConfig.sid);
		// cid is always sent as "0" for the status query.
		paramsList.put("cid", "" + 0);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("grade", "" + ConfigDao.getInstance().getUserType());
		paramsList.put("number", "" + ConfigDao.getInstance().getStudentNumberId());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	public Map<String, String> getQRCodeParams() {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Parenthood");
		paramsList.put("v", "2");
		paramsList.put("op", "code");
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	public Map<String, String> getProfileByQRCodeParams(String QRCode) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Friend");
		// This request uses protocol version "1", unlike the 2 or 3 used elsewhere in the class.
		paramsList.put("v", "1");
		paramsList.put("op", "viewByCode");
		paramsList.put("code", QRCode);
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	public Map<String, String> getBindChildrenParams() {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Parenthood");
		paramsList.put("v", "2");
		// A user type of 0 requests the "parent" list; any other user type requests "children".
		if (ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_STUDENT) {
			paramsList.put("op", "parent");
		} else {
			paramsList.put("op", "children");
		}
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	/**
	 * The uid argument names the child to remove and is sent as "child". The acting user stays the
	 * one in ConfigDao.
	 */
	public Map<String, String> getUnbindParams(long uid) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Parenthood");
		paramsList.put("v", "2");
		paramsList.put("op", "remove");
		paramsList.put("child", "" + uid);
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	public Map<String, String> getBindParams(String code) {
		HashMap<String, String> paramsList = new HashMap<String, String>();

		paramsList.put("ac", "Parenthood");
		paramsList.put("v", "2");
		paramsList.put("op", "pair");
		paramsList.put("code", code);
		paramsList.put("sid", MainConfig.sid);
		paramsList.put("uid", "" + ConfigDao.getInstance().getUID());
		paramsList.put("app", AppUtils.getVersionName());
		return paramsList;
	}

	public Map<String, String> getClassMessageListParams(int startIndex) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "classApply");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("page", "" + startIndex);

		// The page size comes from the string resource R.string.size, not from the caller, while
		// page is the caller's startIndex.
		map.put("size", MainApplication.getContext().getString(R.string.size));
		map.put("app", AppUtils.getVersionName());
		
		return map;
	}

	public Map<String, String> getTeacherJoinClassParams(long cid, String reason) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "join");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("cid", "" + cid);
		// The reason is optional; a null reason is left out of the map, while an empty string is
		// still sent.
		if (reason != null) {
			map.put("reason", reason);
		}
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getQuitClassParams(long cid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "quit");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("cid", "" + cid);
		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	/**
	 * Leaving a class as a parent goes through "StudentIdBind" with protocol "4", and passes the
	 * child's number as "childNumberId".
	 */
	public Map<String, String> getParentQuitClassParams(long number, long cid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "StudentIdBind");
		map.put("v", "4");
		map.put("op", "exitClass");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("cid", "" + cid);
		map.put("childNumberId", "" + number);
		map.put("app", AppUtils.getVersionName());
		
		return map;
	}

	public Map<String, String> getClassDetailParams(long cid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "classDetail");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("cid", "" + cid);
		map.put("app", AppUtils.getVersionName());

		return map;
	}

	public Map<String, String> getMyClassDetailParams(long cid) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "profile");
		// "app" is put twice; the second put on line 104 overwrites the first with the same value,
		// so the map holds one entry.
		map.put("app", AppUtils.getVersionName());
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("cid", "" + cid);
		// Asks the server to include announcements with the class profile.
		map.put("announcements", "1");
		map.put("app", AppUtils.getVersionName());

		return map;
	}

	public Map<String, String> getMyClassDetailParamsV3(long cid) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Module");
		map.put("v", "3");
		map.put("op", "classHome");
		// As in getMyClassDetailParams, the repeated "app" on line 120 only overwrites the same
		// key.
		map.put("app", AppUtils.getVersionName());
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("cid", "" + cid);

		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	public  Map<String, String> getToolsForParentsDetail(long cid, long student_number_id) {
		Map<String, String> map = new HashMap<String, String>();
		
		// Uses "NewModule" rather than "Module" (compare getMyClassDetailParamsV3). It also passes
		// the child's student_number_id, so the class home is scoped to one child.
		map.put("ac", "NewModule");
		map.put("v", "3");
		map.put("op", "classHome");
		map.put("app", AppUtils.getVersionName());
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("cid", "" + cid);
		map.put("student_number_id", "" + student_number_id);

		return map;
	}
	
	public Map<String, String> registerIMToken() {
		Map<String, String> map = new HashMap<String, String>();
		// The IM user name is the session id and uid joined by a colon, e.g. sid "s1" and uid 42
		// give "s1:42". registerIMToken and loginIM build the same map.
		map.put("userName", MainConfig.sid+":"+ConfigDao.getInstance().getUID());
		return map;
	}

	public Map<String, String> loginIM() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", MainConfig.sid+":"+ConfigDao.getInstance().getUID());
		return map;
	}	
	
	public Map<String, String> getProfileParams() {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Profile");
		map.put("v", "2");
		map.put("op", "view");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());

		return map;
	}

	public Map<String, String> getPrivacyParams() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("ac", "Profile");
		map.put("v", "2");
		map.put("op", "viewPrivacy");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());

		return map;
	}

	public Map<String, String> setPrivacyParams(String type, String subtype, int friend) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("ac", "Profile");
		map.put("v", "2");
		map.put("op", "setPrivacy");
		map.put("type", type);
		map.put("friend", "" + friend);
		map.put("subtype", subtype);
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getRegisterParams(String code, String password, String mobile) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("ac", "Register");
		map.put("v", "2");
		map.put("op", "register");
		map.put("sid", MainConfig.sid);
		map.put("code", code);
		map.put("password", password);
		map.put("mobile", mobile);
		// "device", "version" and "token" are fixed values sent with every registration. The uid
		// is whatever ConfigDao holds at the time, which may be before any login.
		map.put("device", "3");
		map.put("version", "3");
		map.put("token", "1");
		map.put("app", AppUtils.getVersionName());

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		return map;
	}

	public Map<String, String> getUpdateProfileParams(int sex, String blood, String name, int birthyear, int birthmonth,
			int birthday, String birthprovince, String birthcity, String resideprovince, String residecity,
			String spacenote, String studentid) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("ac", "Profile");
		map.put("v", "2");
		map.put("op", "update");
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		// -1 means "not given" for the int fields, and null means the same for the strings.
		// Omitted fields are left out of the map instead of being sent empty, so only the supplied
		// fields reach the server.
		if (sex != -1)
			map.put("sex", "" + sex);
		if (blood != null)
			map.put("blood", blood);
		if (name != null)
			map.put("name", name);

		if (birthyear != -1)
			map.put("birthyear", "" + birthyear);
		if (birthmonth != -1)
			map.put("birthmonth", "" + birthmonth);
		if (birthday != -1)
			map.put("birthday", "" + birthday);
		if (birthprovince != null)
			map.put("birthprovince", birthprovince);
		if (birthcity != null)
			map.put("birthcity", birthcity);

		if (resideprovince != null)
			map.put("resideprovince", resideprovince);
		if (residecity != null)
			map.put("residecity", residecity);

		if (spacenote != null)
			map.put("spacenote", spacenote);

		if (studentid != null)
			map.put("studentid", studentid);

		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getUpdateProfileParams(String field, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Profile");
		map.put("v", "2");
		map.put("op", "update");
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		// Updates a single profile field named by the caller. If field is one of the fixed keys
		// ("ac", "v", "op", "uid", "sid"), it overwrites that key; "app" is put afterwards and
		// always wins.
		map.put(field, value);

		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getSetupProfileParams(int role, int sex, String blood, String name, int birthyear,
			int birthmonth, int birthday, String birthprovince, String birthcity, String resideprovince,
			String residecity, String spacenote, String studentid) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("ac", "Profile");
		map.put("v", "2");
		map.put("op", "setup");
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		// Same optional-field rule as getUpdateProfileParams, with role added; -1 leaves the role
		// out.
		if (role != -1)
			map.put("role", "" + role);
		if (sex != -1)
			map.put("sex", "" + sex);
		if (blood != null)
			map.put("blood", blood);
		if (name != null)
			map.put("name", name);

		if (birthyear != -1)
			map.put("birthyear", "" + birthyear);
		if (birthmonth != -1)
			map.put("birthmonth", "" + birthmonth);
		if (birthday != -1)
			map.put("birthday", "" + birthday);
		if (birthprovince != null)
			map.put("birthprovince", birthprovince);
		if (birthcity != null)
			map.put("birthcity", birthcity);

		if (resideprovince != null)
			map.put("resideprovince", resideprovince);
		if (residecity != null)
			map.put("residecity", residecity);

		if (spacenote != null)
			map.put("spacenote", spacenote);

		if (studentid != null) 
			map.put("studentid", studentid);
		
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * Unlike most methods here, the uid comes from the caller instead of ConfigDao.
	 */
	public Map<String, String> getMyClassListParams(long uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "getMyClass");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + uid);
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	/**
	 * Builds exactly the same map as getMyClassListParams.
	 */
	public Map<String, String> getMyClassListBureauParams(long uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "getMyClass");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + uid);
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getParenthoodListParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "UserProfile");
		map.put("v", "2");
		map.put("op", "getParentHoods");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getJoinClassListParams(long uid, String yeargrade) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Class");
		map.put("v", "2");
		map.put("op", "getAllClass");
		map.put("sid", MainConfig.sid);
		map.put("uid", "" + uid);
		map.put("yeargrade", yeargrade);
		map.put("app", AppUtils.getVersionName());
		return map;
	}

	public Map<String, String> getPhotosListParams(long cid, int page, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "classTopics");

		map.put("cid", "" + cid);

		map.put("page", "" + page);
		map.put("size", "" + size);

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);
		map.put("app", AppUtils.getVersionName());

		return map;
	}

	
	public Map<String, String> getPhotosAlbumListParams(long cid, long aid, int page, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		map.put("ac", "Kindergarten");
		map.put("op", "classAlbum");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("aid", "" + aid);
		map.put("app", AppUtils.getVersionName());
		
		map.put("page", ""+page);
		map.put("size", ""+size);
		return map;
	}

	public Map<String, String> getClassEditAlbumParams(long cid, long aid, String name, String url){
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		map.put("ac", "Kindergarten");
		map.put("op", "setClassAlbum");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", "" + aid);
		map.put("name", name);
		map.put("cover", url);
		return map;
	}
	
	/**
	 * Same fields as getClassEditAlbumParams, but the cover goes as an uploaded file part instead
	 * of a "cover" URL, so the request has to be multipart.
	 */
	public MultipartEntity getPathEditAlbumParams(long cid, long aid, String name, String path){
		MultipartEntity mpEntity = new MultipartEntity();
		// Any failure while adding parts is only printed, and the entity built so far is still
		// returned. A null name or sid can therefore yield a request that is missing later parts,
		// including the image.
		try{
			mpEntity.addPart("v", new StringBody("3", Charset.forName("UTF-8")));

			mpEntity.addPart("ac", new StringBody("Kindergarten", Charset.forName("UTF-8")));
			mpEntity.addPart("op", new StringBody("setClassAlbum", Charset.forName("UTF-8")));
			mpEntity.addPart("sid", new StringBody(MainConfig.sid, Charset.forName("UTF-8")));
			mpEntity.addPart("cid", new StringBody("" + cid, Charset.forName("UTF-8")));
			mpEntity.addPart("uid", new StringBody("" + ConfigDao.getInstance().getUID(), Charset.forName("UTF-8")));
			mpEntity.addPart("app", new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")));
			mpEntity.addPart("aid", new StringBody("" + aid, Charset.forName("UTF-8")));
			mpEntity.addPart("name", new StringBody(name, Charset.forName("UTF-8")));

			// The file is not checked for existence here. It is always labelled "image/png"
			// whatever its real format, and is sent under the part name "png0".
			File file = new File(path);
			ContentBody cbFile = new FileBody(file, "image/png");
			mpEntity.addPart("png0", cbFile);
		}catch(Exception e){
			e.printStackTrace();
		}
		return mpEntity;
	}
	
	public Map<String, String> moveSelectPhotosParams(long cid, long aid, String pids){
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		map.put("ac", "Kindergarten");
		map.put("op", "moveClassAlbumPictures");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", "" + aid);
		// The photo ids are sent under "pics" here and in moveSchoolSelectPhotos, but under "pids"
		// in the delete methods.
		map.put("pics", pids);
		return map;
	}
	
	public Map<String, String> moveSchoolSelectPhotos(long cid, long aid, String pids){
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		// The school-album variants use "CircleAlbum" with their own op names, while the
		// class-album variants use "Kindergarten".
		map.put("ac", "CircleAlbum");
		map.put("op", "moveAlbumPictures");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", "" + aid);
		map.put("pics", pids);
		return map;
	}
	
	
	public Map<String, String> deleteSelectPhotosParams(long cid, long aid, String pids){
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		map.put("ac", "Kindergarten");
		map.put("op", "delClassAlbumPictures");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", "" + aid);
		map.put("pids", pids);
		return map;
	}
	
	public Map<String, String> deleteSelectSchoolPhotosParams(long cid, long aid, String pids){
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		map.put("ac", "CircleAlbum");
		map.put("op", "delAlbumPictures");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", "" + aid);
		map.put("pids", pids);
		return map;
	}
	
	public Map<String, String> deletePhotoAlbumParams(long cid, long aid){
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		map.put("ac", "Kindergarten");
		map.put("op", "delClassAlbum");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", ""+aid);
		return map;
	}
	
	public Map<String, String> deleteSchoolPhotoAlbumParams(long cid, long aid){
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", "3");
		map.put("ac", "CircleAlbum");
		map.put("op", "delAlbum");
		map.put("sid", MainConfig.sid);
		map.put("cid", "" + cid);
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", ""+aid);
		return map;
	}
	
	public Map<String, String> getPhotosDetailParams(long tid, int startIndex, int size) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "classTopic");

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		map.put("tid", "" + tid);
		map.put("page", "" + startIndex);
		map.put("size", "" + size);
		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	public Map<String, String> delPhotosReplyParams(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "delClassTopicComment");

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		map.put("pid", pid);
		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	public Map<String, String> lovePhotosParams(long tid) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "loveClassTopic");

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		map.put("tid", "" + tid);
		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	public Map<String, String> cancelPhotosLove(long tid) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "hateClassTopic");

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		map.put("tid", "" + tid);
		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	public Map<String, String> sendClassPhotosReplyParams(long tid, String pid, String message) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "addClassTopicComment");

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		map.put("tid", "" + tid);
		map.put("message", message);
		
		// A pid is added only when it is non-empty, which makes the comment a reply to that
		// comment. With no pid, it is a top-level comment on topic tid.
		if (!StringUtil.isEmpty(pid)) {
			map.put("pid", pid);
		}
		
		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	public Map<String, String> delPhotosPostParams(String tid) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "delClassTopic");

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		map.put("tid", tid);
		map.put("app", AppUtils.getVersionName());

		return map;
	}
	
	/**
	 * The aid is always sent, along with the cid and paging.
	 */
	public Map<String, String> getAlbumListParams(long cid, int page, int size, long aid) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "classAlbums");

		map.put("cid", "" + cid);

		map.put("page", "" + page);
		map.put("size", "" + size);

		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);
		map.put("app", AppUtils.getVersionName());
		
		map.put("aid", ""+aid);

		return map;
	}
	
	public Map<String, String> getAddAlbumParams(long cid, String title) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "Kindergarten");
		map.put("v", "3");
		map.put("op", "addClassAlbum");
		
		map.put("cid", "" + cid);
		map.put("title", title);
		
		map.put("uid", "" + ConfigDao.getInstance().getUID());
		map.put("sid", MainConfig.sid);

		map.put("app", AppUtils.getVersionName());
		return map;
	}

	/** 设置班级头像 */
	public MultipartEntity getSetClassAvatarParams(long cid, long uid, String path) {
		// Parts of a multipart entity keep their insertion order. The file part is added last,
		// after all the text fields.
		MultipartEntity multipartEntity = new MultipartEntity();
		try {
			// Every text part is encoded as UTF-8 so that Chinese names and messages reach the
			// server intact.
			StringBody acBody = new StringBody("Class", Charset.forName("UTF-8"));
			multipartEntity.addPart("ac", acBody);
			StringBody appBody = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8"));
			multipartEntity.addPart("app", appBody);
			StringBody verBody = new StringBody("2", Charset.forName("UTF-8"));
			multipartEntity.addPart("v", verBody);
			StringBody opBody = new StringBody("setClassAvatar", Charset.forName("UTF-8"));
			multipartEntity.addPart("op", opBody);
			StringBody sidBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			multipartEntity.addPart("sid", sidBody);
			StringBody cidBody = new StringBody(String.valueOf(cid), Charset.forName("UTF-8"));
			multipartEntity.addPart("cid", cidBody);
			StringBody uidBody = new StringBody(String.valueOf(uid), Charset.forName("UTF-8"));
			multipartEntity.addPart("uid", uidBody);
			File file = new File(path);// 头像路径
			// The path is not checked here. FileBody reads the file only when the entity is
			// written out, so a missing file shows up at send time, not when this method runs.
			ContentBody cbFile = new FileBody(file, "image/png");
			multipartEntity.addPart("avatar", cbFile);
		} catch (UnsupportedEncodingException e) {
			System.out.println(e.getMessage());
		}
		return multipartEntity;
	}

	public Map<String, String> getSetClassJoinPermParams(long cid, long uid, int joinPerm) {
		// Each call returns a new HashMap. Key order is not kept, so the server must not depend on
		// it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "setClassJoinPerm");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		// joinPerm is sent as its decimal string under "perm".
		params.put("perm", joinPerm + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	public Map<String, String> getSetClassIntroParams(long cid, long uid, String intro) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "setClassNote");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		// intro is sent under the key "note" with the op setClassNote.
		params.put("note", intro);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	public Map<String, String> getClassSettingParams(long cid, long uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "getClassSetting");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 获取班级成员
	 */
	public Map<String, String> getClassMembersParams(long cid, long uid, int role) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "members");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		// role is passed through unchanged as a filter on the member list.
		params.put("role", role + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 获取老师成员
	 */
	public Map<String, String> getTeachersParams(long cid, long uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "School");
		params.put("v", "2");
		params.put("op", "teachers");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		// Page 0 with a size of 10000 asks for the whole teacher list in one response instead of
		// paging through it.
		params.put("page", "0");
		params.put("size", "10000");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 删除班级成员
	 */
	public Map<String, String> getRemoveClassMemberParams(long cid, long uid, long rid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "remove");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		// rid is the member being removed; uid is the acting user.
		params.put("rid", rid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * Set or cancel a class master
	 */
	public Map<String, String> getSetClassMasterParams(int type, long cid, long uid, long rid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "School");
		params.put("v", "2");
		params.put("op", "classAdmin");
		// type is sent as its plain number and selects set or cancel. No mapping is done here.
		params.put("type", type + "");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		// The member being promoted or demoted goes out as oUid, and the acting user as uid.
		params.put("oUid", rid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * add friend authority
	 */
	public Map<String, String> getAddFriendParams(int type, long uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Profile");
		params.put("v", "2");
		params.put("op", "setFriendAuthority");
		// authority is the raw int type, sent unchanged.
		params.put("authority", type + "");
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/** 获取年级信息 */
	public Map<String, String> getYeargradeParams(long uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "getYeargrade");
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/** 督学修改个人资料 */
	public Map<String, String> getUpdateEduinProfileParams(long uid, String phone, String email, String job, String company, String duty) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "SchoolInspector");
		params.put("v", "2");
		params.put("op", "updateProfile");
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		// The phone number goes out under the key "tel".
		params.put("tel", phone);
		params.put("email", email);
		params.put("job", job);
		params.put("company", company);
		params.put("duty", duty);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/** 督学修改单项个人资料 */
	public Map<String, String> getUpdateEduinSingleProfileParams(long uid, String type, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "SchoolInspector");
		params.put("v", "2");
		params.put("op", "updateProfile");
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		// The caller picks the key. If type is "sid", "uid", "ac", "v" or "op", it replaces that
		// value. "app" is written after it, so "app" always keeps the version name.
		params.put(type, value);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/** 督学修改个人头像 */
	public MultipartEntity getSetEduinAvatarParams(long uid, String path) {
		MultipartEntity multipartEntity = new MultipartEntity();
		try {
			StringBody acBody = new StringBody("SchoolInspector", Charset.forName("UTF-8"));
			multipartEntity.addPart("ac", acBody);
			StringBody appBody = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8"));
			multipartEntity.addPart("app", appBody);
			StringBody verBody = new StringBody("2", Charset.forName("UTF-8"));
			multipartEntity.addPart("v", verBody);
			StringBody opBody = new StringBody("updateProfile", Charset.forName("UTF-8"));
			multipartEntity.addPart("op", opBody);
			StringBody sidBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			multipartEntity.addPart("sid", sidBody);
			StringBody uidBody = new StringBody(String.valueOf(uid), Charset.forName("UTF-8"));
			multipartEntity.addPart("uid", uidBody);
			// One empty body is shared by email, job, company and duty, so all four go out blank
			// next to the photo; only the photo carries data in this update.
			StringBody emailBody = new StringBody("", Charset.forName("UTF-8"));
			multipartEntity.addPart("email", emailBody);
			multipartEntity.addPart("job", emailBody);
			multipartEntity.addPart("company", emailBody);
			multipartEntity.addPart("duty", emailBody);
			File file = new File(path);// 头像路径
			// The photo is labelled image/png whatever the real file format is.
			ContentBody cbFile = new FileBody(file, "image/png");
			multipartEntity.addPart("photo", cbFile);
		} catch (UnsupportedEncodingException e) {
			// As in the class avatar builder, a failure here returns an entity that may lack later
			// parts, including the photo.
			System.out.println(e.getMessage());
		}
		return multipartEntity;
	}

	/** 督学未回答的问题 */
	public Map<String, String> getUnansweredQuestionsParams(long uid, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "SchoolInspector");
		params.put("v", "2");
		params.put("op", "unansweredQuestions");
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/** 查看督学问题 */
	public Map<String, String> getQuestionParams(long rid) {
		// This view request sends no version key. Its ac is Eduinspector, not SchoolInspector.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Eduinspector");
		params.put("op", "view");
		// rid identifies the question to view.
		params.put("rid", rid + "");
		params.put("sid", MainConfig.sid);
		params.put("app", AppUtils.getVersionName());
		// uid is taken from ConfigDao, not from an argument, so this view always acts as the
		// signed-in user.
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		return params;
	}

	/** 督学答复问题 */
	public Map<String, String> getAnswerParams(long uid, long aid, long rid, String message) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "SchoolInspector");
		params.put("v", "2");
		params.put("op", "answer");
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		// aid and rid are both sent with the answer text; message is put in as given.
		params.put("aid", aid + "");
		params.put("rid", rid + "");
		params.put("message", message);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/** 获取可订购的课程 */
	public Map<String, String> getCoursesParams(long school, long grade) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "FlippedClassroom");
		params.put("v", "2");
		params.put("op", "courses");
		params.put("sid", MainConfig.sid);
		// uid comes from ConfigDao here, while school and grade come from the caller.
		long uid = ConfigDao.getInstance().getUID();
		params.put("uid", uid + "");
		params.put("school", school + "");
		params.put("grade", grade + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/** 订购课程提交 */
	public Map<String, String> getSubscribeParams(long school, long grade, String course, String mobile, String reason) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "FlippedClassroom");
		params.put("v", "2");
		params.put("op", "subscribe");
		params.put("sid", MainConfig.sid);
		long uid = ConfigDao.getInstance().getUID();
		params.put("uid", uid + "");
		params.put("school", school + "");
		params.put("grade", grade + "");
		// course, mobile and reason are stored as given, so a null value stays null in the map.
		params.put("course", course);
		params.put("mobile", mobile);
		params.put("reason", reason);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 学校资料，sid 取传入的学校
	 */
	public Map<String, String> getInvertedSchoolParams(long school) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "School");
		params.put("v", "2");
		params.put("op", "profile");
		// Here sid is the school id passed in, not the signed-in MainConfig.sid, so the profile of
		// another school can be requested.
		params.put("sid", school + "");
		params.put("app", AppUtils.getVersionName());
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		return params;
	}

	// 活动相关

	/**
	 * 活动列表
	 */
	public Map<String, String> getEventListParams(int page, int size, int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Event");
		params.put("v", "2");
		params.put("op", "events");
		params.put("sid", MainConfig.sid);
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		// Only 0 to 3 are mapped, to all, going, over and mine. Any other value sends no type key
		// at all.
		if (type == 0) {
			params.put("type", "all");
		} else if (type == 1) {
			params.put("type", "going");
		} else if (type == 2) {
			params.put("type", "over");
		} else if (type == 3) {
			params.put("type", "mine");
		}
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 活动详情
	 */
	public Map<String, String> getEventDetailParams(int eventId) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "Event");
		params.put("v", "2");
		params.put("op", "event");
		params.put("eid", eventId + "");
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		// width comes from the stored task width. It travels with the detail request alongside the
		// event id.
		params.put("width", ConfigDao.getInstance().getTaskWidth() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 活动参与成员列表
	 */
	public Map<String, String> getEventMembersParams(int eventId, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Event");
		params.put("v", "2");
		params.put("op", "members");
		params.put("eid", eventId + "");
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 活动照片墙列表
	 */
	public Map<String, String> getEventPhotosParams(int eventId, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Event");
		params.put("v", "2");
		params.put("op", "gallery");
		params.put("eid", eventId + "");
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 活动评论列表
	 */
	public Map<String, String> getEventCommentsParams(int eventId, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Event");
		params.put("v", "2");
		params.put("op", "comments");
		params.put("eid", eventId + "");
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 参加活动
	 */
	public Map<String, String> getJoinEventParams(int eventId) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "Event");
		params.put("v", "2");
		params.put("op", "enroll");
		params.put("uid", uid + "");
		params.put("sid", MainConfig.sid);
		// Enroll and quit take the event as "id", while the other event calls use "eid".
		params.put("id", eventId + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 退出活动
	 */
	public Map<String, String> getQuitEventParams(int eventId) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "Event");
		params.put("v", "2");
		params.put("op", "quit");
		params.put("uid", uid + "");
		params.put("sid", MainConfig.sid);
		params.put("id", eventId + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 论坛列表
	 */
	public Map<String, String> getForumsParams(String sid, String subView, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		// This call sends no "v" key, unlike the class calls, which send "2". The version key
		// differs per endpoint and must match the one shown.
		params.put("ac", "SchoolThread");
		params.put("op", "threads");
		// sid comes from the caller, so forum threads of a school other than the current one can
		// be listed.
		params.put("sid", sid);
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("uid", uid + "");
		// subview is sent only when it is neither null nor empty; otherwise the key is left out.
		if (!StringUtil.isEmpty(subView)) {
			params.put("subview", subView);
		}
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 圈子列表
	 */
	public Map<String, String> getClassNewsParams(String cid, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "ClassThread");
		params.put("op", "threads");
		params.put("cid", cid);
		params.put("sid", MainConfig.sid);
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("uid", uid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 获取班级最新帖子
	 */
	public Map<String, String> getClassThreadParams(String cid) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "ClassThread");
		// This thread endpoint is called with version "1", not "2".
		params.put("v", "1");
		params.put("op", "last");
		params.put("cid", cid);
		params.put("sid", MainConfig.sid);
		params.put("uid", uid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 班级论坛列表
	 */
	public Map<String, String> getClassThreadsParams(String cid, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "ClassForumThread");
		params.put("op", "threads");
		// ClassForumThread calls use version "1".
		params.put("v", "1");
		params.put("cid", cid);
		params.put("sid", MainConfig.sid);
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("uid", uid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 论坛帖子详情
	 */
	public Map<String, String> getForumsDetailParams(long forumsId, String sid, int page, int size, int last) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "SchoolThread");
		params.put("op", "view");
		params.put("tid", forumsId + "");
		params.put("sid", sid);
		params.put("page", page + "");
		params.put("size", size + "");
		// last is sent as given, together with page and size, for this thread view.
		params.put("last", last + "");
		params.put("uid", uid + "");
		// The stored task width is sent with every forum detail page request.
		params.put("width", ConfigDao.getInstance().getTaskWidth() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 评论论坛帖子
	 */
	public MultipartEntity getReplyForumsParams(String reply, String pid, long tid, String cid, String ptt, String picPath) {
		// Real name and uid are read once, before any part is built, so every part of one reply
		// uses the same values.
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sidBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sidBody);
			StringBody appBody = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8"));
			entity.addPart("app", appBody);
			StringBody acBody = new StringBody("SchoolThread", Charset.forName("UTF-8"));
			entity.addPart("ac", acBody);
			StringBody opBody = new StringBody("comment", Charset.forName("UTF-8"));
			entity.addPart("op", opBody);
			StringBody uidBody = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uidBody);
			StringBody cidBody = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cidBody);
			// realName is sent as username. It is read from ConfigDao, not passed in by the
			// caller.
			StringBody usernameBody = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", usernameBody);
			StringBody messageBody = new StringBody(reply, Charset.forName("UTF-8"));
			entity.addPart("message", messageBody);
			StringBody tidBody = new StringBody(tid + "", Charset.forName("UTF-8"));
			entity.addPart("tid", tidBody);
			// pid is optional. It is added only when present, so a reply with no pid goes to the
			// thread itself.
			if (!StringUtil.isEmpty(pid)) {
				StringBody pidBody = new StringBody(pid, Charset.forName("UTF-8"));
				entity.addPart("pid", pidBody);
			}
			// The picture is attached as png0 only when a path is given. The part name fixes it as
			// the first and only image.
			if (!StringUtil.isEmpty(picPath)) {
				File file = new File(picPath);// 图片路径
				ContentBody cbFile = new FileBody(file, "image/png");
				entity.addPart("png0", cbFile);
			}
			// Voice is attached as amr0 with a wildcard audio type, and only when a path is given.
			// Text, picture and voice can each be present or absent on their own.
			if (!StringUtil.isEmpty(ptt)) {
				File file = new File(ptt);// 语音路径
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}
		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * 班级圈子详情
	 */
	public Map<String, String> getClassNewsDetailParams(long forumsId, long cid, int page, int size, int last) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "ClassThread");
		params.put("op", "view");
		params.put("tid", forumsId + "");
		params.put("sid", MainConfig.sid);
		params.put("page", page + "");
		params.put("size", size + "");
		// The class circle detail sends last and cid on top of the paging values.
		params.put("last", last + "");
		params.put("uid", uid + "");
		params.put("cid", cid + "");
		params.put("width", ConfigDao.getInstance().getTaskWidth() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 班级论坛详情
	 */
	public Map<String, String> getClassThreadDetailParams(long forumsId, long cid, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "ClassForumThread");
		params.put("v", "1");
		params.put("op", "view");
		params.put("tid", forumsId + "");
		params.put("sid", MainConfig.sid);
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("uid", uid + "");
		params.put("cid", cid + "");
		params.put("width", ConfigDao.getInstance().getTaskWidth() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 班级论坛帖子回复
	 * 
	 * @param reply
	 * @param pid
	 *            回复用户的 pid
	 * @param tid
	 * @param cid
	 *            班级id
	 * @param ptt
	 *            语音地址
	 * @param picPath
	 *            图片地址
	 * @return
	 */
	public MultipartEntity getReplyClassThreadParams(String reply, String pid, long tid, String cid, String ptt, String picPath) {
		// The real name and uid are read from ConfigDao when the entity is built, so the reply is
		// attributed to whoever is logged in at that moment.
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		// Parts are added in order inside one try, so if any step throws, the entity is still
		// returned holding only the parts added before that step.
		try {
			// Every request carries sid and app so the server can identify the client. Each text
			// part is encoded as UTF-8 so Chinese names and messages travel unchanged.
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			// ClassForumThread with v=1 selects the class forum. The class news reply below uses
			// ClassThread with no v part, so swapping the ac value sends the reply to the other
			// board.
			StringBody ac = new StringBody("ClassForumThread", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody v = new StringBody("1", Charset.forName("UTF-8"));
			entity.addPart("v", v);

			StringBody op = new StringBody("comment", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			// Numeric ids are sent as decimal text. For example, uid 12345 becomes the part
			// "12345".
			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody cid_ = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cid_);

			StringBody username_ = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", username_);

			StringBody message = new StringBody(reply, Charset.forName("UTF-8"));
			entity.addPart("message", message);

			StringBody acceptId_ = new StringBody(tid + "", Charset.forName("UTF-8"));
			entity.addPart("tid", acceptId_);

			// A pid is sent only when non-empty. Without it the comment is posted against the
			// thread tid alone rather than as a reply to that pid.
			if (!StringUtil.isEmpty(pid)) {
				StringBody fId_ = new StringBody(pid, Charset.forName("UTF-8"));
				entity.addPart("pid", fId_);
			}

			// At most one image and one voice file go with a reply, always under the fixed names
			// png0 and amr0.
			if (!StringUtil.isEmpty(picPath)) {
				File file = new File(picPath);
				ContentBody cbFile = new FileBody(file, "image/png");
				entity.addPart("png0", cbFile);
			}

			if (!StringUtil.isEmpty(ptt)) {
				File file = new File(ptt);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

		} catch (Exception e) {
		}

		return entity;
	}

	/**
	 * 班级通知回复
	 * 
	 * @param reply
	 * @param pid
	 *            回复用户的 pid
	 * @param tid
	 * @param cid
	 *            班级id
	 * @param ptt
	 *            语音地址
	 * @param picPath
	 *            图片地址
	 * @return
	 */
	public MultipartEntity getReplyClassNewsParams(String reply, String pid, long tid, String cid, String ptt, String picPath) {
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			// This differs from the forum reply only in ac and the missing v part; the other parts
			// are the same.
			StringBody ac = new StringBody("ClassThread", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody op = new StringBody("comment", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody cid_ = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cid_);

			StringBody username_ = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", username_);

			StringBody message = new StringBody(reply, Charset.forName("UTF-8"));
			entity.addPart("message", message);

			StringBody acceptId_ = new StringBody(tid + "", Charset.forName("UTF-8"));
			entity.addPart("tid", acceptId_);

			if (!StringUtil.isEmpty(pid)) {
				StringBody fId_ = new StringBody(pid, Charset.forName("UTF-8"));
				entity.addPart("pid", fId_);
			}

			if (!StringUtil.isEmpty(picPath)) {
				File file = new File(picPath);
				ContentBody cbFile = new FileBody(file, "image/png");
				entity.addPart("png0", cbFile);
			}

			if (!StringUtil.isEmpty(ptt)) {
				File file = new File(ptt);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

		} catch (Exception e) {
		}

		return entity;
	}

	/**
	 * 草稿箱列表
	 * 
	 * @param cid
	 *            班级id
	 * @return
	 */
	public Map<String, String> getDraftList(String cid) {
		// A plain map is used because this request carries no files, only text fields.
		HashMap<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "draftList");
		params.put("sid", MainConfig.sid); // 服务器密钥
		params.put("uid", uid + "");
		params.put("cid", cid);
		params.put("app", AppUtils.getVersionName()); // app版本号
		return params;
	}

	/**
	 * 删除草稿
	 * 
	 * @param id
	 *            草稿 id
	 * @return
	 */
	public Map<String, String> delDraft(String id) {
		// Only ac, v, op, id and app are sent for this call; no sid or uid part is added.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "delete");
		params.put("id", id);
		params.put("app", AppUtils.getVersionName()); // app版本号
		return params;
	}

	/**
	 * 作业列表
	 * 
	 * @param type
	 *            0 我发布的作业 ，1 最新发布
	 * @param cid
	 * @param page
	 * @param size
	 * @return
	 */
	public Map<String, String> getTasksParams(int type, long cid, int page, int size) {
		HashMap<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();

		// The page and size values are passed through as given; no range is checked here.
		params.put("v", "3");
		params.put("sid", MainConfig.sid); // 服务器密钥
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("uid", uid + "");
		params.put("cid", cid + "");

		// The role decides the action: parents and students always get Homework/items and the type
		// argument is ignored for them.
		if (AccountController.isParentOrStudent()) {
			/** 如果是家长或者学生 */
			params.put("ac", "Homework");
			params.put("op", "items");
		} else {
			/** 如果是老师 */
			params.put("ac", "HomeworkTeacher");
			/** 0 我发布的作业 ，1 最新发布 */
			if (type == 0) {
				params.put("op", "mine");
			} else if (type == 1) {
				params.put("op", "items");
			}

		}

		params.put("app", AppUtils.getVersionName()); // app版本号

		return params;
	}

	/**
	 * 获取作业详情
	 * 
	 * @param taskId
	 * @param page
	 * @param size
	 * @param cid
	 *            为 0 时使用当前班级
	 * @return
	 */
	public Map<String, String> getTaskDetailParams(long taskId, int page, int size, long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		long uid = ConfigDao.getInstance().getUID();
		// A cid of 0 falls back to the class stored in ConfigDao, so callers pass 0 to mean the
		// current class rather than a literal class id.
		long classId = (cid == 0) ? ConfigDao.getInstance().get_Cid() : cid;

		params.put("ac", "Homework");
		params.put("op", "view");
		params.put("sid", MainConfig.sid); // 服务器密钥
		params.put("tid", taskId + "");
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("uid", uid + "");
		params.put("cid", classId + "");
		// The width comes from ConfigDao and is sent as text alongside the paging values.
		params.put("width", ConfigDao.getInstance().getTaskWidth() + "");
		params.put("app", AppUtils.getVersionName()); // app版本号
		return params;
	}

	/**
	 * 作业回复
	 * 
	 * @param reply
	 * @param pid
	 *            回复用户的 pid
	 * @param tid
	 * @param cid
	 *            班级id
	 * @param ptt
	 *            语音地址
	 * @param picPath
	 *            一张图片地址
	 * @return
	 */
	public MultipartEntity getReplyTaskParams(String reply, String pid, long tid, String cid, String ptt, String picPath) {
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			StringBody ac = new StringBody("Homework", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody op = new StringBody("comment", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody cid_ = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cid_);

			StringBody username_ = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", username_);

			StringBody message = new StringBody(reply, Charset.forName("UTF-8"));
			entity.addPart("message", message);

			StringBody acceptId_ = new StringBody(tid + "", Charset.forName("UTF-8"));
			entity.addPart("tid", acceptId_);

			if (!StringUtil.isEmpty(pid)) {
				StringBody fId_ = new StringBody(pid, Charset.forName("UTF-8"));
				entity.addPart("pid", fId_);
			}

			if (!StringUtil.isEmpty(picPath)) {
				File file = new File(picPath);
				ContentBody cbFile = new FileBody(file, "image/png");
				entity.addPart("png0", cbFile);
			}

			if (!StringUtil.isEmpty(ptt)) {
				File file = new File(ptt);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

		} catch (Exception e) {
		}

		return entity;
	}

	/**
	 * 上传修改头像
	 * 
	 * @param path
	 * @return
	 */
	public MultipartEntity getSetAvatarParams(String path) {
		// The avatar file part is added before the try, so it is present even when a text part
		// fails. With no charset given, ac, v, op and uid use StringBody's default charset, unlike
		// the UTF-8 parts above.
		MultipartEntity multipartEntity = new MultipartEntity();
		File file = new File(path);
		ContentBody cbFile = new FileBody(file, "image/png");
		multipartEntity.addPart("avatar", cbFile);
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			multipartEntity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			multipartEntity.addPart("app", app);

			StringBody ac = new StringBody("Avatar");
			multipartEntity.addPart("ac", ac);

			StringBody v = new StringBody("2");
			multipartEntity.addPart("v", v);

			StringBody op = new StringBody("upload");
			multipartEntity.addPart("op", op);

			StringBody uid = new StringBody(ConfigDao.getInstance().getUID() + "");
			multipartEntity.addPart("uid", uid);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return multipartEntity;
	}

	/**
	 * 发表学校论坛帖子
	 * 
	 * @param title
	 *            标题
	 * @param thread
	 *            帖子内容
	 * @param pttPath
	 *            语音路径
	 * @param paths
	 *            图片地址
	 * @param mp4Path
	 *            视频路径
	 * @return
	 */
	public MultipartEntity getSendForumsParams(String title, String thread, String pttPath, String[] paths, String mp4Path) {
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			StringBody ac = new StringBody("SchoolThread", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody op = new StringBody("post", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody subject = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("subject", subject);

			StringBody message = new StringBody(thread, Charset.forName("UTF-8"));
			entity.addPart("message", message);

			StringBody username_ = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", username_);

			// Image parts are named png0, png1, … by array position, so paths[0] becomes png0. The
			// order of the array is the order the server sees, and a null array sends no image
			// parts.
			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

			if (!StringUtil.isEmpty(pttPath)) {
				File file = new File(pttPath);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

			// The video goes in a part named mp0, alongside the amr0 voice part. Both are added
			// only for non-empty paths.
			if (!StringUtil.isEmpty(mp4Path)) {
				File file = new File(mp4Path);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("mp0", cbFile);
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * 教育局局长信箱
	 * 
	 * @param title
	 * @param thread
	 * @param paths
	 * @return
	 */
	public MultipartEntity getSendEduinMessageParams(String title, String thread, String[] paths) {
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			// This mailbox request uses title and content as field names, not the subject and
			// message used by the forum posts.
			StringBody v = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", v);

			StringBody ac = new StringBody("InspectorMessage", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody op = new StringBody("addMessage", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			StringBody title_ = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("title", title_);

			StringBody content = new StringBody(thread, Charset.forName("UTF-8"));
			entity.addPart("content", content);

			StringBody username_ = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", username_);

			// Images are numbered from png0 in array order, the same scheme the forum posts use.
			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * 发表班级论坛帖子
	 * 
	 * @param thumb
	 *            缩略图
	 * @param title
	 * @param thread
	 *            帖子内容
	 * @param cid
	 *            班级id
	 * @param pttPath
	 *            语音路径
	 * @param paths
	 *            图片
	 * @param mp4Path
	 *            视频
	 * @return
	 */
	public MultipartEntity getSendClassThreadParams(String thumb, String title, String thread, String cid, String pttPath, String[] paths, String mp4Path) {
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			StringBody ac = new StringBody("ClassForumThread", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody v = new StringBody("1", Charset.forName("UTF-8"));
			entity.addPart("v", v);

			StringBody op = new StringBody("post", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody cid_ = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cid_);

			StringBody subject = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("subject", subject);

			StringBody message = new StringBody(thread, Charset.forName("UTF-8"));
			entity.addPart("message", message);

			StringBody username_ = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", username_);

			// Images are numbered from png0 in array order; the thumbnail goes separately under
			// thumb0.
			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

			// The thumbnail is tested only against null, so an empty string still adds a thumb0
			// part built from an empty path, unlike the voice and video paths below, which skip
			// empty strings.
			if (thumb != null) {
				File file = new File(thumb);
				ContentBody cbFile = new FileBody(file, "image/png");
				entity.addPart("thumb0", cbFile);
			}

			if (!StringUtil.isEmpty(pttPath)) {
				File file = new File(pttPath);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

			if (!StringUtil.isEmpty(mp4Path)) {
				File file = new File(mp4Path);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("mp0", cbFile);
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * 发表班级通知
	 * 
	 * @param title
	 * @param thread
	 *            帖子内容
	 * @param cid
	 *            班级id
	 * @param pttPath
	 *            语音路径
	 * @param paths
	 *            图片
	 * @param mp4Path
	 *            视频
	 * @return
	 */
	public MultipartEntity getSendClassNewsParams(String title, String thread, String cid, String pttPath, String[] paths, String mp4Path) {
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			StringBody ac = new StringBody("ClassThread", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody op = new StringBody("post", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody cid_ = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cid_);

			StringBody subject = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("subject", subject);

			StringBody message = new StringBody(thread, Charset.forName("UTF-8"));
			entity.addPart("message", message);

			StringBody username_ = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", username_);

			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

			if (!StringUtil.isEmpty(pttPath)) {
				File file = new File(pttPath);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

			if (!StringUtil.isEmpty(mp4Path)) {
				File file = new File(mp4Path);
				ContentBody cbFile = new FileBody(file, "audio/*");
				entity.addPart("mp0", cbFile);
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * 修改密码
	 * 
	 * @param old_password
	 * @param new_password
	 * @return
	 */
	public Map<String, String> getSetPasswordParams(String old_password, String new_password) {
		// Both passwords are placed in the map exactly as given, next to the stored username and
		// uid.
		HashMap<String, String> params = new HashMap<String, String>();
		String userName = ConfigDao.getInstance().getUserName();

		params.put("ac", "Password");
		params.put("v", "1");
		params.put("op", "change");
		params.put("oldPassword", old_password);
		params.put("newPassword", new_password);
		params.put("username", userName);
		params.put("sid", MainConfig.sid); // 服务器密钥
		params.put("app", AppUtils.getVersionName()); // app版本号
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		return params;
	}

	/***
	 * 发布作业
	 * 
	 * @param cid 班级id
	 * @param title 作业标题
	 * @param use_time 作业用时
	 * @param homework 作业问题
	 * @param answer 作业答案
	 * @param homework_paths 作业问题插图路径
	 * @param answer_paths 作业答案插图路径
	 * @return
	 */
	public MultipartEntity getSendHomeworkParams(String cid, String title, String use_time, String homework, String answer, String[] homework_paths, String[] answer_paths) {
		// Unlike the reply and post builders, no username part is added here; only the uid
		// identifies the sender.
		long uid = ConfigDao.getInstance().getUID();

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody sid = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sid); // 服务器密钥

			StringBody app = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")); // app版本号
			entity.addPart("app", app);

			StringBody ac = new StringBody("HomeworkTeacher", Charset.forName("UTF-8"));
			entity.addPart("ac", ac);

			StringBody v = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", v);

			StringBody op = new StringBody("upload", Charset.forName("UTF-8"));
			entity.addPart("op", op);

			// The time used is sent as the times part, as text exactly as the caller supplies it.
			StringBody times = new StringBody(use_time, Charset.forName("UTF-8"));
			entity.addPart("times", times);

			StringBody uid_ = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uid_);

			StringBody cid_ = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cid_);

			StringBody title_ = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("title", title_);

			StringBody question_ = new StringBody(homework, Charset.forName("UTF-8"));
			entity.addPart("question", question_);

			StringBody answer_ = new StringBody(answer, Charset.forName("UTF-8"));
			entity.addPart("answer", answer_);

			// Question images use the qng prefix and answer images the ang prefix. Each array is
			// numbered from 0 on its own, so qng0 and ang0 can both appear in one request.
			if (homework_paths != null) {
				for (int i = 0; i < homework_paths.length; i++) {
					File file = new File(homework_paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("qng" + i, cbFile);
				}
			}

			if (answer_paths != null) {
				for (int i = 0; i < answer_paths.length; i++) {
					File file = new File(answer_paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("ang" + i, cbFile);
				}
			}

		} catch (Exception e) {
		}
		return entity;
	}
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

    public Map<String, String> getReviewWikiParams(String kid, int review) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "MyWiki");
        params.put("v", "2");
        params.put("op", "reviewWiki");
        params.put("sid", MainConfig.sid);
        // The uid is read from ConfigDao at call time, so a map built before login or a user
        // switch carries the old id.
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("kid", kid);
        params.put("review", "" + review);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getAddFavoriteWikiParams(String kid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "MyWiki");
        params.put("v", "2");
        params.put("op", "addFavoriteWiki");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("kid", kid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getDelFavoriteWikiParams(String kid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "MyWiki");
        params.put("v", "2");
        params.put("op", "delFavoriteWiki");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("kid", kid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * The page size comes from the R.string.size resource rather than a caller argument, so every
     * comments page uses the same size.
     */
    public Map<String, String> getWikiItemCommentsParams(int page, String kid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Wiki");
        params.put("v", "2");
        params.put("op", "wikiItemComments");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("kid", kid);
        params.put("page", "" + page);
        // The resource string is sent as is, so it must hold a decimal number.
        params.put("size", MainApplication.getContext().getString(R.string.size));
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * "last" is the caller's paging marker, sent as its decimal value.
     */
    public Map<String, String> getMyWikiHomeParams(long last) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "MyWiki");
        params.put("v", "2");
        params.put("op", "home");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("last", "" + last);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getDelWikiCommentParams(long pid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "MyWiki");
        params.put("v", "2");
        params.put("op", "deleteWikiComment");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("pid", "" + pid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Forum replies use the "SchoolThread" controller with v "1", unlike the wiki comment delete,
     * which uses v "2".
     */
    public Map<String, String> getDelForumReply(long pid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "SchoolThread");
        params.put("v", "1");
        params.put("op", "deletePost");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("pid", "" + pid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getFavoriteSchool() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "OtherSchool");
        params.put("v", "2");
        params.put("op", "favorites");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * The region id rid is sent under the key "city".
     */
    public Map<String, String> getOtherSchools(String keyword, int page, int size, int rid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "OtherSchool");
        params.put("v", "2");
        params.put("op", "search");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("keyword", keyword);
        params.put("page", "" + page);
        params.put("size", "" + size);
        // The rid value becomes the "city" parameter.
        params.put("city", "" + rid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> instanceSearch(String keyword) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "OtherSchool");
        params.put("v", "2");
        params.put("op", "instance");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("keyword", keyword);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getRegions() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "OtherSchool");
        params.put("v", "2");
        params.put("op", "regions");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getArticleList(int page, int size, long number) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "SchoolSubscription");
        params.put("v", "2");
        params.put("op", "articles");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("page", "" + page);
        params.put("size", "" + size);
        params.put("number", "" + number);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * The width is sent so the server can size the article content for the display.
     */
    public Map<String, String> getViewArticle(int aid, int width) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "SchoolSubscription");
        params.put("v", "2");
        params.put("op", "viewArticle");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("aid", "" + aid);
        params.put("width", "" + width);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getSubscritionProfile(long number) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "SchoolSubscription");
        params.put("v", "2");
        params.put("op", "profile");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("number", "" + number);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * The push client id is passed through as given.
     */
    public Map<String, String> checkIsAllowedLogin(String client_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "PushService");
        params.put("v", "1");
        params.put("op", "check");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("client_id", client_id);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getBureauDepartmentsList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "bureau");
        params.put("v", "2");
        params.put("op", "departments");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getSubordinate() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "bureau");
        params.put("v", "2");
        params.put("op", "subordinate");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * This uses the "Friend" controller with v "1", not "bureau", even though it lists bureau
     * members.
     */
    public Map<String, String> getBureauMember(long cid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Friend");
        params.put("v", "1");
        params.put("op", "department");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("cid", "" + cid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getSubordinateMember(long cid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Friend");
        params.put("v", "1");
        params.put("op", "subordinate");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("cid", "" + cid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Module endpoints also send "device" with the fixed value "3".
     */
    public Map<String, String> getCircleModule() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Module");
        params.put("v", "3");
        params.put("op", "circleConfig");
        params.put("app", AppUtils.getVersionName());
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("device", "3");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * The dateline string is passed through unchanged.
     */
    public Map<String, String> getListenClass(String dateline) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Listen");
        params.put("v", "4");
        params.put("op", "index");
        params.put("app", AppUtils.getVersionName());
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("dateline", dateline);
        return params;
    }

    public Map<String, String> getModules() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Module");
        params.put("v", "3");
        params.put("op", "foundModules");
        params.put("app", AppUtils.getVersionName());
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("device", "3");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getNewModules() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "NewModule");
        params.put("v", "3");
        params.put("op", "foundModules");
        params.put("app", AppUtils.getVersionName());
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("device", "3");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getSubordinateSchools() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Bureau");
        params.put("v", "2");
        params.put("op", "schools");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getSchoolType() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "School");
        params.put("v", "2");
        params.put("op", "check");
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        return params;
    }

    /**
     * The code, sign and timestamp are forwarded together, so they should come from the same
     * scanned payload.
     */
    public Map<String, String> parseQRCode(String code, String sign, long timestamp) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "QRCode");
        params.put("v", "2");
        params.put("op", "parse");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("code", code);
        params.put("sign", sign);
        params.put("timestamp", "" + timestamp);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * The contact id is sent as a number and the school as text.
     */
    public Map<String, String> getQRCode(long contact, String school) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "QRCode");
        params.put("v", "2");
        params.put("op", "contact");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("contact", "" + contact);
        params.put("school", school);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getUserKey() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Login");
        params.put("v", "2");
        params.put("op", "token");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getTitles() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Profile");
        params.put("v", "2");
        params.put("op", "getTitles");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> setTitle(long title) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Profile");
        params.put("v", "2");
        params.put("op", "setTitle");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("title", "" + title);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getCourses() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Profile");
        params.put("v", "2");
        params.put("op", "getCourses");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * The argument goes out under the plural key "courses" with op "setCourses".
     */
    public Map<String, String> setCourse(String course) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Profile");
        params.put("v", "2");
        params.put("op", "setCourses");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("courses", course);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getCredits() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Reward");
        params.put("v", "2");
        params.put("op", "rewards");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getMyCredit() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Reward");
        params.put("v", "2");
        params.put("op", "credit");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * The phone is sent under the key "mobile".
     */
    public Map<String, String> getResetPhoneCode(String phone) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Profile");
        params.put("v", "2");
        params.put("op", "requestVerifyCode");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("mobile", phone);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * This sets the mobile number using the code obtained through getResetPhoneCode.
     */
    public Map<String, String> initPhoneNum(String phone, String code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Profile");
        params.put("v", "2");
        params.put("op", "setMobile");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("mobile", phone);
        params.put("code", code);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Builds the student profile update request. The gender argument is sent under the key "sex",
     * and an empty number is normalised to "" rather than being left out.
     */
    public Map<String, String> updateStudentUserProfile(String name, int gander, long cid, String number) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "UserProfile");
        params.put("v", "2");
        params.put("op", "student");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("cid", "" + cid);
        params.put("sex", "" + gander);
        params.put("name", name);
        // The map always contains a "number" key; an empty or missing number becomes the empty
        // string.
        params.put("number", StringUtil.isEmpty(number) ? "" : number);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Role change check. The class id is always the fixed value "0" here, because no class has
     * been chosen yet at this step.
     */
    public Map<String, String> checkChangeRole(int userType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "StudentIdBind");
        params.put("v", "4");
        params.put("op", "checkChangeRole");
        params.put("userType", "" + userType);
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("cid", "0");
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * The op depends on two inputs: a number that is neither empty nor "0" selects "student"
     * (userType 0) or "parent" (any other userType); otherwise the "...JoinHasNoId" variant of the
     * same role is used. A number of "0" is therefore treated the same as having no number at all,
     * even though it is still sent below.
     */
    public Map<String, String> bindStudentId(int userType, int parentId, String name, int gander, long cid,
                                             long cid_choose, String number) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "StudentIdBind");
        params.put("v", "4");
        // StringUtil.isEmpty is checked first, so the "0".equals comparison only runs on a
        // non-empty number.
        if (!StringUtil.isEmpty(number) && !"0".equals(number)) {
            if (userType == AccountEntity.TYPE_STUDENT) {
                params.put("op", "student");
            } else {
                params.put("op", "parent");
            }
        } else {
            if (userType == AccountEntity.TYPE_STUDENT) {
                params.put("op", "studentJoinHasNoId");
            } else {
                params.put("op", "parentJoinHasNoId");
            }
        }
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        // cid_choose is sent as "joinClassId" and cid as "cid". The two class ids are separate
        // fields and must not be swapped.
        params.put("joinClassId", "" + cid_choose);
        params.put("cid", "" + cid);
        params.put("sex", "" + gander);
        params.put("name", name);
        params.put("parent", "" + parentId);
        // Unlike the profile update builders, the number is passed through unchanged here, so it
        // can be "0" or whatever the caller supplied.
        params.put("number", number);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * The child number is sent under the key "number", and the target class under "newClassID".
     */
    public Map<String, String> HomeChooseClassParams(long cid, long childNumber, long newClassID) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "Class");
        params.put("op", "immigrate");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("number", "" + childNumber);
        params.put("newClassID", "" + newClassID);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Parent variant of the profile update. It has the same number normalisation as the student
     * version, and parentId is sent as "parent".
     */
    public Map<String, String> updateParentUserProfile(String name, int parentId, long cid, String number) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "UserProfile");
        params.put("v", "2");
        params.put("op", "parent");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("cid", "" + cid);
        params.put("parent", "" + parentId);
        params.put("name", name);
        params.put("number", StringUtil.isEmpty(number) ? "" : number);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Changing an existing mobile number sends the password together with the verification code.
     */
    public Map<String, String> resetPhoneNum(String phone, String password, String code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Profile");
        params.put("v", "2");
        params.put("op", "resetMobile");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("mobile", phone);
        params.put("password", password);
        params.put("code", code);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * Builds a multipart upload for a school news post. Every text field is encoded as UTF-8, so
     * non-ASCII titles and messages reach the server intact.
     */
    public MultipartEntity sendSchoolNews(String title, String thread, String[] paths, String amrPath,
                                          String mp4Path, String module, int canReply) {
        MultipartEntity entity = new MultipartEntity();
        try {
            entity.addPart("ac", new StringBody("News", Charset.forName("UTF-8")));
            entity.addPart("v", new StringBody("2", Charset.forName("UTF-8")));
            entity.addPart("op", new StringBody("postNews", Charset.forName("UTF-8")));
            entity.addPart("sid", new StringBody(MainConfig.sid, Charset.forName("UTF-8")));
            entity.addPart("app", new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8")));
            entity.addPart("uid", new StringBody("" + ConfigDao.getInstance().getUID(), Charset.forName("UTF-8")));
            entity.addPart("type", new StringBody("1", Charset.forName("UTF-8")));
            // The module argument is sent under the key "name", and the title under "subject".
            entity.addPart("name", new StringBody(module, Charset.forName("UTF-8")));
            entity.addPart("subject", new StringBody(title, Charset.forName("UTF-8")));
            entity.addPart("message", new StringBody(thread, Charset.forName("UTF-8")));
            // canReply is sent as its decimal value under "iscomment".
            entity.addPart("iscomment", new StringBody("" + canReply, Charset.forName("UTF-8")));

            // A null paths array adds no image parts. Each image is named "png" plus its array
            // index: three paths give png0, png1 and png2, so the order of paths is the order the
            // server sees.
            if (paths != null) {
                for (int i = 0; i < paths.length; i++) {
                    File file = new File(paths[i]);
                    // Every image is labelled image/png whatever its actual file type.
                    ContentBody cbFile = new FileBody(file, "image/png");
                    entity.addPart("png" + i, cbFile);
                }
            }
            // The voice attachment is optional. It is added as the single part "amr0" only when a
            // path is given.
            if (!StringUtil.isEmpty(amrPath)) {
                File file = new File(amrPath);
                ContentBody cbFile = new FileBody(file, "audio/*");
                entity.addPart("amr0", cbFile);
            }
            // The second media attachment is also optional and is sent as the single part "mp0".
            if (!StringUtil.isEmpty(mp4Path)) {
                File file = new File(mp4Path);
                ContentBody cbFile = new FileBody(file, "audio/*");
                entity.addPart("mp0", cbFile);
            }
        } catch (Exception e) {
        }

        return entity;
    }

    public Map<String, String> getContactGroupsForBureau() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ac", "Contact");
        params.put("v", "2");
        params.put("op", "groups");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        return params;
    }

	
	/**
	 * Builds a paged member list request for group gid. page and size are sent as decimal strings,
	 * for example page 2, size 20 gives "2" and "20".
	 */
	public Map<String, String> getGroupMembersForBureau(long gid, int page, int size) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Contact");
		params.put("v", "2");
		params.put("op", "members");
		params.put("sid", MainConfig.sid);
		// The uid is read from ConfigDao on every call, so params built before a login switch
		// carry the old user and must not be reused afterwards.
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("gid", gid + "");
		params.put("page", page+"");
		params.put("size", size+"");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取班级分类
	 */
	public Map<String, String> getClassTypes(long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "getClassTypes");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 设置班级名称
	 */
	public Map<String, String> setClassName(long cid, String name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "setClassName");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("name", name);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 设置班级毕业年份
	 */
	public Map<String, String> setClassYear(long cid, String year) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		// The server operation is "setYeargrade" although the method name says year; the op
		// string, not the method name, is what the server matches.
		params.put("op", "setYeargrade");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("year", year);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 设置班级分类
	 */
	public Map<String, String> setClassType(long cid, int key) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "setClassType");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("key", key+"");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取班级列表
	 */
	public Map<String, String> getClasses(String yeargrade, int classtype) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Class");
		params.put("v", "2");
		params.put("op", "getClasses");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		// yeargrade goes in as given; a null here puts a null value into the map, which the code
		// that turns the map into a request has to tolerate.
		params.put("yeargrade", yeargrade);
		params.put("classtype", classtype+"");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	//增长空间
	/**
	 * 获取增长空间状态
	 */
	public Map<String, String> getSpaceStatus(long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		// This status request uses op "bills", while getSpaceStatusNew below uses op "items"; both
		// share the same javadoc, so pick by op, not by comment.
		params.put("op", "bills");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取增长空间状态
	 */
	public Map<String, String> getSpaceStatusNew(long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "items");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取增长空间模块开通情况
	 */
	public Map<String, String> getGrowthModules(String cid) {
		// Unlike the methods above, cid is taken as a String and placed unchanged, so the caller
		// decides its format.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "mine");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获成绩明细
	 */
	public Map<String, String> getScoresDetail(String cid, long examID, long number, int page, int size) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "exam");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid);
		params.put("exam", examID + "");
		params.put("number", number + "");
		params.put("page", page+"");
		params.put("size", size+"");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获总分列表
	 */
	public Map<String, String> getTotalScoreList(String cid, int page, int size, long number) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "exams");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid);
		params.put("page", page+"");
		params.put("size", size+"");
		params.put("number", number + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取成绩单科列表
	 */
	public Map<String, String> getSingleScoreList(String cid, long course, long number, int page, int size) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "course");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid);
		params.put("course", course + "");
		params.put("number", number + "");
		params.put("page", page+"");
		params.put("size", size+"");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取图表列表
	 */
	public Map<String, String> getScoreChart(String cid, long course, long number) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "scoreCharts");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid);
		params.put("number", number + "");
		params.put("course", course + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 趋势分析弹出框
	 */
	public Map<String, String> getChartSiftList(String cid, long number) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "courses");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid);
		params.put("number", number + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * Sends op "trial" for class cid; each call is a separate request, and the client keeps no
	 * state to stop a second activation.
	 */
	public Map<String, String> activateSpace(String cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "trial");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取校聊群群二维码
	 */
	public Map<String, String> getSchoolQRCode() {
		// No cid is sent here; the request depends only on the session and user.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "School");
		params.put("v", "2");
		params.put("op", "Profile");
		params.put("sid", MainConfig.sid);
		params.put("app", AppUtils.getVersionName());
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		return params;
	}
	
	/**
	 * 获取红点
	 */
	public Map<String, String> getRedDots() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Module");
		// This request uses API version "3", not "2" like most Class and GrowingSpace calls;
		// changing it alters which server handler answers.
		params.put("v", "3");
		params.put("op", "check");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	
	/**
	 * 获取体质首页
	 */
	public Map<String, String> getBodyMain(long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Physical");
		params.put("v", "2");
		params.put("op", "index");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid+"");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取体质列表
	 */
	public Map<String, String> getBodyList(long cid, int page, int size, long number) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Physical");
		params.put("v", "2");
		params.put("op", "conditions");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid+"");
		params.put("page", page+"");
		params.put("size", size+"");
		params.put("number", number + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取体质趋势图表
	 */
	public Map<String, String> getBodyChart(long cid, long number) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Physical");
		params.put("v", "2");
		params.put("op", "conditionTendencyChart");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid+"");
		params.put("number", number + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取体质对比图表
	 */
	public Map<String, String> getBodyCompareChart(long cid, long number) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Physical");
		params.put("v", "2");
		params.put("op", "conditionCompareChart");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid+"");
		params.put("number", number + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * 获取体质行1个数据
	 */
	public Map<String, String> getPhysicalDetail(long cid, long pid, long number) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Physical");
		params.put("v", "2");
		params.put("op", "score");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid+"");
		params.put("pid", pid + "");
		params.put("number", number + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getClassSpace(long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "students");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * These GrowthSpace calls use module "GrowthSpace" with v "4", distinct from "GrowingSpace"
	 * with v "2" above; the two names are not interchangeable.
	 */
	public Map<String, String> getSelectingTeacherList(long student_number_id, long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "invitation");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		params.put("student_number_id", student_number_id + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getTeacherCommentList(long student_number_id, long cid, long id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "evaluationDetails");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() +"");
		params.put("cid", cid + "");
		params.put("student_number_id", student_number_id + "");
		// Parents and students send teacher_id "0"; any other role sends its own uid as
		// teacher_id, so the same screen yields different results by role.
		if (AccountController.isParentOrStudent())
			params.put("teacher_id", 0 + "");
		else
			params.put("teacher_id", ConfigDao.getInstance().getUID() + "");
		params.put("id", id + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> sendInvite(long student_number_id, long cid, String teachers) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "invitationSave");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		params.put("student_number_id", student_number_id + "");
		// The teachers argument is sent under the key "tags", not "teachers"; the server reads
		// that key.
		params.put("tags", teachers );
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getInviteList(long student_number_id, long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "evaluation");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		// teacher_id is always the current user's uid here, so this list is scoped to the caller
		// acting as teacher.
		params.put("teacher_id", ConfigDao.getInstance().getUID()+"");
		params.put("student_number_id", student_number_id + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> sendSomeInvite(long student_number_id, long cid, long type, long id, String contents) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "publish");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		// The publishing teacher is always the current user; type and id are passed through as
		// decimal strings without checks.
		params.put("teacher_id", ConfigDao.getInstance().getUID()+"");
		params.put("student_number_id", student_number_id + "");
		params.put("type", type+"");
		params.put("id", id + "");
		params.put("contents", contents);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getChileStyleParams(long student_number_id, long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "change");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		params.put("student_number_id", student_number_id + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getSaveChileStyleParams(long student_number_id, int image, long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "save");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		params.put("student_number_id", student_number_id + "");
		// The int image is sent under "image_num".
		params.put("image_num", image + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getAdvertisement(long cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Ad");
		params.put("op", "mine");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		
		return params;
	}
	
	public Map<String, String> getCircle(long cid, int page, int size) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "Circle");
		params.put("v", "3");
		params.put("op", "timeline");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID()+"");
		params.put("cid", cid + "");
		params.put("page", page+"");
		params.put("size", size+"");
		params.put("mistakes", 1+"");
		// "last" carries the newest circle message id known to RedDotController, letting the
		// server judge what is new for red dots. Reading it at build time means params built
		// earlier send a stale id.
		params.put("last", RedDotController.getInstance().getLastCircleMessageId()+"");
		params.put("app", AppUtils.getVersionName());
		
		// Only on the test service, shows the uid and last id in a long toast so testers can
		// report them; this runs on the caller's thread, so call from one that can show a toast.
		if (MainConfig.isTestService)
			ToastUtil.showLongToast("如果出现大条目师生圈，测试人员请记住  ：\nUID   :"
					+ ConfigDao.getInstance().getUID() 
					+ " \nLAST_ID   :" + RedDotController.getInstance().getLastCircleMessageId());
		return params;
	}
	
	public Map<String, String> getCircleClass(long cid, long exclude) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Circle");
		params.put("op", "classes");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		// exclude is sent as a decimal string; whether 0 means nothing excluded is decided by the
		// server.
		params.put("exclude", exclude + "");
		return params;
	}
	
	/**
	 * Builds a multipart post for a circle entry. The text fields go as UTF-8 so Chinese text
	 * survives; images go as png0, png1 and so on in array order, and one optional video as mp0.
	 */
	public MultipartEntity updateCircle(String ac, long cid, int privilege, String message, String[] paths, String cids, String shareUrl, String tags, String videoPath, String type) {
		long uid = ConfigDao.getInstance().getUID();
		
		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody versionPart = null;
			// Any exception while building parts is caught below and only printed, so the returned
			// entity may lack later parts, such as "type", without the caller knowing.
			versionPart = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", versionPart);

			StringBody acPart = null;
			acPart = new StringBody(ac, Charset.forName("UTF-8"));
			entity.addPart("ac", acPart);

			StringBody opPart = null;
			opPart = new StringBody("post", Charset.forName("UTF-8"));
			entity.addPart("op", opPart);

			StringBody sidPart = null;
			sidPart = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sidPart);


			StringBody uidPart = null;
			uidPart = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uidPart);

			StringBody cidPart = null;
			cidPart = new StringBody(cid + "", Charset.forName("UTF-8"));
			entity.addPart("cid", cidPart);

			StringBody messagePart = null;
			// message, tags and type are always added; a null value here throws inside the try,
			// and every part after it is then missing.
			messagePart = new StringBody(message, Charset.forName("UTF-8"));
			entity.addPart("message", messagePart);

			StringBody privilegePart = null;
			privilegePart = new StringBody(privilege + "", Charset.forName("UTF-8"));
			entity.addPart("privilege", privilegePart);

			// cids and shareUrl are optional: null or empty strings leave the part out entirely
			// instead of sending an empty field.
			if (!TextUtils.isEmpty(cids)) {
				StringBody cidsPart = null;
				cidsPart = new StringBody(cids, Charset.forName("UTF-8"));
				entity.addPart("cids", cidsPart);
			}
			
			if (!TextUtils.isEmpty(shareUrl)) {
				StringBody shareUrlPart = null;
				shareUrlPart = new StringBody(shareUrl, Charset.forName("UTF-8"));
				entity.addPart("shareUrl", shareUrlPart);
			}	
			
			StringBody tagsPart = null;
			tagsPart = new StringBody(tags, Charset.forName("UTF-8"));
			entity.addPart("tags", tagsPart);	
			
			StringBody appPart = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8"));
			entity.addPart("app", appPart);


			if (paths != null) {
				// The part name index follows the array index, for example three paths give png0,
				// png1 and png2. Each file is labelled image/png whatever its real format.
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png"+i, cbFile);
				}
			}
			
			// Only a null videoPath skips the video; an empty string still adds an mp0 part for a
			// file that does not exist.
			if (videoPath != null) {
				File file = new File(videoPath);
				// No content type is given for the video, so FileBody falls back to its default
				// binary type.
				ContentBody body = new FileBody(file);
				entity.addPart("mp0", body);
			}
			
			StringBody typePart = new StringBody(type, Charset.forName("UTF-8"));
			entity.addPart("type", typePart);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * Same layout as updateCircle but with fixed ac "Kindergarten" and op "addClassTopic", plus
	 * title and album id aid. The same partial-entity rule applies if any part fails.
	 */
	public MultipartEntity updatePhotos(long cid, String title, String[] paths, long aid, String videoPath, String type) {
		long uid = ConfigDao.getInstance().getUID();
		
		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody versionPart = null;
			versionPart = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", versionPart);

			StringBody acPart = null;
			acPart = new StringBody("Kindergarten", Charset.forName("UTF-8"));
			entity.addPart("ac", acPart);

			StringBody opPart = null;
			opPart = new StringBody("addClassTopic", Charset.forName("UTF-8"));
			entity.addPart("op", opPart);

			StringBody sidPart = null;
			sidPart = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sidPart);


			StringBody uidPart = null;
			uidPart = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", uidPart);

			StringBody cidPart = null;
			cidPart = new StringBody(cid + "", Charset.forName("UTF-8"));
			entity.addPart("cid", cidPart);
			
			StringBody titlePart = null;
			// A null title throws here and drops aid, app, the files and type from the entity.
			titlePart = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("title", titlePart);		
			
			StringBody aidPart = null;
			aidPart = new StringBody(aid + "", Charset.forName("UTF-8"));
			entity.addPart("aid", aidPart);	
			
			StringBody appPart = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8"));
			entity.addPart("app", appPart);

			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png"+i, cbFile);
				}
			}
			
			if (videoPath != null) {
				File file = new File(videoPath);
				ContentBody body = new FileBody(file);
				entity.addPart("mp0", body);
			}
			
			StringBody typePart = new StringBody(type, Charset.forName("UTF-8"));
			entity.addPart("type", typePart);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * 获取空间资料墙
	 */
	public Map<String, String> getGrowthSpaceProfile(long cid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingPath");
		params.put("v", "3");
		params.put("op", "module");
		params.put("sid", MainConfig.sid);
		// Prepending "" turns the long uid into its decimal text. The uid is read when the map is
		// built, so a map built before a login change keeps the old uid.
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 加入足迹
	 */
	public Map<String, String> addToFootprint(long cid, long number, long circleID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingPath");
		params.put("v", "3");
		params.put("op", "import");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("number", number + "");
		params.put("circle", circleID + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 移除足迹
	 */
	public Map<String, String> removeFromFootprint(long cid, long pathID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingPath");
		params.put("v", "3");
		params.put("op", "cancel");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("path", pathID + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 获取作业的详情
	 */
	public Map<String, String> getHomeworkContent(long cid, long tid, int size, int page, long last) {
		Map<String, String> params = new HashMap<String, String>();
		// Teachers and other roles call different modules for the same "view" action, so the role
		// decides "ac" while the remaining keys stay the same.
		if (AccountController.isTeacher()) {
			params.put("ac", "HomeworkTeacher");
		} else {
			params.put("ac", "Homework");
		}
		params.put("v", "3");
		params.put("op", "view");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("tid", tid + "");
		params.put("size", size + "");
		params.put("page", page + "");
		// "last" is sent next to page and size as a plain number. For example, size 20, page 2 and
		// last 0 go out as "20", "2" and "0".
		params.put("last", last + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * Unlike getHomeworkContent, this request always uses the "Homework" module, whatever the
	 * user's role.
	 */
	public Map<String, String> setHomeworkRight(long cid, long tid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Homework");
		params.put("v", "3");
		params.put("op", "shot");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("tid", tid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * This request uses version "2" and the "GrowingSpace" module, while the other map builders
	 * here send "3".
	 */
	public Map<String, String> getGuideText(long cid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "GrowingSpace");
		params.put("v", "2");
		params.put("op", "trialNote");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * Builds the multipart body for a homework reply. Text parts are UTF-8. The reply text goes
	 * out as "message" and the optional voice file as "amr0".
	 */
	public MultipartEntity getHomeworkReplyParams(String reply, String pid, long tid,
			String cid, String ptt, int type) {
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		StringBody stringBody;
		try {
			stringBody = new StringBody(AppUtils.getVersionName(),
					Charset.forName("UTF-8"));
			entity.addPart("app", stringBody);

			stringBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", stringBody);

			stringBody = new StringBody("Homework", Charset.forName("UTF-8"));
			entity.addPart("ac", stringBody);

			// Only type 0 ("comment") and type 1 ("comment4online") set "op". Any other type sends
			// the body with no "op" part at all.
			if (type == 0) {
				stringBody = new StringBody("comment", Charset.forName("UTF-8"));
				entity.addPart("op", stringBody);
			} else if (type == 1) {
				stringBody = new StringBody("comment4online", Charset
						.forName("UTF-8"));
				entity.addPart("op", stringBody);
			}

			stringBody = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", stringBody);

			stringBody = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", stringBody);

			stringBody = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", stringBody);

			stringBody = new StringBody(reply, Charset.forName("UTF-8"));
			entity.addPart("message", stringBody);

			stringBody = new StringBody(tid + "", Charset.forName("UTF-8"));
			entity.addPart("tid", stringBody);

			// "pid" is added only when the given pid is not empty, so a top-level reply has no
			// "pid" part.
			if (!StringUtil.isEmpty(pid)) {
				stringBody = new StringBody(pid, Charset.forName("UTF-8"));
				entity.addPart("pid", stringBody);
			}

			if (!StringUtil.isEmpty(ptt)) {
				File file = new File(ptt);
				ContentBody cbFile;
				cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * Builds the multipart body for posting a homework task. This body has no "v" part, unlike the
	 * other upload builders here.
	 */
	public MultipartEntity getSendTaskParams(String title, String thread, String cid,
			String use_time, String pttPath, String[] paths) {
		StringBody stringBody;
		// The stored real name of the current account is sent as "username". It is read once, when
		// the body is built.
		String realName = ConfigDao.getInstance().getRealName();
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		try {
			stringBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", stringBody);

			stringBody = new StringBody(AppUtils.getVersionName(),
					Charset.forName("UTF-8"));
			entity.addPart("app", stringBody);

			stringBody = new StringBody("Homework", Charset.forName("UTF-8"));
			entity.addPart("ac", stringBody);

			stringBody = new StringBody("post", Charset.forName("UTF-8"));
			entity.addPart("op", stringBody);

			stringBody = new StringBody(use_time, Charset.forName("UTF-8"));
			entity.addPart("time", stringBody);

			stringBody = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", stringBody);

			stringBody = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", stringBody);

			stringBody = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("subject", stringBody);

			stringBody = new StringBody(thread, Charset.forName("UTF-8"));
			entity.addPart("message", stringBody);

			stringBody = new StringBody(realName, Charset.forName("UTF-8"));
			entity.addPart("username", stringBody);

			// Image parts are numbered by their index in the array, so three paths become png0,
			// png1 and png2. A null array adds no image parts.
			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

			// The voice file is optional and, as with replies, is always sent as "amr0".
			if (!StringUtil.isEmpty(pttPath)) {
				File file = new File(pttPath);
				ContentBody cbFile;
				cbFile = new FileBody(file, "audio/*");
				entity.addPart("amr0", cbFile);
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * Asks whether a file with these hashes and this name already exists in the Yunpan store for
	 * the given scope.
	 */
	public Map<String, String> checkFileIfExist(long cid, String md5, String sha1, String fileName,
			int scope) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Yunpan");
		params.put("v", "3");
		params.put("op", "check");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		// Appending "" turns a null argument into the text "null" instead of leaving the key out.
		params.put("md5", md5 + "");
		params.put("sha1", sha1 + "");
		params.put("name", fileName + "");
		params.put("scope", scope + "");
		// tagid follows scope. Scope 0 uses MainConfig.sid and scope 1 uses the class id; for
		// example, cid 42 with scope 1 gives tagid "42". Any other scope sends an empty tagid.
		String tagid = "";
		if (scope == 0) {
			tagid = MainConfig.sid;
		} else if (scope == 1) {
			tagid = cid + "";
		}
		params.put("tagid", tagid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * Pages through the Yunpan file list. tagid is derived from scope by the same rule as in
	 * checkFileIfExist.
	 */
	public Map<String, String> getFileList(long cid, int scope, int type, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Yunpan");
		params.put("v", "3");
		params.put("op", "files");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("scope", scope + "");
		// Scope 0 tags by sid and scope 1 by cid. Any other value leaves tagid as the empty
		// string.
		String tagid = "";
		if (scope == 0) {
			tagid = MainConfig.sid;
		} else if (scope == 1) {
			tagid = cid + "";
		}
		params.put("tagid", tagid);
		params.put("type", type + "");
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	public Map<String, String> removeFile(long cid, long fid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Yunpan");
		params.put("v", "3");
		params.put("op", "remove");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("fid", fid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	public Map<String, String> downloadFile(long cid, long fid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Yunpan");
		params.put("v", "3");
		params.put("op", "download");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("fid", fid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * "exclude" is sent as given, next to the class and file ids, when listing classes the file
	 * can be shared to.
	 */
	public Map<String, String> shareFileList(long cid, long fid, long exclude) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Yunpan");
		params.put("v", "3");
		params.put("op", "shareClasses");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("fid", fid + "");
		params.put("app", AppUtils.getVersionName());
		params.put("exclude", exclude + "");
		return params;
	}

	public Map<String, String> shareFile(long cid, long fid, String cids, String sids) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Yunpan");
		params.put("v", "3");
		params.put("op", "share");
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("fid", fid + "");
		params.put("app", AppUtils.getVersionName());
		params.put("cids", cids);// 要分享到的班级

		// cids and sids are passed through unchanged, so the caller builds their text format.
		params.put("sids", sids);
		return params;
	}

	/**
	 * Builds the multipart body for a class patrol record ("addClassPatrol2"). Every form field is
	 * sent as UTF-8 text, in argument order.
	 */
	public MultipartEntity getSendCheckLessonParams(String time, String class_name, String teacher,
			String subject, String number, String order, String atmosphere, String technology,
			String sleeper, String comment, String[] paths, String[] videoPaths, String[] thumbs, String studentCount) {
		StringBody stringBody;
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		try {
			stringBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", stringBody);

			stringBody = new StringBody(AppUtils.getVersionName(),
					Charset.forName("UTF-8"));
			entity.addPart("app", stringBody);

			stringBody = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", stringBody);

			stringBody = new StringBody("Inspector", Charset.forName("UTF-8"));
			entity.addPart("ac", stringBody);

			stringBody = new StringBody("addClassPatrol2", Charset.forName("UTF-8"));
			entity.addPart("op", stringBody);

			stringBody = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", stringBody);

			// cid is always "0" for Inspector requests, since none of these builders take a class
			// id.
			stringBody = new StringBody("0", Charset.forName("UTF-8"));
			entity.addPart("cid", stringBody);

			stringBody = new StringBody(time, Charset.forName("UTF-8"));
			entity.addPart("class_time", stringBody);

			stringBody = new StringBody(class_name, Charset.forName("UTF-8"));
			entity.addPart("class_name", stringBody);

			stringBody = new StringBody(teacher, Charset.forName("UTF-8"));
			entity.addPart("class_teacher", stringBody);

			stringBody = new StringBody(subject, Charset.forName("UTF-8"));
			entity.addPart("course_name", stringBody);

			stringBody = new StringBody(number, Charset.forName("UTF-8"));
			entity.addPart("course_number", stringBody);

			stringBody = new StringBody(order, Charset.forName("UTF-8"));
			entity.addPart("room_order", stringBody);

			stringBody = new StringBody(atmosphere, Charset.forName("UTF-8"));
			entity.addPart("room_atmosphere", stringBody);

			stringBody = new StringBody(technology, Charset.forName("UTF-8"));
			entity.addPart("room_technology", stringBody);

			// The student count is sent as text, exactly as given.
			stringBody = new StringBody(studentCount, Charset.forName("UTF-8"));
			entity.addPart("student_number", stringBody);

			stringBody = new StringBody(sleeper, Charset.forName("UTF-8"));
			entity.addPart("room_sleeper", stringBody);

			stringBody = new StringBody(comment, Charset.forName("UTF-8"));
			entity.addPart("room_situation", stringBody);

			// Images, videos and thumbnails are numbered separately: png0.., mp0.. and thumb0... A
			// null array for any of them adds no parts of that kind.
			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

			if (videoPaths != null) {
				for (int i = 0; i < videoPaths.length; i++) {
					File file = new File(videoPaths[i]);
					// Video files get no explicit content type, so the library's default binary
					// type is used, while images are always labelled image/png.
					ContentBody cbFile = new FileBody(file);
					entity.addPart("mp" + i, cbFile);
				}
			}

			if (thumbs != null) {
				for (int i = 0; i < thumbs.length; i++) {
					File file = new File(thumbs[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("thumb" + i, cbFile);
				}
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * Builds the multipart body for a class visit record ("addClassVisit2"). Besides the shared
	 * png, mp and thumb series, it adds two more image series, t_png and j_png.
	 */
	public MultipartEntity getSendListenLessonParams(String time, String class_name, String teacher,
			String subject, String number, String effect, String attendance, String plan,
			String situation, String[] paths, String[] videoPaths, String[] thumbs,
			String studentNumber, String[] tPaths, String[] jPaths) {
		StringBody stringBody;
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		try {
			stringBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", stringBody);

			stringBody = new StringBody(AppUtils.getVersionName(),
					Charset.forName("UTF-8"));
			entity.addPart("app", stringBody);

			stringBody = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", stringBody);

			stringBody = new StringBody("Inspector", Charset.forName("UTF-8"));
			entity.addPart("ac", stringBody);

			stringBody = new StringBody("addClassVisit2", Charset.forName("UTF-8"));
			entity.addPart("op", stringBody);

			stringBody = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", stringBody);

			stringBody = new StringBody("0", Charset.forName("UTF-8"));
			entity.addPart("cid", stringBody);

			stringBody = new StringBody(time, Charset.forName("UTF-8"));
			entity.addPart("class_time", stringBody);

			stringBody = new StringBody(class_name, Charset.forName("UTF-8"));
			entity.addPart("class_name", stringBody);

			stringBody = new StringBody(teacher, Charset.forName("UTF-8"));
			entity.addPart("class_teacher", stringBody);

			stringBody = new StringBody(subject, Charset.forName("UTF-8"));
			entity.addPart("course_name", stringBody);

			stringBody = new StringBody(number, Charset.forName("UTF-8"));
			entity.addPart("course_number", stringBody);

			stringBody = new StringBody(effect, Charset.forName("UTF-8"));
			entity.addPart("teaching_effect", stringBody);

			stringBody = new StringBody(attendance, Charset.forName("UTF-8"));
			entity.addPart("room_participant", stringBody);

			stringBody = new StringBody(plan, Charset.forName("UTF-8"));
			entity.addPart("course_note", stringBody);

			stringBody = new StringBody(situation, Charset.forName("UTF-8"));
			entity.addPart("room_situation", stringBody);

			stringBody = new StringBody(studentNumber, Charset.forName("UTF-8"));
			entity.addPart("student_number", stringBody);

			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

			// tPaths images go out as t_png0, t_png1 and so on, numbered independently of the png
			// series.
			if (tPaths != null) {
				for (int i = 0; i < tPaths.length; i++) {
					File file = new File(tPaths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("t_png" + i, cbFile);
				}
			}

			// jPaths images go out as j_png0, j_png1 and so on, also with their own numbering.
			if (jPaths != null) {
				for (int i = 0; i < jPaths.length; i++) {
					File file = new File(jPaths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("j_png" + i, cbFile);
				}
			}

			if (videoPaths != null) {
				for (int i = 0; i < videoPaths.length; i++) {
					File file = new File(videoPaths[i]);
					ContentBody cbFile = new FileBody(file);
					entity.addPart("mp" + i, cbFile);
				}
			}

			if (thumbs != null) {
				for (int i = 0; i < thumbs.length; i++) {
					File file = new File(thumbs[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("thumb" + i, cbFile);
				}
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * Builds the multipart body for a supervision record ("addSupervise"). The given time is sent
	 * as "add_time", and optional images go out as png0, png1 and so on.
	 */
	public MultipartEntity getSuperviseParams(String time, String name, String title, String content,
			String process, String job_result, String problem, String suggest, String[] paths) {
		StringBody stringBody;
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		try {
			stringBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", stringBody);

			stringBody = new StringBody(AppUtils.getVersionName(),
					Charset.forName("UTF-8"));
			entity.addPart("app", stringBody);

			stringBody = new StringBody("3", Charset.forName("UTF-8"));
			entity.addPart("v", stringBody);

			stringBody = new StringBody("Inspector", Charset.forName("UTF-8"));
			entity.addPart("ac", stringBody);

			stringBody = new StringBody("addSupervise", Charset.forName("UTF-8"));
			entity.addPart("op", stringBody);

			stringBody = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("uid", stringBody);

			// As with the other Inspector requests, cid is fixed at "0".
			stringBody = new StringBody("0", Charset.forName("UTF-8"));
			entity.addPart("cid", stringBody);

			stringBody = new StringBody(time, Charset.forName("UTF-8"));
			entity.addPart("add_time", stringBody);

			stringBody = new StringBody(name, Charset.forName("UTF-8"));
			entity.addPart("name", stringBody);

			stringBody = new StringBody(title, Charset.forName("UTF-8"));
			entity.addPart("title", stringBody);

			stringBody = new StringBody(content, Charset.forName("UTF-8"));
			entity.addPart("content", stringBody);

			stringBody = new StringBody(process, Charset.forName("UTF-8"));
			entity.addPart("process", stringBody);

			stringBody = new StringBody(job_result, Charset.forName("UTF-8"));
			entity.addPart("job_result", stringBody);

			stringBody = new StringBody(problem, Charset.forName("UTF-8"));
			entity.addPart("problem", stringBody);

			stringBody = new StringBody(suggest, Charset.forName("UTF-8"));
			entity.addPart("suggest", stringBody);

			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

		} catch (Exception e) {
		}
		return entity;
	}

    /**
     * Builds the multipart body for an Attendance addRecord request with cid fixed at 0. The text
     * fields are encoded as UTF-8 parts, and image files are added after them.
     */
    public MultipartEntity getCheckonParams(
            String title, String name, String content, String location, String[] paths) {
        // The uid is read once, before the entity is built, so every part in this request carries
        // the same value.
        long uid = ConfigDao.getInstance().getUID();
        MultipartEntity entity = new MultipartEntity();
        try {
            StringBody descript = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
            entity.addPart("sid", descript);
            StringBody descript1 = new StringBody(AppUtils.getVersionName(), Charset.forName("UTF-8"));
            entity.addPart("app", descript1);
            StringBody descript2 = new StringBody("3", Charset.forName("UTF-8"));
            entity.addPart("v", descript2);
            StringBody descript3 = new StringBody("Attendance", Charset.forName("UTF-8"));
            entity.addPart("ac", descript3);
            StringBody descript4 = new StringBody("addRecord", Charset.forName("UTF-8"));
            entity.addPart("op", descript4);
            StringBody descript5 = new StringBody("" + uid, Charset.forName("UTF-8"));
            entity.addPart("uid", descript5);
            StringBody descript6 = new StringBody("0", Charset.forName("UTF-8"));
            entity.addPart("cid", descript6);
            StringBody descript7 = new StringBody(title, Charset.forName("UTF-8"));
            entity.addPart("title", descript7);
            StringBody descript8 = new StringBody(name, Charset.forName("UTF-8"));
            entity.addPart("name", descript8);
            StringBody descript9 = new StringBody(content, Charset.forName("UTF-8"));
            entity.addPart("content", descript9);
            StringBody descript10 = new StringBody(location, Charset.forName("UTF-8"));
            entity.addPart("location", descript10);

            // A null paths array sends the form fields with no files attached. Each file becomes
            // part "png0", "png1" and so on in array order, so the part name depends on its index.
            // Every file is labelled image/png whatever its real content is. An empty array adds
            // no parts.
            if (paths != null) {
                for (int i = 0; i < paths.length; i++) {
                    final File file = new File(paths[i]);
                    final ContentBody cbFile = new FileBody(file, "image/png");
                    entity.addPart("png" + i, cbFile);
                }
            }
        } catch (Exception e) {
        }

        return entity;
    }

    public Map<String, String> getLeaveApplyParams(
            String start,
            String end,
            String day,
            String hour,
            String minute,
            int type,
            String note,
            String audit,
            String carbons) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "save");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("start", start);
        params.put("end", end);
        // day, hour and minute go through "" + concatenation, so a null becomes the text "null".
        // start, end, note, audit and carbons are put directly and can stay null in the map.
        // Callers that drop null values will therefore treat these two groups differently.
        params.put("day", "" + day);
        params.put("hour", "" + hour);
        params.put("minute", "" + minute);
        params.put("type", "" + type);
        params.put("note", note);
        params.put("audit", audit);
        params.put("carbons", carbons);

        return params;
    }

    public Map<String, String> getLeaveDetail(long lid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "viewLeave");
        params.put("sid", MainConfig.sid);
        params.put("lid", "" + lid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        // "level" is always "1" for the detail and list requests in this class. No caller can
        // change it.
        params.put("level", "1");

        return params;
    }

    public Map<String, String> getLeaveStats(long start, long end) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "stats");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + 0);
        params.put("start", "" + start);
        params.put("end", "" + end);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());

        return params;
    }

    public Map<String, String> leaveListOptions(long cid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "leaveListOptions");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());

        return params;
    }

    public Map<String, String> leaves(long cid, int page, int size, long option) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "leaves");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("page", "" + page);
        params.put("size", "" + size);
        // option is a long and is sent as its decimal text. For example, 5 is sent as "5".
        params.put("option", "" + option);
        params.put("level", "1");

        return params;
    }

    public Map<String, String> myLeaves(long cid, int page, int size) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "mine");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("page", "" + page);
        params.put("size", "" + size);
        params.put("level", "1");

        return params;
    }

    /**
     * "other" identifies the user whose leave records are listed. "uid" is still the current user
     * from ConfigDao.
     */
    public Map<String, String> someoneLeaves(long cid, long other, int page, int size, long start, long end) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "statsDetailList");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("other", "" + other);
        params.put("page", "" + page);
        params.put("size", "" + size);
        params.put("start", "" + start);
        params.put("end", "" + end);
        params.put("app", AppUtils.getVersionName());

        return params;
    }


    /**
     * Accepting a leave needs both the class id and the leave id.
     */
    public Map<String, String> getLeaveAgreeParams(long cid, long lid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "accept");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("lid", "" + lid);

        return params;
    }

    /**
     * The argument order here is (lid, cid), the reverse of getLeaveAgreeParams (cid, lid).
     * Swapping the two longs compiles without error.
     */
    public Map<String, String> getRevocationParams(long lid, long cid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "withdraw");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("lid", "" + lid);

        return params;
    }


    /**
     * "audit" holds the new approver for the redirected leave, and "note" holds the accompanying
     * text. Both are put as given, so null values stay null in the map.
     */
    public Map<String, String> redirect(long cid, long lid, String note, String audit) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "redirect");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("lid", "" + lid);
        params.put("note", note);
        params.put("audit", audit);

        return params;
    }

    public Map<String, String> reject(long cid, long lid, String note) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "reject");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("lid", "" + lid);
        params.put("note", note);

        return params;
    }

    public Map<String, String> viewCarbon(long cid, long lid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "viewCarbon");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("lid", "" + lid);

        return params;
    }

    public Map<String, String> carPoolingCarbon(long cid, long lid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "CarPooling");
        params.put("op", "carbons");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        // The lid argument is sent under the key "id", which is the key this CarPooling carbons
        // request uses, not "lid".
        params.put("id", "" + lid);

        return params;
    }

    // 报修详情抄送
    public Map<String, String> repairItemsCarbon(long cid, long lid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "RepairItems");
        params.put("op", "carbons");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        // As in carPoolingCarbon, the lid argument is sent under the key "id".
        params.put("id", "" + lid);

        return params;
    }

    public Map<String, String> getLeaveAgainParams(long lid, String start, String end, String day, String hour, String minute, int type, String note, String audit, String carbons) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "reapply");
        params.put("sid", MainConfig.sid);
        // The cid is fixed at 0 here instead of being taken from an argument, as it is in
        // getLeaveStats and getDestroyOrAddLeaveParams.
        params.put("cid", "" + 0);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("lid", "" + lid);
        params.put("note", note);
        params.put("audit", audit);
        params.put("carbons", carbons);
        params.put("start", start);
        params.put("end", end);
        // Unlike getLeaveApplyParams, day, hour and minute are put without concatenation here. A
        // null argument stays a null map value instead of becoming "null".
        params.put("day", day);
        params.put("hour", hour);
        params.put("minute", minute);
        params.put("type", "" + type);
        return params;
    }


    /**
     * start and end are longs sent as decimal text. They page through statistics together with
     * page and size.
     */
    public Map<String, String> setLeaveStatisticalDetail(long cid, long start, long end, int page, int size) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "statsList");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("start", "" + start);
        params.put("end", "" + end);
        params.put("page", "" + page);
        params.put("size", "" + size);
        params.put("app", AppUtils.getVersionName());

        return params;
    }

    /**
     * type is sent as decimal text, and the operation is statsNewList rather than statsList.
     */
    public Map<String, String> setLeaveStatisticalDetailNew(long cid, long start, long end, int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        params.put("op", "statsNewList");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("start", "" + start);
        params.put("end", "" + end);
        params.put("type", "" + type);

        return params;
    }


    public Map<String, String> getDestroyOrAddLeaveParams(long lid, String end, String note, String day, String hour, String minute, int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "AskLeave");
        // Only type 1 selects op "back"; every other value, including 0 and negatives, selects
        // "increase". The type itself is never put into the map, so the server learns the choice
        // only through op.
        if (type == 1) {
            params.put("op", "back");
        } else {
            params.put("op", "increase");
        }

        params.put("sid", MainConfig.sid);
        params.put("cid", "" + 0);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        params.put("lid", "" + lid);
        // Concatenating with "" turns a null end, day, hour or minute into the literal string
        // "null" rather than a null map value. The note on the next lines is put as is, so a null
        // note stays null.
        params.put("end", "" + end);
        params.put("note", note);
        params.put("day", day+"");
        params.put("hour", hour+"");
        params.put("minute", minute+"");
        return params;
    }

    /**
     * 用户绑定记录查询请求param
     */
    public Map<String, String> checkRecord() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "4");
        params.put("ac", "StudentIdBind");
        params.put("op", "checkRecord");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * 查找绑定记录
     * */
    public Map<String, String> findRecord() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "4");
        params.put("ac", "StudentIdBind");
        params.put("op", "findRecord");
        params.put("sid", MainConfig.sid);
        // The cid is fixed at 0 for this lookup.
        params.put("cid", "" + 0);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * 修改绑定的学生
     */
    public Map<String, String> changeChild(long childNumberId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "4");
        params.put("ac", "StudentIdBind");
        params.put("op", "changeChild");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + 0);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("childNumberId", "" + childNumberId);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * 删除绑定关系
     *
     * @param childNumberId 绑定学生ID
     */
    public Map<String, String> deleteBinding(long cid, long childNumberId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "4");
        params.put("ac", "StudentIdBind");
        params.put("op", "delRecord");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("childNumberId", "" + childNumberId);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    /**
     * 验证输入的学生姓名是否存在
     */
    public Map<String, String> checkName(String name, long joinClassId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "4");
        params.put("ac", "StudentIdBind");
        params.put("op", "checkName");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        // joinClassId is sent twice, once as "cid" and once as "joinClassId", so both keys always
        // carry the same number.
        params.put("cid", "" + joinClassId);
        params.put("name", name);
        params.put("joinClassId", "" + joinClassId);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> getContacts() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "Contact");
        params.put("v", "2");
        params.put("op", "contacts");
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());

        return params;
    }

    /**
     * 获取其他学校老师通讯录
     */
    public Map<String, String> getOtherSchoolContacts() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "Contact");
        params.put("v", "2");
        params.put("op", "otherSchoolTeachers");
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());

        return params;
    }

    public Map<String, String> getContactsBureau() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "Contact");
        params.put("v", "2");
        params.put("op", "bureau");
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());

        return params;
    }

    public Map<String, String> getGroupChatListBureau() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "Contact");
        params.put("v", "2");
        params.put("op", "chatGroupContacts");
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + 0);
        params.put("app", AppUtils.getVersionName());

        return params;
    }

    public Map<String, String> getSetupGroupContacts() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "Contact");
        params.put("v", "2");
        params.put("op", "groupContacts");
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("sid", MainConfig.sid);
        params.put("app", AppUtils.getVersionName());

        return params;
    }

    public Map<String, String> saveAddressBook(long gid, long cid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "2");
        params.put("ac", "Contact");
        params.put("op", "saveGroup");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("gid", "" + gid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }

    public Map<String, String> deleteAddressBook(long gid, long cid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "2");
        params.put("ac", "Contact");
        params.put("op", "removeGroup");
        params.put("sid", MainConfig.sid);
        params.put("cid", "" + cid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("gid", "" + gid);
        params.put("app", AppUtils.getVersionName());
        return params;
    }


    public Map<String, String> getSpecialActivityParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "3");
        params.put("ac", "SpecialActivity");
        params.put("op", "fetch");
        params.put("sid", MainConfig.sid);
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("app", AppUtils.getVersionName());

        return params;
    }


    /**
     * school, page and size are all sent as decimal text.
     */
    public Map<String, String> getHeadlinesParams(long school, int page, int size) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "News");
        params.put("v", "2");
        params.put("op", "news4edu");
        params.put("uid", "" + ConfigDao.getInstance().getUID());
        params.put("sid", MainConfig.sid);
        params.put("school", "" + school);
        params.put("page", "" + page);
        params.put("size", "" + size);
        params.put("app", AppUtils.getVersionName());

        return params;
    }

    /**
     * 通过新闻ID获取该新闻的详细信息
     */
    public Map<String, String> getHeadNewsDetailFromSidParams(String sid, long newsId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "News");
        params.put("v", "2");
        params.put("op", "viewDetail");
        // The sid comes from the argument rather than MainConfig.sid, so a caller can ask for a
        // news item from another sid.
        params.put("sid", sid);
        params.put("newsid", "" + newsId);
        // The width is the stored task width from ConfigDao, read when this map is built.
        params.put("width", "" + ConfigDao.getInstance().getTaskWidth());
        params.put("app", AppUtils.getVersionName());
        params.put("uid", "" + ConfigDao.getInstance().getUID());

        return params;
    }

    public Map<String, String> checkInTeachersList(long cid) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("v", "3");
        param.put("ac", "Checkin");
        param.put("op", "teachers");
        param.put("sid", MainConfig.sid);
        param.put("cid", "" + cid);
        param.put("uid", "" + ConfigDao.getInstance().getUID());
        param.put("app", AppUtils.getVersionName());
        return param;
    }

    public Map<String, String> checkInStudentsList(long cid) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("v", "3");
        param.put("ac", "Checkin");
        param.put("op", "students");
        param.put("sid", MainConfig.sid);
        param.put("cid", "" + cid);
        param.put("uid", "" + ConfigDao.getInstance().getUID());
        param.put("app", AppUtils.getVersionName());
        return param;
    }

    public Map<String, String> getCardNumber(long cid) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("v", "3");
        param.put("ac", "Checkin");
        param.put("op", "card");
        param.put("sid", MainConfig.sid);
        param.put("cid", "" + cid);
        param.put("uid", "" + ConfigDao.getInstance().getUID());
        param.put("app", AppUtils.getVersionName());
        // The card number is not a parameter. It is the student number id stored in ConfigDao at
        // call time.
        param.put("number", "" + ConfigDao.getInstance().getStudentNumberId());
        return param;
    }


    /**
     * config is sent as decimal text, together with the given number.
     */
    public Map<String, String> pushNotification(long cid, long number, int config) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("v", "3");
        param.put("ac", "Checkin");
        param.put("op", "notificationConfig");
        param.put("sid", MainConfig.sid);
        param.put("cid", "" + cid);
        param.put("uid", "" + ConfigDao.getInstance().getUID());
        param.put("app", AppUtils.getVersionName());
        param.put("number", "" + number);
        param.put("config", "" + config);

        return param;
    }

    /**
     * This map carries no "app" version key, unlike the other Checkin requests in this class.
     */
    public Map<String, String> changeCard(long cid, String oldCard, String newCard) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("v", "3");
        param.put("ac", "Checkin");
        param.put("op", "changeCard");
        param.put("sid", MainConfig.sid);
        param.put("cid", "" + cid);
        param.put("uid", "" + ConfigDao.getInstance().getUID());
        param.put("oldCard", oldCard);
        param.put("newCard", newCard);
        return param;
    }

    public Map<String, String> getTeacherCheckInRecordParams(long cid, long id, String month) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("v", "3");
        param.put("ac", "Checkin");

        param.put("sid", MainConfig.sid);
        param.put("cid", "" + cid);
        // The branch reads the static CheckInActivity.TYPE_CHECK_IN when the map is built, not a
        // parameter. A value of 1 sends id under "teacher" with op "teacherRecords". Any other
        // value sends it under "student" with op "studentRecords". The key and the op always
        // switch together, so changing one without the other sends a mismatched request.
        if (CheckInActivity.TYPE_CHECK_IN == 1) {
            param.put("teacher", "" + id);
            param.put("op", "teacherRecords");
        } else {
            param.put("student", "" + id);
            param.put("op", "studentRecords");
        }
        // A null month is sent as the string "null" because of the "" concatenation.
        param.put("month", "" + month);
        param.put("uid", "" + ConfigDao.getInstance().getUID());
        param.put("app", AppUtils.getVersionName());
        return param;
    }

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
	
	public Map<String, String> documentApprovalReject(long id, String note) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Document");
		params.put("op", "reject");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", MainConfig.sid);
		// Mail and document calls send cid "0" instead of a real class id.
		params.put("cid", "0");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		// Concatenating with "" renders the long in decimal, for example 1024 becomes "1024".
		params.put("id", id + "");
		// note goes into the map as is, so a null note stays null in the map.
		params.put("note", note);
		return params;
	}
	
	public Map<String, String> documentApprovalCarbon(long id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Document");
		params.put("op", "carbons");
		params.put("sid", MainConfig.sid);
		params.put("cid", "0");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		params.put("id", id + "");
		return params;
	}
	
	public Map<String, String> getMailList(int page, int size, int option) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Email");
		params.put("op", "lists");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", MainConfig.sid);
		params.put("cid", "0");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("option", option + "");
		return params;
	}

	// 校长邮箱详情页
	public Map<String, String> getSchoolMasterMailDetailParams(long mailId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Email");
		params.put("op", "view");
		params.put("sid", MainConfig.sid);
		params.put("cid", "0");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		params.put("id", mailId + "");
		return params;
	}
	
	public Map<String, String> getSchoolMasterMailReplyParams(String mailId, String message) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "Email");
		params.put("op", "reply");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", MainConfig.sid);
		params.put("cid", "0");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("id", mailId + "");
		params.put("content", message);
		return params;
	}
	
	public Map<String, String> getDelMailParams(long mailId, String note) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Email");
		params.put("v", "3");
		params.put("op", "delete");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("id", mailId + "");
		// Concatenating with "" turns a null note into the text "null", while
		// documentApprovalReject passes its note through unchanged.
		params.put("note", note + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	// 教育局学校详情
	public Map<String, String> getEduDepartmentDetailParams(long cid, long uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "Bureau");
		params.put("v", "2");
		params.put("op", "department");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", uid + "");
		params.put("app", AppUtils.getVersionName());

		return params;
	}
	
	public Map<String, String> getExaminMessageParams(int page, int size, int audit) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("v", "3");
		params.put("ac", "Message");
		params.put("op", "audits");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("audit", audit + "");
		return params;
	}
	
	/**
	 * Uses the sid passed in instead of MainConfig.sid, so the caller chooses which site's threads
	 * are listed.
	 */
	public Map<String, String> getBureauNewsListFromSidParams(String sid, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("ac", "Message");
		params.put("v", "3");
		params.put("op", "threads");
		params.put("sid", sid);
		params.put("page", page + "");
		params.put("size", size + "");
		params.put("app", AppUtils.getVersionName());
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		return params;
	}
	
	//成长主画面
	public Map<String, String> getGrowthMainDetailParams(long number) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("ac", "GrowthSpace");
		params.put("v", "4");
		params.put("op", "infos");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		params.put("student_number_id", number + "");
		// Parents and students both get is_student "1". Every other role gets "0".
		if (AccountController.isParentOrStudent())
			params.put("is_student", "1");
		else 
			params.put("is_student", "0");
		return params;
	}
	
	public Map<String, String> getSchoolAlbums(long cid) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("ac", "CircleAlbum");
		params.put("v", "3");
		params.put("op", "home");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> newAlbum(long cid, String title) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("ac", "CircleAlbum");
		params.put("v", "3");
		params.put("op", "addAlbum");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("cid", cid + "");
		params.put("title", title);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * page and size are sent as decimal strings for paging through the album's pictures.
	 */
	public Map<String, String> getSchoolAlbumDetailsParams(long cid, long aid, int page, int size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "CircleAlbum");
		params.put("op", "album");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("aid", aid + "");
		params.put("app", AppUtils.getVersionName());
		params.put("page", page + "");
		params.put("size", size + "");
		return params;
	}
	
	public Map<String, String> getClassAlbumDetailsParams(long cid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "3");
		params.put("ac", "CircleAlbum");
		params.put("op", "classPics");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * The news delete call uses API version 2, while most calls here use 3 or 4.
	 */
	public Map<String, String> deleteNewsParams(long nid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "2");
		params.put("ac", "News");
		params.put("op", "delNews");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("nid", nid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getWeiKeInfoParams() {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "Ek");
		params.put("op", "ekV");
		params.put("sid", MainConfig.sid);
		// Unlike the methods that take cid as an argument, this reads the stored class id from
		// ConfigDao.
		params.put("cid", ConfigDao.getInstance().get_Cid() + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("student_number_id", ConfigDao.getInstance().getStudentNumberId() + "");
		// is_student is "1" only when the user is a teacher and isCanSeeWeiKe() also returns true.
		// Otherwise it is "0".
		params.put("is_student", (AccountController.isTeacher() && AccountController.isCanSeeWeiKe()) ? "1" : "0");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getExamineTypeParams() {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "ClassCheck");
		params.put("op", "classCheckList");
		
		params.put("sid", MainConfig.sid);
		params.put("cid", ConfigDao.getInstance().get_Cid() + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * Builds a multipart body instead of a map because it carries image files next to the text
	 * fields. The check_uid part always takes the current user's UID from ConfigDao. relatedUid is
	 * sent as student_number_id.
	 */
	public MultipartEntity confirmExamine(long cid, String checkUID, String relatedUid, String checkTag, String reason, String score, String[] path) {
		long uid = ConfigDao.getInstance().getUID();
		// Logs the UID at error level so it shows even when lower log levels are filtered out.
		Log.e("CoreEngine", "confirmExamine: uid is " + uid);
		MultipartEntity entity = new MultipartEntity();
		// Every part is added inside this try block. If one constructor throws, the parts added
		// before it stay in the entity, the later ones are never added, and the partly filled
		// entity is still returned.
		try {
			// A null path array adds no file parts. An empty array does the same.
			if(path != null)
			for (int i = 0; i < path.length; i++) {
				File file = new File(path[i]);
				ContentBody cbFile = new FileBody(file, "image/png");
				// File parts are numbered by array position. For example, three paths become png0,
				// png1 and png2, so the order of path decides which name each image gets.
				entity.addPart("png"+i, cbFile);
			}
			
			StringBody vBody = new StringBody("4", Charset.forName("UTF-8"));
			entity.addPart("v", vBody);
			
			StringBody acBody = new StringBody("ClassCheck", Charset.forName("UTF-8"));
			entity.addPart("ac", acBody);
			
			// This is the only text part built without an explicit UTF-8 charset, so it uses the
			// library's default charset.
			StringBody sidBody = new StringBody(MainConfig.sid);
			entity.addPart("sid", sidBody);
			
			StringBody cidBody = new StringBody(cid + "", Charset.forName("UTF-8"));
			entity.addPart("cid", cidBody);
			
			StringBody opBody = new StringBody("classCheckInsert", Charset.forName("UTF-8"));
			entity.addPart("op", opBody);
			
			StringBody checkUidBody = new StringBody(uid + "", Charset.forName("UTF-8"));
			entity.addPart("check_uid", checkUidBody);
			
			StringBody checkTagBody = new StringBody(checkTag, Charset.forName("UTF-8"));
			entity.addPart("check_tag", checkTagBody);
			
			StringBody noteBody = new StringBody(reason, Charset.forName("UTF-8"));
			entity.addPart("note", noteBody);
			
			StringBody scoreBody = new StringBody(score, Charset.forName("UTF-8"));
			entity.addPart("score", scoreBody);
			
			StringBody studentBody = new StringBody(relatedUid, Charset.forName("UTF-8"));
			entity.addPart("student_number_id", studentBody);
			
		} catch (Exception e){
			
		}
		return entity;
	}
	
	/**
	 * Sends sid and cid but no uid.
	 */
	public Map<String, String> getRelatedPerson(long cid) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("ac", "ClassCheck");
		params.put("v", "4");
		params.put("op", "getMembers");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getExamineResult(int page, int size) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("v", "4");
		params.put("ac", "ClassCheck");
		params.put("op", "classList");
		params.put("sid", MainConfig.sid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		params.put("page", page + "");
		params.put("size", size + "");
		return params;
				
	}
	
	public Map<String, String> getExamineDetail(String cid) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("ac", "ClassCheck");
		params.put("v", "4");
		params.put("op", "classCheckDetail");
		// The argument named cid is sent under the key "id".
		params.put("id", cid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("sid", MainConfig.sid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	public Map<String, String> getExamineRelated(String cid) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("ac", "ClassCheck");
		params.put("v", "4");
		params.put("op", "studentList");
		// Sends only the action, the version, the record id and the app version, with no sid or
		// uid.
		params.put("id", cid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * Logs the action, operation and sid at error level before building the map.
	 */
	public Map<String, String> getRankCondition() {
		com.belsatra.weixiao.controller.utils.Log.e("CoreEngine", "---->>getRankCondition --->>in  " + " ac = " + "ClassCheck" + ",op = " + "gradeAndTag" + " sid = " + MainConfig.sid);
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("ac", "ClassCheck");
		params.put("v", "4");
		params.put("op", "gradeAndTag");
		params.put("sid", MainConfig.sid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * grade, cycle and typeId are passed through as strings under yeargrade, cycle and tagid.
	 */
	public Map<String, String> getRank(String grade, String cycle, String typeId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "ClassCheck");
		params.put("v", "4");
		params.put("op", "Line");
		params.put("sid", MainConfig.sid);
		params.put("yeargrade", grade);
		params.put("tagid", typeId);
		params.put("cycle", cycle);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * Identifies the record by id alone, with no sid or uid.
	 */
	public Map<String, String> deleteItem(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "ClassCheck");
		params.put("v", "4");
		params.put("op", "delete");
		params.put("id", id);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * The question bank calls authenticate with MainConfig.pigToken and userType instead of sid
	 * and uid. This group sends MainConfig.pigOutVersion as version.
	 */
	public Map<String, String> getQuestionBank(String assignId, String gradeId, String subjectId, String wayId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigOutVersion);
		params.put("token", MainConfig.pigToken);
		params.put("assignId", assignId);
		params.put("gradeId", gradeId);
		params.put("subjectId", subjectId);
		params.put("wayId", wayId);
		return params;
	}
	
	public Map<String, String> getAssignTypeList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigOutVersion);
		params.put("token", MainConfig.pigToken);
		return params;
	}
	
	public Map<String, String> updateField(String gradeIds, String subjectId, String editionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigOutVersion);
		params.put("token", MainConfig.pigToken);
		params.put("gradeIds", gradeIds);
		params.put("subjectId", subjectId);
		params.put("editionId", editionId);
		// Of the question bank calls, only this one adds schoolId.
		params.put("schoolId", MainConfig.getPigSchoolId());
		return params;
	}
	
	public Map<String, String> getAutoBank(String gradeId, String subjectId, String wayId, String knowledgeIds, int count) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigOutVersion);
		params.put("token", MainConfig.pigToken);
		params.put("knowledgeIds", knowledgeIds);
		params.put("gradeId", gradeId);
		params.put("subjectId", subjectId);
		params.put("wayId", wayId);
		params.put("count", count + "");
		return params;
	}
	
	/**
	 * From here on, the question bank calls send MainConfig.pigVersion instead of pigOutVersion.
	 * Keep each method on the version it already uses.
	 */
	public Map<String, String> getFavorInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		return params;
	}

	public Map<String, String> getSubject() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		return params;
	}
	public Map<String, String> getOptionsInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		return params;
	}
	public Map<String, String> saveOptionsInfo(String assignWayId, String editionIds, String rangeIds) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		params.put("assignWayId", assignWayId);
		params.put("editionIds", editionIds);
		params.put("rangeIds", rangeIds);
		return params;
	}
	
	/**
	 * This overload sends knowledgeId without grade, subject or way filters. The overload below
	 * adds gradeId, subjectId and wayId.
	 */
	public Map<String, String> getQuestions(String knowledgeId, String orderType, String qyid, int page, int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		params.put("knowledgeId", knowledgeId);
		params.put("orderType", orderType);
		params.put("qyid", qyid);
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		return params;
	}
	
	public Map<String, String> getQuestions(String knowledgeId, String gradeId, String subjectId, String wayId, String orderType, String qyid, int page, int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		params.put("knowledgeId", knowledgeId);
		params.put("gradeId", gradeId);
		params.put("subjectId", subjectId);
		params.put("wayId", wayId);
		params.put("orderType", orderType);
		params.put("qyid", qyid);
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		return params;
	}
	
	public Map<String, String> getFavorDetailList(String favorId, int page, int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		params.put("favorId", favorId);
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		return params;
	}
	
	public Map<String, String> getQuestionTypeList(String knowledgeId, String gradeId, String subjectId, String wayId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		params.put("knowledgeId", knowledgeId);
		params.put("gradeId", gradeId);
		params.put("subjectId", subjectId);
		params.put("wayId", wayId);
		return params;
	}
	
	public Map<String, String> getQuestionsByIds(String questionIds) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		params.put("questionIds", questionIds);
		return params;
	}
	
	public Map<String, String> getClassToPublish(String cid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "teaClass");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * The homework title is sent under the key "subject". The separate subjects argument goes
	 * under "subjects". draftId is sent as "id". degree is a float, so its text follows Java's
	 * float formatting, for example 0.5f becomes "0.5" and 2f becomes "2.0".
	 */
	public Map<String, String> publishHomework(String grade, 
											   String knowledgeIds, 
											   int expectedtime, 
											   float degree, 
											   String cid, 
											   String cids, 
											   String title, 
											   int num, 
											   String startTime,
											   String subjects, 
											   String endTime, 
											   int status, 
											   String qids, 
											   String draftId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "post");
		params.put("sid", MainConfig.sid);
		params.put("cids", cids);
		params.put("cid", cid);
		params.put("subject", title);
		params.put("degree", degree + "");
		params.put("subjects", subjects);
		params.put("knowledgeIds", knowledgeIds);
		params.put("grade", grade);
		params.put("number", num +"");
		params.put("starttime", startTime);
		params.put("endtime", endTime);
		params.put("status", status + "");
		params.put("qids", qids);
		params.put("id", draftId);
		params.put("expectedtime", expectedtime + "");
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}
	
	/**
	 * Sends only the fields a draft needs. draftId goes under "id", the same key publishHomework
	 * uses for it.
	 */
	public Map<String, String> saveDraft(String cid, String draftId, int number, String qids) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "draft");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("id", draftId);
		params.put("number", number + "");
		params.put("qids", qids);
		params.put("uid", ConfigDao.getInstance().getUID() + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 提交答案后显示结果
	 */
	public Map<String, String> answerResult(String cid, String homeworkId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "studentDone");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		// "" + a long gives its decimal text, so the uid always goes out as digits.
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("tid", homeworkId);
		params.put("student_number_id", "" + ConfigDao.getInstance().getStudentNumberId());
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 获取学生完成作业情况信息
	 */
	public Map<String, String> homeworkReport(String cid, String homeworkId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "teacherDone");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("tid", homeworkId);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 收藏题目
	 */
	public Map<String, String> collectQuestion(String questionIds, String collectBagIds, String unCollectBagIds) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userType", MainConfig.userTeacher);
		params.put("version", MainConfig.pigVersion);
		params.put("token", MainConfig.pigToken);
		params.put("questionIds", questionIds);
		params.put("collectBagIds", collectBagIds);
		params.put("unCollectBagIds", unCollectBagIds);
		return params;
	}

	/**
	 * @param questionId
	 *            题目ID
	 */
	public Map<String, String> getCorrectList(String cid, String homeworkId, String questionId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "teacherRenewal");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("tid", homeworkId);
		params.put("questionId", questionId);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 教师批改
	 */
	public MultipartEntity getCorrectParams(int status, String cid, String tid, int qid, String studentNumberId, String[] paths) {
		long uid = ConfigDao.getInstance().getUID();
		Log.e("CoreEngine", "getCorrectParams: cid is " + cid);
		Log.e("CoreEngine", "getCorrectParams: tid is " + tid);
		Log.e("CoreEngine", "getCorrectParams: qid is " + qid);
		Log.e("CoreEngine", "getCorrectParams: uid is " + uid);
		Log.e("CoreEngine", "getCorrectParams: student_number_id is " + studentNumberId);
		Log.e("CoreEngine", "getCorrectParams: cid is " + cid);
		MultipartEntity entity = new MultipartEntity();
		// If building any part throws, the exception is dropped and the entity is returned holding
		// only the parts added before that point. A caller therefore cannot tell a partial entity
		// from a complete one.
		try {
			StringBody uidBody = new StringBody("" + uid, Charset.forName("UTF-8"));
			entity.addPart("uid", uidBody);

			StringBody vBody = new StringBody("4", Charset.forName("UTF-8"));
			entity.addPart("v", vBody);
			StringBody statusBody = new StringBody("" + status, Charset.forName("UTF-8"));
			entity.addPart("status", statusBody);

			StringBody studentBody = new StringBody(studentNumberId, Charset.forName("UTF-8"));
			entity.addPart("student_number_id", studentBody);

			StringBody questionBody = new StringBody("" + qid, Charset.forName("UTF-8"));
			entity.addPart("questionId", questionBody);
			StringBody acBody = new StringBody("NewHomework", Charset.forName("UTF-8"));
			entity.addPart("ac", acBody);
			StringBody opBody = new StringBody("teacherImgPost", Charset.forName("UTF-8"));
			entity.addPart("op", opBody);

			StringBody sidBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sidBody);

			StringBody cidBody = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cidBody);

			StringBody homeworkBody = new StringBody(tid, Charset.forName("UTF-8"));
			entity.addPart("homeworkId", homeworkBody);

			// A null paths array adds no image parts, so only the text fields are sent. Each file
			// is named "png" plus its index in the array, for example "png0" and "png1" for two
			// paths, so the array order decides the part names.
			if (paths != null) {
				for (int i = 0; i < paths.length; i++) {
					File file = new File(paths[i]);
					ContentBody cbFile = new FileBody(file, "image/png");
					entity.addPart("png" + i, cbFile);
				}
			}

		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * 查看单个题目的答题情况
	 */
	public Map<String, String> getSingleQuestionResult(String cid, String homeworkId, String questionId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "teacherDoneSingle");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("tid", homeworkId);
		params.put("questionId", questionId);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 学生获取错题统计情况
	 */
	public Map<String, String> getStatistics(String cid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "StudentCount");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("student_number_id", "" + ConfigDao.getInstance().getStudentNumberId());
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 学生获取具体错题统计情况
	 */
	public Map<String, String> getSingleStatistics(String cid, String subject) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "StudentSingleCount");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("subjects", subject);
		params.put("student_number_id", "" + ConfigDao.getInstance().getStudentNumberId());
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 提醒未完成作业的学生答题
	 */
	public Map<String, String> remindAnswerQuestion(String cid, String homeworkId, String studentNumberIds) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "undonePush");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("tid", homeworkId);
		params.put("student_number_id", studentNumberIds);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * The token request sends a single JSON object as the "data" value, for example
	 * {"source":"66","userId":"123","userType":...}, rather than separate form fields.
	 */
	public Map<String, String> getPigToken(String userType) {
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject object = new JSONObject();
		try {
			object.put("source", "66");
			object.put("userId", "" + ConfigDao.getInstance().getUID());
			object.put("userType", userType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String strJson = object.toString();
		params.put("data", strJson);
		return params;
	}

	/**
	 * String.valueOf turns a null sid into the text "null". The methods that put MainConfig.sid
	 * directly put a null value instead.
	 */
	public Map<String, String> getPigSchoolId(String userType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("source", "66");
		params.put("userType", userType);
		params.put("schoolId", String.valueOf(MainConfig.sid));
		params.put("schoolName", MainConfig.schoolName);
		params.put("token", MainConfig.getPigToken());
		params.put("version", MainConfig.pigOutVersion);
		return params;
	}

	/**
	 * Unlike getPigToken, the user goes in as a JSON array holding one object, under the key
	 * "datas" rather than "data". The token and version are also sent as plain form fields.
	 */
	public Map<String, String> getPigUserId(String userType) {
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			object.put("source", "66");
			object.put("userId", "" + ConfigDao.getInstance().getUID());
			object.put("userType", userType);
			array.put(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String strJson = array.toString();
		params.put("userType", userType);
		params.put("token", MainConfig.getPigToken());
		params.put("version", MainConfig.pigOutVersion);
		params.put("datas", strJson);
		return params;
	}

	/**
	 * The school id and user ids are sent exactly as passed in; nothing here checks them or reads
	 * them from config.
	 */
	public Map<String, String> joinPig(String userType, String pigSchoolId, String pigUserId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("source", "66");
		params.put("userType", userType);
		params.put("schoolId", pigSchoolId);
		params.put("userIds", pigUserId);
		params.put("token", MainConfig.getPigToken());
		params.put("version", MainConfig.pigOutVersion);
		return params;
	}

	/**
	 * Sends one picture per call. The caller picks the index i, so the file goes up as "png" + i,
	 * for example "png3" when i is 3. Two calls with the same i produce the same part name.
	 */
	public MultipartEntity getCommitPicParams(String cid, String studentNumberId, String tid, int qid, String picPath, int i) {
		long uid = ConfigDao.getInstance().getUID();
		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody uidBody = new StringBody("" + uid, Charset.forName("UTF-8"));
			entity.addPart("uid", uidBody);
			StringBody vBody = new StringBody("4", Charset.forName("UTF-8"));
			entity.addPart("v", vBody);

			StringBody studentBody = new StringBody(studentNumberId, Charset.forName("UTF-8"));
			entity.addPart("student_number_id", studentBody);

			StringBody questionBody = new StringBody("" + qid, Charset.forName("UTF-8"));
			entity.addPart("qid", questionBody);
			StringBody acBody = new StringBody("NewHomework", Charset.forName("UTF-8"));
			entity.addPart("ac", acBody);
			StringBody opBody = new StringBody("answerPostImg", Charset.forName("UTF-8"));
			entity.addPart("op", opBody);

			StringBody sidBody = new StringBody(MainConfig.sid, Charset.forName("UTF-8"));
			entity.addPart("sid", sidBody);

			StringBody cidBody = new StringBody(cid, Charset.forName("UTF-8"));
			entity.addPart("cid", cidBody);

			StringBody tidBody = new StringBody(tid, Charset.forName("UTF-8"));
			entity.addPart("tid", tidBody);

			// The FileBody is always labelled "image/png", whatever the file at picPath actually
			// contains.
			File file = new File(picPath);
			ContentBody cbFile = new FileBody(file, "image/png");
			entity.addPart("png" + i, cbFile);
		} catch (Exception e) {
		}
		return entity;
	}



	/**
	 * The student number id comes from the caller here, not from ConfigDao as in the student-side
	 * calls.
	 */
	public Map<String, String> delAnswerImg(String cid, String imgId, long studentNumberId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "imgDelete");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("id", imgId);
		params.put("student_number_id", studentNumberId + "");
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * The homework id goes under "homeworkId" here, not "tid". workTime is sent as its decimal
	 * text, and strList and degree are passed through unchanged.
	 */
	public Map<String, String> submitHomework(String cid, String homeworkId, String degree, int workTime, String strList) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "allPost");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("homeworkId", homeworkId);
		params.put("student_number_id", "" + ConfigDao.getInstance().getStudentNumberId());
		params.put("workTime", workTime + "");
		params.put("degree", degree);
		params.put("arr", strList);
		params.put("app", AppUtils.getVersionName());

		return params;
	}

	/**
	 * 获取完成情况
	 */
	public Map<String, String> completeSituation(String cid, String homeworkId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "NewHomework");
		params.put("v", "4");
		params.put("op", "ranking");
		params.put("sid", MainConfig.sid);
		params.put("cid", cid);
		params.put("uid", "" + ConfigDao.getInstance().getUID());
		params.put("tid", homeworkId);
		params.put("app", AppUtils.getVersionName());

		return params;
	}

	public Map<String, String> getMileMain(String student_number_id, String partnerName, String is_student) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Mile");
		params.put("op", "index");
		params.put("student_number_id", student_number_id);
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("partnerName", partnerName);
		params.put("is_student", is_student);
		return params;
	}

	public Map<String, String> getVideoDetail(String vid, String mid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Mile");
		params.put("op", "videodetail");
		params.put("vid", vid);
		params.put("mid", mid);
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		return params;
	}

	/**
	 * Sends no sid or app version, unlike the Mile calls.
	 */
	public Map<String, String> getShoplDataFromTest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Ecshop");
		params.put("op", "author");
		return params;
	}

	public Map<String, String> getMileTeacherHistory() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Mile");
		params.put("op", "playList");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		return params;
	}

	/**
	 * The class id comes from ConfigDao.get_Cid(), not from a parameter.
	 */
	public Map<String, String> getMileStudentHistory(String student_number_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Mile");
		params.put("op", "playList");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("cid", String.valueOf(ConfigDao.getInstance().get_Cid()));
		params.put("student_number_id", student_number_id);
		return params;
	}

	public Map<String, String> getMileList(String partnerId, String partnerName, String pid_id, String cate_id, String state) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Mile");
		params.put("op", "classifys");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("partnerId", partnerId);
		params.put("partnerName", partnerName);
		params.put("pid_id", pid_id);
		params.put("cate_id", cate_id);
		params.put("state", state);
		return params;
	}

	public Map<String, String> getMileSearch(String keyword) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Mile");
		params.put("op", "search");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("keyword", keyword);
		return params;
	}

	public Map<String, String> getMilePlayVideo(String vid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("ac", "Mile");
		params.put("op", "detail");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("vid", vid);
		return params;
	}

	/**
	 * This call combines the uid, class id and student number id from ConfigDao with the given
	 * video id.
	 */
	public Map<String, String> getMilePlay(String vid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "Mile");
		params.put("op", "play");
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("cid", String.valueOf(ConfigDao.getInstance().get_Cid()));
		params.put("vid", vid);
		params.put("student_number_id", String.valueOf(ConfigDao.getInstance().getStudentNumberId()));
		// Logs the full parameter map, including the sid and uid.
		Log.e("VIDEOVVVV", "getMilePlay: " + params);
		return params;
	}

	/**
	 * Sends only the version, action and partner id, with no uid, sid or app version.
	 */
	public Map<String, String> getMileOtherCompany(String partnerId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "Mile");
		params.put("op", "personIndex");
		params.put("partnerId", partnerId);
		return params;
	}
	/**
	 * Only the school id identifies the request; no uid or app version is sent.
	 */
	public Map<String, String> checkIsCY() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "Url");
		params.put("op", "index");
		params.put("sid", MainConfig.sid);
		return params;
	}

	public Map<String, String> getOrderList(String student_number_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "Project");
		params.put("op", "projectList");
		params.put("student_number_id", student_number_id);
		params.put("app", AppUtils.getVersionName());
		params.put("cid", String.valueOf(ConfigDao.getInstance().get_Cid()));
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		return params;
	}

	public Map<String, String> creatOrder(String student_number_id, String lid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "Project");
		params.put("op", "createOrder");
		params.put("student_number_id", student_number_id);
		params.put("app", AppUtils.getVersionName());
		params.put("sid", String.valueOf(MainConfig.sid));
		params.put("uid", String.valueOf(ConfigDao.getInstance().getUID()));
		params.put("lid", lid);
		return params;
	}

	/**
	 * 创建开通VIP订单接口
	 */
	public Map<String, String> creatVIPOrder(String sid, String uid, String student_number_id, String pid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "NewKpay");
		params.put("op", "createNewKpayOrder");
		params.put("student_number_id", student_number_id);
		params.put("sid", sid);
		params.put("uid", uid);
		params.put("pid", pid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}

	/**
	 * 创建爱迪订单接口
	 */
	public Map<String, String> creatAIDIOrder(String sid, String uid, String pid, String addressData) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", "4");
		params.put("ac", "NewKpay");
		params.put("op", "createCogradientOrder");
		params.put("addressData", addressData);
		params.put("sid", sid);
		params.put("uid", uid);
		params.put("pid", pid);
		params.put("app", AppUtils.getVersionName());
		return params;
	}
}
