package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

/**
 * 功能:微课免费学雷锋数据
 */

public class WikiShopTeacherEntity {

    /**
     * 微课老师
     */
    public WikiShopTeacherTopEntity teacher;

    /**
     * 微课课程列表
     */
    public ArrayList<WikiShopTeacherItemEntity> items;

}
