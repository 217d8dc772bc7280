/*
 * Short article information: title, count and dateline.
 */
package com.belsatra.weixiao.model.jentity;

public class SubscriptionListArticleEntity {
    public String title;
    public int    count;
    public long   dateline;
}
