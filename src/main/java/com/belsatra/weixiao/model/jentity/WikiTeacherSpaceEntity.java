/*
 * Pairs one teacher profile with a page of courses.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能: 学霸老师空间
 * <p>
 */

public class WikiTeacherSpaceEntity {

    public WikiTeacherItemEntity profile;

    public WikiClassListEntity items;
}
