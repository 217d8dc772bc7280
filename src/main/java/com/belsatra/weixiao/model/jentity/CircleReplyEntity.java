/*
 * Serializable comment on a circle post holding pid, two id-and-name pairs (uid/name and
 * toUid/toName) and the message text; toString prints every field.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class CircleReplyEntity implements Serializable {
    public long pid;
    public long uid;
    public long toUid;
    public String message;
    public String name;
    public String toName;

    @Override
    public String toString() {
        return "CircleReplyEntity{" +
                "pid=" + pid +
                ", uid=" + uid +
                ", toUid=" + toUid +
                ", message='" + message + '\'' +
                ", name='" + name + '\'' +
                ", toName='" + toName + '\'' +
                '}';
    }
}
