/*
 * Stores the app's per-device settings and a cached copy of the signed-in user's profile as
 * key/value pairs in one private SharedPreferences file, reached through a lazily created,
 * process-wide singleton. Every getter reads one key and falls back to a fixed default when that
 * key was never written. Every setter puts one value into a single shared Editor and calls commit
 * right away, so the value is written out before the setter returns. Each key is read and written
 * with one value type; SharedPreferences throws ClassCastException if a key written as one type is
 * later read as another. Storing the user id is the only write with a side effect, because it also
 * calls MainConfig.initUrl.
 */
package com.belsatra.weixiao.model.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;

/**
 * The constructor is private, so callers get the store only through getInstance, and all of them
 * share the same file, reader and editor.
 */
public class ConfigDao {

	/**
	 * The values of these constants are the literal key texts saved in the file. Changing a
	 * constant's text leaves the data already saved under the old text unread, so existing
	 * installs fall back to the getter defaults.
	 */
	private final static String UID_LONG = "UID_LONG";
	private final static String SCHOOL_COURSE = "SCHOOL_COURSE";
	private final static String SCHOOL_JOB = "SCHOOL_JOB";
	private final static String USER_NAME = "USER_NAME";
	private final static String PASSWOED = "PASSWOED";
	private final static String REAL_NAME = "REAL_NAME";
	private final static String STUDENT_ID = "STUDENT_ID";
	private final static String START_YEAR = "START_YEAR";
	private final static String CLASS_HAS_JOIN = "CLASS_HAS_JOIN";
	private final static String _CLASS = "_CLASS";
	private final static String CLASS_NAME = "CLASS_NAME";
	private final static String CircleName = "CircleName";
	private final static String CID = "CID";
	private final static String GANDER = "GANDER";
	private final static String BIRTHDAY_YEAR = "BIRTHDAY_YEAR";
	private final static String BIRTHDAY_MONTH = "BIRTHDAY_MONTH";
	private final static String BIRTHDAY_DAY = "BIRTHDAY_DAY";
	private final static String WHATS_UP = "WHATS_UP";
	private final static String FEEDBACK_DEFAULT_MSG_TIME = "FEEDBACK_DEFAULT_MSG_TIME";
	private final static String FIRST_START_APP = "FIRST_START_APP";
	private final static String FIRST_START_GUIDE = "FIRST_START_GUIDE";
	private final static String AVATAR_URL = "AVATAR_URL";
	private final static String SHENG = "SHENG";
	private final static String SHI = "SHI";
	private final static String QU = "QU";
	private final static String SHENG_ADDRESS = "SHENG_ADDRESS";
	private final static String SHI_ADDRESS = "SHI_ADDRESS";
	private final static String QU_ADDRESS = "QU_ADDRESS";
	private final static String BLOOD = "BLOOD";
	private final static String USER_TEL = "USER_TEL";
	private final static String USER_EMAIL = "USER_EMAIL";
	private final static String USER_QQ = "USER_QQ";
	private final static String USER_MSN = "USER_MSN";
	private final static String USER_TITLE = "USER_TITLE";
	private final static String USER_TYPE = "USER_TYPE";
	private final static String USER_CHECKED = "USER_CHECKED";
	private final static String USER_AUTHORITY = "USER_AUTHORITY";
	private final static String USER_REASON = "USER_REASON";
	private final static String IS_USE_MASKING_WIKI = "is_use_masking_wiki";
	private final static String IsActiviteAIDI = "IsActiviteAIDI";
	private final static String IsMaskingAIDI = "IsMaskingAIDI";
	private static final String loginOnOtherTip = "loginOnOtherTip";

	private final String UPDATE_TAB_NAMES = "UPDATE_TAB_NAMES";
	private final String TAB_NAMES = "TAB_NAMES";
	private final static String BD_BIND_FLAG = "bd_bind_flag";

	private final static String uninstallTip = "uninstallTip";// 卸载提醒

	private final String PUSH_APP_ID = "push_app_id";
	private final String PUSH_USER_ID = "push_user_id";
	private final String PUSH_CHANNEL_ID = "push_channel_id";
	private final String PUSH_REQUEST_ID = "push_request_id";

	private final String DataReportTime = "DataReportTime";

	private final String BAIDU_API_KEY = "BAIDU_API_KEY";
	private final String Latitude = "Latitude";
	private final String Longitude = "Longitude";

	private final String HAS_NEW_VERSiON = "HAS_NEW_VERSiON";// 是否有新版本
	private final String HAS_NEW_FUNCTION = "HAS_NEW_FUNCTION";// 是否有新功能
	private final String SHOW_CONTACT_US = "SHOW_CONTACT_US";// 是否显示联系我们
	private final String SHOW_GROUPCHAT_NEW = "SHOW_GROUPCHAT_NEW";// 是否显示群聊
	private final String SHOW_CREDIT_NEW = "SHOW_CREDIT_NEW";// 是否显示个人积分
	private final String SHOW_CLEARCACHE_NEW = "SHOW_CLEARCACHE_NEW";// 是否显示清除缓存
	private final String SHOW_MONITOR_NEW = "SHOW_MONITOR_NEW";// 是否显示摄像监控
	private final String SHOW_GROWTH_NEW = "SHOW_GROWTH_NEW";//是否显示校园成长
	private final String SHOW_HOMEWORK_NEW = "SHOW_HOMEWORK_NEW";//是否显示智能作业
	private final String SHOW_LEAVE_NEW = "SHOW_LEAVE_NEW";//是否显示请假
	private final String SHOW_SPACE_NEW = "SHOW_SPACE_NEW";//是否显示成长档案

	private final String MY_SUBSCRIBED_LAST = "MY_SUBSCRIBED_LAST";// 表示我订阅的班级有没有发布回复微博的时间
	private final String FEEDBACK_NEW = "FEEDBACK_NEW";// 是否有新的客服消息未读

	/**
	 * This text is used directly as a preference key; nothing here compares it with the app's
	 * version. Switching to a different text starts a fresh flag, which needsShowPhoto reports as
	 * true until it is set.
	 */
	private final String SHOW_PHOTO_VERSION_NAME = "3.0.0";
	/**
	 * This is the key for the second photo flag; it works the same way as the key above but is
	 * stored separately.
	 */
	private final String SHOW_PHOTO_VERSION_NAME_BUREAU = "4.0.0";
	private final String MOVE_ALL_ATT = "MOVE_ALL_ATT";// 是否将所有消息内的图片进行转移
	private final String CLEAR_OLD_ATT = "CLEAR_OLD_ATT";// 清理老旧图片的起始时间

	private final String MASK_HOMEWORK_SEND = "MASK_HOMEWORK_SEND";// 是否屏蔽发送作业
	private final String MASK_SPACE_LIST = "MASK_SPACE_LIST";// 是否屏蔽成长档案列表
	private final String MASK_BODY = "MASK_BODY";// 是否屏蔽身体信息
	private final String MASK_SCORE_MAIN = "MASK_SCORE_MAIN";//是否屏蔽成绩录入
	private final String MASK_HOMEWORK_UPLOAD = "MASK_HOMEWORK_UPLOAD";
	private final String MASK_HOMEWORK_CORRECT = "MASK_HOMEWORK_CORRECT";
	private final String MASK_HOMEWORK_COMPLETION = "MASK_HOMEWORK_COMPLETION";
	private final String MASK_LEAVE_APPLY = "MASK_LEAVE_APPLY";//是否屏蔽班级请假
	private final String MASK_GROWTH = "MASK_GROWTH";//是否屏蔽校园成长

	private final String SCHOOL_LEAVE_NEW = "SCHOOL_LEAVE_NEW";// 是否显示教务处请假
	private final String SCHOOL_CAR_POOLING_NEW = "SCHOOL_CAR_POOLING_NEW";//是否显示教务处接送车查询
	private final String SCHOOL_REPAIR_ITEM = "SCHOOL_REPAIR_ITEM";// 是否显示教务处老师报修
	private final String DOCUMENT_APPROVAL_NEW = "DOCUMENT_APPROVAL_NEW";//是否显示教务处文件审批

	private final String SSO_LOGIN_ENABLE = "SSO_LOGIN_ENABLE";//单点登录的总开关
	private final String SSO_LOGIN_URL = "SSO_LOGIN_URL";//单点登录的web地址
	private final String AMP_CITY_NAME = "AMP_CITY_NAME";//定位城市的名字
	private final String CITY_WEATHER_AND_TIME = "CITY_WEATHER_AND_TIME";//城市的天气和时间
	
	/**
	 * The constant's name differs from the key text it holds; only the text "STUDENT_NUMBER_ID"
	 * matters on disk.
	 */
	private final static String STUDENT_ID_LONG = "STUDENT_NUMBER_ID";
	private final static String STUDENT_NUMBER = "STUDENT_NUMBER";
	private final static String STUDENT_NAME = "STUDENT_NAME";
	private final static String STUDENT_SEX = "STUDENT_SEX";
	private final static String EK = "EK";
	
	/**
	 * These are mutable statics, not constants. isDownFinish falls back to DOWN_NULL (0) when its
	 * key has never been written, which covers the missing-file case noted here.
	 */
	public static int DOWN_NULL = 0;    //SharedPreference文件缺失
	public static int DOWN_START = 1;
	public static int DOWN_FINISH = 2;
	
	//开屏信息广告
	private final static String AD_START_TIME = "AD_START_TIME";
	private final static String AD_END_TIME = "AD_END_TIME";
	private final static String AD_DATA = "AD_DATA";
	
	//开屏页面
	private final static String SPLASH_START_TIME = "SPLASH_START_TIME";
	private final static String SPLASH_END_TIME = "SPLASH_END_TIME";
	private final static String SPLASH_IMG = "SPLASH_IMG";
	private final static String SPLASH_DATA = "SPLASH_DATA";
	
	/**
	 * These key names are non-final statics. Reassigning one at runtime would point its getter and
	 * setter at a different key from then on.
	 */
	private static String SOCKET_URL = "SOCKET_URL";
	private static String API_URL = "API_URL";
	private static String WEB_URL = "WEB_URL";
	private static String NEW_BASE_URL = "NEW_BASE_URL";
	private static String IMG_URL = "IMG_URL";
	private static String IS_DOWN_FINISH = "IS_DOWN_FINISH";
	private static String IMAGE_SCALE = "IMAGE_SCALE";
	private static String FEEDBACK_PMID = "FEEDBACK_PMID";

	/**
	 * Opened once in the constructor and shared by every method. All reads go through this field.
	 */
	private SharedPreferences setting;
	/**
	 * One Editor serves every setter. Each setter commits straight after its put, so no change is
	 * left pending in it between calls.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Holds the context the file was opened with. For the singleton, this is whatever
	 * MainApplication.getContext() returned on the first call.
	 */
	Context mContext;
	private static ConfigDao instance = null;

	/**
	 * Opens the file named SettingInfo in MODE_PRIVATE, which keeps it readable only by this app.
	 * The Editor is created here once and then reused for all writes, instead of calling edit()
	 * per setter.
	 */
	private ConfigDao(Context context) {
		String SETTING_INFOS = "SettingInfo";
		setting = context.getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
		editor = setting.edit();
		mContext = context;
	}

	/**
	 * Uses double-checked locking. The outer null test avoids taking the lock once the store
	 * exists, and the inner test stops two threads that both saw null from each building a store.
	 * MainApplication.getContext() must already return a usable context on the first call.
	 */
	public static ConfigDao getInstance() {
		if (instance == null) {
			synchronized (ConfigDao.class) {
				if (instance == null) {
					instance = new ConfigDao(MainApplication.getContext());
				}
			}
		}
		return instance;
	}

	/**
	 * A public, non-final key name, used by getAutnToken and setAutnToken near the end of the
	 * class.
	 */
	public static String AUTH_TOKEN = "AUTH_TOKEN";

	public void setMaskLeaveApply(boolean showed) {
		editor.putBoolean(MASK_LEAVE_APPLY, showed).commit();
	}

	public void setMaskHomeworkSend(boolean showed) {
		editor.putBoolean(MASK_HOMEWORK_SEND, showed).commit();
	}

	/**
	 * Defaults to true, so homework sending counts as masked until a caller stores false.
	 */
	public boolean isMaskHomeworkSend() {
		return setting.getBoolean(MASK_HOMEWORK_SEND, true);
	}

	public void setMaskSpaceList(boolean showed) {
		editor.putBoolean(MASK_SPACE_LIST, showed).commit();
	}

	/**
	 * Unlike most mask flags here, this one defaults to false, so the space list is unmasked until
	 * a caller sets it.
	 */
	public boolean isMaskSpaceList() {
		return setting.getBoolean(MASK_SPACE_LIST, false);
	}

	public void setMaskBody(boolean showed) {
		editor.putBoolean(MASK_BODY, showed).commit();
	}

	/**
	 * Defaults to true, like the homework mask flags.
	 */
	public boolean isMaskBody() {
		return setting.getBoolean(MASK_BODY, true);
	}

	public void setShowPhoto(boolean showed) {
		editor.putBoolean(SHOW_PHOTO_VERSION_NAME, showed).commit();
	}

	/**
	 * Reads true on a fresh install, and also after the key text above changes, until
	 * setShowPhoto(false) is stored.
	 */
	public boolean needShowPhoto() {
		return setting.getBoolean(SHOW_PHOTO_VERSION_NAME, true);
	}
	
	public void setBureauShowPhoto(boolean showed) {
		editor.putBoolean(SHOW_PHOTO_VERSION_NAME_BUREAU, showed).commit();
	}

	/**
	 * Independent of needShowPhoto; the two flags live under different keys and can differ.
	 */
	public boolean needBureauShowPhoto() {
		return setting.getBoolean(SHOW_PHOTO_VERSION_NAME_BUREAU, true);
	}

	/**
	 * Returns the empty string, not null, when nothing is stored. Most string getters in this
	 * class follow the same pattern, so callers can test isEmpty() instead of null.
	 */
	public String getUserName() {
		return setting.getString(USER_NAME, "");
	}

	public void setUserName(String userName) {
		editor.putString(USER_NAME, userName).commit();
	}

	public String getPassword() {
		return setting.getString(PASSWOED, "");
	}

	public void setPassword(String password) {
		editor.putString(PASSWOED, password).commit();
	}

	public String getRealName() {
		return setting.getString(REAL_NAME, "");
	}

	public void setRealName(String realName) {
		editor.putString(REAL_NAME, realName).commit();
	}

	public String getStudentId() {
		return setting.getString(STUDENT_ID, "");
	}

	public void setStudentId(String studentId) {
		editor.putString(STUDENT_ID, studentId).commit();
	}

	public String getStartYear() {
		return setting.getString(START_YEAR, "");
	}

	public String get_Class() {
		return setting.getString(_CLASS, "");
	}

	public String getClassName() {
		return setting.getString(CLASS_NAME, "");
	}

	public void setClassName(String className) {
		editor.putString(CLASS_NAME, className).commit();
	}

	public String getCircleName() {
		return setting.getString(CircleName, "");
	}

	public void setCircleName(String circleName) {
		editor.putString(CircleName, circleName).commit();
	}


	/**
	 * Returns 0 when no id has been stored, so 0 doubles as "none".
	 */
	public long get_Cid() {
		return setting.getLong(CID, 0);
	}

	public void set_Cid(long cid) {
		editor.putLong(CID, cid).commit();
	}

	public int getGander() {
		return setting.getInt(GANDER, 0);
	}

	public void setGander(int Gander) {
		editor.putInt(GANDER, Gander).commit();
	}

	public int getBirthdayYear() {
		return setting.getInt(BIRTHDAY_YEAR, 0);
	}

	public void setBirthdayYear(int year) {
		editor.putInt(BIRTHDAY_YEAR, year).commit();
	}

	public int getBirthdayMonth() {
		return setting.getInt(BIRTHDAY_MONTH, 0);
	}

	public void setBirthdayMonth(int month) {
		editor.putInt(BIRTHDAY_MONTH, month).commit();
	}

	public int getBirthdayDay() {
		return setting.getInt(BIRTHDAY_DAY, 0);
	}

	public void setBirthdayDay(int day) {
		editor.putInt(BIRTHDAY_DAY, day).commit();
	}

	public String getWhatsUp() {
		return setting.getString(WHATS_UP, "");
	}

	public void setWhatsUp(String whatsUp) {
		editor.putString(WHATS_UP, whatsUp).commit();
	}

	public boolean isFirstStartApp() {
		return setting.getBoolean(FIRST_START_APP, true);
	}

	public void setFirstStartApp(boolean isFirstStartApp) {
		editor.putBoolean(FIRST_START_APP, isFirstStartApp).commit();
	}

	/**
	 * Returns 0 until setUID has stored an id, so callers can treat 0 as "no user stored".
	 */
	public long getUID() {
		return setting.getLong(UID_LONG, 0);
	}

	/**
	 * The commit finishes before MainConfig.initUrl runs, so anything that method reads from this
	 * store already sees the new id.
	 */
	public void setUID(long uid) {
		editor.putLong(UID_LONG, uid).commit();
		MainConfig.initUrl();
	}

	public int getClassHasJoin() {
		return setting.getInt(CLASS_HAS_JOIN, 0);
	}

	public void setClassHasJoin(int uid) {
		editor.putInt(CLASS_HAS_JOIN, uid).commit();
	}

	public String getAvatarUrl() {
		return setting.getString(AVATAR_URL, "");
	}

	public void setAvatarUrl(String url) {
		editor.putString(AVATAR_URL, url).commit();
	}

	public String getSheng() {
		return setting.getString(SHENG, "");
	}

	public void setSheng(String sheng) {
		editor.putString(SHENG, sheng).commit();
	}

	public String getShi() {
		return setting.getString(SHI, "");
	}

	public void setShi(String shi) {
		editor.putString(SHI, shi).commit();
	}

	public String getQu() {
		return setting.getString(QU, "");
	}

	public String getShengAddress() {
		return setting.getString(SHENG_ADDRESS, "");
	}

	public void setShengAddress(String shengAddress) {
		editor.putString(SHENG_ADDRESS, shengAddress).commit();
	}

	public String getShiAddress() {
		return setting.getString(SHI_ADDRESS, "");
	}

	public void setShiAddress(String shiAddress) {
		editor.putString(SHI_ADDRESS, shiAddress).commit();
	}

	public String getQuAddress() {
		return setting.getString(QU_ADDRESS, "");
	}

	public String getBlood() {
		return setting.getString(BLOOD, "");
	}

	public void setBlood(String blood) {
		editor.putString(BLOOD, blood).commit();
	}

	public String getTel() {
		return setting.getString(USER_TEL, "");
	}

	public void setTel(String tel) {
		editor.putString(USER_TEL, tel).commit();
	}

	public String getEmail() {
		return setting.getString(USER_EMAIL, "");
	}

	public void setEmail(String email) {
		editor.putString(USER_EMAIL, email).commit();
	}

	public String getQQ() {
		return setting.getString(USER_QQ, "");
	}

	public void setQQ(String qq) {
		editor.putString(USER_QQ, qq).commit();
	}

	public String getMsn() {
		return setting.getString(USER_MSN, "");
	}

	public void setMsn(String msn) {
		editor.putString(USER_MSN, msn).commit();
	}

	public void setFBDefMsgTime(long time) {
		editor.putLong(FEEDBACK_DEFAULT_MSG_TIME, time).commit();
	}

	/**
	 * The default is -1 rather than 0, so "never set" stays distinct from a stored time of 0.
	 */
	public long getFBDefMsgTime() {
		return setting.getLong(FEEDBACK_DEFAULT_MSG_TIME, -1);
	}

	/**
	 * Defaults to true, so the guide counts as not yet shown until setFirstStartGuide(false) is
	 * stored.
	 */
	public boolean isFirstStartGuide() {
		return setting.getBoolean(FIRST_START_GUIDE, true);
	}

	public void setFirstStartGuide(boolean isFirstStartApp) {
		editor.putBoolean(FIRST_START_GUIDE, isFirstStartApp).commit();
	}

	public int getUserType() {
		return setting.getInt(USER_TYPE, 0);
	}

	public void setUserType(int type) {
		editor.putInt(USER_TYPE, type).commit();
	}

	public int getUserChecked() {
		return setting.getInt(USER_CHECKED, 0);
	}

	public void setUserChecked(int checked) {
		editor.putInt(USER_CHECKED, checked).commit();
	}

	/**
	 * 获取用户权限 0：拥有全部权限 1：拥有管理员权限 2：普通用户
	 */
	public int getAuthority() {
		// Falls back to 2, the ordinary-user level in the scale above, so an account with no
		// stored authority gets no extra rights.
		return setting.getInt(USER_AUTHORITY, 2);
	}

	public void setAuthority(int authority) {
		editor.putInt(USER_AUTHORITY, authority).commit();
	}

	public String getUserTitle() {
		return setting.getString(USER_TITLE, "");
	}

	public void setUserTitle(String title) {
		editor.putString(USER_TITLE, title).commit();
	}

	public String getUserReason() {
		return setting.getString(USER_REASON, "");
	}

	public void setUserReason(String reason) {
		editor.putString(USER_REASON, reason).commit();
	}

	/**
	 * Defaults to false, unlike the IsMasking* flags further down, which default to true.
	 */
	public boolean getIsUseMaskingWiki() {
		return setting.getBoolean(IS_USE_MASKING_WIKI, false);
	}

	public void setIsUseMaskingWiki(boolean is) {
		editor.putBoolean(IS_USE_MASKING_WIKI, is).commit();
	}

	/**
	 * The static key and the setter's parameter share this name. Inside this getter no parameter
	 * exists, so the plain name refers to the key.
	 */
	public String getLoginOnOtherTip() {
		return setting.getString(loginOnOtherTip, "");
	}

	public void setLoginOnOtherTip(String loginOnOtherTip) {
		// The parameter shadows the static key of the same name. The ConfigDao qualifier is needed
		// to write under the key; without it, the message text itself would be used as the key.
		editor.putString(ConfigDao.loginOnOtherTip, loginOnOtherTip).commit();
	}

	public void setIsBind(boolean isF) {
		editor.putBoolean(BD_BIND_FLAG, isF).commit();
	}

	public void setUninstallTip(boolean isF) {
		editor.putBoolean(uninstallTip, isF).commit();
	}

	public boolean isUninstallTip() {
		// Defaults to true, so the uninstall reminder is on until it is turned off.
		return setting.getBoolean(uninstallTip, true);
	}

	public boolean hasNewVersion() {
		// Defaults to false, so no new version is reported until one is recorded.
		return setting.getBoolean(HAS_NEW_VERSiON, false);
	}

	public void setHasNewVersion(boolean has) {
		editor.putBoolean(HAS_NEW_VERSiON, has).commit();
	}

	public long getDataReportTime() {
		// Returns 0 when no report time is stored.
		return setting.getLong(DataReportTime, 0);
	}

	public void setDataReportTime(long id) {
		editor.putLong(DataReportTime, id).commit();
	}

	public String getBaiduApiKey() {
		// Unlike most string getters here, this one returns null when unset, so callers must check
		// for null before using the key. The two push id getters below behave the same way.
		return setting.getString(BAIDU_API_KEY, null);
	}

	public void setBaiduApiKey(String key) {
		editor.putString(BAIDU_API_KEY, key).commit();
	}

	public String getPushUserId() {
		// Returns null until setPushInfo has stored a user id.
		return setting.getString(PUSH_USER_ID, null);
	}

	public String getPushChannelId() {
		return setting.getString(PUSH_CHANNEL_ID, null);
	}

	public String getLongitude() {
		// The coordinate is kept as text and is "" when unset. A caller that parses it as a number
		// must handle the empty case.
		return setting.getString(Longitude, "");
	}

	public void setLongitude(String longitude) {
		editor.putString(Longitude, longitude).commit();
	}

	public String getLatitude() {
		return setting.getString(Latitude, "");
	}

	public void setLatitude(String latitude) {
		editor.putString(Latitude, latitude).commit();
	}

	public void setPushInfo(String appid, String userId, String channelId, String requestId) {
		// All four puts are chained into one commit, so the app id, user id, channel id and
		// request id are written together in a single write.
		editor.putString(PUSH_APP_ID, appid).putString(PUSH_USER_ID, userId).putString(PUSH_CHANNEL_ID, channelId)
				.putString(PUSH_REQUEST_ID, requestId).commit();
	}

	public void setMySubscribedLast(long last) {
		editor.putLong(MY_SUBSCRIBED_LAST, last).commit();
	}

	public long getMySubscribedLast() {
		// Returns 0 when no time is stored.
		return setting.getLong(MY_SUBSCRIBED_LAST, 0);
	}

	public boolean isFeedbackNew() {
		return setting.getBoolean(FEEDBACK_NEW, false);
	}

	public void setFeedbackNew(boolean isFeedbackNew) {
		editor.putBoolean(FEEDBACK_NEW, isFeedbackNew).commit();
	}

	public void setSchoolType(String type) {
		editor.putString(SCHOOL_TYPE, type).commit();

	}

	/**
	 * Declared below setSchoolType, which is legal: a method body may refer to a static field
	 * declared anywhere in the class.
	 */
	private final static String SCHOOL_TYPE = "SCHOOL_TYPE";

	public String getSchoolType() {
		// Falls back to "other" rather than "", so callers always get a non-empty type.
		return setting.getString(SCHOOL_TYPE, "other");
	}

	public void setHasNewFunction(boolean has) {
		editor.putBoolean(HAS_NEW_FUNCTION, has).commit();
	}

	public boolean hasNewFunction() {
		return setting.getBoolean(HAS_NEW_FUNCTION, false);
	}

	public void setSchoolJob(String job) {
		editor.putString(SCHOOL_JOB, job).commit();
	}

	public String getSchoolJob() {
		return setting.getString(SCHOOL_JOB, "");
	}

	public void setSchoolCourses(String courses) {
		editor.putString(SCHOOL_COURSE, courses).commit();
	}

	public String getSchoolCourses() {
		return setting.getString(SCHOOL_COURSE, "");
	}

	public void setContactUs(boolean show) {
		editor.putBoolean(SHOW_CONTACT_US, show).commit();
	}

	public boolean showContactUs() {
		// This flag and the other SHOW_*_NEW flags down to showClearCacheNew default to false.
		return setting.getBoolean(SHOW_CONTACT_US, false);
	}

	public void setShowGroupChatNew(boolean show) {
		editor.putBoolean(SHOW_GROUPCHAT_NEW, show).commit();
	}

	public boolean showGroupChatNew() {
		return setting.getBoolean(SHOW_GROUPCHAT_NEW, false);
	}

	private static final String USER_CREDIT = "USER_CREDIT";
	public void setUserCredit(long credit) {
		editor.putLong(USER_CREDIT, credit).commit();
	}
	public long getUserCredit() {
		// Kept as a long, and 0 when no credit has been stored.
		return setting.getLong(USER_CREDIT, 0);
	}

	private static final String USER_CACHE = "USER_CACHE";

	public void setUserCache(String cache) {
		editor.putString(USER_CACHE, cache).commit();
	}

	public String getUserCache() {
		// The cache size is kept as display text, with "0M" as the fallback instead of an empty
		// string.
		return setting.getString(USER_CACHE, "0M");
	}

	public void setShowCreditNew(boolean show) {
		editor.putBoolean(SHOW_CREDIT_NEW, show).commit();
	}

	public boolean showCreditNew() {
		return setting.getBoolean(SHOW_CREDIT_NEW, false);
	}

	public void setShowClearCacheNew(boolean show) {
		editor.putBoolean(SHOW_CLEARCACHE_NEW, show).commit();
	}

	public boolean showClearCacheNew() {
		return setting.getBoolean(SHOW_CLEARCACHE_NEW, false);
	}

	public boolean hasMoveAllAtt() {
		// Defaults to false, so the attachment move counts as not done until setMoveAllAtt(true)
		// is stored.
		return setting.getBoolean(MOVE_ALL_ATT, false);
	}

	public void setMoveAllAtt(boolean handle) {
		editor.putBoolean(MOVE_ALL_ATT, handle).commit();
	}

	public long getClearOldAttTime() {
		// Returns 0 when no start time for clearing old attachments is stored.
		return setting.getLong(CLEAR_OLD_ATT, 0);
	}

	public void setClearOldAttTime(long time) {
		editor.putLong(CLEAR_OLD_ATT, time).commit();
	}

	private static final String IsMaskingMain = "IsMaskingMain";
	public boolean getIsMaskingMain() {
		// Defaults to true, like the other IsMasking* and IsActivite* flags below.
		return setting.getBoolean(IsMaskingMain, true);
	}
	public void setIsMaskingMain(boolean is) {
		editor.putBoolean(IsMaskingMain, is).commit();
	}

	private static final String IsMaskingSCHOOL = "IsMaskingSCHOOL";
	public boolean getIsMaskingSchool() {
		return setting.getBoolean(IsMaskingSCHOOL, true);
	}
	public void setIsMaskingSchool(boolean is) {
		editor.putBoolean(IsMaskingSCHOOL, is).commit();
	}

	public boolean getIsActiviteAiDi() {
		return setting.getBoolean(IsActiviteAIDI, true);
	}
	public void setIsActiviteAiDi(boolean is) {
		editor.putBoolean(IsActiviteAIDI, is).commit();
	}
	public boolean getIsMaskingAiDi() {
		return setting.getBoolean(IsMaskingAIDI, true);
	}
	public void setIsMaskingAiDi(boolean is) {
		editor.putBoolean(IsMaskingAIDI, is).commit();
	}

	public boolean showMonitorNew() {
		// Defaults to false, unlike the four show flags that follow.
		return setting.getBoolean(SHOW_MONITOR_NEW, false);
	}

	public void setShowMonitorNew(boolean show) {
		editor.putBoolean(SHOW_MONITOR_NEW, show).commit();
	}

	public boolean showGrowthNew(){
		// This flag and the next three (homework, space, leave) default to true, unlike the
		// earlier SHOW_*_NEW flags, which default to false.
		return setting.getBoolean(SHOW_GROWTH_NEW, true);
	}

	public void setShowGrowthNew(boolean showGrowthNew) {
		editor.putBoolean(SHOW_GROWTH_NEW, showGrowthNew).commit();
	}

	public boolean showHomeworkNew(){
		return setting.getBoolean(SHOW_HOMEWORK_NEW, true);
	}

	public void setShowHomeworkNew(boolean showNew) {
		editor.putBoolean(SHOW_HOMEWORK_NEW, showNew).commit();
	}

	public boolean showSpaceNew(){
		return setting.getBoolean(SHOW_SPACE_NEW, true);
	}

	public void setShowSpaceNew(boolean showNew) {
		editor.putBoolean(SHOW_SPACE_NEW, showNew).commit();
	}

	public boolean showLeaveNew(){
		return setting.getBoolean(SHOW_LEAVE_NEW, true);
	}

	public void setShowLeaveNew(boolean showGrowthNew) {
		editor.putBoolean(SHOW_LEAVE_NEW, showGrowthNew).commit();
	}

	private final static String ScreenWidth = "ScreenWidth";
	public int getScreenWidth() {
		// Returns 0 until a width has been stored. A caller that divides by it must handle zero.
		return setting.getInt(ScreenWidth, 0);
	}

	public void setScreenWidth(int screenWidth) {
		editor.putInt(ScreenWidth, screenWidth).commit();
	}

	private final static String ScreenHeight = "ScreenHeight";
	public int getScreenHeight() {
		// Returns 0 until a height has been stored, so the same zero case applies.
		return setting.getInt(ScreenHeight, 0);
	}

	public void setScreenHeight(int screenHeight) {
		editor.putInt(ScreenHeight, screenHeight).commit();
	}

	private final static String TaskWidth = "TaskWidth";
	public int getTaskWidth() {
		// Returns 0 until a width has been stored.
		return setting.getInt(TaskWidth, 0);
	}

	public void setTaskWidth(int taskWidth) {
		editor.putInt(TaskWidth, taskWidth).commit();
	}

	private final static String XDPI = "XDPI";
	public float getXDPI() {
		// The int literal 0 is widened to 0f, so an unset value reads as 0.0.
		return setting.getFloat(XDPI, 0);
	}
	public void setXDPI(float xdpi) {
		editor.putFloat(XDPI, xdpi).commit();
	}

	private final static String Density = "Density";
	public float getDensity() {
		// Returns 0.0 until a density has been stored. A caller that scales by or divides by it
		// must allow for that.
		return setting.getFloat(Density, 0);
	}
	public void setDensity(float density) {
		editor.putFloat(Density, density).commit();
	}

	public void setMaskScoreMain(boolean showed) {
		editor.putBoolean(MASK_SCORE_MAIN, showed).commit();
	}

	public boolean isMaskScoreMain() {
		// Defaults to true, like the three homework mask flags below.
		return setting.getBoolean(MASK_SCORE_MAIN, true);
	}

	public void setMaskHomeworkUpload(boolean showed) {
		editor.putBoolean(MASK_HOMEWORK_UPLOAD, showed).commit();
	}

	public boolean isMaskHomeworkUpload() {
		return setting.getBoolean(MASK_HOMEWORK_UPLOAD, true);
	}

	public void setMaskHomeworkCorrect(boolean showed) {
		editor.putBoolean(MASK_HOMEWORK_CORRECT, showed).commit();
	}

	public boolean isMaskHomeworkCorrect() {
		return setting.getBoolean(MASK_HOMEWORK_CORRECT, true);
	}

	public void setMaskHomeworkCompletion(boolean showed) {
		editor.putBoolean(MASK_HOMEWORK_COMPLETION, showed).commit();
	}

	public boolean isMaskHomeworkCompletion() {
		return setting.getBoolean(MASK_HOMEWORK_COMPLETION, true);
	}

	public void setShowSchoolLeaveNew(boolean show) {
		editor.putBoolean(SCHOOL_LEAVE_NEW, show).commit();
	}

	public boolean showSchoolLeaveNew() {
		// This flag and the three other school-office flags that follow all default to true.
		return setting.getBoolean(SCHOOL_LEAVE_NEW, true);
	}

	public void setShowSchoolCarPoolingNew(boolean show) {
		editor.putBoolean(SCHOOL_CAR_POOLING_NEW, show).commit();
	}

	public boolean showSchoolCarPoolingNew() {
		return setting.getBoolean(SCHOOL_CAR_POOLING_NEW, true);
	}

	public void setShowSchoolRepairNew(boolean show) {
		editor.putBoolean(SCHOOL_REPAIR_ITEM, show).commit();
	}

	public boolean showSchoolRepairNew() {
		return setting.getBoolean(SCHOOL_REPAIR_ITEM, true);
	}

	public void setShowDocumentApprovalNew(boolean show) {
		editor.putBoolean(DOCUMENT_APPROVAL_NEW, show).commit();
	}

	public boolean showDocumentApprovalNew() {
		return setting.getBoolean(DOCUMENT_APPROVAL_NEW, true);
	}

	public void setStudentNumberId(long setStudentNumberId) {
		editor.putLong(STUDENT_ID_LONG, setStudentNumberId).commit();
	}

	public long getStudentNumberId() {
		// Returns 0 when no numeric student id is stored. This id lives under a different key from
		// the string id read by getStudentId.
		return setting.getLong(STUDENT_ID_LONG, 0);
	}

	public void setStudentNumber(String setStudentNumber) {
		editor.putString(STUDENT_NUMBER, setStudentNumber).commit();
	}

	public String getStudentNumber() {
		// The student number is kept as text, separately from the numeric id above.
		return setting.getString(STUDENT_NUMBER, "");
	}

	public void setStudentName(String setStudentName) {
		editor.putString(STUDENT_NAME, setStudentName).commit();
	}

	public String getStudentName() {
		return setting.getString(STUDENT_NAME, "");
	}

	public void setStudentSex(int setStudentName) {
		editor.putInt(STUDENT_SEX, setStudentName).commit();
	}

	public int getStudentSex() {
		// Returns 0 when unset, the same default as getGander.
		return setting.getInt(STUDENT_SEX, 0);
	}

	public void setEk(int setStudentName) {
		editor.putInt(EK, setStudentName).commit();
	}

	public int getEk() {
		// Returns 0 when nothing is stored.
		return setting.getInt(EK, 0);
	}

	public boolean getGrowthMasking() {
		// Defaults to false, so growth is not masked until set.
		return setting.getBoolean(MASK_GROWTH, false);
	}
	public void setGrowthMasking(boolean is) {
		editor.putBoolean(MASK_GROWTH, is).commit();
	}

	public boolean getSSOLoginEnable() {
		// Defaults to false, so single sign-on is off unless a caller enables it.
		return setting.getBoolean(SSO_LOGIN_ENABLE, false);
	}
	public void setSSOLoginEnable(boolean enable) {
		editor.putBoolean(SSO_LOGIN_ENABLE, enable).commit();
	}

	public String getSSOLoginUrl() {
		// Returns "" when no URL is stored.
		return setting.getString(SSO_LOGIN_URL, "");
	}

	public void setSSOLoginUrl(String url) {
		editor.putString(SSO_LOGIN_URL, url).commit();
	}

	public String getAMPCityName() {
		// Returns "" until a city name is stored.
		return setting.getString(AMP_CITY_NAME, "");
	}

	public void setAMPCityName(String url) {
		editor.putString(AMP_CITY_NAME, url).commit();
	}

	public String getCityWeatherAndTime() {
		// The fallback is the placeholder text " - - " rather than "", so a display built from it
		// has something to show before any weather is saved.
		return setting.getString(CITY_WEATHER_AND_TIME, " - - ");
	}

	public void setCityWeatherAndTime(String weather) {
		editor.putString(CITY_WEATHER_AND_TIME, weather).commit();
	}

	public int getAdStartTime() {
		// The ad times are stored as int, while the splash times below use long. Each key must be
		// read back with the type it was written with, or getInt/getLong throws
		// ClassCastException.
		return setting.getInt(AD_START_TIME, 0);
	}

	public void setAdStartTime(int time) {
		// The this. and ConfigDao. qualifiers in this and the following methods change nothing;
		// they refer to the same editor and key as the unqualified forms above.
		this.editor.putInt(ConfigDao.AD_START_TIME, time).commit();
	}

	public int getAdEndTime() {
		return this.setting.getInt(ConfigDao.AD_END_TIME, 0);
	}

	public void setAdEndTime(int time) {
		this.editor.putInt(ConfigDao.AD_END_TIME, time).commit();
	}

	public String getAdData() {
		// Returns "" when no ad data is stored.
		return this.setting.getString(ConfigDao.AD_DATA, "");
	}

	public void setAdData(String data) {
		this.editor.putString(ConfigDao.AD_DATA, data).commit();
	}

	public void setSplashStartTime(long time) {
		this.editor.putLong(ConfigDao.SPLASH_START_TIME, time).commit();
	}

	public long getSplashStartTime() {
		// Returns 0 when no splash start time is stored; the end time below does the same.
		return this.setting.getLong(ConfigDao.SPLASH_START_TIME, 0);
	}

	public void setSplashEndTime(long time) {
		this.editor.putLong(ConfigDao.SPLASH_END_TIME, time).commit();
	}

	public long getSplashEndTime() {
		return this.setting.getLong(ConfigDao.SPLASH_END_TIME, 0);
	}

	public void setSplashImg(String img) {
		this.editor.putString(ConfigDao.SPLASH_IMG, img).commit();
	}

	public String getSplashImg() {
		// Returns "" until an image is stored, and the same holds for getSplashData.
		return this.setting.getString(ConfigDao.SPLASH_IMG, "");
	}

	public void setSplashData(String data) {
		this.editor.putString(ConfigDao.SPLASH_DATA, data).commit();
	}

	public String getSplashData() {
		return this.setting.getString(ConfigDao.SPLASH_DATA, "");
	}

	public String getSocketUrl() {
		// The URLs below are all stored as given and read back as "" when unset. A caller building
		// a request must handle the empty case.
		return this.setting.getString(ConfigDao.SOCKET_URL, "");
	}

	public void setSocketUrl(String apiUrl) {
		this.editor.putString(ConfigDao.SOCKET_URL, apiUrl).commit();
	}

	public String getApiUrl() {
		return this.setting.getString(ConfigDao.API_URL, "");
	}

	public void setApiUrl(String apiUrl) {
		this.editor.putString(ConfigDao.API_URL, apiUrl).commit();
	}

	public String getWebUrl() {
		return this.setting.getString(ConfigDao.WEB_URL, "");
	}

	public void setWebUrl(String webUrl) {
		this.editor.putString(ConfigDao.WEB_URL, webUrl).commit();
	}
	public String getNewBaseUrl() {
		return this.setting.getString(ConfigDao.NEW_BASE_URL, "");
	}

	public void setNewBaseUrl(String newBaseUrl) {
		this.editor.putString(ConfigDao.NEW_BASE_URL, newBaseUrl).commit();
	}

	public String getImgUrl() {
		return this.setting.getString(ConfigDao.IMG_URL, "");
	}

	public void setImgUrl(String imgUrl) {
		this.editor.putString(ConfigDao.IMG_URL, imgUrl).commit();
	}

	public void setDownFinish(int isDownFinish) {
		// Any int is stored as given; nothing here restricts it to the DOWN_* values.
		this.editor.putInt(ConfigDao.IS_DOWN_FINISH, isDownFinish).commit();
	}

	public int isDownFinish() {
		// A file or key that has never been written reads as DOWN_NULL, which is 0.
		return this.setting.getInt(ConfigDao.IS_DOWN_FINISH, DOWN_NULL);
	}

	public Integer getImageScale() {
		// The primitive from getInt is autoboxed into the Integer return type, so the result is
		// never null. When unset, the value is 500.
		return this.setting.getInt(ConfigDao.IMAGE_SCALE, 500);
	}

	public void setImageScale(int scale) {
		this.editor.putInt(ConfigDao.IMAGE_SCALE, scale).commit();
	}

	/**
	 * 家长帐号默认显示的班级ID
	 * @param userId
	 * @param classId
     */
	public void setDefaultClass(String userId, long classId){
		// The user id string itself is used as the key. For example, setDefaultClass("42", 7)
		// stores 7 under the key "42", and each user keeps one entry.
		this.editor.putLong(userId, classId).commit();
	}

	public long getDefaultClass(String userId){
		// Returns -1 when no class is stored for this user, so -1 means "no default class".
		return this.setting.getLong(userId, -1);
	}

	public String getAutnToken() {
		// Returns "" when no token is stored, so callers can test isEmpty() instead of null.
		return this.setting.getString(ConfigDao.AUTH_TOKEN, "");
	}

	public void setAutnToken(String AutnToken) {
		this.editor.putString(ConfigDao.AUTH_TOKEN, AutnToken).commit();
	}

	public String getFeedBackPmid() {
		// Returns "" when no id is stored.
		return this.setting.getString(ConfigDao.FEEDBACK_PMID, "");
	}

	public void setFeedBackPmid(String feedBackPmid) {
		// Stored as text under the FEEDBACK_PMID key, replacing any earlier value.
		this.editor.putString(ConfigDao.FEEDBACK_PMID, feedBackPmid).commit();
	}
}
