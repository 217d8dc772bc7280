package com.belsatra.weixiao.model.jentity;

/**
 * 作用域：校园
 *
 */
public class SpaceProfileEntity {
    /**
     * 是否支持微空间 1：支持
     */
    public int space;
    /**
     * 污染版本 1：里面放置的是试用内容
     */
    public int trial;
    /**
     * 是否支持微校园 true：支持
     */
    public boolean school;
    /**
     * 微校园所有学生均可使用 true：支持
     */
    public boolean classes;
    /**
     * 用户号
     */
    public long number;
    /**
     * H5链接
     */
    public String url;
}
