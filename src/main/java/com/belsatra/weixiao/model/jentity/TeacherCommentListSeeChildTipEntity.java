/*
 * Second-level comment entry holding a tag name, free text and a star count.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能:点评二级标签列表
 */

public class TeacherCommentListSeeChildTipEntity {
    public String tag_name;
    public String text;
    public int star;
}
