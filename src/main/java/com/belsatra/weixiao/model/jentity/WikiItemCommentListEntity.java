/*
 * One page of comments, using the same hasNext, page, size, count and last paging fields as the
 * other list entities.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

/**
 * 功能: 学霸评论列表
 */

public class WikiItemCommentListEntity {
    /**
     * 下一页标识
     */
    public boolean hasNext;

    public int page;

    public int size;

    public int count;

    public long last;
    /**
     * 数据列表
     */
    public ArrayList<WikiItemCommentEntity> list;
}
