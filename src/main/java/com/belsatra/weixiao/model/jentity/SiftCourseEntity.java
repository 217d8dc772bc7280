/*
 * A name and id pair for a course option.
 */
package com.belsatra.weixiao.model.jentity;

public class SiftCourseEntity {

    public String name;
    public long id;
}
