/*
 * One page of courses: paging fields, the course list, and filter lists for courses, grades and
 * categories.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.List;

/**
 * 功能: 学霸课堂列表
 * <p>
 */

public class WikiClassListEntity {

    /**
     * 下一页标识
     */
    public boolean hasNext;

    public int page;

    public int size;

    public int count;

    public long last;

    /**
     * 课程
     */
    public List<WikiClassEntity> list;

    public WikiFilterListEntity filters;
}
