/*
 * Single comment: its pid, the course kid, the author's uid, name and avatar, a time and the
 * message.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能: 学霸评论列表单个
 */

public class WikiItemCommentEntity {

    public long pid;

    public long kid;

    public long uid;

    public String name;

    public String avatar;

    public long dateline;

    public String message;

}
