/*
 * Serializable city entry: a display name and its rid number.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * 功能: 学校所在城市及id
 */

public class WikiCitiesEntity implements Serializable{
    public String name;
    public int rid;
}
