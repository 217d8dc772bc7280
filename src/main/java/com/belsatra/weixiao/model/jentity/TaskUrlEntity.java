/*
 * Holds two image path strings, online and library, for a homework entry.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能:作业中图片路径
 */

public class TaskUrlEntity {
    public String online;
    public String library;
}
