/*
 * Serializable photo entry, adding pic and uid; ClassCircleItemEntity holds one as topic.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ClassPhotosItemEntity implements Serializable {
    public long id;
    public String pic;
    public String thumb;
    public int type;
    public String title;
    public int count;
    public long dateline;
    public long uid;
}
