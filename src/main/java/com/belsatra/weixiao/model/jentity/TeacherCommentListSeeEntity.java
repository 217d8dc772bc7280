/*
 * Top of the comment view: a status, the list of teacher evaluations, a number, a vip value and a
 * now_evaluation flag.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

/**
 * 功能:点评的列表信息
 */

public class TeacherCommentListSeeEntity {
    public int status;

    public ArrayList<TeacherCommentListSeeSomeEntity> evaluation;
    public int number;
    public int vip;
    public boolean now_evaluation;

}
