/*
 * One teacher's evaluation: teacher name, time, avatar and the first-level tag groups it contains.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

/**
 * 功能:点评的列表信息
 */

public class TeacherCommentListSeeSomeEntity {
    public String teacher_name;
    public String time;
    public String avatar;

    public ArrayList<TeacherCommentListSeeTipEntity> contents;
}
