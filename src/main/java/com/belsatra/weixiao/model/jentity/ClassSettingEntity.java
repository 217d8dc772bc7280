/*
 * Class settings: note, logo, joinperm, tag id and name, a ClassTypeEntity, class_year and pic.
 */
package com.belsatra.weixiao.model.jentity;

public class ClassSettingEntity {
    public String note;
    public String logo;
    public int joinperm;
    public long tagid;
    public String tagname;
    public ClassTypeEntity class_type;
    public String class_year;
    public String pic;
}
