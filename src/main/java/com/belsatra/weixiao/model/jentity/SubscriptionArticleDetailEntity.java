/*
 * Article detail with a main pic, a pics list of strings, an aid, a url and a read_num counter.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SubscriptionArticleDetailEntity {
    public String pic;
    public long   aid;
    public String title;
    public String url;
    public long   dateline;
    public long   number;
    public int    read_num;
    public ArrayList<String> pics;
}
