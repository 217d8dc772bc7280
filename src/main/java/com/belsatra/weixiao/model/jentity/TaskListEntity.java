/*
 * Flat record of one homework list entry: id, subject, view and reply counts kept as strings,
 * author fields, content and timestamp.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能:作业列表对应键值
 */

public class TaskListEntity {

    public long tid;
    public String subject;
    public String viewnum;
    public String replynum;
    public String digest;
    public String displayorder;
    public long dateline;
    public int uid;
    public String username;
    public String avatar;
    public String content;
    public String people;

    /**
     * Keeps the literal "30" unless a value is assigned over it.
     */
    public String expectedtime = "30";
}
