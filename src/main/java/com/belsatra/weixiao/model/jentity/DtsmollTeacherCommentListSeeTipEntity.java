/*
 * Data holder for one comment item: a star value, its text, and the tag name and parent tag id it
 * belongs to.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 单项评语或奖惩信息
 */
public class DtsmollTeacherCommentListSeeTipEntity {

    public int star;

    // 单项评语内容
    public String text;

    // 标签名称
    public String tag_name;

    // 标签id
    public int parent_tag_id;

    public DtsmollTeacherCommentListSeeTipEntity() {
        super();
    }

}
