/*
 * Serializable comment with pid, uid/name and toUid/toName pairs and message text; no toString.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ClassCircleReplyEntity implements Serializable {
    public long pid;
    public long uid;
    public long toUid;
    public String name;
    public String toName;
    public String message;
}
