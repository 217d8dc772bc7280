/*
 * First-level tag group naming its parent tag and listing the second-level entries nested under
 * it.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

/**
 * 功能:点评一级标签列表
 */

public class TeacherCommentListSeeTipEntity {
    public String parent_name;
    public int parent_tag_id;

    public ArrayList<TeacherCommentListSeeChildTipEntity> child;
}
