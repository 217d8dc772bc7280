/*
 * Holds one conversation's unread count, its friend ID and its last timestamp.
 */
package com.belsatra.weixiao.model.jentity;

public class MsgUnreadCountItemEntity {
    /**
     * 发起对话人的ID, fromUsrId是自己的ID,则是自己发起的
     */
    public long friend;
    /**
     * 未读条目
     */
    public int count;
    /**
     * 时间戳
     */
    public long last;
}
