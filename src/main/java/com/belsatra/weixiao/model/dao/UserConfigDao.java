/*
 * Keeps per-user settings, red-dot flags, tab labels and form defaults in an Android
 * SharedPreferences file whose name includes the current user id, so each account gets its own
 * file. getInstance compares a cached static uid with ConfigDao's current UID and throws away the
 * singleton when they differ, so the next instance opens the new user's file. Each getter reads
 * one key with a fixed default, and each setter writes through one shared editor and calls commit,
 * which writes to disk before returning. A few keys are built by appending ids to a prefix, so one
 * prefix holds many separate entries.
 */
package com.belsatra.weixiao.model.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsatra.weixiao.MainApplication;

/**
 *
 * （用户级） 设置你的相关内容 有红点和用户设置
 */
public class UserConfigDao {

    /**
     * Singleton for the current user. getInstance sets it to null whenever the logged-in UID
     * changes, so a stale instance pointing at another user's file is not reused.
     */
    private static UserConfigDao instance = null;

    /**
     * Backing preferences file for the user in uid. The editor below is taken from it once and
     * reused by every setter.
     */
    private SharedPreferences setting;
    /**
     * Shared by all setters. Each put is followed at once by commit, so no pending edits are
     * carried between calls.
     */
    private SharedPreferences.Editor editor;

    /**
     * Starts at -1 before any lookup. The first getInstance call still builds an instance because
     * instance is null then, whether or not the UID differs.
     */
    private static long uid = -1;

    //最新的系统消息数量，存在用户级
    private final String SystemMessageNewCount = "SystemMessageNewCount" + "_1";
    /**
     * Stores the id next to the new-message count, read back with 0 when absent.
     */
    private final String SystemMessageNewId = "SystemMessageNewId";
    //当前的订阅关系
    private final String SubscriptionLasts = "SubscriptionLasts";
    private final String SETTING_SYS_NOTIFY = "customer_setting_sys_notify";
    private final String MESSAGE_FRIEND_NEW = "MESSAGE_FRIEND_NEW";
    private final String INSPECTOR_AVATAR = "INSPECTOR_AVATAR";
    private final String INSPECTOR_PHONE = "INSPECTOR_PHONE";
    private final String INSPECTOR_EMAIL = "INSPECTOR_EMAIL";
    private final String INSPECTOR_JOB = "INSPECTOR_JOB";
    private final String INSPECTOR_COMPANY = "INSPECTOR_COMPANY";
    private final String INSPECTOR_DUTY = "INSPECTOR_DUTY";

    /**
     * USER_KEY holds a string and KEY_TIME the wall-clock millis of the last setKeyTime call.
     * Neither setter ties the two together, so callers decide when the timestamp is refreshed.
     */
    private final String USER_KEY = "USER_KEY";
    private final String KEY_TIME = "KEY_TIME";

    private final String CAPTURE_NEW = "CAPTURE_NEW";
    private final String JOB_NEW = "JOB_NEW";
    private final String SUBJECT_NEW = "SUBJECT_NEW";
    private final String HANDLE_MSG_ATT = "HANDLE_MSG_ATT";
    private final String LAST_MSG_ID = "LAST_MSG_ID";
    private final String RED_DOT_JSON = "RED_DOT_JSON";
    private final String NEW_RED_DOTA_JSON = "NEW_RED_DOTA_JSON";
    private final String LAST_HOMEWORK_TITLE = "LAST_HOMEWORK_TITLE";

    //红点
    private final String SCHOOL_RED = "SCHOOL_RED";
    private final String CLASS_RED = "CLASS_RED";
    private final String GROWTH_RED = "GROWTH_RED";
    private final String EXPLORE_RED = "EXPLORE_RED";
    private final String MESSAGE_RED = "MESSAGE_RED";
    private final String ME_RED = "ME_RED";
    private final String BREAU_NEWS_RED = "BREAU_NEWS_RED";
    private final String BREAU_CONTACTS_RED = "BREAU_CONTACTS_RED";
    private final String BREAU_SCHOOL_RED = "BREAU_SCHOOL_RED";
    private final String BREAU_WORK_RED = "BREAU_WORK_RED";
    private final String BREAU_ME_RED = "BREAU_ME_RED";

    //tab标签
    private final String TAB_NAMES = "TAB_NAMES";
    private final String BREAU_TAB_NAMES = "BREAU_TAB_NAMES";

    private final String SPECIAL_ACTIVITY = "SPECIAL_ACTIVITY";
    /**
     * The _V3 suffix is part of the stored key string, so changing it would leave values saved
     * under the current names unread.
     */
    private final String LEAVE_UID = "LEAVE_UID_V3";
    private final String LEAVE_NAME = "LEAVE_NAME_V3";
    private final String LEAVE_CARBONS = "LEAVE_CARBONS_V3";
    private final String CAR_APPLY_NAME = "CAR_APPLY_NAME_V3";
    private final String CAR_APPLY_CARBONS = "CAR_APPLY_CARBONS_V3";
    private final String CAR_APPLY_UID = "CAR_APPLY_UID_V3";
    private final String REPAIR_NAME = "REPAIR_NAME_V3";
    private final String REPAIR_CARBONS = "REPAIR_CARBONS_V3";
    private final String REPAIR_MOBILE = "REPAIR_MOBILE";
    private final String REPAIR_UID = "REPAIR_UID_V3";
    private final String MarkDate = "MarkDate";
    private final String DOCUMENT_APPROVAL_UID = "DOCUMENT_APPROVAL_UID_V3";
    private final String DOCUMENT_APPROVAL_NAME = "DOCUMENT_APPROVAL_NAME_V3";
    private final String DOCUMENT_APPROVAL_CARBONS = "DOCUMENT_APPROVAL_CARBONS_V3";
    /**
     * These three are prefixes only. The methods at the end append ids to them, so each id gets
     * its own entry.
     */
    private final String BUREAU_MESSAGE_TIME = "BUREAU_MESSAGE_TIME";
    private final String TEACHER_COMMENT = "TEACHER_COMMENT";
    private final String ONE_KEY_TIME = "ONE_KEY_TIME";
    private final String EXAMINE_RELATED = "EXAMINE_RELATED";

    /**
     * @param context application context
     */
    private UserConfigDao(Context context) {
        // The file name embeds the numeric uid, e.g. uid 1024 gives "SettingInfo1024" and the
        // initial -1 gives "SettingInfo-1". The constructor reads the static field, so uid must be
        // updated before an instance is built.
        String user = "SettingInfo" + uid;
        setting = context.getSharedPreferences(user, Context.MODE_PRIVATE);
        editor = setting.edit();
    }

    public static UserConfigDao getInstance() {
        // UID switch, e.g. from 5 to 7: uid becomes 7 and instance is cleared, so the block below
        // constructs a new instance over "SettingInfo7". The uid update must come before
        // construction because the constructor reads it.
        if (uid != ConfigDao.getInstance().getUID()) {
            uid = ConfigDao.getInstance().getUID();
            instance = null;
        }

        // Double-checked creation, so concurrent first callers build only one instance for the
        // current uid.
        if (instance == null) {
            synchronized (UserConfigDao.class) {
                if (instance == null) {
                    // Uses the application context rather than a caller's context, which is why
                    // getInstance takes no arguments.
                    instance = new UserConfigDao(MainApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Red-dot flags for the tabs all default to false, so a user with no stored value shows no
     * dot.
     */
    public boolean isSchoolRed() {
        return setting.getBoolean(SCHOOL_RED, false);
    }

    public void setSchoolRed(boolean schoolRed) {
        editor.putBoolean(SCHOOL_RED, schoolRed).commit();
    }

    public boolean isClassRed() {
        return setting.getBoolean(CLASS_RED, false);
    }

    public void setClassRed(boolean classRed) {
        editor.putBoolean(CLASS_RED, classRed).commit();
    }

    public boolean isGrowthRed() {
        return setting.getBoolean(GROWTH_RED, false);
    }

    public void setGrowthRed(boolean growthRed) {
        editor.putBoolean(GROWTH_RED, growthRed).commit();
    }

    public boolean isExploreRed() {
        return setting.getBoolean(EXPLORE_RED, false);
    }

    public void setExploreRed(boolean exploreRed) {
        editor.putBoolean(EXPLORE_RED, exploreRed).commit();
    }

    public boolean isMessageRed() {
        return setting.getBoolean(MESSAGE_RED, false);
    }

    public void setMessageRed(boolean messageRed) {
        editor.putBoolean(MESSAGE_RED, messageRed).commit();
    }

    public boolean isMeRed() {
        return setting.getBoolean(ME_RED, false);
    }

    public void setMeRed(boolean meRed) {
        editor.putBoolean(ME_RED, meRed).commit();
    }

    public boolean isBreauNewsRed() {
        return setting.getBoolean(BREAU_NEWS_RED, false);
    }

    public void setBreauNewsRed(boolean red) {
        editor.putBoolean(BREAU_NEWS_RED, red).commit();
    }

    public boolean isBreauContactsRed() {
        return setting.getBoolean(BREAU_CONTACTS_RED, false);
    }

    public void setBreauContactsRed(boolean red) {
        editor.putBoolean(BREAU_CONTACTS_RED, red).commit();
    }

    public boolean isBureauSchoolRed() {
        return setting.getBoolean(BREAU_SCHOOL_RED, false);
    }

    public void setBureauSchoolRed(boolean red) {
        editor.putBoolean(BREAU_SCHOOL_RED, red).commit();
    }

    public boolean isBreauWorkRed() {
        return setting.getBoolean(BREAU_WORK_RED, false);
    }

    public void setBreauWorkRed(boolean red) {
        editor.putBoolean(BREAU_WORK_RED, red).commit();
    }

    public boolean isBreauMeRed() {
        return setting.getBoolean(BREAU_ME_RED, false);
    }

    public void setBreauMeRed(boolean red) {
        editor.putBoolean(BREAU_ME_RED, red).commit();
    }

    /**
     * Defaults to 0 when nothing has been stored for this user.
     */
    public int getSystemMessageNewCount() {
        return setting.getInt(SystemMessageNewCount, 0);
    }

    public void setSystemMessageNewCount(int SystemMessageNewCount) {
        // The parameter shadows the key field, so this. is needed to use the key name rather than
        // the count as the key.
        editor.putInt(this.SystemMessageNewCount, SystemMessageNewCount).commit();
    }

    public long getSystemMessageNewId() {
        return setting.getLong(SystemMessageNewId, 0);
    }

    public void setSystemMessageNewId(long SystemMessageNewId) {
        editor.putLong(this.SystemMessageNewId, SystemMessageNewId).commit();
    }

    /**
     * System notifications default to true, unlike every other boolean here, so they are on until
     * the user turns them off.
     */
    public boolean getSysNotify() {
        return setting.getBoolean(SETTING_SYS_NOTIFY, true);
    }

    public void setSysNotify(boolean on) {
        editor.putBoolean(SETTING_SYS_NOTIFY, on).commit();
    }

    public void setFriendNew(boolean isFriendNew) {
        editor.putBoolean(MESSAGE_FRIEND_NEW, isFriendNew).commit();
    }

    /**
     * Defaults to "[]", the text of an empty JSON array, so a caller parsing the value gets an
     * empty list instead of a parse error on "".
     */
    public String getSubscriptionLasts() {
        return setting.getString(SubscriptionLasts, "[]");
    }

    public void setSubscriptionLasts(String subscriptionLasts) {
        editor.putString(SubscriptionLasts, subscriptionLasts).commit();
    }

    public long getKeyTime() {
        return setting.getLong(KEY_TIME, 0);
    }

    /**
     * Takes no argument and stores System.currentTimeMillis() at the moment of the call.
     * getKeyTime returns 0 if this was never called.
     */
    public void setKeyTime() {
        this.editor.putLong(KEY_TIME, System.currentTimeMillis()).commit();
    }

    public String getUserKey() {
        return setting.getString(USER_KEY, "");
    }

    public void setUserKey(String key) {
        this.editor.putString(USER_KEY, key).commit();
    }

    public boolean isJobNew() {
        return setting.getBoolean(JOB_NEW, false);
    }

    public void setJobNew(boolean jobNew) {
        editor.putBoolean(JOB_NEW, jobNew).commit();
    }

    public boolean isSubjectNew() {
        return setting.getBoolean(SUBJECT_NEW, false);
    }

    public void setSubjectNew(boolean subjectNew) {
        editor.putBoolean(SUBJECT_NEW, subjectNew).commit();
    }

    public boolean hasHandleMsgAtt() {
        return setting.getBoolean(HANDLE_MSG_ATT, false);
    }

    public void setHandleMsgAtt(boolean handleMsgAtt) {
        editor.putBoolean(HANDLE_MSG_ATT, handleMsgAtt).commit();
    }

    public long getLastMsgId() {
        return setting.getLong(LAST_MSG_ID, 0);
    }

    public void setLastMsgId(long lastMsgId) {
        editor.putLong(LAST_MSG_ID, lastMsgId).commit();
    }

    /**
     * Two independent red-dot JSON strings live under different keys, and both default to the
     * empty string rather than valid JSON.
     */
    public String getRedDotJson() {
        return setting.getString(RED_DOT_JSON, "");
    }

    public void setRedDotJson(String redDotJson) {
        editor.putString(RED_DOT_JSON, redDotJson).commit();
    }

    public String getNewRedDotJson() {
        return setting.getString(NEW_RED_DOTA_JSON, "");
    }

    public void setNewRedDotJson(String redDotJson) {
        editor.putString(NEW_RED_DOTA_JSON, redDotJson).commit();
    }

    public String getLastHomeworkTitle() {
        return setting.getString(LAST_HOMEWORK_TITLE, "");
    }

    public void setLastHomeworkTitle(String lastHomworkTitle) {
        editor.putString(LAST_HOMEWORK_TITLE, lastHomworkTitle).commit();
    }

    /**
     * Default is one comma-separated string of four tab labels. Callers split it themselves, and a
     * stored value fully replaces it.
     */
    public String getTabNames() {
        return setting.getString(TAB_NAMES, "校园,班级,消息,成长空间");
    }

    public void setTabNames(String Names) {
        editor.putString(TAB_NAMES, Names).commit();
    }

    /**
     * Bureau-side tab labels default to five comma-separated names, stored separately from the
     * four school tabs.
     */
    public String getBreauTabNames() {
        return setting.getString(BREAU_TAB_NAMES, "消息,联系人,教育局,办公,我");
    }

    /**
     * Writes the same key that getBreauTabNames reads, despite the shorter method name.
     */
    public void setBreauNames(String Names) {
        editor.putString(BREAU_TAB_NAMES, Names).commit();
    }

    public long getSpecialActivityId() {
        return setting.getLong(SPECIAL_ACTIVITY, 0);
    }

    public void setSpecialActivityId(long id) {
        editor.putLong(SPECIAL_ACTIVITY, id).commit();
    }

    /**
     * The leave, car, repair and document-approval name, uid and carbons values are plain strings
     * that default to "". Their format is set by the callers.
     */
    public String getLeaveName() {
        return setting.getString(LEAVE_NAME, "");
    }

    public void setLeaveName(String leaveName) {
        editor.putString(LEAVE_NAME, leaveName).commit();
    }

    public String getCarApplyName() {
        return setting.getString(CAR_APPLY_NAME, "");
    }

    public void setCarApplyName(String carApplyName) {
        editor.putString(CAR_APPLY_NAME, carApplyName).commit();
    }

    public String getRepairName() {
        return setting.getString(REPAIR_NAME, "");
    }

    public void setRepairName(String repairName) {
        editor.putString(REPAIR_NAME, repairName).commit();
    }

    public String getDocumentApprovalName() {
        return setting.getString(DOCUMENT_APPROVAL_NAME, "");
    }

    public void setDocumentApprovalName(String documentApprovalName) {
        editor.putString(DOCUMENT_APPROVAL_NAME, documentApprovalName).commit();
    }

    public String getRepairMobile() {
        return setting.getString(REPAIR_MOBILE, "");
    }

    public void setRepairMobile(String repairMobile) {
        editor.putString(REPAIR_MOBILE, repairMobile).commit();
    }

    public String getLeaveUid() {
        return setting.getString(LEAVE_UID, "");
    }

    public void setLeaveUid(String leaveUid) {
        editor.putString(LEAVE_UID, leaveUid).commit();
    }

    public String getCarApplyUid() {
        return setting.getString(CAR_APPLY_UID, "");
    }

    public void setCarApplyUid(String carApplyUid) {
        editor.putString(CAR_APPLY_UID, carApplyUid).commit();
    }

    public String getRepairUid() {
        return setting.getString(REPAIR_UID, "");
    }

    public void setRepairUid(String repairUid) {
        editor.putString(REPAIR_UID, repairUid).commit();
    }

    public String getDocumentApprovalUid() {
        return setting.getString(DOCUMENT_APPROVAL_UID, "");
    }

    public void setDocumentApprovalUid(String approvalUid) {
        editor.putString(DOCUMENT_APPROVAL_UID, approvalUid).commit();
    }

    public String getLeaveCarbons() {
        return setting.getString(LEAVE_CARBONS, "");
    }

    public void setLeaveCarbons(String leaveCarbons) {
        editor.putString(LEAVE_CARBONS, leaveCarbons).commit();
    }

    public String getCarCarbons() {
        return setting.getString(CAR_APPLY_CARBONS, "");
    }

    public void setCarCarbons(String carCarbons) {
        editor.putString(CAR_APPLY_CARBONS, carCarbons).commit();
    }

    public String getRepairCarbons() {
        return setting.getString(REPAIR_CARBONS, "");
    }

    public void setRepairCarbons(String repairUid) {
        editor.putString(REPAIR_CARBONS, repairUid).commit();
    }

    public String getEXAMINE_RELATED() {
        return setting.getString(EXAMINE_RELATED, "");
    }

    public void setEXAMINE_RELATED(String EXAMINE_RELATED) {
        // The parameter shadows the key field, so this. is what makes the key the constant and not
        // the caller's value.
        this.editor.putString(this.EXAMINE_RELATED, EXAMINE_RELATED).commit();
    }

    public String getDocumentApprovalCarbons() {
        return setting.getString(DOCUMENT_APPROVAL_CARBONS, "");
    }

    public void setDocumentApprovalCarbons(String documentApprovalCarbons) {
        editor.putString(DOCUMENT_APPROVAL_CARBONS, documentApprovalCarbons).commit();
    }

    public String getMarkDate() {
        return setting.getString(MarkDate, "");
    }

    public void setMarkDate(String markDate) {
        editor.putString(MarkDate, markDate).commit();
    }

    /**
     * Key is the prefix plus the decimal id, e.g. vid 12 gives "BUREAU_MESSAGE_TIME12". The setter
     * takes a long and the getter an int, and both print 12 the same way, so values in int range
     * match.
     */
    public void setBureauMessageTime(long vid, long time) {
        editor.putLong(BUREAU_MESSAGE_TIME + vid, time).commit();
    }

    /**
     * Returns 0 when no time has been stored for this id.
     */
    public long getBureauMessageTime(int vid) {
        return setting.getLong(BUREAU_MESSAGE_TIME + vid, 0);
    }

    /**
     * One comment per id, keyed as prefix plus id. The getter's parameter has a different name,
     * but the same number produces the same key.
     */
    public void setTeacherComment(long pcid, String comment) {
        editor.putString(TEACHER_COMMENT + pcid, comment).commit();
    }

    public String getTeacherComment(long vid) {
        return setting.getString(TEACHER_COMMENT + vid, "");
    }

    /**
     * The key order is circleid, then submitState, then uid, e.g. circleid 3, submitState 1, uid 9
     * gives "ONE_KEY_TIME3_1_9". The uid parameter shadows the static field, so the key uses the
     * argument, not the logged-in user.
     */
    public void setOneKeyTime(long circleid, long uid, int submitState, long time) {
        editor.putLong(ONE_KEY_TIME + circleid + "_" + submitState + "_" + uid, time).commit();
    }

    /**
     * Must build the key in the same order as setOneKeyTime, or it will read a different entry.
     * Returns 0 when nothing was stored.
     */
    public long getOneKeyTime(long circleid, long uid, int submitState) {
        return setting.getLong(ONE_KEY_TIME + circleid + "_" + submitState + "_" + uid, 0);
    }

}
