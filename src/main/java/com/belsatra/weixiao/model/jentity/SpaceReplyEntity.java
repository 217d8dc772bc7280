/*
 * One reply between two users. Each side is given by an id and a name, and pid identifies the
 * comment.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class SpaceReplyEntity implements Serializable {
    /**
     * 发言人Id
     */
    public long uid;
    /**
     * 发言人
     */
    public String name;
    /**
     * 回复人Id
     */
    public long toUid;
    /**
     * 回复人
     */
    public String toName;
    /**
     * 评论ID
     */
    public long pid;
    /**
     * 内容
     */
    public String message;
}
