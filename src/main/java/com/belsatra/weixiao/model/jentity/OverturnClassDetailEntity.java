/*
 * Bundles a lesson's video, its thread and its reply list for the detail page.
 */
package com.belsatra.weixiao.model.jentity;

/* 易班课详情 */
public class OverturnClassDetailEntity {
    public VideoEntity video;
    public ThreadEntity thread;
    public ReplyListEntity posts;
}
