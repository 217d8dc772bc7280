/*
 * One page of teachers; unlike the course and comment lists, last here is an int rather than a
 * long.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

/**
 * 功能: 学霸老师列表
 * <p>
 */

public class WikiTeacherListEntity {

    /**
     * 下一页标识
     */
    public boolean hasNext;

    public int page;

    public int size;

    public int count;

    public int last;

    /**
     * 老师
     */
    public ArrayList<WikiTeacherItemEntity> list;
}
