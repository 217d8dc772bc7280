package com.belsatra.weixiao.model.jentity;

/**
 * 功能: 学霸课堂首页
 * <p>
 */

public class WikiMainEntity {

    /**
     * 掌上学霸订阅数量
     */
    public int subscribedWikiCount;

    /**
     * 掌上学霸订阅家长数量
     */
    public int subscriberCount;

    /**
     * 课程
     */
    public WikiClassListEntity items;

    /**
     * 老师
     */
    public WikiTeacherListEntity teachers;

    /**
     * tags列表
     */
    public WikiTagsEntity tags;
}
