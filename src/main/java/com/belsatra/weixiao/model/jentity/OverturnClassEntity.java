/*
 * Describes one lesson: its thread, subject, teacher, school and grade, plus picture, course,
 * video length and size, status, and create and update times.
 */
package com.belsatra.weixiao.model.jentity;

/* 一节易班课 */
public class OverturnClassEntity {
    public long id;
    public long thread_id;
    public String name; // 课名
    public String subject; // 名字
    public long subject_id; // id
    public String teacher_name; // 老师名
    public String pic; // 图片
    public long sid; // 学校id
    public String course;
    public String video_time; // 视频时长
    public int video_size; // 视频大小
    public long update_time;
    public long create_time;
    public long status;
    public long grade_id;
}
