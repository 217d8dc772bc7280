/*
 * One radio item. fileSize and nid are strings, the counters and dateline are numbers, and limit
 * is a boolean.
 */
package com.belsatra.weixiao.model.jentity;

public class SchoolRadioEntity {
    public String fileSize;
    public long dateline;
    public int viewnum;
    public int commentnum;
    public String broadcaster;
    public String nid;
    public boolean limit;
    public String title;
    public String background;
    public String radio;
}
