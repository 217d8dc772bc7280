/*
 * Holds one page of NewsReplyItemEntity replies with the paging fields count, size, last, page and
 * hasNext.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsReplyEntity implements Serializable {
    public int count;
    public String size;
    public int last;
    public int page;
    public boolean hasNext;

    public ArrayList<NewsReplyItemEntity> list;
}
