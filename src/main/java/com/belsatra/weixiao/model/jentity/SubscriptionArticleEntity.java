/*
 * An article summary. aid is an int here but a long in SubscriptionArticleDetailEntity.
 */
package com.belsatra.weixiao.model.jentity;

public class SubscriptionArticleEntity {
    public int    aid;
    public String title;
    public String pic;
    public long   dateline;
    public int    read_num;
    public long   number;
    public String content;
}
