/*
 * One selectable option in the trial popup. amount and month are strings, so any arithmetic on
 * them needs parsing first.
 */
package com.belsatra.weixiao.model.jentity;

public class SpaceStatusNewItemEntity {
    /**
     * 试用
     */
    public String url;
    /**
     * 1个月
     */
    public String title;
    /**
     * 200
     */
    public String amount;
    /**
     * 14
     */
    public String month;
    public String discount;
    /**
     * 第一个默认选中
     */
    public boolean selected;
}
