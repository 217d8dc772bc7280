/*
 * Timetable entry whose fields, id, week and section included, are all held as Strings.
 */
package com.belsatra.weixiao.model.jentity;

public class ClassTableEntity {
    public String id;
    public String week;
    public String section;
    public String classid;
    public String term;
    public String year;
    public String subjectname;
    public String subjectid;
    public String location;
    public String classname;
}
