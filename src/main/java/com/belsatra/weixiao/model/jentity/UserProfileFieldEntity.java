/*
 * One profile field: title, field key, value, type and superType, plus friend and id numbers. It
 * also defines shared constants for a zero value and the "base" and "contact" type strings.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * 功能:用户信息字段
 */
public class UserProfileFieldEntity implements Serializable {

    public static final int ALWAYS_SHOW = 0;
    public static final String BASE_TYPE = "base";
    public static final String CONTACT_TYPE = "contact";


    public String title;
    public String field;
    public String value;


    public String type;
    public String superType;

    public int friend;


    public long id;

}
