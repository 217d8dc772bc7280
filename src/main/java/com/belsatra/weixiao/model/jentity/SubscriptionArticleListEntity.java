/*
 * A page of article summaries. size is a long here while page and count are ints, and last is an
 * int.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SubscriptionArticleListEntity {
    public int                          page;
    public long                         size;
    public int                          count;
    public boolean                      hasNext;
    public ArrayList<SubscriptionArticleEntity> list;
    public int                          last;
}
