/*
 * Serializable course record: ids, school, description, picture list, teacher, title, subscription
 * flag, price string, good and bad counts, creation time and free flag.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能: 学霸课堂课程
 * <p>
 */

public class WikiClassEntity implements Serializable {

    /**
     * uid and kid are separate ids; kid also appears on each comment entry.
     */
    public long uid;

    public long kid;

    /**
     * 学校名称
     */
    public String school;

    /**
     * 介绍
     */
    public String content;

    /**
     * 图片
     */
    public ArrayList<String> pics;

    /**
     * 老师
     */
    public String name;

    public String title;

    public boolean subscribed;

    public String avatar;

    /**
     * 收费
     */
    public String payment;

    /**
     * 好评
     */
    public int good;

    /**
     * 差评
     */
    public int bad;

    /**
     * 创建时间
     */
    public long dateline;



    /**
     * 免费
     */
    public boolean free;
}
