/*
 * Serializable page of plain tag strings, carrying the same hasNext, page, size, count and last
 * paging fields as the other lists.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能: tag列表
 * <p>
 */

public class WikiTagsEntity implements Serializable{

    /**
     * 下一页标识
     */
    public boolean hasNext;

    public int page;

    public int size;

    public int count;

    /**
     * 列表首个ID
     */
    public long last;

    /**
     * 数据列表
     */
    public ArrayList<String> list;
}
