/*
 * Holds one submitted class record: location, course and teacher, class and submit times, the
 * scoring teacher's id, ratings for order, situation, technique and atmosphere, sleeper and
 * absence counts, feedback, a picture, and comment and like counts.
 */
package com.belsatra.weixiao.model.jentity;

public class RecordListEntity {
    public long id;
    public long uid;
    public long fid;
    public String location; // 定位
    public String name;
    public String title;
    public long add_time; // 用户提交课程表时间
    public long class_time; //上课时间戳
    public long cid;
    public String class_teacher; // 授课老师
    public String course_name; // 课程名称
    public long course_number;
    public long inspector_id; // 评分老师
    public String class_name;
    /**
     * The four ratings are kept as Strings, so comparing or averaging them needs parsing first.
     */
    public String room_order; //上课秩序 1，2，3，4，5
    public String room_situation; // 课堂状况 1，2，3，4，5
    public String room_technology;  // 教学技术  1，2，3，4，5
    public int room_sleeper; // 睡觉人数
    public int room_attendance; // 缺勤人数
    public String room_atmosphere; // 教学气氛   1，2，3，4，5
    public String message; // 反馈信息
    public String pic; // 上传的图片
    public long dateline; // 添加时间
    public int comments; // 评论数
    public long loves; // 喜欢数
    public long sid;
    public String content; // "填写内容"
}
