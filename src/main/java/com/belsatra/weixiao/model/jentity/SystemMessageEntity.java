/*
 * One serializable system message. It holds sender and receiver ids, text, read and handling
 * flags, and an optional action payload, and toString prints every field.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class SystemMessageEntity implements Serializable {
    public String avatar;//头像
    public long mid;
    public long sid;
    public long uid;//接收者id
    public long from_uid;//发送者id
    public String from_username;//发送者昵称
    public String subject;
    public String message;
    public long dateline;//消息创建时间
    /**
     * Stored as a long, although only the two values described above are listed.
     */
    public long read_flag;//已读、未读标识 0：未读 1：已读
    public long proc_flag;//处理标识 0：无要处理的动作 1：点击查看，有处理的动作 2：已处理的动作
    /**
     * action_command, action_source and action_result are plain strings. Nothing in this class
     * checks them against proc_flag.
     */
    public String action_command;//待处理动作指令
    public String action_source;
    public String action_result;
    /**
     * Serializing this object also serializes action_message. ActionMessageEntity must therefore
     * be Serializable, or writing throws NotSerializableException whenever this field is non-null.
     */
    public ActionMessageEntity action_message;

    @Override
    public String toString() {
        // String fields are quoted, and a null prints as 'null' inside the quotes. action_message
        // prints through its own toString.
        return "SystemMessageEntity{" +
                "avatar='" + avatar + '\'' +
                ", mid=" + mid +
                ", sid=" + sid +
                ", uid=" + uid +
                ", from_uid=" + from_uid +
                ", from_username='" + from_username + '\'' +
                ", subject='" + subject + '\'' +
                ", message='" + message + '\'' +
                ", dateline=" + dateline +
                ", read_flag=" + read_flag +
                ", proc_flag=" + proc_flag +
                ", action_command='" + action_command + '\'' +
                ", action_source='" + action_source + '\'' +
                ", action_result='" + action_result + '\'' +
                ", action_message=" + action_message +
                '}';
    }
}
