/*
 * Plain holder of a single public name string, with no logic or validation.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能: 发现页面底部标签的名字
 */
public class TabNameEntity {
    public String name;
}
