/*
 * Holds one physical-test record: score, rank, title, per-item scores in courses, date, advice, a
 * page link, error, delete and status markers, and attached comments and rule objects. The private
 * constructor rebuilds only the fields from score to url from an Android Parcel; the later fields
 * keep their defaults.
 */
package com.belsatra.weixiao.model.jentity;

import android.os.Parcel;

import java.util.ArrayList;

public class PhysicalEntity {
    public String score;// 体测成绩
    public PhysicalRankEntity rank;// 分数评级
    public String title;// 标题
    public long pid;// 作息提id
    /**
     * Starts as an empty list, which readTypedList in the constructor fills in place.
     */
    public ArrayList<PhysicalScoreEntity> courses = new ArrayList<PhysicalScoreEntity>();

    public long dateline;// 体测时间
    public String advice;// 体测建议
    public String url;// H5链接
    public String error;// 错误码，不为空即为有体测项目不完整
    public int delete; // 是否删除了该记录
    public SpaceReplyListEntity comments;
    public GrowthRoleEntity rule;
    public int status; // 1 有体测成绩， 2无该项目合作的学校，3尚未执行进行该项目

    /**
     * Parcel values carry no names, so the reads must stay in exactly this order; courses items
     * are rebuilt through PhysicalScoreEntity.CREATOR.
     */
    private PhysicalEntity(Parcel in) {
        score = in.readString();
        rank = in.readParcelable(Thread.currentThread().getContextClassLoader());
        title = in.readString();
        pid = in.readLong();
        in.readTypedList(courses, PhysicalScoreEntity.CREATOR);
        dateline = in.readLong();
        advice = in.readString();
        url = in.readString();
    }

}
