/*
 * One page of news items with paging state: hasNext, a last cursor, count, size and page number.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class HeadlineListEntity {
    public boolean hasNext;
    public long last;
    public int count;
    public int size;
    public int page;
    public ArrayList<NewsJEntity> list;
}
