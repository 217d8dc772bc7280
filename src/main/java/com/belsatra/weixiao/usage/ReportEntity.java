/*
 * Plain data holder for one report: a numeric id and its text content.
 */
package com.belsatra.weixiao.usage;

/**
 * 上报实体
 */
public class ReportEntity {
    public long id;

    /**
     * 上报内容
     */
    public String reportContent;
}
