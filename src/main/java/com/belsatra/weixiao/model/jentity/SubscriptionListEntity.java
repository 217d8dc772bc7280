/*
 * A page of subscription items. last is a long here, unlike the int last in
 * SubscriptionArticleListEntity.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SubscriptionListEntity {
    public int                                   page;
    public int                                   size;
    public int                                   count;
    public boolean                               hasNext;
    public long                                  last;
    public ArrayList<SubscriptionItemEntity> list;
}
