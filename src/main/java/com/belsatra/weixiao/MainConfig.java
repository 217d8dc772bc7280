/*
 * Holds app-wide static settings: module key constants, a map from each key to the Activity class
 * that opens it, school identity, server URLs and the signed query string added to API calls. The
 * static initializer runs once when the class first loads; it builds the URLs first and then fills
 * the map. Building the URLs calls getAPI, so ConfigDao, UserConfigDao and AppUtils must already
 * be usable when MainConfig is first touched. Every field is public, static and mutable and shared
 * app-wide. The URL fields are snapshots taken when the init methods run, so changing their inputs
 * means calling those methods again.
 */
package com.belsatra.weixiao;

import android.annotation.SuppressLint;
import android.util.Log;

import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.activity.attence.ExamineResultListActivity;
import com.belsatra.weixiao.view.activity.camera.CameraActivity;
import com.belsatra.weixiao.view.activity.carpooling.CarPoolingActivity;
import com.belsatra.weixiao.view.activity.checkin.CheckInActivity;
import com.belsatra.weixiao.view.activity.classes.ClassNewsActivity;
import com.belsatra.weixiao.view.activity.classes.ClassTableActivity;
import com.belsatra.weixiao.view.activity.classes.ClassThreadActivity;
import com.belsatra.weixiao.view.activity.classes.HomeworkListActivity;
import com.belsatra.weixiao.view.activity.classes.ManageClassMembersActivity;
import com.belsatra.weixiao.view.activity.cloudstorage.DocumentActivity;
import com.belsatra.weixiao.view.activity.contacts.ContactsActivity;
import com.belsatra.weixiao.view.activity.contacts.GroupChatActivity;
import com.belsatra.weixiao.view.activity.documentapproval.DocumentApprovalActivity;
import com.belsatra.weixiao.view.activity.eduin.EduinActivity;
import com.belsatra.weixiao.view.activity.eduin.EduinEntranceActivity;
import com.belsatra.weixiao.view.activity.event.EventListActivity;
import com.belsatra.weixiao.view.activity.forums.ForumsListActivity;
import com.belsatra.weixiao.view.activity.growthspace.GrowthMainActivity;
import com.belsatra.weixiao.view.activity.growthspace.SpaceListActivity;
import com.belsatra.weixiao.view.activity.growthspace.SpaceSelectClassListActivity;
import com.belsatra.weixiao.view.activity.leave.LeaveActivity;
import com.belsatra.weixiao.view.activity.mail.MailActivity;
import com.belsatra.weixiao.view.activity.monitor.MonitorListActivity;
import com.belsatra.weixiao.view.activity.news.HeadlineListActivity;
import com.belsatra.weixiao.view.activity.news.NewsListActivity;
import com.belsatra.weixiao.view.activity.other.CityServiceActivity;
import com.belsatra.weixiao.view.activity.other.HtmlActivity;
import com.belsatra.weixiao.view.activity.other.SchoolListBureauActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.activity.overturn.OverturnSchoolActivity;
import com.belsatra.weixiao.view.activity.radio.SchoolRadioHistoryActivity;
import com.belsatra.weixiao.view.activity.repairitems.RepairItemsActivity;
import com.belsatra.weixiao.view.activity.school2school.SchoolContactListActivity;
import com.belsatra.weixiao.view.activity.subscription.SubscriptionActivity;
import com.belsatra.weixiao.view.activity.wiki.WikiMainActivity;
import com.belsatra.weixiao.view.fragment.tools.pay.TuitionActivity;
import com.imitation.Zxing.CaptureActivity;

import java.security.SecureRandom;
import java.util.HashMap;

/**
 * 应用配置
 */
public class MainConfig {

    // 模块key
    public static final int KEY_NewsListActivity = 1; // 公告
    /**
     * These keys are the ids looked up in classHashMap. Every value is distinct, which matters
     * because a repeated value would make a later put overwrite an earlier map entry. Keys 4, 16,
     * 10009 and 10010 are never put into the map, so a lookup for them returns null.
     */
    public static final int KEY_ForumsListActivity = 2; // 讨论帖
    public static final int KEY_EventListActivity = 3; // 活动
    /**
     * Ids from 10001 up, plus 99999 and 12345, sit apart from the small sequential ids, and
     * declaration order does not follow numeric order. Check the whole list before choosing a new
     * value.
     */
    public static final int KEY_CircleActivity = 10001; // 公众号
    public static final int KEY_MyClassActivity = 4; // 我的班级
    public static final int KEY_ClassTableActivity = 7; // 班级课程表
    public static final int KEY_HomeWorkActivity = 8; // 家园作业本
    public static final int KEY_WikiActivity = 9; // 悟空百科
    public static final int KEY_ContactsActivity = 10; // 同学录
    public static final int KEY_EduinActivity = 11; // 易教信
    public static final int KEY_OverturnSchoolActivity = 12; // 翻转校园
    public static final int KEY_ClassThreadActivity = 13; // 班级帖子
    public static final int KEY_ClassNewsActivity = 14; // 班级通知
    public static final int KEY_ClassMemberActivity = 18; // 班级成员
    public static final int KEY_ClassCircleActivity = 19; // 班级消息
    public static final int KEY_OtherSchoolActivity = 16; // 其他学校
    public static final int KEY_SchoolRadioActivity = 20; // 校园广播
    public static final int KEY_SubscriptionActivity = 21; // 订阅
    public static final int KEY_School2SchoolActivity = 10002; // 校校互通
    public static final int KEY_SCHOOL_CIRCLE = 44;//学校消息
    public static final int KEY_ClassGroupActivity = 22; // 班级群聊
    public static final int KEY_SCHOOL_OUTER_LINK = 23; // 校校外链
    public static final int KEY_CaptureActivity = 10003; // 二维码
    public static final int KEY_CityServiceActivity = 10004; // 同城服务
    public static final int KEY_MonitorListActivity = 25; // 智云监控
    public static final int KEY_GrowthSpaceActivity = 26; // 成长空间
    public static final int KEY_SchoolListBureauActivity = 27; // 通讯录局
    public static final int KEY_SchoolNewsListActivity = 28; // 学校公告
    public static final int KEY_SpaceListActivity = 29; // 空间列表
    public static final int KEY_HTML = 24; // 网页
    public static final int KEY_CLASS_LEAVE = 30; // 请假条
    public static final int KEY_SCHOOL_LEAVE = 10007;//校园请假
    public static final int KEY_CLASS_FILE = 37; // 班级文件夹
    public static final int KEY_SCHOOL_FILE = 36; // 文档
    public static final int KEY_HOT_INFORMATION = 38; // 热门信息
    public static final int KEY_EDUIN_FIND = 39; // 发现
    public static final int KEY_CHECK_IN_CLASS = 40; // 班级签到
    public static final int KEY_CAMERA = 41; // t拍
    public static final int KEY_SCHOOL_TO_SCHOOL = 42; // 家园互通
    public static final int KEY_SCHOOLMASTER_MAIL = 43; // 校长信箱
    public static final int KEY_DATA_ANALYSIS = 10008; // 数据分析
    public static final int KEY_SpaceSelectClassListActivity = 45;//家园互通班级列表页
    public static final int KEY_SCHOOL_SHOPING = 99999; //校园购
    public static final int KEY_SCHOOL_LEAVE_MINE = 10009;//我的请假页
    public static final int KEY_SCHOOL_HEADLINE = 31;//头条
   
    public static final int KEY_CHECK_IN = 10011; //签到
    public static final int KEY_CLAZZ_EXAMINE = 10031; //校级考勤
    public static final int KEY_CLAZZ_EXAMINE_STUDENT = 10032; //班级出勤

    public static final int KEY_SCHOOL_LEAVE_APPROVAL = 10010; //校级请假审批

    public static final int KEY_CLAZZ_EXAMINE_NORMAL = 10037; //老师考勤（班主任）
    public static final int KEY_CLAZZ_EXAMINE_STUDENT_NORMAL = 10038; //老师考勤（学生）

    public static final int KEY_CAR_POOLING = 10012; //拼车
    public static final int KEY_REPAIR_ITEMS = 10013; //报修

    public static final int KEY_DOCUMENT_APPROVAL = 10014;//公文审批

    /**
     * Mapped to WebViewActivity in the static block.
     */
    public static final int KEY_CLAZZ_CHOOSE_SUBJECTS = 11001;
    public static final int KEY_TOOL_TUITION = 11002; //学费缴纳

    public static final int KEY_MY_GZ = 12345;//关注校园详情

    /**
     * This key and KEY_ScoreModule below have no classHashMap entry, so a lookup for either
     * returns null.
     */
    public static final int KEY_BodyModule = 10005;

    public static final int KEY_ScoreModule = 10006;

    private static final String TAG = "MainConfig";

    /**
     * One shared generator, used only by getAPI to draw the love value.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    // 是否使用测试服务
    public static boolean isTestService = false;

    // 是否局版
    public static boolean isBureau = false;

    // 学校ID
    public static String sid = "6756";

    // 打开软件崩溃日志
    public static boolean sendCrashMail = false;

    // 跳转到主Activity统一在这边跳转
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, Class> classHashMap = new HashMap<Integer, Class>();

    /**
     * Token, school id and current user id for the pig endpoints. They keep these starting values
     * until a setter below or a direct assignment replaces them.
     */
    public static String pigToken = "YOUR_PIG_TOKEN";
    public static String pigSchoolId = "";
    public static String pigCurrentUID = "";

    public static String getPigToken() {
        return MainConfig.pigToken;
    }

    public static void setPigToken(String pigToken) {
        MainConfig.pigToken = pigToken;
    }

    public static String getPigSchoolId() {
        return pigSchoolId;
    }

    public static void setPigSchoolId(String pigSchoolId) {
        MainConfig.pigSchoolId = pigSchoolId;
    }

    public static String getPigCurrentUID() {
        return pigCurrentUID;
    }

    public static void setPigCurrentUID(String pigCurrentUID) {
        MainConfig.pigCurrentUID = pigCurrentUID;
    }

    // 静态学校名字,图标名字
    public static String schoolName = "示例学校";
    public static String iconName = "示例学校";
    /**
     * Resolved from the generated R class when the class loads.
     */
    public static int icon_id = R.drawable.icon_common;
    //常规
    public static String newBaseUrl = "";
    /**
     * apiUrl and webUrl are the bases that initUrl and initWeikeUrl build on. They are still empty
     * when the static block runs, so newBaseUrl first starts with the bare "/weixiao/api.php?"
     * path. After these are set, initUrl and initWeikeUrl must be called again for the derived
     * URLs to follow.
     */
    public static String imgUrl = "";
    public static String apiUrl = "";
    public static String webUrl = "";
    public static String socketUrl = "";
    //pig接口
    public static String pigUrl = "";
    //wk接口
    public static String weikeUrl = "";

    public static String pigVersion = "A3.5.0";
    public static String pigOutVersion = "a9.9.9";

    // 静态initUrl
    static {
        // Static initializers run in text order, so this block sees sid as declared and apiUrl and
        // webUrl as empty strings. initUrl calls getAPI, so merely loading this class reads the
        // DAOs and draws a love value.
        initUrl();
        initPigUrl();
        initWeikeUrl();

        // Several keys share one Activity class: WebViewActivity serves seven keys,
        // ExamineResultListActivity four and MainTabActivity three. The class alone therefore does
        // not identify which module was chosen.
        classHashMap.put(KEY_SchoolNewsListActivity, NewsListActivity.class);
        classHashMap.put(KEY_NewsListActivity, NewsListActivity.class);
        classHashMap.put(KEY_ForumsListActivity, ForumsListActivity.class);
        classHashMap.put(KEY_EventListActivity, EventListActivity.class);
        classHashMap.put(KEY_WikiActivity, WikiMainActivity.class);
        classHashMap.put(KEY_ContactsActivity, ContactsActivity.class);
        classHashMap.put(KEY_EduinActivity, EduinActivity.class);
        classHashMap.put(KEY_OverturnSchoolActivity, OverturnSchoolActivity.class);
        classHashMap.put(KEY_ClassNewsActivity, ClassNewsActivity.class);
        classHashMap.put(KEY_ClassThreadActivity, ClassThreadActivity.class);
        classHashMap.put(KEY_ClassTableActivity, ClassTableActivity.class);
        classHashMap.put(KEY_HomeWorkActivity, HomeworkListActivity.class);
        classHashMap.put(KEY_ClassMemberActivity, ManageClassMembersActivity.class);
        classHashMap.put(KEY_ClassCircleActivity, MainTabActivity.class);
        classHashMap.put(KEY_SchoolRadioActivity, SchoolRadioHistoryActivity.class);
        classHashMap.put(KEY_SubscriptionActivity, SubscriptionActivity.class);
        classHashMap.put(KEY_CircleActivity, MainTabActivity.class);
        classHashMap.put(KEY_SCHOOL_CIRCLE, MainTabActivity.class);
        classHashMap.put(KEY_School2SchoolActivity, SchoolContactListActivity.class);
        classHashMap.put(KEY_SCHOOL_TO_SCHOOL, SchoolContactListActivity.class);
        classHashMap.put(KEY_ClassGroupActivity, GroupChatActivity.class);
        classHashMap.put(KEY_CaptureActivity, CaptureActivity.class);
        classHashMap.put(KEY_SCHOOL_OUTER_LINK, WebViewActivity.class);
        classHashMap.put(KEY_SCHOOL_SHOPING, WebViewActivity.class);
        classHashMap.put(KEY_HTML, HtmlActivity.class);
        classHashMap.put(KEY_CityServiceActivity, CityServiceActivity.class);
        classHashMap.put(KEY_MonitorListActivity, MonitorListActivity.class);
        classHashMap.put(KEY_GrowthSpaceActivity, GrowthMainActivity.class);
        classHashMap.put(KEY_SchoolListBureauActivity, SchoolListBureauActivity.class);
        classHashMap.put(KEY_SpaceListActivity, SpaceListActivity.class);
        classHashMap.put(KEY_CLASS_LEAVE, WebViewActivity.class); //班级任务的请假
        classHashMap.put(KEY_SCHOOL_LEAVE, LeaveActivity.class);
        classHashMap.put(KEY_SCHOOL_FILE, DocumentActivity.class); //云端文件
        classHashMap.put(KEY_CLASS_FILE, DocumentActivity.class); //云端文件
        classHashMap.put(KEY_HOT_INFORMATION, WebViewActivity.class); //最近热点
        classHashMap.put(KEY_EDUIN_FIND, EduinEntranceActivity.class); //发现
        classHashMap.put(KEY_SCHOOL_HEADLINE, HeadlineListActivity.class);//头条
        classHashMap.put(KEY_DATA_ANALYSIS, WebViewActivity.class); //数据分析
        classHashMap.put(KEY_CHECK_IN, CheckInActivity.class);
        classHashMap.put(KEY_CHECK_IN_CLASS, CheckInActivity.class);
        classHashMap.put(KEY_CAR_POOLING, CarPoolingActivity.class);
        classHashMap.put(KEY_REPAIR_ITEMS, RepairItemsActivity.class);
        classHashMap.put(KEY_CAMERA, CameraActivity.class);
        classHashMap.put(KEY_DOCUMENT_APPROVAL, DocumentApprovalActivity.class);
        classHashMap.put(KEY_SCHOOLMASTER_MAIL, MailActivity.class);
        classHashMap.put(KEY_MY_GZ, WebViewActivity.class);
        classHashMap.put(KEY_CLAZZ_EXAMINE_STUDENT, ExamineResultListActivity.class);
        classHashMap.put(KEY_CLAZZ_EXAMINE, ExamineResultListActivity.class);
        classHashMap.put(KEY_CLAZZ_EXAMINE_NORMAL, ExamineResultListActivity.class);
        classHashMap.put(KEY_CLAZZ_EXAMINE_STUDENT_NORMAL, ExamineResultListActivity.class);
        classHashMap.put(KEY_CLAZZ_CHOOSE_SUBJECTS,WebViewActivity.class);//pig班级选课
        classHashMap.put(KEY_TOOL_TUITION,TuitionActivity.class); //校园-》点击我的->账务
        classHashMap.put(KEY_SpaceSelectClassListActivity, SpaceSelectClassListActivity.class);
    }

    /**
     * Builds the API base from apiUrl, the "/weixiao/api.php?" path and the signed query from
     * getAPI, and the image base from webUrl. getAPI draws a new love value and key on each call,
     * so newBaseUrl keeps the values of the latest initUrl call until it runs again.
     */
    public static void initUrl() {
        if (isTestService) { // api接口
            newBaseUrl = apiUrl + "/weixiao/api.php?" + getAPI();
            imgUrl = webUrl + "/weixiao/pic.php?";
        } else {
            newBaseUrl = apiUrl + "/weixiao/api.php?" + getAPI();
            imgUrl = webUrl + "/weixiao/pic.php?";
        }
    }

    // 写死的地址都经过这里：运行时用 -Dweixiao.server=http://host:port 把它们指向这台机器（如 stubs/ 里的替身服务器）
    public static String server(String url) {
        String server = System.getProperty("weixiao.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * Only this base goes through server(). newBaseUrl, imgUrl and weikeUrl are derived from
     * apiUrl and webUrl instead.
     */
    public static void initPigUrl() {
        if (isTestService) {
            pigUrl = MainConfig.server("http://hw-test.api.example/me2/api/");
        } else {
            pigUrl = MainConfig.server("http://hw.api.example/me2/api/");
        }
    }

    /**
     * Unlike newBaseUrl, weikeUrl has no trailing "?" and no getAPI query.
     */
    public static void initWeikeUrl() {
        if (isTestService) {
            weikeUrl = apiUrl + "/weixiao/api.php";
        } else {
            weikeUrl = apiUrl + "/weixiao/api.php";
        }
    }

    // 大家通用的key和sid
    public static String getAPI() {
        // The __api value joins sid, uid, a literal 3, version code, version name, device and OS
        // version with underscores. sid is concatenated directly here, so only the hash input
        // below swaps a null sid for "0".
        String api = "__api=" + sid + "_" + ConfigDao.getInstance().getUID() + "_3_" + AppUtils.getVersionCode() + "_" + AppUtils.getVersionName() + "_" + AppUtils.getDevice() + "_" + AppUtils.getOSVersion();
        // nextInt(900000) yields 0 to 899999, so love is always six digits, 100000 to 999999. For
        // example, a draw of 23456 gives 123456.
        int love = 100000 + RANDOM.nextInt(900000);
        String s;
        // This substitution affects only the key hash below, not the __api value above.
        if (sid == null) {
            s = "0";
        } else {
            s = sid;
        }
        Log.e(TAG, "getAPI: uid is " +  ConfigDao.getInstance().getUID());
        Log.e(TAG, "getAPI: sid is " +  s);
        Log.e(TAG, "getAPI: love is " +  love);
        // MD5 of uid, s, love and the user key joined with no separators. For example, uid "42",
        // sid "6756", love 123456 and user key K hash the single string "426756123456K".
        String key_md5 = StringUtil.getMD5Str(ConfigDao.getInstance().getUID() + s + love + UserConfigDao.getInstance().getUserKey());
        // grade, student_number_id and cid come straight from ConfigDao. They are appended after
        // the key is computed and are not part of its hash input.
        api = api + "&love=" + love + "&key=" + key_md5 + "&grade=" + ConfigDao.getInstance().getUserType() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId() + "&cid="+ConfigDao.getInstance().get_Cid();
        // Removes every space anywhere in the query, for example inside a device name or version
        // string. This happens after the key was computed.
        api = api.replace(" ", "");
        return api;
    }

    /**
     * Role codes are Strings, so compare them with equals rather than ==.
     */
    public static String userTeacher = "1";
    public static String userParent = "2";
    public static String userStudent = "3";
    public static String roleTeacher = "teacher";

    /**
     * Closes screens through AccountController.finishAll and then clears the application cache.
     * None of the static configuration fields above are reset here.
     */
    public static void exit() {
        AccountController.finishAll();
        MainApplication.clearCache();
    }
}
