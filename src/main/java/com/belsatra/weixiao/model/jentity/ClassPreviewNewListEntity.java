/*
 * One news preview: tid and uid ids, a long dateline, subject and content, counters and order
 * values, author fields, and a single pic alongside a pics list of strings.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ClassPreviewNewListEntity {
    public long tid;
    public long uid;
    public long dateline;
    public String subject;
    public String content;
    public int viewnum;
    public int stick;
    public int digest;
    public int displayorder;
    public String name;
    public String avatar;
    public String username;
    public String job;
    public String pic;
    public ArrayList<String> pics;
}
