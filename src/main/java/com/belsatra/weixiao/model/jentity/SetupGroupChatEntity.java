/*
 * Group chat data: gid, a name and an attached MessageEntity.
 */
package com.belsatra.weixiao.model.jentity;

public class SetupGroupChatEntity {
    public long gid;
    public String name;
    public MessageEntity message;
}
