/*
 * Links a subject's id and name to its grade and school, each given as an id and a name.
 */
package com.belsatra.weixiao.model.jentity;

/* 获取的科目列表 */
public class OverturnSubjectEntity {
    public long id;
    public long subject_id;
    public String subject_name; // 科目名字
    public long grade_id;
    public String grade_name;
    public long school_id;
    public String school_name;
}
