/*
 * The row shape for a local cache of JSON text. title, jsonType, jsonDetailId and jsonIndex
 * describe an entry and json holds the payload, while the int TYPE_ constants name the kinds of
 * cached content. The constants run from 0 to 41 with no gaps, plus three larger values. All of
 * them are distinct, so a lookup by value never matches two kinds.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 用于本地缓存消息的结构
 *
 */
public class TJson {
    //2:活动列表 3:活动详情 4:话题列表 5:话题详情 6:今天针对任务列表
    //7:任务详情 8：课程表数据 9: 活动报名列表 10:活动图片列表 11:活动讨论列表
    //12:我发的任务列表 14:老任务列表 15:活动进行列表 16:活动结束列表 17:首页活动列表
    // 21 班级列表
    // 22 微空间列表
    // 23 圈子话题详情
    // 24 圈子用户列表
    // 25 圈子发现页面列表
    // 26 下属学校列表
    // 27 头条
    public static final int TYPE_NEWS_LIST = 0;

    public static final int TYPE_NEWS_DETAIL = 1;

    public static final int TYPE_EVENT_LIST = 2;

    public static final int TYPE_EVENT_DETAIL = 3;

    public static final int TYPE_THREAD_LIST = 4;

    public static final int TYPE_THREAD_DETAIL = 5;

    public static final int TYPE_TASK_LIST_TODAY = 6;

    public static final int TYPE_TASK_DETAIL = 7;
    /**
     * 本地缓存消息的结构 课程表数据
     */
    public static final int TYPE_CLASS_TABLE = 8;

    public static final int TYPE_EVENT_MEMBER = 9;

    public static final int TYPE_EVENT_PHOTO = 10;

    public static final int TYPE_EVENT_THREAD = 11;

    public static final int TYPE_TASK_LIST_MY_SEND = 12;

    /**
     * Value 13 is defined here, so the full run from 0 to 41 has no gap.
     */
    public static final int TYPE_TASK_LIST_MY_REPLY = 13;

    public static final int TYPE_TASK_LIST_AGO = 14;

    public static final int TYPE_EVENT_LIST_GOING = 15;

    public static final int TYPE_EVENT_LIST_OVER = 16;

    public static final int TYPE_EVENT_LIST_MAIN = 17;
    /**
     * 添加发消息列表
     */
    public static final int TYPE_THREAD_LIST_ME = 18;

    /**
     * 我的通知的回复的消息列表
     */
    public static final int TYPE_THREAD_LIST_REPLY = 19;

    public static final int TYPE_CLASS_THREAD_DETAIL = 20;
    /**
     * 班级列表
     */
    public static final int TYPE_CLASS_LIST = 21;
    /**
     * 微空间列表
     */
    public static final int TYPE_SCHOOL_CIRCLE = 22;
    /**
     * 全部话题
     */
    public static final int TYPE_CIRCLE_DETAIL = 23;
    /**
     * ／圈子用户列表
     * ／圈子发现页面列表
     */
    public static final int TYPE_CIRCLE_USER = 24;
    /**
     * Has no description of its own; the comment above TYPE_CIRCLE_USER covers both lists.
     */
    public static final int TYPE_EXPLORE_MODULE = 25;
    /**
     * 下属学校列表
     */
    public static final int TYPE_SUBORDINATE_SCHOOL = 26;
    /**
     * 头条
     */
    public static final int TYPE_HEADLINE_LIST = 27;
    /**
     * 空间列表
     */
    public static final int TYPE_GROWTH_SPACE_PROFILE = 28;
    /**
     * 通讯录列表
     */
    public static final int TYPE_CONTACTS = 29;
    /**
     * 个人通讯录
     */
    public static final int TYPE_CONTACTS_EDU = 30;
    /**
     * 班级首页班级列表
     */
    public static final int TYPE_EDU_CLASS_LIST = 31;
    /**
     * 班级首页班级列表(动态弹出框)
     */
    public static final int TYPE_EDU_CLASS_POP_LIST = 32;
    /**
     * 局长新闻详情
     */
    public static final int TYPE_BUREAU_NEWS_NOTIFY = 33;
    /**
     * 系统消息列表
     */
    public static final int TYPE_SYSTEM_MESSAGE = 34;
    /**
     * 成长空间主界面
     **/
    public static final int TYPE_GROWTH_MAIN = 35;
    /**
     * Values 36 to 41 continue the sequence without descriptions. A new kind needs a number not
     * used anywhere in this class, or its cached rows would mix with an existing kind.
     */
    public static final int TYPE_CLASS_PHOTOS_ALBUMS = 36;
    public static final int TYPE_CLASS_PHOTOS = 37;
    public static final int TYPE_CLASS_PHOTOS_DETAIL = 38;
    public static final int TYPE_SCHOOL_FRAGMENT_ENTITY = 39;
    public static final int TYPE_CONTACTS_OTHER_SCHOOL = 40;
    public static final int TYPE_CIRCLE_MODULE = 41;
    /**
     * 工具 for 家长
     */
    public static final int TYPE_TOOLSFORPARENTS = 30000;
    /**
     * These three values, 10000, 20000 and 30000, sit far outside the 0 to 41 run, so a range
     * check over the small values does not cover them.
     */
    public static final int TYPE_CLASS_Detail = 10000;
    public static final int TYPE_CLASS_CIRCLE = 20000;

    public String title;

    /**
     * jsonType is a String while the TYPE_ constants are ints, so storing a type here means
     * converting it to text; for example, 39 becomes "39".
     */
    public String jsonType;

    /**
     * A long, wide enough for the long ids used across these entities.
     */
    public long jsonDetailId;

    /**
     * An int position. Nothing in this class bounds it or checks it against other rows.
     */
    public int jsonIndex;

    /**
     * Raw JSON text kept as a string. Nothing in this class parses or validates it.
     */
    public String json;
}
