package com.belsatra.weixiao.model.jentity;

/**
 * 功能: 筛选键值
 * <p>
 */

public class WikiFilterEntity {

    /**
     * ID
     */
    public int id;

    /**
     * 名称
     */
    public String name;
}
