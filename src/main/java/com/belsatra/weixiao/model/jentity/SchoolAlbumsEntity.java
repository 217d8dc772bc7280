/*
 * Holds two album pages, one for classes and one for the school. The page type has no toString
 * override, so toString shows each page as a class name and hash rather than its contents.
 */
package com.belsatra.weixiao.model.jentity;

public class SchoolAlbumsEntity {
    public SchoolAlbumsClassesAndSchoolEntity classes; // 班级相册
    public SchoolAlbumsClassesAndSchoolEntity school; // 学校教育

    @Override
    public String toString() {
        return "SchoolAlbumsEntity{" +
                "classes=" + classes +
                ", school=" + school +
                '}';
    }
}
