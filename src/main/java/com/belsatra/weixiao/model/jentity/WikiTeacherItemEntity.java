/*
 * Teacher summary: uid, name, school, special, an end_time value, subscribed and free flags, and
 * avatar.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能: 学霸老师
 * <p>
 */

public class WikiTeacherItemEntity {

    /**
     * 老师uid
     */
    public long uid;

    public String name;

    public String school;

    public String special;

    public long end_time;

    /**
     * 订阅
     */
    public boolean subscribed;

    public String avatar;

    public boolean free;

}
