/*
 * Serializable school summary: name, short name, avatar, favorite flag and sid.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * 功能: 学校简介
 */

public class WikiSchoolEntity implements Serializable {
    /**
     * 学校名称
     */
    public String name;

    /**
     * 学校简称
     */
    public String note;

    /**
     * 学校头像
     */
    public String avatar;

    /**
     * 是否收藏
     */
    public boolean favorite;

    /**
     * Held as a String here, whereas VideoEntity holds sid as a long.
     */
    public String sid;
}
