/*
 * Serializable user profile: identity, school and contact strings, grade, sex and authority ints,
 * friend and bind flags, grouped privacy fields, a single circle field and the list of linked
 * children. It holds data only.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能: 个人信息用户
 */
public class UserProfileEntity implements Serializable {

    public long uid;
    public String username;
    public String name;
    public String avatar;
    public String sid;
    public String spacenote;
    public String schoolname;
    public String classname;
    public String title;
    public int grade;
    public int sex;
    public boolean friend;
    public boolean bind;
    public int authority;
    /**
     * Each entry is a titled, typed group of profile fields.
     */
    public ArrayList<UserProfileListEntity> privacy;
    public UserProfileFieldEntity circle;


    public String school_course;
    public String school_job;
    public String mobile;
    public String email;

    public ArrayList<ParenthoodEntity> children;


}
