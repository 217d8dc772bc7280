package com.belsatra.weixiao.controller.core;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.activity.checkin.CheckInActivity;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Builds request parameter maps for server calls. Each map names a module in "ac" and an operation
 * in "op", and adds "sid", "uid" and usually the app version. The "v" value depends on the module:
 * 3 for AskLeave, Attendance, Checkin and SpecialActivity, 4 for StudentIdBind, and 2 for Contact
 * and News. Every call returns a new HashMap, so a caller may change the result without affecting
 * later calls.
 */
public class CoreDataHandler {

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

}
