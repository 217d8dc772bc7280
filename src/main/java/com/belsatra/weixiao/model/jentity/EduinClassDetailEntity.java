/*
 * Flat record for one class's detail: course and class identifiers, many free-text assessment
 * fields, like counters, time values, three separate picture lists, videos and a comment list.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class EduinClassDetailEntity {

    public int loves;

    public String content;

    public int loved;

    public long dateline;

    /**
     * One of three picture lists, along with pictures and t_pictures. Each list is filled on its
     * own and stays null if it is never set.
     */
    public ArrayList<PicEntity> j_pictures;

    public String process;

    public String class_teacher;

    public String student_number;

    public String teaching_effect;

    public String name;

    public SpaceReplyListEntity comments;

    public String all_situation;

    public String suggest;

    public long id;

    public long class_time;

    public String room_technology;

    public String course_number;

    public ArrayList<PicEntity> pictures;

    public String class_name;

    public String room_sleeper;

    public String room_participant;

    public String room_order;

    public String course_name;

    public String course_note;

    public String location;

    public String room_attendance;

    public String problem;

    public ArrayList<VideoEntity> videos;

    public String job_result;

    public String room_situation;

    public ArrayList<PicEntity> t_pictures;

    public String title;

    public String room_atmosphere;


    /**
     * Non-static inner class, so each VideoEntity is tied to an enclosing instance. It holds a
     * thumb string and a url.
     */
    public class VideoEntity {
        public String thumb;
        public String url;
    }
}
