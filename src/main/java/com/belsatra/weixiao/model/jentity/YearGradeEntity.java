/*
 * Year grade entry: a yeargrade key and its display name.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能: 活动中可以参加相应的年级，点击该年级后，进入到对应的班级
 */

public class YearGradeEntity {
    public String yeargrade;
    public String name;
}
