/*
 * One comment tag: its own id, its parent tag id and its display name.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能:获取老师点评的标签列表数据键值
 */

public class TeacherCommentListEntity {
    public int tag_id;
    public int parent_tag_id;
    public String tag_name;
}
