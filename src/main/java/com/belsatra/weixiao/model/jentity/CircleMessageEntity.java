/*
 * Plain record of one circle message with uid, mid and tid ids, a long dateline, subject, text and
 * avatar; toString prints each field, quoting the string ones.
 */
package com.belsatra.weixiao.model.jentity;

public class CircleMessageEntity {

    public long uid;
    public long mid;
    public long tid;
    public long dateline;
    public String subject;
    public String message;
    public String avatar;

    @Override
    public String toString() {
        return "CircleMessageEntity{" +
                "uid=" + uid +
                ", mid=" + mid +
                ", tid=" + tid +
                ", dateline=" + dateline +
                ", subject='" + subject + '\'' +
                ", message='" + message + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
