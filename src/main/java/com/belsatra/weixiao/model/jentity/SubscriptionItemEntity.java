/*
 * One subscription account in a list, with one nested article summary.
 */
package com.belsatra.weixiao.model.jentity;

public class SubscriptionItemEntity {
    public int                             type;
    public String                          auth_desc;
    public long                            number;
    public String                          name;
    public String                          pic;
    public SubscriptionListArticleEntity article;
}
