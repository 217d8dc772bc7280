/*
 * A course with an id and a selected flag, which defaults to false.
 */
package com.belsatra.weixiao.model.jentity;

public class SubjectEntity {
    public long id;
    public String course;
    public boolean selected;
}
