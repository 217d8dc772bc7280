package com.belsatra.weixiao.model.jentity;

/**
 * 功能:微课头部介绍
 */

public class WikiShopTeacherTopEntity {
    /**
     * uid identifies the teacher named here.
     */
    public String description; //课程描述
    public String title; //课程title
    public String name; //老师名字
    public long uid; //老师uid
}
