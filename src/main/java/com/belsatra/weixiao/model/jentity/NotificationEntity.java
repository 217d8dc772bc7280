/*
 * Carries the target ids, title, school id and position of a notification.
 */
package com.belsatra.weixiao.model.jentity;

public class NotificationEntity {
    public long uid;//uid = 0就是mainly，也就是消息列表页面
    public long cid;
    public long fuid;
    public long gid;
    public String title;
    public long sid;
    public long position;

}
