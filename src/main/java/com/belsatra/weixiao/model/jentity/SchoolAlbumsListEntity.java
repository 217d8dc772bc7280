/*
 * Plain data holder for one album row. It implements Serializable, so an instance can be written
 * whole through standard Java object streams. toString prints every field for logging.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class SchoolAlbumsListEntity implements Serializable {
    public long cid;
    public int count;
    public long dateline;
    public long id;
    public String thumb;
    public String title;
    public int isSchool;

    @Override
    public String toString() {
        // thumb and title are wrapped in single quotes. A null value prints as 'null' inside the
        // quotes, which looks the same as the literal text null.
        return "SchoolAlbumsListEntity{" +
                "cid=" + cid +
                ", count=" + count +
                ", dateline=" + dateline +
                ", id=" + id +
                ", thumb='" + thumb + '\'' +
                ", title='" + title + '\'' +
                ", isSchool=" + isSchool +
                '}';
    }
}
