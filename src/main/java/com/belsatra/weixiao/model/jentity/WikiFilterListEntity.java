package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

/**
 * 功能: 筛选列表
 * <p>
 */

public class WikiFilterListEntity {

    /**
     * 筛选科目
     */
    public ArrayList<WikiFilterEntity> courses;

    /**
     * 筛选年级
     */
    public ArrayList<WikiFilterEntity> grades;

    /**
     * 筛选分类
     */
    public ArrayList<WikiFilterEntity> categories;
}
