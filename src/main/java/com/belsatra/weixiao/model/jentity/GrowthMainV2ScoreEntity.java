/*
 * One score row for the growth page. The ranking, date and score fields are all strings rather
 * than numbers, so any sorting or arithmetic on them needs parsing first; toString quotes each
 * string field and prints id bare.
 */
package com.belsatra.weixiao.model.jentity;

public class GrowthMainV2ScoreEntity {

    public String exam_name; //考试名称
    public String class_sort ;  //班级排名
    public String school_sort ; //学校排名
    public String update_date; //修改时间
    public String score ;  //分数
    public long  id ;      //id, 跳转不用

    @Override
    public String toString() {
        return "GrowthMainV2ScoreEntity{" +
                "exam_name='" + exam_name + '\'' +
                ", class_sort='" + class_sort + '\'' +
                ", school_sort='" + school_sort + '\'' +
                ", update_date='" + update_date + '\'' +
                ", score='" + score + '\'' +
                ", id=" + id +
                '}';
    }
}
