/*
 * Video-on-demand record: ids, name, status, a subscribe count, teacher, a duration string, size,
 * thread id, and create and update times, all held as plain fields.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能: 视频点播
 */

public class VideoEntity {
    public long id;
    public long sid;
    public long grade_id;
    public long subject_id;
    public String name;
    public long status;
    public long subscribe;
    public String teacher_name;
    public String video_time;
    public long video_size;
    public long thread_id;
    public long create_time;
    public long update_time;

}
