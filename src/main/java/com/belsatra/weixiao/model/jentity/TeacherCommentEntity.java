/*
 * Pairs one id with the list of teacher comment tags under it.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

/**
 * 功能:获取老师点评的标签列表
 */

public class TeacherCommentEntity {
    public long id;
    public ArrayList<TeacherCommentListEntity> tag;

}
