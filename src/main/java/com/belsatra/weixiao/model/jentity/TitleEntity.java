/*
 * Row for the sorting screen: an id, a title and whether it is selected.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能:排序管理页面显示的数据
 */

public class TitleEntity {
    public long id;
    public String title;
    public boolean selected;
}
