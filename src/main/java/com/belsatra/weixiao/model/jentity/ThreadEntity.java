/*
 * Topic summary with thread id, subject, message text and a picture string.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能:获取最新的话题
 */
public class ThreadEntity {

    public long tid;
    public String subject;
    public String message;
    public String pic;

}
