/*
 * One page of homework results: the paging fields hasNext, count, page, size and last, the list of
 * homework items, and a URL holder. toString prints every field, including each list item, for
 * logging.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

/**
 * 功能:获取最新作业
 */

public class TaskEntity {
    // 是否有下一页
    public boolean hasNext;
    // 所有作业总数量
    public int count = 0;
    public int page = 0;
    public int size = 0;
    public long last;
    public ArrayList<HomeworkContentEntity> list;
    public TaskUrlEntity url;

    public TaskEntity(){

    }

    /**
     * Returns the hasNext field directly, so it reads false until something assigns it.
     */
    public boolean hasNext() {
        return hasNext;
    }


    @Override
    public String toString() {
        return "TaskEntity{" +
                "hasNext=" + hasNext +
                ", count=" + count +
                ", page=" + page +
                ", size=" + size +
                ", last=" + last +
                ", list=" + list +
                ", url=" + url +
                '}';
    }
}
