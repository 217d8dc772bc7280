/*
 * Defines a flat table of int constants, one for each tracked user action in the app, each paired
 * with a note naming the screen or button it stands for. The values follow a pattern: dividing by
 * 1000 gives a feature area and the remainder numbers the action inside it, so 8023 is area 8,
 * action 23, and 23009 is area 23, action 9. The declarations do not keep areas together or in
 * numeric order. The class holds no state and no methods; callers only read the fields.
 */
package com.belsatra.weixiao.usage;

/**
 * Every field is public static final int and set from a literal, which makes it a compile-time
 * constant. Java copies the number into each class that reads it, so a changed value takes effect
 * in those callers only after they are recompiled too. The same property lets the fields serve as
 * case labels in a switch. No two fields share a value, and a switch with duplicate case labels
 * fails to compile, so search the whole file for a value before adding a new one.
 */
public class UsageConstant {
    /**
     * Area 1 holds app-launch actions. It continues two entries below the area-2 lines, so 1001,
     * 1002 and 1003 are not adjacent.
     */
    public static final int ID_FIRST_OPEN_APP = 1001;//首次使用一键稽查
    /**
     * Area 2 covers login and first-time profile setup. Its 2002 entry sits further down, beside
     * the area-8 block.
     */
    public static final int ID_LOGIN = 2001;//登录：点击登录按钮
    public static final int ID_FIRST_SET_ACCOUNT = 2003;//第一次点击修改或设置个人信息
    public static final int ID_FIRST_SET_AVATAR = 2004;//第一次设置头像
    public static final int ID_FIRST_JUMP_AVATAR = 2005;//第一次跳过上传头像
    public static final int ID_OPEN_APP = 1002;//任意时刻点击应用图标，打开应用
    public static final int ID_OPEN_MAIN_ACTIVITY = 1003;//应用启动后，打开主界面，切换app到前台

    /**
     * Area 3 has two news actions: opening the channel list (3001) and opening one item (3002).
     */
    public static final int ID_OPEN_NEWS_LIST = 3001;//打开新闻频道列表
    public static final int ID_OPEN_NEWS_DETAIL = 3002;//打开新闻详情

    /**
     * Area 8 is the largest group, split into two runs by the area-16 lines. Here 8004 is declared
     * before 8001 to 8003, so read the numbers rather than the order when choosing a new value;
     * the highest area-8 value in the file is 8043.
     */
    public static final int ID_JOIN_CLASS = 8004;//加入“未挂靠班级”
    public static final int ID_OPEN_MY_CLASS_LIST = 8001;//打开“我的班级列表”
    public static final int ID_OPEN_ADD_CLASS_LIST = 8002;//打开“全校班级列表”
    public static final int ID_OPEN_CLASS_DETAIL = 8003;//班级详情/ 打开班级公告
    public static final int ID_OPEN_MY_CLASS = 8005;//进入我的班级
    public static final int ID_SET_MY_CLASS_ACCOUNT = 8006;//设置班级内个性名称
    public static final int ID_OPEN_CLASS_MEMBER_LIST = 8007;//打开“班级老师成员列表”/ 班级成员列表/ 家长列表
    public static final int ID_REMOVE_CLASS_MEMBER = 8008;//移除班级成员/ 删除班级成员
    public static final int ID_OPEN_THIS_CLASS_TEACHER_LIST = 8009;//本班老师列表
    public static final int ID_OPEN_OTHER_CLASS_TEACHER_LIST = 8010;//他班老师列表
    public static final int ID_SET_CLASS_MASTER = 8011;//设班主任
    public static final int ID_UNSET_CLASS_MASTER = 8012;//取消班主任
    public static final int ID_QUIT_CLASS = 8013;//退出班级 (自己是老师)
    public static final int ID_OPEN_CLASS_NEWS_LIST = 8014;//打开班级公告楼
    public static final int ID_POST_CLASS_NEWS = 8015;//发布公告
    public static final int ID_OPEN_CLASS_NEWS = 8016;//公告详情
    public static final int ID_REPLY_CLASS_NEWS = 8017;//回复公告
    /**
     * Area 16 holds group-chat actions, numbered 16001 to 16006 in order. 16006 carries no note.
     */
    public static final int ID_GROUP_CHAT_OPEN_LIST_INFO = 16001;//群聊列表：点击“群聊”Tab01
    public static final int ID_GROUP_CHAT_OPEN_MESSAGE_INFO = 16002;//群聊页面Tab01
    public static final int ID_GROUP_CHAT_SEND_MESSAGE_INFO = 16003;//群聊：发布一条文字新消息
    public static final int ID_GROUP_CHAT_SEND_IMAGE_MESSAGE_INFO = 16004;//群聊：发布一条图片新消息
    public static final int ID_GROUP_CHAT_SEND_AMR_MESSAGE_INFO = 16005;//群聊：发布一条语音新消息
    public static final int ID_SHOW_ZOOM_PIC = 16006;
    /**
     * Area 8 resumes at 8018 and runs in order through 8043, covering homework, joining requests,
     * contacts, class forum threads and class files.
     */
    public static final int ID_OPEN_TODAY_HOMEWORK = 8018;//打开今日作业
    public static final int ID_OPEN_MY_HOMEWORK = 8019;//所有作业 /进入一件作业
    public static final int ID_OPEN_MY_REPLY_HOMEWORK = 8020;//作业回复箱
    public static final int ID_OPEN_OLD_HOMEWORK = 8021;//打开往日作业
    public static final int ID_DELETE_HOMEWORK = 8022;//删除作业 (老师，对自己发布的作业)
    public static final int ID_POST_HOMEWORK = 8023;//发布一件作业
    public static final int ID_OPEN_HOMEWORK_DETAIL = 8024;//打开作业详情
    public static final int ID_REPLY_HOMEWORK_DETAIL = 8025;//作业详情下点击回复按钮
    public static final int ID_OPEN_CLASS_TABLE = 8026;//点击底部课程表
    public static final int ID_OPEN_CLASS_JOIN_LIST = 8027;//点击加入班级后，跳转到加入班级详情
    public static final int ID_OPEN_CLASS_JOIN_DETAIL = 8028;//申请成为我的班级成员列表
    public static final int ID_AGREE_JOIN_CLASS = 8029;//同意加入班级/ 通过审核
    public static final int ID_DISAGREE_JOIN_CLASS = 8030;//拒绝加入班级
    public static final int ID_OPEN_CONTACTS_FORM_MY_CLASS = 8031;//通讯录tab，选择“ 我的班级”tab
    public static final int ID_OPEN_CLASS_THREAD_LIST = 8032;//班级论坛tab，打开帖子列表
    public static final int ID_POST_CLASS_THREAD = 8033;//发帖
    public static final int ID_OPEN_CLASS_THREAD = 8034;//打开帖子
    public static final int ID_REPLY_CLASS_THREAD = 8035;//回复帖子
    public static final int ID_SEE_CLASS_FILE = 8036;//班级档案tab，界面打开
    public static final int ID_UPLOAD_PICTURE = 8037;//班级档案tab，孩子照片上传
    public static final int ID_UPLOAD_FILE = 8038;//班级档案tab，档案上传
    public static final int ID_UPLOAD_LIST = 8039;//班级档案tab，点击档案”继续上传“按钮
    public static final int ID_LOCAL_FILE = 8040;//班级档案tab，从本地SD卡选择文件按钮
    public static final int ID_SEE_CLASS_FILE_DETAIL = 8041;//打开班级档案 /班级档案tab，点击文件名后查看详情
    public static final int ID_FILE_SHARE = 8042;//下载文件 (分享时，下载)
    public static final int ID_FILE_DOWNLOAD = 8043;//下载文件 (点击下载图标即下载)

    /**
     * This entry belongs to area 2 with the login entries at the top, but it is placed apart from
     * them, so a scan of only the top of the file misses 2002.
     */
    public static final int ID_REGISTER = 2002;//点击弹出框的右按钮“现在注册”

    /**
     * Area 19 covers opening links and in-app web pages, plus two comment actions (19003, 19004)
     * that have no notes.
     */
    public static final int ID_OPEN_OUTER_LINK = 19001;//点击消息中的链接，打开外部连接
    public static final int ID_OPEN_HTML = 19002;//点击进入从app打开网页
    public static final int ID_OPEN_COMMENT = 19003;
    public static final int ID_COMMENT_REPLY = 19004;
    /**
     * Area 15 covers subscription accounts, 15001 to 15004 in order.
     */
    public static final int ID_SUBSCRIPTION_HOME = 15001;//进入我的订阅号,双击底部订阅号
    public static final int ID_SUBSCRIPTION_LIST = 15002;//点击右上角“订阅号”按钮
    public static final int ID_SUBSCRIPTION_DETAIL = 15003;//点击“已管理”按钮。。。。。。。。。。。。。。。。订阅号详情
    public static final int ID_SUBSCRIPTION_INFO = 15004;//订阅号简介
    /**
     * Area 23 is declared partly out of order: 23002 comes before 23001, and 23024 comes before
     * 23023. Its highest value is 23027.
     */
    public static final int ID_BIND_SPACE_SUCCESSFULLY = 23002;//使用手机 绑定果实空间：绑定成功
    public static final int ID_REQUEST_BIND_SPACE = 23001;//请求绑定果实空间：发送绑定请求
    public static final int ID_MOTIVATE_SPACE = 23003;//激活果实空间：批量激活
    public static final int ID_TITLEBAR_TO_STATUS = 23004;//收起果实空间首页：点击标题栏
    public static final int ID_SPACEBAR_TO_STATUS = 23005;//打开果实空间首页：点击空格
    public static final int ID_OPEN_SPACE_INTRO = 23006;//点击帮助
    public static final int ID_CLICK_PAY = 23007;
    public static final int ID_OPEN_SCORE_MAIN = 23008;//成绩详情：校讯通app，点击果实空间-我的成绩
    public static final int ID_OPEN_SINGLE_SCORE = 23009;//成绩详情：校讯通app，通知页面右上角，滑动
    public static final int ID_OPEN_SCORE_HISTORY = 23010;//成绩详情：校讯通app，通知页面左上角，点击
    public static final int ID_OPEN_SCORE_DETAIL = 23011;//成绩详情：校讯通app，点击每门考试科目进入科目详情页面
    public static final int ID_OPEN_SCORE_CHART = 23012;//成绩详情：校讯通app，点击展开考试折线图按钮
    public static final int ID_OPEN_CHART_SIFT = 23013;//集成成绩单；点击筛选按钮
    public static final int ID_OPEN_BODY_MAIN = 23014;//身体数据单：校讯通app，点击果实空间-右上角身体数据
    public static final int ID_OPEN_BODY_DETAIL = 23015;//身体数据详情：校讯通app，点击折线图内的某次考试记录，进入详情
    public static final int ID_OPEN_BODY_REEDIT = 23016;//身体数据详情：校讯通app，点击编辑按钮
    public static final int ID_REEDIT_BODY_DETAIL = 23017;//身体数据编辑页面：校讯通app，点击提交按钮
    public static final int ID_OPEN_BODY_ADD = 23018;//身体数据新增页面：校讯通app，通过点击右上角+按钮弹出
    public static final int ID_ADD_BODY_RECORD = 23019;//身体数据新增页面：校讯通app，点击添加按钮
    public static final int ID_OPEN_BODY_LIST = 23020;//历史身体数据：校讯通app成绩单页面，点击右上角历史按钮
    public static final int ID_OPEN_BODY_CHART = 23021;//身体数据列表：校讯通app，点击存在身体数据的某天，进入对应详情
    public static final int ID_OPEN_BODY_COMPARE = 23022;//身体数据列表：校讯通app，点击右上角，切换到折线图模式
    public static final int ID_OPEN_BODY_STANDARD = 23024;//身体数据主界面：校讯通app,点击右上角“对比”，切换到折线图
    public static final int ID_OPEN_PHYSICAL_DETAIL = 23023;//体测项目分类显示，关键字：点击网格列表进入体测成绩单
    public static final int ID_OPEN_PHYSICAL_LIST = 23025;//体检列表页点击进入体测项目选择
    public static final int ID_OPEN_SPACE_LIST = 23026;//进入我的果实空间列表页面
    public static final int ID_OPEN_GROWTH_MAIN = 23027;
    /**
     * Area 22 is the phone-binding flow. Pairs are listed with the even value first (22004 before
     * 22003, 22006 before 22005), followed by 22001 and 22002, so numerically the area runs 22001
     * to 22006 without a gap.
     */
    public static final int ID_CLICK_SAVE_SUCCESS_BIND = 22004;//绑定手机成功 （点击确定按钮）
    public static final int ID_CLICK_SAVE_BIND = 22003;//点击保存按钮 （绑定手机界面）
    public static final int ID_CLICK_SAVE_SUCCESS_CHANGE = 22006;//修改绑定 切换成功 （点击确定按钮）
    public static final int ID_CLICK_SAVE_CHANGE = 22005;//点击保存按钮- -修改
    public static final int ID_CLICK_MOBILE_UNBIND = 22001;//点击“绑定手机”按钮，打开绑定手机界面
    public static final int ID_CLICK_MOBILE_BIND = 22002;//点击“手机” 按钮，打开修改手机界面

    /**
     * These two entries belong to area 12, whose other members appear much further down starting
     * at 12001. 12019 and 12020 are its highest values.
     */
    public static final int ID_ADD_TO_GROW_FOOTPRINT = 12020;//+到成长足迹（校友圈）
    public static final int ID_SMALL_MOVIE = 12019;//拍个小视频到成长足迹

    /**
     * Three areas follow one another here: area 28 with two monitoring actions, area 26 with bus
     * actions 26001 to 26005, and area 27 with entries 27001 to 27005, which have no notes.
     */
    public static final int ID_ENTER_CAMERA_LIST = 28001;//进入校园监控界面;
    public static final int ID_CLICK_TO_SEE_NOW_PICTURE = 28002;//点击实时查看图片按钮
    public static final int ID_ENTER_CAR_MANAGE = 26001;  //老师版入口"班车管理", 打开班车管理页面
    public static final int ID_ASK_CAR = 26002; //点击"询问班车"按钮, 打开页面显示班车信息
    public static final int ID_ENTER_CAR_APPROVE = 26003; //老师版入口"班车审批", 打开页面显示待审批和已审批信息
    public static final int ID_ENTER_MY_CAR_APPROVE = 26004; //家长版入口"我的申请",  打开班车审批界面,    老师版 待审批信息, 直接去审批
    public static final int ID_ENTER_ASK_STATISTICS = 26005;//点击"询问班车统计"按钮, 打开界面展示统计信息
    public static final int ID_ENTER_THING_REPAIR = 27001;
    public static final int ID_RIGHT_THING_ASK_REPAIR = 27002;
    public static final int ID_ENTER_DID_REPAIR = 27003;
    public static final int ID_ENTER_MY_REPAIR = 27004;
    public static final int ID_ENTER_REPAIR_STATICS = 27005;
    /**
     * Area 24 covers leave requests. 24006 to 24010 come first, then 24001 and 24002, and no
     * values between 24002 and 24006 are declared.
     */
    public static final int ID_I_WANGT_LEAVE = 24006;//家长汇报：点击“我要请假”按钮，打开新建界面
    public static final int ID_ENTER_LEAVE_APPROVE = 24007;//学校请假一次审批：老师版校讯通，点“请假审批”icon进去
    public static final int ID_ENTER_MY_LEAVE = 24008;//家长查看上次请假情况：家长版校讯通，点“请假审批”icon进去
    public static final int ID_ENTER_LEAVE_STATISTICS = 24009;//学校请假统计：老师版校讯通，点“请假审批”>>“请假统计”icon
    public static final int ID_SEE_LEAVE_DETAIL = 24010;//查看请假详情：家长版校讯通，点“请假审批”icon>>点“我的申请”
    public static final int ID_OPEN_SCHOOL_LEAVE = 24001;
    public static final int ID_OPEN_CLASS_LEAVE = 24002;
    /**
     * Area 11 covers the personal center and settings, 11001 to 11025 in strict order with no
     * gaps. Many later entries carry no note, so their meaning rests on the name alone.
     */
    public static final int ID_OPEN_PERSON_CENTER = 11001;//我的：点击我的头像按钮，进入个人中心
    public static final int ID_OPEN_PERSON_INFO = 11002;//个人资料：个人中心，点击资料按钮，打开个人资料
    public static final int ID_SET_PERSON_INFO = 11003;//个人资料设置：保存个人资料按钮.进入个人资料编辑页
    public static final int ID_OPEN_SYSTEM_MESSAGE = 11004;//系统消息：点击通知，进入系统消息列表
    public static final int ID_CHECK_SYSTEM_MESSAGE = 11005;//系统消息内容查看：系统消息列表，点击某条消息
    public static final int ID_CHECK_SYSTEM_MESSAGE_BTN = 11006;//系统消息内容查看：系统消息列表，点击某条消息的查看按钮
    public static final int ID_OPEN_PRIVACY = 11007;
    public static final int ID_RESET_PASSWORD = 11008;
    public static final int ID_SET_ADD_FRIEND = 11009;
    public static final int ID_OPEN_MY_PRIVACY = 11010;
    public static final int ID_SET_MY_PRIVACY = 11011;
    public static final int ID_QUIT_SCHOOL = 11012;
    public static final int ID_OPEN_SYSTEM_SETTING = 11013;
    public static final int ID_CLOSE_NOTIFY = 11014;
    public static final int ID_OPEN_NOTIFY = 11015;
    public static final int ID_SEND_FEEDBACK = 11016;
    public static final int ID_OPEN_USER_HELP = 11017;//操作帮助：校讯通标签，用户管家--更多--操作帮助
    public static final int ID_OPEN_ABOUT = 11018;
    public static final int ID_CHECK_VERSION = 11019;//检查新版本：校讯通标签，用户管家，更多，检查新版本
    public static final int ID_OPEN_CALL_TIPS = 11020;
    public static final int ID_OPEN_SERVER = 11021;
    public static final int ID_LOGOUT = 11022;//退出登录：校讯通标签，用户管家，更多，退出登录
    public static final int ID_OPEN_CONTACT_US = 11023;//我的：访问校讯通官网：设置， 客服服务， 了解校讯通
    public static final int ID_OPEN_UPDATE_LOG = 11024;//访问校讯通官网：设置， 客服服务， 了解校讯通
    public static final int ID_MY_PAY = 11025;

    /**
     * Area 9 covers contacts and friends, 9001 to 9015 in order. The four area-6 entries right
     * after it belong to a group that continues further down.
     */
    public static final int ID_OPEN_CONTACTS_LIST = 9001;//通讯录tab
    public static final int ID_OPEN_NEW_FRIEND_LIST = 9002;//新朋友列表
    public static final int ID_AGREE_FRIEND_ADD = 9003;//同意添加好友
    public static final int ID_OPEN_CLASS_STUDENT_LIST = 9004;//班级——学生列表
    public static final int ID_OPEN_CLASS_TEACHER_LIST = 9005;//班级——老师列表
    public static final int ID_OPEN_CLASS_PARENT_LIST = 9006;//班级——家长列表
    public static final int ID_OPEN_USER_DETAIL = 9007;//用户详情-老师资料
    public static final int ID_OPEN_MESSAGE = 9008;
    public static final int ID_SEND_MESSAGE = 9009;
    public static final int ID_ADD_FRIEND = 9010;
    public static final int ID_DEL_FRIEND = 9011;
    public static final int ID_OPEN_FIND_FRIEND = 9012;
    public static final int ID_OPEN_SEND_LIST = 9013;
    public static final int ID_SEND_LIST_MESSAGE = 9014;
    public static final int ID_SEARCH_USER = 9015;
    public static final int ID_CANCEL_COLLECT_WIKI = 6011;
    public static final int ID_ORDER_WIKI = 6014;
    public static final int ID_CANCEL_ORDER_WIKI = 6015;
    public static final int ID_OPEN_OTHER_WIKI_LIST = 6002;

    /**
     * 4009 is the only area-4 entry placed here. The rest of area 4, 4001 to 4008 and 4010,
     * appears after the area-12 block.
     */
    public static final int ID_JOIN_EVENT = 4009;// 参与活动

    /**
     * Area 12 is the circle feed. 12015 and 12016 are declared among the visibility settings
     * before 12010 to 12014. Together with 12017, 12018 and the two entries above, the area
     * reaches 12020.
     */
    public static final int ID_CIRCLE_POST = 12001;
    public static final int ID_CIRCLE_REPLY = 12002;
    public static final int ID_CIRCLE_DEL = 12003;
    public static final int ID_CIRCLE_REPLY_DEL = 12004;
    public static final int ID_CIRCLE_SEE_IN_CLASS = 12005;
    public static final int ID_CIRCLE_SEE_IN_USER = 12007;
    public static final int ID_CIRCLE_SEE_IN_ME = 12008;
    public static final int ID_CIRCLE_SET_SEE = 12009;
    public static final int ID_CIRCLE_DETAIL_SET_SEE = 12015;
    public static final int ID_CIRCLE_SEE_SET_SEE = 12016;
    public static final int ID_CIRCLE_BLOCK = 12010;
    public static final int ID_CIRCLE_LOVE = 12011;
    public static final int ID_CIRCLE_LOVE_LIST = 12012;
    public static final int ID_CIRCLE_SET_USER_BG = 12013;
    public static final int ID_CIRCLE_SET_CLASS_BG = 12014;

    public static final int ID_CIRCLE_SHARE_URL = 12017;
    public static final int ID_CIRCLE_SHARE_TO_CIRCLE = 12018;

    /**
     * These are the remaining area-4 event actions. 4009, joining an event, is declared separately
     * above.
     */
    public static final int ID_OPEN_ALL_EVENT = 4001;//打开全部活动的列表
    public static final int ID_OPEN_IN_EVENT = 4002;//打开已参加活动的列表
    public static final int ID_OPEN_OUT_EVENT = 4003;//打开未参加活动的列表
    public static final int ID_OPEN_MY_EVENT = 4004;//打开我的活动列表
    public static final int ID_OPEN_EVENT_DETAIL = 4005;//打开活动详情
    public static final int ID_OPEN_EVENT_MEMBER = 4006;//打开活动成员列表
    public static final int ID_OPEN_EVENT_PIC = 4007;//打开活动照片列表
    public static final int ID_OPEN_EVENT_THREAD = 4008;//打开活动帖子列表
    public static final int ID_QUIT_EVENT = 4010;//退出活动

    /**
     * 6025 belongs to area 6, whose entries are split across three places: the lines near 6002
     * above, this line, and the block starting at 6007 below.
     */
    public static final int ID_OPEN_MY_COURSE = 6025;//我的课程

    /**
     * Area 7 lists 7007, 7010, 7009 and 7008 first, then 7001 to 7006, so its values cover 7001 to
     * 7010 despite the order.
     */
    public static final int ID_PATROL_LESSON_RECORD = 7007;
    public static final int ID_ATTENDANCE_RECORD = 7010;
    public static final int ID_EDUINSPECTOR_RECORD = 7009;
    public static final int ID_LISTEN_LESSON_RECORD = 7008;
    public static final int ID_OPEN_EDU = 7001;//打开学有聊无首页
    public static final int ID_OPEN_EDU_PERSON = 7002;//打开学有聊无——我的主页
    public static final int ID_OPEN_EDU_DETAIL = 7003;//打开学有聊无帖子详情页
    public static final int ID_QUESTION_EDU = 7004;//学有聊无-我要提问
    public static final int ID_ANSWER_EDU = 7005;//学有聊无-回答
    public static final int ID_SET_EDU_PERSON = 7006;//学有聊无-我的主页，修改个人信息

    /**
     * Area 5 is the general forum, 5001 to 5006 in order. It is separate from the class-forum
     * actions in area 8 (8032 to 8035).
     */
    public static final int ID_OPEN_THREAD_LIST = 5001;//论坛列表
    public static final int ID_OPEN_MY_POST_THREAD_LIST = 5002;
    public static final int ID_OPEN_MY_REPLY_THREAD_LIST = 5003;
    public static final int ID_OPEN_THREAD_DETAIL = 5004;//打开帖子详情
    public static final int ID_POST_THREAD = 5005;//在论坛中发帖
    public static final int ID_REPLY_THREAD = 5006;//在论坛中回复

    /**
     * Area 13 holds the two campus broadcast actions.
     */
    public static final int ID_SCHOOL_RADIO = 13001;//校园广播推送
    public static final int ID_SCHOOL_RADIO_LIST = 13002;//校园广播列表

    /**
     * This is the bulk of area 6, the micro-lesson actions, declared out of numeric order (6007,
     * 6010, 6021 and so on, then 6001). Combined with the other area-6 lines, the values used are
     * 6001 to 6015 and 6020 to 6025.
     */
    public static final int ID_OPEN_WIKI_DETAIL = 6007;//打开微课详情
    public static final int ID_COLLECT_WIKI = 6010;//收藏微课
    public static final int ID_OPEN_SUBSCRIBE_ARTICLE = 6021;//微课--订阅 打开最新微课列表
    public static final int ID_OPEN_COLLECT_ARTICLE = 6022;//打开我的收藏微课列表
    public static final int ID_OPEN_SUBSCRIBE_TEACHER = 6023;//打开我的订阅老师列表
    public static final int ID_OPEN_SUBSCRIBE_ME = 6024;//打开订阅我的人列表
    public static final int ID_REPLY_WIKI = 6013;//微课回复
    public static final int ID_OPEN_WIKI_REPLY_LIST = 6012;//微课回复列表
    public static final int ID_OPEN_WIKI_MINE = 6020;//打开我的微课
    public static final int ID_OPEN_MY_SCHOOL_WIKI_LIST = 6001;//打开本校微课列表
    public static final int ID_OPEN_MY_ORDER_WIKI_LIST = 6003;//所有上过的微课列表
    public static final int ID_OPEN_MY_ORDER_PERSON_WIKI_LIST = 6004;//上过的某人的微课列表
    public static final int ID_OPEN_MY_COLLECT_WIKI_LIST = 6005;//打开收藏过的微课列表
    public static final int ID_SEARCH_WIKI = 6006;//搜索微课
    public static final int ID_LIKE_WIKI = 6008;//赞微课
    public static final int ID_UNLIKE_WIKI = 6009;//取消赞微课

    /**
     * Area 25 is homework correction. 25004 down to 25001 are declared in reverse, then 25005 to
     * 25009 follow in order.
     */
    public static final int ID_OPEN_CORRECT_LIST = 25004;//批改历史列表页,点击“批改回复”按钮
    public static final int ID_OPEN_UNCORRECT_LIST = 25003;//点击“未完成作业”
    public static final int ID_OPEN_UNFINISH_LIST = 25002;//点击“未批改”
    public static final int ID_ONCLICK_REVISE_HOMEWORK = 25001;//点击作业，进入批改
    public static final int ID_OPEN_UNCORRECT_PHOTO = 25005;//点击”批改“按钮进入拍照
    public static final int ID_OPEN_CORRECT_PHOTO = 25006;//点击“批改回复”进入拍照
    public static final int ID_CLICK_UPLOAD_UNCORRECT = 25007;//点击实际批改页面的“上传按钮”
    public static final int ID_CLICK_UPLOAD_CORRECT = 25008;//点击查看批改页面的“修改按钮”
    public static final int ID_CLICK_HOMEWORK_ALLRIGHT = 25009;//点击作业“全部正确”按钮
    /**
     * Area 17 (five camera and QR-code entries) and area 18 (six entries, 18001 to 18006) carry no
     * notes, so only their names describe them.
     */
    public static final int ID_CAMERA_OPEN_INFO = 17001;
    public static final int ID_CAMERA_OPEN_PROFILE_INFO = 17002;
    public static final int ID_CAMERA_OPEN_URL_INFO = 17003;
    public static final int ID_CAMERA_OPEN_TEXT_INFO = 17004;
    public static final int ID_OPEN_MY_QRCODE = 17005;

    public static final int ID_OPEN_BUREAU_MEMBER = 18001;
    public static final int ID_OPEN_CONTACT_SUBORDINATE_LIST = 18002;

    public static final int ID_OPEN_SUBORDINATE_MEMBER = 18003;
    public static final int ID_OPEN_SUBORDINATE_MODULES = 18004;
    public static final int ID_OPEN_SUBORDINATE_FORUM = 18005;
    public static final int ID_OPEN_SUBORDINATE_FORUM_DETAIL = 18006;

    /**
     * Area 14 has four entries for other schools in the account switcher. 14002 has no note.
     */
    public static final int ID_OTHER_SCHOOL_HOME = 14001;//校讯通标签，切换账号，校内，其他学校加入
    public static final int ID_OTHER_SCHOOL_ADD = 14002;
    public static final int ID_OTHER_SCHOOL_REMOVE = 14003;//校讯通标签，切换账号，校内，其他学校添加
    public static final int ID_OTHER_SCHOOL_DETAIL = 14004;//校讯通标签，切换账号，校内，其他学校添加

    /**
     * Area 21 has three entries for clearing the cache: one for the clear-cache tap, and one each
     * for the cancel and confirm choices, as the names read.
     */
    public static final int ID_CLICK_CLEAR_CACHE = 21001;
    public static final int ID_CANCEL_CLEAR_CACHE = 21002;
    public static final int ID_OK_CLEAR_CACHE = 21003;

    /**
     * Area 31 has two link actions, declared with 31004 before 31003.
     */
    public static final int ID_CLICK_OPEN_WITH_WEB = 31004;
    public static final int ID_CLICK_COPY_LINK = 31003;

    /**
     * Area 20 holds four points actions, 20001 to 20004. Only the first carries a note.
     */
    public static final int ID_CLICK_MYPOINT_TEACHER = 20001;//我的爱校币：校讯通app>>我的>>爱校币>>查看
    public static final int ID_CLICK_MYPOINT_ADMIN = 20002;
    public static final int ID_POINT_INTRODUCE = 20003;
    public static final int ID_POINT_SHOP = 20004;
}
