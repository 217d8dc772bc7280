/*
 * Profile data with auth_status, auth_dateline and auth_desc alongside name, pic, note and
 * company.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 公众号相关内容
 */
public class SubscriptionProfileEntity {
    public long   number;
    public String name;
    public String pic;
    public int    type;
    public int    auth_status;
    public long   auth_dateline;
    public String auth_desc;
    public String note;
    public String company;
}
