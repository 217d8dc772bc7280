/*
 * Titled, typed group of profile fields, used as one entry of a profile's privacy list.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能:用户信息列表
 */
public class UserProfileListEntity implements Serializable {

    public String title;
    public String type;
    public ArrayList<UserProfileFieldEntity> fields;

}
