package com.belsatra.weixiao.controller.core;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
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

/**
 * Builds request parameter maps for the server API. Each map carries an "ac" controller, a "v"
 * version, an "op" action, the school "sid", the current user's "uid" and the app version name.
 * The v value differs per endpoint, so copy it with the ac/op pair when adding a builder. Every
 * call returns a fresh HashMap, so callers may modify it freely.
 */
public class CoreDataHandler {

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
            if (userType == 0) {
                params.put("op", "student");
            } else {
                params.put("op", "parent");
            }
        } else {
            if (userType == 0) {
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

}
